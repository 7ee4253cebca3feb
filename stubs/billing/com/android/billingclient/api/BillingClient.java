package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play's billing client (not served by Maven Central): the store connects at
 * once and owns nothing. Only a test's own call to addOwnedPurchaseForTest gives the user a
 * purchase.
 */
public class BillingClient {
    private static final List<Purchase> sOwned = new ArrayList<>();

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static void addOwnedPurchaseForTest(Purchase purchase) {
        sOwned.add(purchase);
    }

    public static void clearOwnedPurchasesForTest() {
        sOwned.clear();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(sOwned));
    }

    public void endConnection() {
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponse {
        int OK = 0;
    }

    public static class Builder {
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
