package com.jaltetix.data.accountSettings;

/**
 * The server's answer to a login, a new account or a new guest.
 */
public class LoginResult extends Status {
    private String token;
    private String name;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
