/*
 * Immutable pair of author name and message text for one shout box entry; the adapter shows the
 * name first.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

public class ShoutBoxMsg {
    private final String mUserName;
    private final String mMessage;

    public ShoutBoxMsg(String userName, String message) {
        mUserName = userName;
        mMessage = message;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getMessage() {
        return mMessage;
    }
}
