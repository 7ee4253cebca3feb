package com.jaltetix.data.common.navmenu;

/**
 * One settings item of the drawer: its title and the action its key names.
 */
public class NavigationMenuModel {
    private final String mTitle;
    private final MenuKey mKey;

    public NavigationMenuModel(String title, MenuKey key) {
        mTitle = title;
        mKey = key;
    }

    public String getTitle() {
        return mTitle;
    }

    public MenuKey getKey() {
        return mKey;
    }

    public enum MenuKey {
        LOGIN, CHANGE_PASSWORD, CREATE_ACCOUNT, NOTIFICATION_SETTINGS, RESTORE_PURCHASES, ABOUT, LOGOUT
    }
}
