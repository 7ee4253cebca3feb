/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the fixed app tag.
 */
package com.jaltetix.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "Jaltetix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
