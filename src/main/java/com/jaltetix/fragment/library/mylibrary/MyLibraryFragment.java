/*
 * Magazine grid limited to those whose id LibraryManager reports as contained; loading and display
 * come from MagazineListFragment.
 */
package com.jaltetix.fragment.library.mylibrary;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.MagazineListFragment;
import com.jaltetix.manager.LibraryManager;

/**
 * The magazines in the user's library.
 */
public class MyLibraryFragment extends MagazineListFragment {

    public static MyLibraryFragment newFragment() {
        return new MyLibraryFragment();
    }

    @Override
    protected boolean accept(Magazine magazine) {
        return LibraryManager.getInstance().contains(magazine.getId());
    }
}
