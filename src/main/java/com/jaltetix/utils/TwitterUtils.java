package com.jaltetix.utils;

/**
 * The Twitter session of this run: the user's access token once signed in.
 */
public final class TwitterUtils {
    private static final TwitterUtils INSTANCE = new TwitterUtils();

    private String mAccessToken;

    public static TwitterUtils getInstance() {
        return INSTANCE;
    }

    public void reset() {
        mAccessToken = null;
    }
}
