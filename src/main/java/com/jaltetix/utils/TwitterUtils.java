package com.jaltetix.utils;

/**
 * The Twitter session of this run. Sharing to Twitter goes through its web intent, so no client
 * or token is held here and a reset has nothing more to drop than the stored preferences, which
 * logout clears itself.
 */
public final class TwitterUtils {
    private static final TwitterUtils INSTANCE = new TwitterUtils();

    public static TwitterUtils getInstance() {
        return INSTANCE;
    }

    public void reset() {
    }
}
