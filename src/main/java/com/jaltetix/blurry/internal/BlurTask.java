/*
 * Produces a blurred BitmapDrawable from one of three sources: a view's drawing cache, the bitmap
 * behind an ImageView's drawable, or a bitmap passed in directly. Each constructor stores the
 * source bitmap, the resources, the blur factor, the callback and a weak reference to the context.
 * execute() then hands the work to a shared background pool, which runs Blur.rs on the bitmap,
 * wraps the result and posts it to the callback on the main thread.
 */
package com.jaltetix.blurry.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlurTask {

    /**
     * One cached pool is shared by every task, so it creates threads on demand and reuses idle
     * ones.
     */
    private static ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    private Bitmap capture;
    private Resources res;
    private BlurFactor factor;
    private Callback callback;
    private WeakReference<Context> contextWeakRef;

    public BlurTask(View view, BlurFactor factor, Callback callback) {
        // Steps run in this order: enable the cache, drop any old cache, set low quality, then
        // getDrawingCache rebuilds the capture at that quality.
        view.setDrawingCacheEnabled(true);
        this.res = view.getResources();
        this.factor = factor;
        this.callback = callback;
        view.destroyDrawingCache();
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        this.capture = view.getDrawingCache();
        contextWeakRef = new WeakReference<>(view.getContext());
    }

    public BlurTask(ImageView imageView, BlurFactor factor, Callback callback) {
        this.res = imageView.getResources();
        this.factor = factor;
        this.callback = callback;
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException; if the
        // drawable or its bitmap is null, contextWeakRef stays null and execute() does nothing.
        if (imageView.getDrawable() != null) {
            this.capture = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (capture != null) {
                // This overwrites the width and height on the factor object the caller passed in,
                // setting them to the bitmap's pixel size.
                this.factor.width = capture.getWidth();
                this.factor.height = capture.getHeight();
                contextWeakRef = new WeakReference<>(imageView.getContext());
            }
        }
    }

    public BlurTask(Context context, Bitmap capture, BlurFactor factor, Callback callback) {
        this.res = context.getResources();
        this.factor = factor;
        this.callback = callback;
        this.capture = capture;
        contextWeakRef = new WeakReference<>(context);
    }

    public void execute() {
        THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // contextWeakRef is null only when the ImageView constructor found no bitmap.
                // Otherwise get() may still return null if the context was collected, and that
                // value is what Blur.rs receives.
                if (contextWeakRef != null) {
                    Context context = contextWeakRef.get();
                    final BitmapDrawable drawable = new BitmapDrawable(res, Blur.rs(context, capture, factor));
                    drawable.setAlpha(255);
                    if (callback != null) {
                        // A Handler bound to the main looper makes done() run on the UI thread,
                        // not on the pool thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.done(drawable);
                            }
                        });
                    }
                }
            }
        });
    }

    public static interface Callback {
        void done(BitmapDrawable drawable);
    }
}
