package com.jaltetix.utils;

import android.os.Build;

public final class VersionUtils {

    /**
     * True on Android 5.0 (API 21) and later.
     */
    public static boolean isHigherEqualToLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
