/*
 * Issue grid for tablets; it matches the base list except that its column count comes from
 * TAB_COLUMN_COUNT.
 */
package com.jaltetix.fragment;

import com.jaltetix.constants.JaltetixConsts;

/**
 * The custom app's issues on a tablet.
 */
public class IssuesTabFragment extends MagazineListFragment {

    public static IssuesTabFragment newFragment() {
        return new IssuesTabFragment();
    }

    @Override
    protected int getColumnCount() {
        return JaltetixConsts.TAB_COLUMN_COUNT;
    }
}
