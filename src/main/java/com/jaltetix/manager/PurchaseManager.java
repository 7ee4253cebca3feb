/*
 * Sends the SKUs of the given purchases, with the stored user token or else the guest id, to the
 * server's restore call, and asynchronously adds the magazine ids it answers to the shared
 * LibraryManager. A toast reports the outcome, and an empty or missing answer counts as a failure.
 */
package com.jaltetix.manager;

import android.content.Context;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Restores store purchases: the server records them for the user (or guest) and answers the
 * magazines they unlock, which join the library.
 */
public final class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public void restorePurchase(List<Purchase> purchases, Context context) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }
        // A logged-in user is identified by the stored token; otherwise the stored guest id is
        // sent, so a guest can restore as well.
        String user = SharedPreferenceUtils.isExitsUser()
                ? SharedPreferenceUtils.loadStringFromPreference(SharedPreferenceUtils.USER_TOKEN)
                : SharedPreferenceUtils.loadStringFromPreference(SharedPreferenceUtils.GUEST_ID);
        // enqueue runs the request off the calling thread; on Android, Retrofit delivers these
        // callbacks on the main thread, where the toasts can be shown.
        new RemoteApiManager().restorePurchases(user, skus).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // Retrofit gives a null body for an error status, so an error status and an empty
                // list both take the failure path, and the success toast shows only after at least
                // one id was added.
                if (response.body() == null || response.body().isEmpty()) {
                    onFailure(call, null);
                    return;
                }
                LibraryManager.getInstance().addMagazineIds(response.body());
                Toast.makeText(context, R.string.restore_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                Toast.makeText(context, R.string.restore_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
