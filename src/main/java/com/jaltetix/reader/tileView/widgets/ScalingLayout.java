/*
 * Places each child at the x and y stored in its own LayoutParams, at exactly the width and height
 * given there; gravity and margins play no part. The layout itself takes the size its parent's
 * specs give.
 */
package com.jaltetix.reader.tileView.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at its coordinates in its own size.
 */
public class ScalingLayout extends ViewGroup {

    public ScalingLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // EXACTLY uses the value as it stands, so children need concrete pixel sizes, not
            // MATCH_PARENT or WRAP_CONTENT.
            child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This cast requires every child to carry ScalingLayout.LayoutParams.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // E.g. coordinates (40, 100) with a 200×50 measure place the child from 40,100 to
            // 240,150.
            child.layout(params.mX, params.mY, params.mX + child.getMeasuredWidth(), params.mY + child.getMeasuredHeight());
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        private int mX;
        private int mY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Coordinates stay at 0,0 until set and are relative to this layout's top-left.
         */
        public void setCoordinates(int x, int y) {
            mX = x;
            mY = y;
        }
    }
}
