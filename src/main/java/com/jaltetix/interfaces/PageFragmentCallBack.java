/*
 * Callbacks taking a page index, plus two no-argument actions.
 */
package com.jaltetix.interfaces;

public interface PageFragmentCallBack {
    void jumpToPage(int page);

    void changeTabPageIndicatorVisibility();

    void closeCircleMenu();
}
