/*
 * Fills the header, left page, right page and anchor view fields of a ThumbnailShareFragment from
 * its inflated view. It routes clicks on both page images and on the header layout to
 * onImageClicked through debouncing listeners. Every lookup is required, so the layout must
 * contain all five ids. unbind nulls the fields and listeners and throws if it is called a second
 * time.
 */
package com.jaltetix.fragment.reader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class ThumbnailShareFragment_ViewBinding implements Unbinder {
    private ThumbnailShareFragment target;

    private View view2131296546;
    private View view2131296547;
    private View view2131296421;

    @UiThread
    public ThumbnailShareFragment_ViewBinding(final ThumbnailShareFragment target, View source) {
        this.target = target;

        View view;
        target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.page_left, "field 'leftImageView' and method 'onImageClicked'");
        // castView checks that the view found by id is an ImageView; the same object is stored in
        // the field and gets the click listener.
        target.leftImageView = Utils.castView(view, R.id.page_left, "field 'leftImageView'", ImageView.class);
        view2131296546 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.page_right, "field 'rightImageView' and method 'onImageClicked'");
        target.rightImageView = Utils.castView(view, R.id.page_right, "field 'rightImageView'", ImageView.class);
        view2131296547 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
        // anchorView is only bound; it gets no click listener.
        target.anchorView = Utils.findRequiredView(source, R.id.anchor, "field 'anchorView'");
        // The header's click target is the surrounding header_image_layout, not the header
        // ImageView, so taps on the whole header area reach onImageClicked.
        view = Utils.findRequiredView(source, R.id.header_image_layout, "method 'onImageClicked'");
        view2131296421 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ThumbnailShareFragment target = this.target;
        // The check runs before any field is cleared, so a second call leaves the fragment
        // untouched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerImageView = null;
        target.leftImageView = null;
        target.rightImageView = null;
        target.anchorView = null;

        // Listeners are removed so the views no longer call into the fragment once unbound.
        view2131296546.setOnClickListener(null);
        view2131296546 = null;
        view2131296547.setOnClickListener(null);
        view2131296547 = null;
        view2131296421.setOnClickListener(null);
        view2131296421 = null;
    }
}
