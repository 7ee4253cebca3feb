/*
 * Fetches a bitmap or a local path for one url. A RequestBuilder collects the request and calls
 * getBitmap or getPath, which build a ContentItemTask and ask the CacheManager first. The cache
 * answer comes back as a Message whose obj holds the hit or null. A null makes the task run its
 * request with one of the two save callbacks, which store the result.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;

/**
 * Answers resource requests from the magazine's cache when it holds them, else downloads them
 * and saves them as asked. Answers arrive on the caller's looper.
 */
public class RequestManager {
    private CacheManager mCacheManager;

    /**
     * Run after a bitmap request's download: stores the bitmap only when it is non-null and
     * saveInCache was set, so otherwise the cache stays as it was.
     */
    private final ContentItemTask.CallBackFromTaskItem mSaveBitmap = (task, bitmap) -> {
        ContentItemTaskModel model = task.getCustomItemTaskModel();
        if (bitmap != null && model.isSaveInCache()) {
            mCacheManager.saveResourceToCache(bitmap, model);
        }
    };

    /**
     * Run after a path request's download: saves whatever the cache flag, blocking until done, and
     * returns that save's result; a null task returns null without saving.
     */
    private final ContentItemTask.PathCallBackFromTaskItem mSavePath = (task, bitmap) ->
            task == null ? null : mCacheManager.saveResourceSynchronous(bitmap, task.getCustomItemTaskModel());

    RequestManager(CacheManager cacheManager, Downloader downloader) {
        mCacheManager = cacheManager;
    }

    /**
     * Type 2 marks a bitmap request. The Handler is created on the calling thread, so that thread
     * needs a Looper; a non-null obj is the cached bitmap, null starts the download.
     */
    private void requestBitmap(RequestBuilder builder, ResourceCallback callback) {
        ContentItemTask task = builder.createTask(2);
        task.setResourceCallback(callback);
        mCacheManager.checkResourceInCache(task, new Handler(message -> {
            if (message.obj != null) {
                task.sendResourceOnResult((Bitmap) message.obj);
            } else {
                task.callRequest(mSaveBitmap);
            }
            return true;
        }));
    }

    /**
     * Same flow as requestBitmap with type 1, but the lookup takes only the model and a hit is a
     * path String.
     */
    private void requestPath(RequestBuilder builder, PathCallBack callback) {
        ContentItemTask task = builder.createTask(1);
        task.setPathCallback(callback);
        mCacheManager.checkResourcePathInCache(task.getCustomItemTaskModel(), new Handler(message -> {
            if (message.obj != null) {
                task.sendResourcePathOnResult((String) message.obj);
            } else {
                task.callRequest(mSavePath);
            }
            return true;
        }));
    }

    /**
     * Names the resource: the magazine whose cache holds it, its url, whether a downloaded bitmap
     * is kept in the cache, and an object handed back with a path.
     */
    public static class RequestBuilder {
        private final RequestManager mRequestManager;
        private String mMagazineId;
        private String mUrl;
        private boolean mSaveInCache;
        private Object mTransferObject;

        public RequestBuilder(RequestManager requestManager) {
            mRequestManager = requestManager;
        }

        public RequestBuilder setMagazineId(String magazineId) {
            mMagazineId = magazineId;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder setSaveInCache(boolean saveInCache) {
            mSaveInCache = saveInCache;
            return this;
        }

        public RequestBuilder setTransferObject(Object transferObject) {
            mTransferObject = transferObject;
            return this;
        }

        /**
         * Builds a fresh task from the current fields on each call, so one builder can issue
         * several requests.
         */
        private ContentItemTask createTask(int type) {
            ContentItemTask task = new ContentItemTask(mMagazineId, mUrl, mSaveInCache);
            task.mType = type;
            task.mTransferObject = mTransferObject;
            return task;
        }

        public void getBitmap(ResourceCallback callback) {
            mRequestManager.requestBitmap(this, callback);
        }

        public void getPath(PathCallBack callback) {
            mRequestManager.requestPath(this, callback);
        }
    }
}
