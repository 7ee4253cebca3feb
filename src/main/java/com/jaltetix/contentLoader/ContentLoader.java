/*
 * Static front end over a single instance that ties together a CacheManager, a Downloader, and a
 * RequestManager built on both. initialize() must run before any other static method, since all of
 * them read ourInstance. The pause, resume and stop calls forward to the Downloader. getResource()
 * gives request builders, and getCachePath() picks a cache directory once and remembers it.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.os.Environment;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.utils.LogUtils;

import java.io.File;

public final class ContentLoader {

    private static ContentLoader ourInstance = null;

    private String mCachePath;
    private Context mContext;

    //managers
    private RequestManager mRequestManager;
    CacheManager mCacheManager;
    private Downloader mDownloader;

    /**
     * Static, so it outlives any instance. Each pauseAndSaveDownloaderState adds one, and
     * checkingStateAndResume resumes once if the count is not zero, then resets it; two pauses
     * followed by one check leave it at 0.
     */
    private static int downloaderState = 0;

    private ContentLoader(Context context) {
        mContext = context;
    }

    static ContentLoader getInstance() {
        // Returns null until initialize() has run.
        return ourInstance;
    }


    public static void initialize(Context context) {
        ourInstance = new ContentLoader(context);
        // The cache manager and downloader are made first because the RequestManager constructor
        // takes both.
        ourInstance.mCacheManager = new CacheManager(ourInstance.mContext);
        ourInstance.mDownloader = new Downloader(context);
        ourInstance.mRequestManager = new RequestManager(ourInstance.mCacheManager, ourInstance.mDownloader);
    }

    public static void startMagazineRead(MagazineMobileFull magazineMobileFull) {
        // A null magazine is ignored.
        if (magazineMobileFull != null)
            ourInstance.mDownloader.startReadMagazine(magazineMobileFull);
    }

    public static void stop() {
        ourInstance.mDownloader.interruptDownloader();
    }

    public static void stop(String magId) {
        ourInstance.mDownloader.interruptTask(magId);
    }

    public static void pauseAndSaveDownloaderState() {
        pauseDownloader();
        ++downloaderState;
    }

    public static void pauseDownloader() {
        LogUtils.d(ContentLoader.class.getName() + ": Downloader paused!");
        ourInstance.mDownloader.pauseDownloader();
    }

    public static void resumeDownloader() {
        LogUtils.d(ContentLoader.class.getName() + ": Downloader resumed!");
        ourInstance.mDownloader.resumeDownloader();
    }

    public static void checkingStateAndResume() {
        if (downloaderState != 0) {
            resumeDownloader();
            downloaderState = 0;
        }
    }

    //Builder
    public static RequestManager.RequestBuilder getResource() {
        // Each call returns a new builder bound to the one shared RequestManager.
        return new RequestManager.RequestBuilder(ourInstance.mRequestManager);
    }

    public static String getCachePath() {
        // The path is worked out once per instance and then returned from the field.
        if (ourInstance.mCachePath != null) {
            return ourInstance.mCachePath;
        }
        final String cachePath;
        // External cache is used when storage is mounted or is built-in (not removable).
        final boolean isExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();

        if (isExternalStorageAvailable) {
            File externalCacheDir = ourInstance.mContext.getExternalCacheDir();
            // getExternalCacheDir can return null when external storage is not usable, so the
            // internal cache dir is used instead.
            if (externalCacheDir == null) {
                externalCacheDir = ourInstance.mContext.getCacheDir();
            }
            cachePath = externalCacheDir.getPath();
        } else {
            cachePath = ourInstance.mContext.getCacheDir().getPath();
        }
        ourInstance.mCachePath = cachePath;
        return ourInstance.mCachePath;
    }
}
