/*
 * Turns parallel arrays of menu titles and key names into NavigationMenuModel items, dropping the
 * ones the flags rule out. Set the flags through the chained setters before calling
 * buildNavigationMenuItems. All flags default to false.
 */
package com.jaltetix.data.common.navmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drawer's settings items from a menu's titles and keys: restore purchases only in a
 * custom app with restore available, change password not for social logins.
 */
public class NavigationMenuBuilder {
    private boolean mCustomApp;
    private boolean mSocialLogin;
    private boolean mRestoreAvailable;

    public NavigationMenuBuilder(MenuType menuType) {
    }

    public NavigationMenuBuilder setCustomApp(boolean customApp) {
        mCustomApp = customApp;
        return this;
    }

    public NavigationMenuBuilder setSocialLogin(boolean socialLogin) {
        mSocialLogin = socialLogin;
        return this;
    }

    public NavigationMenuBuilder setRestoreAvailable(boolean restoreAvailable) {
        mRestoreAvailable = restoreAvailable;
        return this;
    }

    /**
     * titles[i] pairs with keys[i]. Each key must spell a MenuKey constant exactly, or valueOf
     * throws IllegalArgumentException, and titles shorter than keys throws
     * ArrayIndexOutOfBoundsException. Example: keys {ABOUT, RESTORE_PURCHASES} with customApp true
     * and restoreAvailable false give the single item ABOUT.
     */
    public List<NavigationMenuModel> buildNavigationMenuItems(String[] titles, String[] keys) {
        List<NavigationMenuModel> items = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            NavigationMenuModel.MenuKey key = NavigationMenuModel.MenuKey.valueOf(keys[i]);
            if (key == NavigationMenuModel.MenuKey.RESTORE_PURCHASES && !(mCustomApp && mRestoreAvailable)) {
                continue;
            }
            if (key == NavigationMenuModel.MenuKey.CHANGE_PASSWORD && mSocialLogin) {
                continue;
            }
            items.add(new NavigationMenuModel(titles[i], key));
        }
        return items;
    }

    public enum MenuType {
        LOGGED_IN, LOGGED_OUT, GUEST
    }
}
