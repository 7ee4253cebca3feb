/*
 * Keeps the feedback form at a fixed aspect ratio inside the element's bounds, pinned to the
 * top-left corner. Colors go in through chained setters before initialize, which inflates the
 * inner view, hands the colors to its init and adds it as the only child. initialize also decides
 * once, from the element's size, whether height or width limits the form; onMeasure then sizes the
 * inner view from that side while the parent itself fills its full area.
 */
package com.jaltetix.designElements.plugins.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaltetix.R;

public class FeedBackPluginParentView extends ViewGroup {
    /**
     * The two ratios differ slightly: a height-bound form is 1.271812 times as wide as it is tall,
     * while a width-bound form's height is its width divided by 1.263.
     */
    private final float RATIO_FACTOR_WIDTH = 1.271812f;
    private final float RATIO_FACTOR_HEIGHT = 1.263f;
    private boolean mWidthValueIsOut;
    private FeedBackPluginInnerView mPluginInnerView;
    private int mBorderColor;
    private int mTextColor;
    private int mButtonColor;
    private int mButtonTextColor;

    public FeedBackPluginParentView(Context context) {
        super(context);
    }

    public FeedBackPluginParentView initialize(int w, int h) {
        // With a 600 by 400 element the ratio is 1.5, at least 1.271812, so the form is
        // height-bound and measures 509 by 400.
        mWidthValueIsOut = w / (float) h >= RATIO_FACTOR_WIDTH;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the root's layout parameters are not applied; addView below
        // attaches it.
        mPluginInnerView = (FeedBackPluginInnerView) inflater.inflate(R.layout.feedback_plugin_layout, null);
        mPluginInnerView.init(mBorderColor, mTextColor, mButtonColor, mButtonTextColor);
        mPluginInnerView.setBackgroundColor(Color.WHITE);

        addView(mPluginInnerView);
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        int width = mPluginInnerView.getMeasuredWidth();
        int height = mPluginInnerView.getMeasuredHeight();
        // Placed at the top-left; any area left over by the ratio stays empty.
        mPluginInnerView.layout(left, top, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int w, h;
        if (mWidthValueIsOut) {
            h = height;
            w = Math.round(RATIO_FACTOR_WIDTH * h);
        } else {
            // With a 600 by 600 element the form is width-bound: 600 wide and 600 / 1.263, rounded
            // to 475, tall.
            w = width;
            h = Math.round(w / RATIO_FACTOR_HEIGHT);
        }

        mPluginInnerView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    public FeedBackPluginInnerView getPluginInnerView() {
        return mPluginInnerView;
    }

    public FeedBackPluginParentView setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
        return this;
    }

    public FeedBackPluginParentView setTextColor(int textColor) {
        this.mTextColor = textColor;
        return this;
    }

    public FeedBackPluginParentView setButtonColor(int buttonColor) {
        this.mButtonColor = buttonColor;
        return this;
    }

    public FeedBackPluginParentView setButtonTextColor(int buttonTextColor) {
        this.mButtonTextColor = buttonTextColor;
        return this;
    }
}
