/*
 * One no-argument method that implementers use to show the library.
 */
package com.jaltetix.interfaces;

public interface IShowLibrary {
    void navigateToLibrary();
}
