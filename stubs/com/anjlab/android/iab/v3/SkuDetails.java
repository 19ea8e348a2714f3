/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3, not the real library): only the members this
 * project calls. A billing stand-in: nothing is ever bought, every purchase ends unpaid.
 */
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final String currency;

    public SkuDetails(String productId, String currency) {
        this.productId = productId;
        this.currency = currency;
    }
}
