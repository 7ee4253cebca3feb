/*
 * Reads the user's in-app purchases from the Play Billing service and reports them as an
 * Inventory. startSetup opens a BillingClient connection. Once setup succeeds, it copies the
 * purchase list into the app's own Purchase objects, closes the connection and passes the result
 * to the subclass through onInventoryReceived.
 */
package com.jaltetix.fragment;

import android.support.v4.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class BillingFragment {

    /**
     * Connects to the store and hands what the user owns to onInventoryReceived.
     */
    public abstract static class SimpleBillingFragment extends Fragment {

        protected void startSetup() {
            BillingClient client = BillingClient.newBuilder(getContext()).build();
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    // Any setup code other than OK ends here, so onInventoryReceived is not called
                    // for that attempt.
                    if (responseCode != BillingClient.BillingResponse.OK) {
                        return;
                    }
                    List<Purchase> purchases = new ArrayList<>();
                    // Only the INAPP item type is queried, and each purchase keeps just its SKU
                    // and purchase token.
                    for (com.android.billingclient.api.Purchase purchase : client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
                        purchases.add(new Purchase(purchase.getSku(), purchase.getPurchaseToken()));
                    }
                    // The connection is ended before the callback, so the subclass receives its
                    // inventory after the client is released.
                    client.endConnection();
                    onInventoryReceived(new Inventory(purchases));
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }

        protected abstract void onInventoryReceived(Inventory inventory);
    }
}
