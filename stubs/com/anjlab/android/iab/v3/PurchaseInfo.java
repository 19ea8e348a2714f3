/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3, not the real library): only the members this
 * project calls. A billing stand-in: nothing is ever bought, every purchase ends unpaid.
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String responseData;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, PurchaseData purchaseData) {
        this.responseData = responseData;
        this.purchaseData = purchaseData;
    }
}
