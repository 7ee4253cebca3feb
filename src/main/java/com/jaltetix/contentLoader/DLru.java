/*
 * Wraps a DiskLruCache for one magazine's folder. Callers should check checkCacheIsValid first:
 * every other method dereferences the cache, which stays null when opening failed. Each entry is
 * keyed by a hash and holds one value, either a bitmap written as PNG or a copied file. Reads
 * return the decoded bitmap or the entry's file path, and writes go through one synchronized
 * method that commits and flushes.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The disk cache of one magazine, in ContentLoader.getCachePath()/<magazine id>: one file per
 * key beside the cache's journal.
 */
class DLru {
    /**
     * Size limit of 512 MiB per magazine; DiskLruCache evicts the least recently used entries
     * above it.
     */
    private static final long MAX_SIZE = 512L * 1024 * 1024;

    private final File mCacheFolder;
    private DiskLruCache mDiskLruCache;

    DLru(String magazineId) {
        mCacheFolder = new File(ContentLoader.getCachePath(), magazineId);
        try {
            // One value per entry, so each key's data is value index 0.
            mDiskLruCache = DiskLruCache.open(mCacheFolder, 1, 1, MAX_SIZE);
        } catch (IOException e) {
            mDiskLruCache = null;
        }
    }

    boolean checkCacheIsValid() {
        return mDiskLruCache != null;
    }

    File getCacheFolder() {
        return mCacheFolder;
    }

    boolean containsKey(String hash) {
        return getFilePath(hash) != null;
    }

    Bitmap getBitmap(String hash) {
        try (DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hash)) {
            if (snapshot == null) {
                return null;
            }
            try (InputStream inputStream = snapshot.getInputStream(0)) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            return null;
        }
    }

    String getFilePath(String hash) {
        try (DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hash)) {
            // Builds the path from the library's on-disk layout of key plus ".0" for value 0; the
            // snapshot only proves that the entry exists.
            return snapshot == null ? null : new File(mCacheFolder, hash + ".0").getPath();
        } catch (IOException e) {
            return null;
        }
    }

    void put(String hash, Bitmap bitmap) {
        write(hash, bitmap, null);
    }

    void put(String hash, File file) {
        write(hash, null, file);
    }

    String putAndReturnPath(String hash, Bitmap bitmap) {
        put(hash, bitmap);
        // Returns null when the write was skipped or failed, because the path is looked up
        // afterwards.
        return getFilePath(hash);
    }

    /**
     * Synchronized so that one writer edits at a time. edit returns null while another edit of the
     * same key is open, and the write is then skipped.
     */
    private synchronized void write(String hash, Bitmap bitmap, File file) {
        try {
            DiskLruCache.Editor editor = mDiskLruCache.edit(hash);
            if (editor == null) {
                return;
            }
            try (OutputStream outputStream = editor.newOutputStream(0)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } else {
                    // The file is copied, and the source is left in place.
                    Files.copy(file.toPath(), outputStream);
                }
            }
            editor.commit();
            // Flushing writes the journal after each entry.
            mDiskLruCache.flush();
        } catch (IOException e) {
            // Failures are printed and swallowed, so put callers see no error.
            e.printStackTrace();
        }
    }
}
