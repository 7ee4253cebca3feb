/*
 * Success flag and message of a server answer, readable only through getters.
 */
package com.jaltetix.data.accountSettings;

public class Status {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
