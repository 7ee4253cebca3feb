/*
 * A frame that centres one content layout at a given size and feeds every touch to a
 * GestureDetector built on the caller's listener, which receives the single-tap and double-tap
 * callbacks.
 */
package com.jaltetix.reader.tileView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Shows the spread's content centred and reports single and double taps on it.
 */
public class TileView extends FrameLayout {
    private final GestureDetector mGestureDetector;

    public TileView(Context context, GestureDetector.SimpleOnGestureListener listener) {
        super(context);
        mGestureDetector = new GestureDetector(context, listener);
    }

    public void setContent(FrameLayout content, int width, int height) {
        addView(content, new LayoutParams(width, height, Gravity.CENTER));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims each gesture from ACTION_DOWN on, which the detector needs in
        // order to see the rest of a tap.
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
