/*
 * Receives a visibility flag and a new title string.
 */
package com.jaltetix.interfaces;

public interface OnToolbarChangeListener {
    void onPercentVisibilityChanged(boolean visible);

    void onTitleChanged(String title);
}
