/*
 * Colours, recipient email and magazine number configuring one feedback form, as plain public
 * fields.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

public class FeedbackDataObj {
    public int borderColor;
    public int textColor;
    public int buttonColor;
    public int buttonTextColor;
    public String email;
    public MagInfo magInfo;

    public static class MagInfo {
        public int magID;
    }
}
