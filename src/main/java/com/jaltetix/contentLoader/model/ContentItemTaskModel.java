/*
 * Holds what identifies one resource request. Only the cache key can change, when generateHash
 * replaces it with a key that KeyGenerator derives from the url.
 */
package com.jaltetix.contentLoader.model;

import com.jaltetix.contentLoader.KeyGenerator;

/**
 * What one resource request names: the magazine whose cache holds it, its url and cache key.
 */
public class ContentItemTaskModel {
    private final String mMagazineId;
    private final String mUrl;
    /**
     * Not final because generateHash overwrites whatever the constructor was given.
     */
    private String mHash;
    private final boolean mSaveInCache;

    public ContentItemTaskModel(String magazineId, String url, String hash, boolean isSaveInCache) {
        mMagazineId = magazineId;
        mUrl = url;
        mHash = hash;
        mSaveInCache = isSaveInCache;
    }

    public String getMagazineId() {
        return mMagazineId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getHash() {
        return mHash;
    }

    public boolean isSaveInCache() {
        return mSaveInCache;
    }

    public void generateHash() {
        mHash = KeyGenerator.getHashForCacheManager(mUrl);
    }
}
