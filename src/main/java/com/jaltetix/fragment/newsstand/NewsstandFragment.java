package com.jaltetix.fragment.newsstand;

import com.jaltetix.fragment.MagazineListFragment;

/**
 * Every magazine the server offers.
 */
public class NewsstandFragment extends MagazineListFragment {
}
