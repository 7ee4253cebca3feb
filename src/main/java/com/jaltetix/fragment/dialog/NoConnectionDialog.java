/*
 * Alert reporting a missing connection, with Cancel, which just closes it, and Retry, which calls
 * the listener passed to newFragment.
 */
package com.jaltetix.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jaltetix.R;
import com.jaltetix.interfaces.OnReTryConnectionListener;

/**
 * Tells that there is no connection; its retry button calls the listener.
 */
public class NoConnectionDialog extends DialogFragment {
    public static final String TAG = NoConnectionDialog.class.getCanonicalName();

    /**
     * Held only in a field, so after the dialog is recreated it is null and Retry only closes the
     * dialog; the check on each press covers that case.
     */
    private OnReTryConnectionListener mListener;

    public static NoConnectionDialog newFragment(OnReTryConnectionListener listener) {
        NoConnectionDialog dialog = new NoConnectionDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.noinet_title)
                .setMessage(R.string.noinet_description)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onReTry();
                    }
                })
                .create();
    }
}
