// Stand-in for the Play Billing library, which the registry does not serve.
// There is no store here, so nothing is paid for: a purchase answers BILLING_UNAVAILABLE and a
// query answers no purchases. Only a test's own setOwnedForTesting call makes a product owned.
// Answers are posted on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    private static final Set<String> OWNED = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The only way a product becomes owned; nothing in the app calls it. */
    public static void setOwnedForTesting(String productId, boolean owned) {
        if (owned) {
            OWNED.add(productId);
        } else {
            OWNED.remove(productId);
        }
    }

    /**
     * Unlike Play Billing, which takes BillingFlowParams and returns a BillingResult, this takes a
     * bare product id and ignores the activity.
     */
    public void launchBillingFlow(Activity activity, final String productId) {
        final boolean owned = OWNED.contains(productId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owned) {
                    List<Purchase> purchases = new ArrayList<Purchase>();
                    purchases.add(new Purchase(productId));
                    listener.onPurchasesUpdated(BillingResponseCode.OK, purchases);
                } else {
                    listener.onPurchasesUpdated(BillingResponseCode.BILLING_UNAVAILABLE, null);
                }
            }
        });
    }

    public void queryPurchasesAsync(final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<Purchase>();
        synchronized (OWNED) {
            for (String productId : OWNED) {
                purchases.add(new Purchase(productId));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(BillingResponseCode.OK, purchases);
            }
        });
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }
}
