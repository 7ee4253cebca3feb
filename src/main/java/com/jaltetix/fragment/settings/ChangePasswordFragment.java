/*
 * Collects the current, new and retyped passwords, checks them locally and sends a change request
 * through RemoteApiManager as an asynchronous Retrofit call. The submit button and the Done key on
 * the last field both clear focus and then take the same path: changePasswordAction reads the
 * text, changePasswordValidation checks it, and changePassword checks connectivity before
 * enqueueing the call. Each outcome appears as a MessageDialogFragment: red for errors, and green
 * for success, which closes this dialog once acknowledged. The progress stub is shown before the
 * request and hidden in the callbacks.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends DialogParentFragment implements View.OnClickListener {
    private PasswordEditText etCurrent;
    private PasswordEditText etNew;
    private PasswordEditText etRetypeNew;
    /**
     * Created once in onCreate; because the instance is retained, the same manager stays while the
     * views are rebuilt.
     */
    private RemoteApiManager remoteApiManager;
    /**
     * Built over the root layout in onViewCreated; changePassword shows it before enqueueing, and
     * both callbacks hide it.
     */
    private ProgressViewStub mProgressViewStub;

    public static ChangePasswordFragment getInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object is kept when the activity is recreated, so onCreate and its manager
        // set-up are not repeated, while onCreateView and onViewCreated run again.
        setRetainInstance(true);
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout rootLayout = view.findViewById(R.id.layout_root);
        TextInputLayout layoutCurrentPassword = view.findViewById(R.id.layout_current_password);
        TextInputLayout layoutNewPassword = view.findViewById(R.id.layout_new_password);
        TextInputLayout layoutRetypeNewPassword = view.findViewById(R.id.layout_retype_new_password);


        etCurrent = layoutCurrentPassword.findViewById(R.id.et_current_password);
        // The back key in any of the three fields clears focus from all of them and hides the
        // keyboard.
        etCurrent.setBackListener(this::clearFocus);
        etCurrent.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        etNew = layoutNewPassword.findViewById(R.id.et_new_password);
        etNew.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etNew.setBackListener(this::clearFocus);

        etRetypeNew = layoutRetypeNewPassword.findViewById(R.id.et_retype_new_password);
        // Only the last field gets Done; the first two move focus to the next field.
        etRetypeNew.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etRetypeNew.setBackListener(this::clearFocus);

        Button btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);


        //hide keyboard on outside touch
        rootLayout.setOnClickListener(v -> clearFocus());
        // Root taps only dismiss the keyboard, so their click sound is turned off.
        rootLayout.setSoundEffectsEnabled(false);

        etCurrent.setHint(getResources().getString(R.string.change_password_current));
        etNew.setHint(getResources().getString(R.string.change_password_new));
        etRetypeNew.setHint(getResources().getString(R.string.change_password_retype_new));

        setupToolbar(view);

        // Done on the last field submits just like the button, and returning true consumes the
        // action; any other action returns false and keeps its default handling.
        etRetypeNew.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                changePasswordAction();
                return true;
            }
            return false;
        });

        mProgressViewStub = ProgressViewStub.create(rootLayout);


    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(v -> closeDialog());
    }

    @Override
    public void onClick(View view) {
        clearFocus();
        if (view.getId() == R.id.btn_submit) {
            changePasswordAction();
        }
    }

    /**
     * The keyboard is hidden through etCurrent alone, then each field drops its focus.
     */
    void clearFocus() {
        hideKeyBoard(etCurrent);
        etCurrent.clearFocus();
        etNew.clearFocus();
        etRetypeNew.clearFocus();
    }

    private void changePasswordAction() {
        String currentPassword = etCurrent.getText().toString();
        String newPassword = etNew.getText().toString();
        String retypePassword = etRetypeNew.getText().toString();
        changePasswordValidation(currentPassword, newPassword, retypePassword);
    }

    /**
     * The checks run in order and stop at the first failure: empty current, empty new, then
     * mismatch. For example, current "a", new "b" and retyped "c" give the mismatch message with
     * the error title. An empty retyped value is not checked on its own; it reaches
     * isPasswordEqual.
     */
    private void changePasswordValidation(String currentPassword, String newPassword, String retypedPassword) {
        if (TextUtils.isEmpty(currentPassword)) {
            // The red dialog is used for every error prompt here; the green one only for success.
            showDialog(JaltetixConsts.RED_DIALOG, getString(R.string.required_message_current_password), getString(R.string.heads_up));
        } else if (TextUtils.isEmpty(newPassword)) {
            showDialog(JaltetixConsts.RED_DIALOG, getString(R.string.required_message_new_password), getString(R.string.heads_up));
        } else if (!ValidationUtils.isPasswordEqual(newPassword, retypedPassword)) {
            showDialog(JaltetixConsts.RED_DIALOG, getString(R.string.mismatch_message_password), getString(R.string.error));
        } else {
            changePassword(currentPassword, newPassword, retypedPassword);
        }
    }

    /**
     * The prompt listener is empty, so dismissing the dialog does nothing more; the tag is this
     * class's canonical name.
     */
    private void showDialog(int dialogType, String description, String title) {
        new MessageDialogFragment()
                .setDialogType(dialogType)
                .setDescription(description)
                .setTitle(title)
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(() -> {
                })
                .showDialog(getFragmentManager());
    }

    /**
     * Acknowledging this dialog runs closeDialog, which ends the change-password screen.
     */
    private void showPasswordChangedSuccessDialog() {
        String successMessage = getResources().getString(R.string.change_password_success);
        String title = getString(R.string.success);
        new MessageDialogFragment()
                .setDialogType(JaltetixConsts.GREEN_DIALOG)
                .setDescription(successMessage)
                .setTitle(title)
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(this::closeDialog)
                .showDialog(getFragmentManager());
    }

    /**
     * When offline, no request is made and no progress is shown, only the no-internet dialog. The
     * retyped password is sent along with the other two.
     */
    private void changePassword(String oldPassword, String newPassword, String retypedPassword) {
        hideKeyBoard(etCurrent);
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            Call<Status> call = remoteApiManager.changePassword(oldPassword, newPassword, retypedPassword);
            call.enqueue(new Callback<Status>() {
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // The response is handled only when isAllowed returns true; otherwise nothing
                    // changes, including the progress.
                    if (RxEventsBox.AppUpdateAvailableEvent.isAllowed()) {
                        mProgressViewStub.hideProgress();
                        // A null body, as Retrofit gives for a non-2xx response, shows no dialog,
                        // and only the progress is hidden.
                        if (response != null && response.body() != null) {
                            Status statusResponse = response.body();
                            if (statusResponse.isSuccess()) {
                                showPasswordChangedSuccessDialog();
                            } else {
                                String message = statusResponse.getMessage();
                                // A failed status with an empty message shows no dialog.
                                if (!TextUtils.isEmpty(message)) {
                                    String title = getString(R.string.error);
                                    showDialog(JaltetixConsts.RED_DIALOG, message, title);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    // A transport failure hides the progress and shows the no-internet dialog. A
                    // call cancelled with the screen shows nothing.
                    mProgressViewStub.hideProgress();
                    if (!call.isCanceled()) {
                        showNoInternetDialog();
                    }
                }
            });
            // The call is recorded in mCalls only after it has been enqueued.
            mCalls.add(call);
        } else {
            showNoInternetDialog();
        }
    }
}
