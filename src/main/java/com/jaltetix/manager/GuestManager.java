/*
 * Creates a guest account on the server and records it locally. createGuestAccount sends the
 * request through a shared, eagerly built singleton and reports one boolean per request to the
 * listener.
 */
package com.jaltetix.manager;

import com.jaltetix.data.accountSettings.LoginResult;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates the guest account on the server and stores it.
 */
public final class GuestManager {
    private static final GuestManager INSTANCE = new GuestManager();

    public static GuestManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void createGuestAccount(OnGuestAccountListener listener) {
        new RemoteApiManager().createGuest().enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                LoginResult result = response.body();
                // Success needs both a body and its success flag; only then are the token, stored
                // as GUEST_ID, and the existing-guest flag saved.
                boolean success = result != null && result.isSuccess();
                if (success) {
                    SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.GUEST_ID, result.getToken());
                    SharedPreferenceUtils.putExistsGuestUser(true);
                }
                listener.onGuestAccount(success);
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // Network errors and cancellations report false and change no stored values.
                listener.onGuestAccount(false);
            }
        });
    }

    public interface OnGuestAccountListener {
        void onGuestAccount(boolean success);
    }
}
