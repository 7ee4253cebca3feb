/*
 * Colours of a shout box's border, label, button and button text.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

public class ShoutBoxDataObj {
    public int borderColor;
    public int labelColor;
    public int buttonColor;
    public int buttonTextColor;
}
