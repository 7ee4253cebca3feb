/*
 * Full-screen dialog that hosts settings pages in a child container. The first page is added once
 * when the view is created. flipPage replaces the shown page and records the step on the child
 * back stack, and the dialog's back key pops that stack, closing the dialog only when the stack is
 * empty.
 */
package com.jaltetix.fragment.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltetix.R;

/**
 * A dialog that shows settings screens as pages: flipPage shows the next one, back returns to the
 * previous one and closes the dialog from the first.
 */
public class DialogManagerFragment extends DialogFragment {
    /**
     * Kept across configuration changes by setRetainInstance in onCreate; it is set only through
     * newFragment.
     */
    private Fragment mFirstPage;

    public static DialogManagerFragment newFragment(Fragment firstPage) {
        DialogManagerFragment fragment = new DialogManagerFragment();
        fragment.mFirstPage = firstPage;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // The first page is added without addToBackStack, so after two flipPage calls the
                // count is 2: pressing back twice returns to the first page and a third press
                // dismisses.
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStack();
                } else {
                    dismiss();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // The id lets the child transactions and the lookup in onViewCreated find this container.
        frameLayout.setId(R.id.dialog_container);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After recreation the child manager restores the page it held, so adding mFirstPage again
        // would stack a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.dialog_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.dialog_container, mFirstPage).commit();
        }
    }

    public void flipPage(Fragment fragment, String tag) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
