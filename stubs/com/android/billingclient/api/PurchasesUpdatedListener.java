// Stand-in for the Play Billing library, which the registry does not serve.
// Receives the outcome of BillingClient.launchBillingFlow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * Play Billing passes a BillingResult here, not an int response code.
     */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
