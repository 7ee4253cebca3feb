/*
 * Counts every orientation except landscape, including square and undefined, as portrait.
 */
package com.jaltetix.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
