/*
 * NoConnectionDialog calls onReTry when its Retry button is pressed.
 */
package com.jaltetix.interfaces;

public interface OnReTryConnectionListener {
    void onReTry();
}
