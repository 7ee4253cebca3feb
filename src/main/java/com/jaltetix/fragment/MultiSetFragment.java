package com.jaltetix.fragment;

/**
 * The issues of a custom app that holds several titles.
 */
public class MultiSetFragment extends MagazineListFragment {

    public static MultiSetFragment newFragment() {
        return new MultiSetFragment();
    }
}
