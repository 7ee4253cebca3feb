/*
 * Immutable holder of a purchase's SKU and token; restore sends only the SKU.
 */
package com.jaltetix.utils.billing;

public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String sku, String token) {
        mSku = sku;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
