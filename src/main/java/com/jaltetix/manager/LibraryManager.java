/*
 * Holds one process-wide set of unlocked magazine ids, filled by restored purchases and queried
 * per id. Every method locks the same instance, so threads adding, checking and clearing see one
 * consistent set.
 */
package com.jaltetix.manager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the magazines the user's restored purchases unlocked.
 */
public final class LibraryManager {
    private static final LibraryManager INSTANCE = new LibraryManager();

    /**
     * Insertion-ordered and free of duplicates: adding an id twice keeps a single entry at its
     * first position.
     */
    private final Set<String> mMagazineIds = new LinkedHashSet<>();

    public static LibraryManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addMagazineIds(Iterable<String> ids) {
        for (String id : ids) {
            mMagazineIds.add(id);
        }
    }

    public synchronized boolean contains(String magazineId) {
        return mMagazineIds.contains(magazineId);
    }

    public synchronized void clearAllData() {
        mMagazineIds.clear();
    }
}
