/*
 * Fetches one image url for a caller that supplies both the reply handler and the thread;
 * startCall stores the handler and then starts that thread, which must run this task. The key
 * mHash is derived from the url at construction. The result is posted as a message whose code
 * signals success, a non-image answer, or failure.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image on its own thread and answers the handler: 555 with the Bitmap, 666 when
 * the answer is no image, 777 when the download failed.
 */
class OneResourceTask implements Runnable {
    private final String mResourceUrl;
    private Handler mReplyHandler;
    /**
     * Package-visible cache key of the url, from KeyGenerator.
     */
    String mHash;

    OneResourceTask(String url) {
        mResourceUrl = url;
        mHash = KeyGenerator.getHashForCacheManager(url);
    }

    void startCall(Handler handler, Thread thread) {
        mReplyHandler = handler;
        thread.start();
    }

    @Override
    public void run() {
        // Read once, so run uses the handler that startCall stored before starting the thread.
        Handler handler = mReplyHandler;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mResourceUrl).openConnection();
            Bitmap bitmap = null;
            // Any status other than 200 leaves bitmap null, so the reply is 666.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            }
            connection.disconnect();
            // An interrupted task sends neither the 555 nor the 666 reply.
            if (!Thread.currentThread().isInterrupted()) {
                handler.obtainMessage(bitmap != null ? 555 : 666, bitmap).sendToTarget();
            }
        } catch (IOException | RuntimeException e) {
            handler.obtainMessage(777).sendToTarget();
        }
    }
}
