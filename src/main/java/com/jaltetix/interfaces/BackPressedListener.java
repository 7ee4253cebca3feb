/*
 * Receives a back press together with an int position.
 */
package com.jaltetix.interfaces;

public interface BackPressedListener {
    void onBackPressed(int position);
}
