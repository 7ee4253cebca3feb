/*
 * Reuses the login screen for sign-up: it shows the name field, changes the title and sends name,
 * email and password to the account-creation call.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.data.accountSettings.LoginResult;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import retrofit2.Call;

/**
 * The login screen with a name: creates the account on the server and logs in with it.
 */
public class CreateAccountFragment extends LoginFragment {

    public static CreateAccountFragment newFragment() {
        return new CreateAccountFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated because that is where mName is looked up.
        mName.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getTitle() {
        return R.string.menu_create_account;
    }

    @Override
    protected Call<LoginResult> createCall(String email, String password) {
        // Only the call differs; validation, storing the result and closing stay in
        // LoginFragment's submit.
        return new RemoteApiManager().createAccount(mName.getText().toString(), email, password);
    }
}
