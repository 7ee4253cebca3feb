/*
 * Stores the ids of read magazines as a string set in the app's default shared preferences, so the
 * record survives restarts. Adding copies the stored set, adds the id and writes the copy back
 * with apply; clearing removes the key.
 */
package com.jaltetix.manager.resourcemanager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaltetix.JaltetixApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the magazines read on this device.
 */
public final class MagazineResInfo {
    private static final String KEY_READ_IDS = "READ_MAGAZINE_IDS";
    private static final MagazineResInfo INSTANCE = new MagazineResInfo();

    public static MagazineResInfo getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext());
    }

    public void addId(String magazineId) {
        // Copied because the set returned by getStringSet must not be modified; changing that
        // instance in place can leave the stored value as it was.
        Set<String> ids = new HashSet<>(getIds());
        ids.add(magazineId);
        preferences().edit().putStringSet(KEY_READ_IDS, ids).apply();
    }

    public Set<String> getIds() {
        // Gives a fresh empty set while nothing has been stored.
        return preferences().getStringSet(KEY_READ_IDS, new HashSet<>());
    }

    public void clearIds() {
        preferences().edit().remove(KEY_READ_IDS).apply();
    }
}
