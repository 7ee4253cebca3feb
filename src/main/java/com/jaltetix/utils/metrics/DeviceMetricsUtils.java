/*
 * Reads screen facts from the application context's resources, so the values follow the current
 * configuration.
 */
package com.jaltetix.utils.metrics;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.jaltetix.JaltetixApplication;

public final class DeviceMetricsUtils {

    private static Resources resources() {
        return JaltetixApplication.getContext().getResources();
    }

    public static boolean isTablet() {
        // Uses the common 600 dp smallest-width cut-off; since the smallest width ignores
        // rotation, a 360 dp phone counts as a phone in either orientation.
        return resources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static Point getDeviceDisplayMetrics() {
        DisplayMetrics metrics = resources().getDisplayMetrics();
        // Current pixel size of the display, so width and height swap when the orientation
        // changes.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getActionBarHeight() {
        TypedArray array = JaltetixApplication.getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The theme's actionBarSize in pixels, or 0 when it is unset; recycle must follow the
        // read.
        int height = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return height;
    }
}
