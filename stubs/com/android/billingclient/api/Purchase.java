// Stand-in for the Play Billing library, which the registry does not serve.
// A purchase of one product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;

    /**
     * Takes the product id itself, unlike Play Billing, whose constructor takes the purchase JSON
     * and its signature.
     */
    public Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}
