/*
 * Takes the SKU and token directly; the library's Purchase instead parses them from signed
 * purchase JSON.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play's billing client: see BillingClient.
 */
public class Purchase {
    private final String mSku;
    private final String mPurchaseToken;

    public Purchase(String sku, String purchaseToken) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
