/*
 * Adds a centred ProgressBar to a parent once, at creation, and only toggles its visibility
 * afterwards; instances come only from create.
 */
package com.jaltetix.customview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress view added, hidden, to a parent; shown while something is pending.
 */
public final class ProgressViewStub {
    private final ProgressBar mProgressBar;

    private ProgressViewStub(ViewGroup parent) {
        mProgressBar = new ProgressBar(parent.getContext());
        // Starts GONE, so it takes no space until showProgress.
        mProgressBar.setVisibility(View.GONE);
        // Gravity.CENTER sits in FrameLayout parameters, so the bar is centred where the parent is
        // a FrameLayout.
        parent.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static ProgressViewStub create(ViewGroup parent) {
        return new ProgressViewStub(parent);
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }
}
