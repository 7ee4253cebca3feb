/*
 * Loads one resource by URL for a magazine through OneResourceTask. The work runs on a dedicated
 * thread and reports back through a Handler bound to the calling thread. callRequest stores either
 * a download-finished listener or a save-and-path listener, then starts the call. Incoming
 * messages are routed by mType (1 = path, 2 = drawable) and by message code (555 = success, 666
 * and 777 = failure) to the matching user callback. The task then clears its handler, pending
 * messages and thread.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;

class ContentItemTask extends OneResourceTask implements Handler.Callback {

    private ResourceCallback mResourceCallback;
    private PathCallBack mPathCallBack;
    private CallBackFromTaskItem mCallBackFromTaskItem;
    private PathCallBackFromTaskItem mPathCallBackFromTaskItem;

    private Handler mHandler;
    /**
     * Created in the constructor to run this task's own run method, and handed to startCall.
     */
    private Thread mThread;

    Object mTransferObject;
    String mUrl;
    String mMagazineId;
    /**
     * Callers must set this before results arrive; any value other than 1 or 2 makes handleMessage
     * ignore the result.
     */
    int mType;
    private boolean isSaveInCache;

    ContentItemTask(String magazineId, String url, boolean isSaveInCache) {
        super(url);
        mMagazineId = magazineId;
        mUrl = url;
        this.isSaveInCache = isSaveInCache;
        mThread = new Thread(this);
    }

    void callRequest(final CallBackFromTaskItem callBackFromTaskItem) {
        mCallBackFromTaskItem = callBackFromTaskItem;
        call();
    }

    void callRequest(final PathCallBackFromTaskItem pathCallBackFromTaskItem) {
        mPathCallBackFromTaskItem = pathCallBackFromTaskItem;
        call();
    }

    private void call() {
        // Handler(Callback) binds to the calling thread's Looper, so call() must run on a thread
        // with a prepared looper or the constructor throws.
        mHandler = new Handler(this);
        super.startCall(mHandler, mThread);
    }

    void setHash(String hash) {
        // mHash is inherited, and getCustomItemTaskModel copies it into the model.
        mHash = hash;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1: path callback, 2: drawable callback
        switch (mType) {
            case 1:
                typePathFinalize(msg);
                break;
            case 2:
                typeDrawableFinalize(msg);
                break;
        }
        // Returning false also lets the Handler run its own handleMessage after this one.
        return false;
    }

    private void typeDrawableFinalize(Message msg) {
        Bitmap bitmap = null;
        switch (msg.what) {
            case 555:
                bitmap = (Bitmap) msg.obj;
                if (mResourceCallback != null) {
                    mResourceCallback.onResult(bitmap);
                }
                break;
            case 666:
                // Unlike the success branch, the failure branches call mResourceCallback without a
                // null check.
                mResourceCallback.onFailure(new Exception("Error: Some msg"));
                break;
            case 777:
                mResourceCallback.onFailure(new Exception("Error: Some msg"));
                break;
            default:
                break;
        }
        // On failure finalBitmap stays null, so finishResourceDownload is told with a null bitmap.
        final Bitmap finalBitmap = bitmap;
        // Posting defers the owner notification and clear() until the current message has been
        // handled. clear() then removes any later queued messages.
        mHandler.post(() -> {
            mCallBackFromTaskItem.finishResourceDownload(ContentItemTask.this, finalBitmap);
            clear();
        });
    }

    private void typePathFinalize(Message msg) {
        switch (msg.what) {
            case 555:
                Bitmap bitmap = (Bitmap) msg.obj;
                if (mPathCallBack != null) {
                    // The save and the result are skipped when no path callback is set.
                    String path = mPathCallBackFromTaskItem.saveAndReturnPath(ContentItemTask.this, bitmap);
                    mPathCallBack.onResult(path, mTransferObject);
                }
                break;
            case 666:
                // The owner is still called, with null task and bitmap, so it learns the request
                // ended.
                mPathCallBackFromTaskItem.saveAndReturnPath(null, null);
                mPathCallBack.onFailure(new Exception("Error: Some msg"));
                break;
            case 777:
                mPathCallBackFromTaskItem.saveAndReturnPath(null, null);
                mPathCallBack.onFailure(new Exception("Error: Some msg"));
                break;
            default:
                break;
        }
        // clear() runs right away here and does not reset the two path callbacks.
        clear();
    }

    private void clear() {
        mResourceCallback = null;
        mCallBackFromTaskItem = null;
        if (mHandler != null) {
            // Passing null removes every pending message and posted Runnable on this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    void sendResourceOnResult(Bitmap bitmap) {
        if (mResourceCallback != null) {
            mResourceCallback.onResult(bitmap);
            // The callback and clear run only when a resource callback is set; otherwise the call
            // does nothing.
            clear();
        }
    }

    void sendResourcePathOnResult(String path) {
        if (mPathCallBack != null) {
            mPathCallBack.onResult(path, mTransferObject);
            clear();
        }
    }

    void setResourceCallback(ResourceCallback callback) {
        this.mResourceCallback = callback;
    }

    public ContentItemTaskModel getCustomItemTaskModel() {
        // A new model is built on every call from the current fields, so later setMagazineId or
        // setHash calls are reflected.
        return new ContentItemTaskModel(mMagazineId, mUrl, mHash, isSaveInCache);
    }

    void setPathCallback(PathCallBack callback) {
        this.mPathCallBack = callback;
    }

    interface CallBackFromTaskItem {
        void finishResourceDownload(ContentItemTask contentItemTask, Bitmap bitmap);
    }

    interface PathCallBackFromTaskItem {
        String saveAndReturnPath(ContentItemTask contentItemTask, Bitmap bitmap);
    }

    public void setMagazineId(String magazineId) {
        this.mMagazineId = magazineId;
    }
}
