/*
 * Builds an alert from values set through chained setters and colours its title by type. The
 * setters write into mArgs, which showDialog installs as the fragment arguments before showing the
 * dialog under mUniqueTag; onCreateDialog reads everything back from those arguments. The positive
 * button sends onDialogApproved to the listener, and any other way of closing sends onDismiss. The
 * listener and tag live only in fields, so a recreated instance needs
 * refreshMessageDialogFragmentListener.
 */
package com.jaltetix.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;

/**
 * A prompt coloured by its type (green success, red error, blue question). The second button
 * approves; closing it any other way tells the listener onDismiss.
 */
public class MessageDialogFragment extends DialogFragment {
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_FIRST = "first";
    private static final String KEY_SECOND = "second";

    /**
     * The dialog reads these values only when it is built, so every setter must be called before
     * showDialog.
     */
    private final Bundle mArgs = new Bundle();
    private String mUniqueTag = MessageDialogFragment.class.getCanonicalName();
    private OnPromptDialogListener mListener;
    /**
     * Set by the positive button so that the dismiss that follows it does not also report
     * onDismiss.
     */
    private boolean mApproved;

    public MessageDialogFragment setDialogType(@JaltetixConsts.DialogType int dialogType) {
        mArgs.putInt(KEY_TYPE, dialogType);
        return this;
    }

    public MessageDialogFragment setTitle(String title) {
        mArgs.putString(KEY_TITLE, title);
        return this;
    }

    public MessageDialogFragment setDescription(String description) {
        mArgs.putString(KEY_DESCRIPTION, description);
        return this;
    }

    public MessageDialogFragment setUniqueTag(String uniqueTag) {
        mUniqueTag = uniqueTag;
        return this;
    }

    public MessageDialogFragment setOnPromptDialogListener(OnPromptDialogListener listener) {
        mListener = listener;
        return this;
    }

    public MessageDialogFragment setFirstButtonText(String text) {
        mArgs.putString(KEY_FIRST, text);
        return this;
    }

    public MessageDialogFragment setSecondButtonText(String text) {
        mArgs.putString(KEY_SECOND, text);
        return this;
    }

    /**
     * The tag given here is what refreshMessageDialogFragmentListener later looks up to reattach a
     * listener.
     */
    public void showDialog(FragmentManager fragmentManager) {
        setArguments(mArgs);
        show(fragmentManager, mUniqueTag);
    }

    /**
     * Links a prompt shown under the tag, e.g. one recreated with its activity, to the listener.
     */
    public static void refreshMessageDialogFragmentListener(Activity activity, OnPromptDialogListener listener, String tag) {
        // Only a FragmentActivity has a support fragment manager, so other activities are left
        // alone; nothing happens either when no MessageDialogFragment sits under the tag.
        if (activity instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof MessageDialogFragment) {
                ((MessageDialogFragment) fragment).mListener = listener;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The type serves as an index into this array: 0 gives green, 1 red and 2 blue; a type
        // that was never set reads as 0.
        int[] colors = {R.color.dialog_green, R.color.dialog_red, R.color.dialog_blue};
        TextView title = new TextView(getContext());
        title.setText(args.getString(KEY_TITLE));
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setPadding(24, 24, 24, 24);
        title.setBackgroundColor(ContextCompat.getColor(getContext(), colors[args.getInt(KEY_TYPE)]));
        String second = args.getString(KEY_SECOND);
        // The positive button takes the second text as its label, or the shared OK string when
        // that text is null or empty. The first text, when given, becomes a negative button with
        // no action of its own, which simply closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCustomTitle(title)
                .setMessage(args.getString(KEY_DESCRIPTION))
                .setPositiveButton(TextUtils.isEmpty(second) ? getString(R.string.ok) : second, (dialog, which) -> {
                    mApproved = true;
                    if (mListener != null) {
                        mListener.onDialogApproved();
                    }
                });
        String first = args.getString(KEY_FIRST);
        if (!TextUtils.isEmpty(first)) {
            builder.setNegativeButton(first, null);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skipped after approval, when there is no listener, or when the host's state has already
        // been saved.
        if (!mApproved && mListener != null && !isStateSaved()) {
            mListener.onDismiss();
        }
    }

    public interface OnPromptDialogListener {
        void onDialogApproved();

        /**
         * Empty by default, so callers that only care about approval implement a single method.
         */
        default void onDismiss() {
        }
    }
}
