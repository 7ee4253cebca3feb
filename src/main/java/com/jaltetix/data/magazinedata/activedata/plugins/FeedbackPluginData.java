/*
 * Pairs a feedback form's configuration with the name, email and message the user has typed so
 * far.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

/**
 * A feedback form on a page; holds what the user typed while its element is rebuilt.
 */
public class FeedbackPluginData extends ActiveDataParent {
    private FeedbackDataObj pluginDataObj;
    /**
     * Gson skips transient fields, so parcelling the magazine as JSON drops the typed text and it
     * comes back null.
     */
    private transient String mNameText;
    private transient String mEmailText;
    private transient String mFeedbackText;

    public FeedbackDataObj getPluginDataObj() {
        return pluginDataObj;
    }

    public String getNameText() {
        return mNameText;
    }

    public void setNameText(String nameText) {
        mNameText = nameText;
    }

    public String getEmailText() {
        return mEmailText;
    }

    public void setEmailText(String emailText) {
        mEmailText = emailText;
    }

    public String getFeedbackText() {
        return mFeedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        mFeedbackText = feedbackText;
    }

    /**
     * Resets all three typed fields to null, the state of a freshly deserialised element.
     */
    public void clearInfo() {
        mNameText = null;
        mEmailText = null;
        mFeedbackText = null;
    }
}
