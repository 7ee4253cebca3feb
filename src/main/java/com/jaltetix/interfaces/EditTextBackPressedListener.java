/*
 * Single callback with no arguments, named onImeBack.
 */
package com.jaltetix.interfaces;

public interface EditTextBackPressedListener {
    void onImeBack();
}
