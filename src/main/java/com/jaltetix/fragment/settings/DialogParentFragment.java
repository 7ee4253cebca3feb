/*
 * Shared base for the settings pages. It closes the host dialog, hides the keyboard, shows a
 * no-connection alert, and cancels on destroy the Retrofit calls that subclasses add to mCalls.
 */
package com.jaltetix.fragment.settings;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the screens shown in the settings dialog; their pending calls end with them.
 */
public class DialogParentFragment extends Fragment {
    protected final List<Call> mCalls = new ArrayList<>();

    protected void hideKeyBoard(View view) {
        KeyboardUtils.closeKeyBoard(getContext(), view);
    }

    /**
     * Requires the host activity to be a FragmentChangeActivity; any other host fails the cast.
     */
    protected void closeDialog() {
        ((FragmentChangeActivity) getActivity()).removeDialogFragment();
    }

    protected void showNoInternetDialog() {
        new MessageDialogFragment()
                .setDialogType(JaltetixConsts.RED_DIALOG)
                .setTitle(getString(R.string.noinet_title))
                .setDescription(getString(R.string.noinet_description))
                .setUniqueTag(getClass().getCanonicalName())
                .showDialog(getFragmentManager());
    }

    @Override
    public void onDestroy() {
        // A cancelled call ends in onFailure with isCanceled true, which LoginFragment checks so
        // that it stays silent.
        for (Call call : mCalls) {
            call.cancel();
        }
        super.onDestroy();
    }
}
