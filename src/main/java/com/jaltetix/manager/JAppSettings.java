/*
 * Tells callers whether purchase restore is offered by reading the restore_available boolean
 * resource through the context given at construction.
 */
package com.jaltetix.manager;

import android.content.Context;

import com.jaltetix.R;

/**
 * App-wide settings read from resources.
 */
public class JAppSettings {
    private final Context mContext;

    public JAppSettings(Context context) {
        mContext = context;
    }

    public boolean isRestoreAvailable() {
        return mContext.getResources().getBoolean(R.bool.restore_available);
    }
}
