/*
 * LoginFragment calls this after a successful login closes the dialog.
 */
package com.jaltetix.interfaces;

public interface OnDialogDismissListener {
    void onDialogDismiss();
}
