/*
 * Runs one download thread per magazine id, kept in mTasks. Each thread walks the pages in order,
 * skips those whose key is already cached, and streams the others into a temp file that
 * CacheManager takes in. Pausing sets a flag under mPauseLock that every thread checks before each
 * page, so a pause takes effect between pages. Interrupting removes threads from the map and ends
 * them at their next check, while an IO failure on one page is logged and the loop goes on.
 */
package com.jaltetix.contentLoader;

import android.content.Context;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the page images of the magazines being read into their caches, one background thread
 * a magazine; all of them wait while the downloader is paused.
 */
class Downloader {
    private final Map<String, Thread> mTasks = new HashMap<>();
    private final Object mPauseLock = new Object();
    private boolean mPaused;

    Downloader(Context context) {
    }

    synchronized void startReadMagazine(MagazineMobileFull magazineMobileFull) {
        String magazineId = magazineMobileFull.getMagazine().getId();
        Thread running = mTasks.get(magazineId);
        // A second call for the same magazine while its thread runs is ignored; a finished thread
        // is replaced.
        if (running != null && running.isAlive()) {
            return;
        }
        Thread thread = new Thread(() -> download(magazineId, magazineMobileFull), "Downloader-" + magazineId);
        mTasks.put(magazineId, thread);
        thread.start();
    }

    private void download(String magazineId, MagazineMobileFull magazineMobileFull) {
        CacheManager cacheManager = ContentLoader.getInstance().mCacheManager;
        for (Page page : magazineMobileFull.getPages()) {
            ContentItemTaskModel model = new ContentItemTaskModel(magazineId, page.getImageUrl(), null, true);
            // generateHash sets the key that checkExistsResource looks up.
            model.generateHash();
            try {
                // Checked before each page, so a pause or an interrupt stops work between pages,
                // not in the middle of a download.
                waitWhilePaused();
                if (cacheManager.checkExistsResource(magazineId, model.getHash())) {
                    continue;
                }
                File file = File.createTempFile("page", ".tmp");
                try (InputStream inputStream = new URL(model.getUrl()).openStream()) {
                    Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                cacheManager.handleDownloadFile(file, model);
                file.delete();
            } catch (InterruptedException e) {
                // An interrupt ends the loop for the whole magazine.
                return;
            } catch (IOException e) {
                // Any other IO failure skips only this page.
                LogUtils.d("Downloader: " + model.getUrl() + " failed: " + e.getMessage());
            }
        }
    }

    private void waitWhilePaused() throws InterruptedException {
        synchronized (mPauseLock) {
            while (mPaused) {
                // Waits until resumeDownloader notifies. wait throws InterruptedException if the
                // thread is interrupted in the meantime.
                mPauseLock.wait();
            }
        }
        // Catches an interrupt that arrived while the thread was not waiting; isInterrupted leaves
        // the flag set.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }

    void pauseDownloader() {
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    void resumeDownloader() {
        synchronized (mPauseLock) {
            mPaused = false;
            // Wakes every waiting thread, and each one rechecks the flag in its loop.
            mPauseLock.notifyAll();
        }
    }

    synchronized void interruptDownloader() {
        for (Thread thread : mTasks.values()) {
            thread.interrupt();
        }
        // Threads are only interrupted and exit at their next pause check. Clearing the map lets
        // startReadMagazine start new threads at once.
        mTasks.clear();
    }

    synchronized void interruptTask(String magazineId) {
        Thread thread = mTasks.remove(magazineId);
        if (thread != null) {
            thread.interrupt();
        }
    }
}
