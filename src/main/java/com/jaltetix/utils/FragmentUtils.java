/*
 * Shows a support-library dialog fragment at most once per tag.
 */
package com.jaltetix.utils;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public final class FragmentUtils {

    /**
     * Shows the dialog unless one with the same tag is already shown.
     */
    public static void showDialog(Activity activity, DialogFragment dialogFragment, String tag) {
        // Activities without the support fragment manager, which only FragmentActivity offers, are
        // skipped without any error.
        if (!(activity instanceof FragmentActivity)) return;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // A fragment still held under the tag, shown or not, blocks the new dialog.
        if (manager.findFragmentByTag(tag) == null) {
            dialogFragment.show(manager, tag);
        }
    }
}
