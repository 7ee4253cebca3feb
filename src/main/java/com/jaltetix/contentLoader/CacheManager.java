/*
 * Gives access to per-magazine on-disk caches of type DLru, which live inside a private
 * HandlerThread worker. Saves and path lookups are sent as messages to the worker's looper, and
 * replies go back to the caller's Handler. The synchronous methods and the executor-based lookup
 * instead call the worker's synchronized getCache directly from the calling thread. Caches are
 * created lazily for each magazine id and kept in a map for as long as the worker exists. The
 * worker thread is started in the constructor before its looper is read.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class CacheManager {

    private CacheWorker mCacheWorker;

    CacheManager(Context context) {
        mCacheWorker = new CacheWorker();
        mCacheWorker.start();
        // getLooper waits until the worker's looper is prepared, so requests can be queued at once.
        mCacheWorker.mThreadConnector = new Handler(mCacheWorker.getLooper(), mCacheWorker);
    }

    void checkResourceInCache(final ContentItemTask contentItemTask, final Handler handler) {
        // A new single-thread executor is made on each call. The lookup runs on that thread, and
        // the reply Message carries the bitmap in obj with what left at 0.
        final Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Message message = new Message();
            message.obj = mCacheWorker.getResource(contentItemTask);
            handler.sendMessage(message);
        });

    }

    void checkResourcePathInCache(final ContentItemTaskModel contentItemTaskModel,
                                  final Handler replyHandler) {
        // The call returns at once; the file path arrives later as Message.obj on replyHandler,
        // sent from the worker thread.
        mCacheWorker.getResourcePath(replyHandler, contentItemTaskModel);
    }

    boolean saveResourceToCache(final Bitmap bitmap, final ContentItemTaskModel contentItemTaskModel) {
        // The result is true as soon as the save message is queued, so it says nothing about
        // whether the write succeeded.
        mCacheWorker.saveResource(bitmap, contentItemTaskModel);
        return true;
    }

    synchronized String saveResourceSynchronous(final Bitmap bitmap, final ContentItemTaskModel contentItemTaskModel) {
        // This runs on the caller's thread and locks the manager. The key is the model's own hash,
        // not one derived from the URL.
        return mCacheWorker.getCache(contentItemTaskModel.getMagazineId()).putAndReturnPath(contentItemTaskModel.getHash(), bitmap);
    }

    void handleDownloadFile(Bitmap bitmap, ContentItemTaskModel contentItemTaskModel) {
        // A null bitmap is ignored silently, and so is a null file in the overload below.
        if (bitmap != null) {
            mCacheWorker.getCache(contentItemTaskModel.getMagazineId()).put(contentItemTaskModel.getHash(), bitmap);
        }
    }

    void handleDownloadFile(File file, ContentItemTaskModel contentItemTaskModel) {
        if (file != null) {
            mCacheWorker.getCache(contentItemTaskModel.getMagazineId()).put(contentItemTaskModel.getHash(), file);
        }
    }

    void interrupt() {
        if (mCacheWorker != null) {
            // HandlerThread.quit stops the looper and drops pending messages; later sends through
            // mThreadConnector are not delivered.
            mCacheWorker.quit();
        }
    }

    synchronized Bitmap getImgSynchronous(ContentItemTaskModel contentItemTaskModel) {
        // The hash is regenerated first so the lookup key matches the model's current fields.
        contentItemTaskModel.generateHash();
        return mCacheWorker.getCache(contentItemTaskModel.getMagazineId()).getBitmap(contentItemTaskModel.getHash());
    }

    int getAvailableResourceCount(String issueId) {
        int count = 0;
        File cacheFolder = mCacheWorker.getCache(issueId).getCacheFolder();
        if (cacheFolder.exists()) {
            String[] list = cacheFolder.list();
            if (list != null) {
                // One entry in the folder is not counted: a folder with 5 entries gives 4. An
                // empty folder gives -1, which the return clamps to 0.
                count = list.length - 1;
            }
        }
        return count < 0 ? 0 : count;
    }

    //synchronous resource check.
    synchronized boolean checkExistsResource(String magazineId, String hash) {
        // Locks the manager and checks by key on the caller's thread, without going through the
        // worker's queue.
        return mCacheWorker.getCache(magazineId).containsKey(hash);
    }

    /**
     * Owns the looper thread and the map from magazine id to DLru, and also handles the queued
     * cache messages.
     */
    private static class CacheWorker extends HandlerThread implements Handler.Callback {

        private static final String KEY_THREAD_NAME = "CacheWorker";
        private static final String KEY_URI = "URI";
        private static final String KEY_MAGAZINE_ID = "MAG_ID";
        private static final int KEY_GET = 111;
        private static final int KEY_GET_PATH = 222;
        private static final int KEY_SAVE = 777;
        private static final int KEY_HANDLE_FILE = 333;
        /**
         * Bound to this thread's looper by the CacheManager constructor, so every message sent
         * through it is handled in handleMessage on the worker thread.
         */
        private Handler mThreadConnector;
        /**
         * All reads and writes go through the synchronized getCache.
         */
        private volatile Map<String, DLru> mDLruMap = new HashMap<>();


        private CacheWorker() {
            super(KEY_THREAD_NAME);
        }

        private Bitmap getResource(ContentItemTask contentItemTask) {
            // Runs on the caller's thread; the cache key is the URL hashed by
            // KeyGenerator.getHashForCacheManager.
            return getCache(contentItemTask.mMagazineId).getBitmap(KeyGenerator.getHashForCacheManager(contentItemTask.mUrl));
        }

        private void getResourcePath(Handler replyHandler, ContentItemTaskModel taskModel) {
            Message message = new Message();
            message.what = KEY_GET_PATH;
            // The URL and magazine id travel in the Bundle, and the reply Handler travels in obj
            // for the worker to answer.
            Bundle data = new Bundle();
            data.putString(KEY_URI, taskModel.getUrl());
            data.putString(KEY_MAGAZINE_ID, taskModel.getMagazineId());
            message.setData(data);
            message.obj = replyHandler;
            mThreadConnector.sendMessage(message);
        }

        private void saveResource(Bitmap bitmap, ContentItemTaskModel taskModel) {
            Message message = new Message();
            message.what = KEY_SAVE;
            Bundle data = new Bundle();
            data.putString(KEY_URI, taskModel.getUrl());
            data.putString(KEY_MAGAZINE_ID, taskModel.getMagazineId());
            message.setData(data);
            message.obj = bitmap;
            mThreadConnector.sendMessage(message);
        }

        /**
         * Synchronized, so two threads asking for the same new id cannot each create a cache. A
         * DLru is rebuilt until checkCacheIsValid returns true, so the loop ends only once a valid
         * cache is built.
         */
        private synchronized DLru getCache(String magazineId) {
            DLru dLru = mDLruMap.get(magazineId);
            if (dLru != null) {
                return dLru;
            } else {
                boolean checkCacheIsValid = false;
                while (!checkCacheIsValid) {
                    dLru = new DLru(magazineId);
                    checkCacheIsValid = dLru.checkCacheIsValid();
                }
                mDLruMap.put(magazineId, dLru);
                return dLru;
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_GET: {
                    Bundle data = msg.getData();
                    String magazineId = data.getString(KEY_MAGAZINE_ID);
                    String hash = KeyGenerator.getHashForCacheManager(data.getString(KEY_URI));
                    Message message = new Message();
                    message.obj = getCache(magazineId).getBitmap(hash);
                    ((Handler) msg.obj).sendMessage(message);
                    return true;
                }
                case KEY_GET_PATH: {
                    Bundle data = msg.getData();
                    String magazineId = data.getString(KEY_MAGAZINE_ID);
                    String hash = KeyGenerator.getHashForCacheManager(data.getString(KEY_URI));
                    Message message = new Message();
                    message.obj = getCache(magazineId).getFilePath(hash);
                    ((Handler) msg.obj).sendMessage(message);
                    return true;
                }
                // A null bitmap falls through to return false, so the message counts as unhandled
                // and nothing is stored.
                case KEY_SAVE: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        Bundle data = msg.getData();
                        String magazineId = data.getString(KEY_MAGAZINE_ID);
                        String hash = KeyGenerator.getHashForCacheManager(data.getString(KEY_URI));
                        getCache(magazineId).put(hash, bitmap);
                        return true;
                    }
                    break;
                }
                case KEY_HANDLE_FILE: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        Bundle data = msg.getData();
                        String magazineId = data.getString(KEY_MAGAZINE_ID);
                        // Here the key is read directly from the "hash" entry rather than derived
                        // from the URI.
                        String hash = data.getString("hash");
                        getCache(magazineId).put(hash, bitmap);
                        return true;
                    }
                    break;
                }
            }
            // Reached for unknown message codes and for save or file messages that carry a null
            // bitmap.
            return false;
        }
    }

}
