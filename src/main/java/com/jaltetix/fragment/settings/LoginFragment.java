/*
 * Settings page that logs in with email and password. submit checks the fields and the connection,
 * sends the call from createCall and registers it in mCalls so it is cancelled with the page. A
 * successful result is written to shared preferences, then the dialog closes and the dismiss
 * listener is told. getTitle and createCall are the hooks CreateAccountFragment overrides.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.accountSettings.LoginResult;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in against the server, stores the login, closes and tells the listener.
 */
public class LoginFragment extends DialogParentFragment {
    /**
     * Set from outside and not saved with the fragment; when it is null, a successful login just
     * closes the dialog.
     */
    private OnDialogDismissListener mDialogDismissListener;
    /**
     * Looked up here for subclasses; the login itself uses only email and password.
     */
    protected EditText mName;
    private EditText mEmail;
    private EditText mPassword;

    public static LoginFragment newFragment() {
        return new LoginFragment();
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        mDialogDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(v -> closeDialog());
        mName = view.findViewById(R.id.et_name);
        mEmail = view.findViewById(R.id.et_email);
        mPassword = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    protected int getTitle() {
        return R.string.menu_login;
    }

    protected Call<LoginResult> createCall(String email, String password) {
        return new RemoteApiManager().login(email, password);
    }

    private void submit() {
        hideKeyBoard(mEmail);
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        // An empty email or password stops here with an error and sends no request.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.required_message_login));
            return;
        }
        // Without a connection no call is made, and the shared no-internet alert shows instead of
        // the error alert.
        if (!NetworkUtils.isConnected()) {
            showNoInternetDialog();
            return;
        }
        Call<LoginResult> call = createCall(email, password);
        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                LoginResult result = response.body();
                // Retrofit gives a null body for unsuccessful HTTP replies, so that case shows the
                // generic connection text; a reply the server marks as failed shows the server's
                // own message.
                if (result == null || !result.isSuccess()) {
                    showError(result == null ? getString(R.string.noinet_description) : result.getMessage());
                    return;
                }
                // The token, the name, the provider "Email" and the logged-in flag are stored
                // before the dialog closes, so the listener already sees the new login state.
                SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.USER_TOKEN, result.getToken());
                SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.USER_NAME, result.getName());
                SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.LOGIN_PROVIDE, "Email");
                SharedPreferenceUtils.storeBooleanInPreference(SharedPreferenceUtils.LOGIN_STATE, true);
                closeDialog();
                if (mDialogDismissListener != null) {
                    mDialogDismissListener.onDialogDismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // A call cancelled with the screen shows nothing.
                if (!call.isCanceled()) {
                    showError(getString(R.string.noinet_description));
                }
            }
        });
        // Added after enqueue so that DialogParentFragment's onDestroy can cancel the call if the
        // page goes away first.
        mCalls.add(call);
    }

    private void showError(String message) {
        new MessageDialogFragment()
                .setDialogType(JaltetixConsts.RED_DIALOG)
                .setTitle(getString(R.string.error))
                .setDescription(message)
                .setUniqueTag(getClass().getCanonicalName())
                .showDialog(getFragmentManager());
    }
}
