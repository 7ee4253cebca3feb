package com.jaltetix.fragment;

/**
 * The custom app's issues on a phone.
 */
public class IssuesFragment extends MagazineListFragment {

    public static IssuesFragment newFragment() {
        return new IssuesFragment();
    }
}
