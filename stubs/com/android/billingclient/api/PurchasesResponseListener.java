// Stand-in for the Play Billing library, which the registry does not serve.
// Receives the outcome of BillingClient.queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    /**
     * Play Billing passes a BillingResult here, not an int response code.
     */
    void onQueryPurchasesResponse(int responseCode, List<Purchase> purchases);
}
