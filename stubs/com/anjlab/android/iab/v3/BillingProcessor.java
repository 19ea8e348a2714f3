/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3, not the real library): only the members this
 * project calls. A billing stand-in: nothing is ever bought, every purchase ends unpaid (a test alone may replace
 * the store's answer, BillingProcessor.store, to show the paid path).
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IBillingHandler handler;

    /** Billing is ready at once: onBillingInitialized follows on the main thread. */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (BillingProcessor.this.handler != null) {
                    BillingProcessor.this.handler.onBillingInitialized();
                }
            }
        });
    }

    /** The store's answer to a purchase: unpaid, a user-cancelled billing error. Only a test puts another here. */
    public static Store store = new Store() {
        @Override
        public void purchase(String productId, IBillingHandler handler) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
    };

    /** The purchase flow ends with the store's answer, on the main thread. */
    public boolean purchase(Activity activity, final String productId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    store.purchase(productId, handler);
                }
            }
        });
        return true;
    }

    public interface Store {
        void purchase(String productId, IBillingHandler handler);
    }

    /** Nothing is owned, so nothing is consumed. */
    public boolean consumePurchase(String productId) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The stand-in store lists no product. */
    public SkuDetails getPurchaseListingDetails(String productId) {
        return null;
    }

    public void release() {
        handler = null;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
