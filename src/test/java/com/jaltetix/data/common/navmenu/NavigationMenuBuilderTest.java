/*
 * Checks which items NavigationMenuBuilder keeps in a logged-out menu as the custom-app,
 * restore-available and social-login flags vary. Each case builds the menu from three titles and
 * three keys, then compares the keys of the result in order.
 */
package com.jaltetix.data.common.navmenu;

import com.jaltetix.data.common.navmenu.NavigationMenuModel.MenuKey;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class NavigationMenuBuilderTest {
    private static final String[] KEYS = {"CHANGE_PASSWORD", "RESTORE_PURCHASES", "LOGOUT"};

    /**
     * The titles are placeholders; only the keys of the built models are compared, in their order.
     */
    private List<MenuKey> build(boolean customApp, boolean restoreAvailable, boolean socialLogin) {
        List<MenuKey> keys = new ArrayList<>();
        for (NavigationMenuModel model : new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.LOGGED_OUT)
                .setCustomApp(customApp).setRestoreAvailable(restoreAvailable).setSocialLogin(socialLogin)
                .buildNavigationMenuItems(new String[]{"a", "b", "c"}, KEYS)) {
            keys.add(model.getKey());
        }
        return keys;
    }

    @Test
    public void restoreOnlyInACustomAppWithRestoreAvailable() {
        // Restore appears only when both the custom-app flag and the restore flag are set. Either
        // one alone drops it.
        assertEquals(Arrays.asList(MenuKey.CHANGE_PASSWORD, MenuKey.RESTORE_PURCHASES, MenuKey.LOGOUT), build(true, true, false));
        assertEquals(Arrays.asList(MenuKey.CHANGE_PASSWORD, MenuKey.LOGOUT), build(true, false, false));
        assertEquals(Arrays.asList(MenuKey.CHANGE_PASSWORD, MenuKey.LOGOUT), build(false, true, false));
    }

    @Test
    public void noPasswordChangeForSocialLogins() {
        // Social login drops the password item, even while restore is shown.
        assertEquals(Arrays.asList(MenuKey.RESTORE_PURCHASES, MenuKey.LOGOUT), build(true, true, true));
    }
}
