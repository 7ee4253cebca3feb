/*
 * Combines a shout box's configuration with state that lives only in memory: the message list,
 * whether a comment is being written, the current user name, and the page number and list position
 * that locate the box.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.designElements.plugins.shoutBox.ObservableArrayList;
import com.jaltetix.designElements.plugins.shoutBox.ObservableList;

/**
 * A shout box on a page: its comments and the comment being written, which the reader finds
 * again by page number and position in the page's list.
 */
public class ShoutBoxData extends ActiveDataParent {
    private ShoutBoxDataObj pluginDataObj;
    /**
     * Gson skips transient fields, so after deserialisation or parcelling these start at null,
     * false or 0, and the message list is recreated on demand.
     */
    private transient ObservableList<ShoutBoxMsg> mShoutBoxMsgs;
    private transient boolean mLeaveCommentInProgress;
    private transient String mCurrentUserName;
    private transient int mPageNumber;
    private transient int mPositionInList;

    public ShoutBoxDataObj getPluginDataObj() {
        return pluginDataObj;
    }

    /**
     * Creates the list on first use, so callers never get null and later calls share one list and
     * its listener.
     */
    public ObservableList<ShoutBoxMsg> getShoutBoxMsgsList() {
        if (mShoutBoxMsgs == null) {
            mShoutBoxMsgs = new ObservableArrayList<>();
        }
        return mShoutBoxMsgs;
    }

    public boolean isLeaveCommentInProgress() {
        return mLeaveCommentInProgress;
    }

    public void setLeaveCommentInProgress(boolean inProgress) {
        mLeaveCommentInProgress = inProgress;
    }

    public String getCurrentUserName() {
        return mCurrentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        mCurrentUserName = currentUserName;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public int getPositionInList() {
        return mPositionInList;
    }

    /**
     * Page number and position are always set together, so they cannot describe two different
     * boxes.
     */
    public void setPosition(int pageNumber, int positionInList) {
        mPageNumber = pageNumber;
        mPositionInList = positionInList;
    }
}
