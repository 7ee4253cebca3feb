/*
 * Binds the five share icons (Facebook, Twitter, Pinterest, email and more) in a ShareFragment
 * view to its onButtonPressed, each through a debouncing click listener. The constructor looks up
 * every id in the source view and fails if one is missing. It keeps each view so that unbind can
 * detach the listeners and drop the references. unbind may run only once.
 */
package com.jaltetix.fragment.reader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class ShareFragment_ViewBinding implements Unbinder {
    private ShareFragment target;

    private View view2131296458;
    private View view2131296461;
    private View view2131296460;
    private View view2131296457;
    private View view2131296459;

    @UiThread
    public ShareFragment_ViewBinding(final ShareFragment target, View source) {
        this.target = target;

        View view;
        // The quoted text names the bound method in the error raised if this id is absent from
        // source.
        view = Utils.findRequiredView(source, R.id.iv_share_facebook, "method 'onButtonPressed'");
        view2131296458 = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has
        // finished being dispatched, so a double tap triggers onButtonPressed once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_twitter, "method 'onButtonPressed'");
        view2131296461 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_pinterest, "method 'onButtonPressed'");
        view2131296460 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_email, "method 'onButtonPressed'");
        view2131296457 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_more, "method 'onButtonPressed'");
        view2131296459 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops the views from keeping the fragment reachable after unbind.
        view2131296458.setOnClickListener(null);
        view2131296458 = null;
        view2131296461.setOnClickListener(null);
        view2131296461 = null;
        view2131296460.setOnClickListener(null);
        view2131296460 = null;
        view2131296457.setOnClickListener(null);
        view2131296457 = null;
        view2131296459.setOnClickListener(null);
        view2131296459 = null;
    }
}
