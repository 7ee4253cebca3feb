/*
 * Static wrappers over the default SharedPreferences of the application context. Each call looks
 * the preferences up again. Writes go through apply, so reads see them at once while the disk
 * write finishes in the background.
 */
package com.jaltetix.datastorage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaltetix.JaltetixApplication;

import java.util.Map;

/**
 * The app's stored state: login, guest account and flags, in the default preferences.
 */
public final class SharedPreferenceUtils {
    /**
     * Callers use the public keys with loadStringFromPreference and the store methods; the private
     * ones are reached only through the accessors here.
     */
    public static final String LOGIN_STATE = "LOGIN_STATE";
    public static final String LOGIN_PROVIDE = "LOGIN_PROVIDE";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String USER_NAME = "USER_NAME";
    public static final String GUEST_ID = "GUEST_ID";
    private static final String EXISTS_GUEST_USER = "EXISTS_GUEST_USER";
    private static final String FIRST_TIME_LAUNCHED = "FIRST_TIME_LAUNCHED";
    private static final String ACCOUNT_STATUS_CHANGE = "ACCOUNT_STATUS_CHANGE";

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext());
    }

    public static void putIsFirstTimeLaunched(boolean firstTime) {
        storeBooleanInPreference(FIRST_TIME_LAUNCHED, firstTime);
    }

    public static boolean isUserLoggedIn() {
        return preferences().getBoolean(LOGIN_STATE, false);
    }

    public static boolean isExistsGuestUser() {
        return preferences().getBoolean(EXISTS_GUEST_USER, false);
    }

    public static void putExistsGuestUser(boolean exists) {
        storeBooleanInPreference(EXISTS_GUEST_USER, exists);
    }

    /**
     * A missing id loads as the empty string, so this stays false until a non-empty guest id is
     * stored; isExitsUser works the same way with the token.
     */
    public static boolean isExistsGuestUserData() {
        return !loadStringFromPreference(GUEST_ID).isEmpty();
    }

    public static boolean isExitsUser() {
        return !loadStringFromPreference(USER_TOKEN).isEmpty();
    }

    /**
     * Defaults to the empty string for a missing key, so callers can call isEmpty without a null
     * check; a key holding a non-string value makes getString throw ClassCastException.
     */
    public static String loadStringFromPreference(String key) {
        return preferences().getString(key, "");
    }

    public static void storeStringInPreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void storeBooleanInPreference(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void setAccountStatusChange(boolean changed) {
        storeBooleanInPreference(ACCOUNT_STATUS_CHANGE, changed);
    }

    /**
     * Clears the user's data; the first-launch flag is global and stays.
     */
    public static void clearAllExceptGlobalData() {
        // One editor collects every removal and applies them together, so other readers never see
        // a half-cleared state.
        SharedPreferences.Editor editor = preferences().edit();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            // Every other key is removed, including login state, provider, token, name and guest
            // data.
            if (!FIRST_TIME_LAUNCHED.equals(entry.getKey())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
