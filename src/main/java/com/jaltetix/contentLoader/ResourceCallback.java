/*
 * Callback that receives a loaded bitmap or the error.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;

public interface ResourceCallback {
    void onResult(Bitmap bitmap);

    void onFailure(Exception e);
}
