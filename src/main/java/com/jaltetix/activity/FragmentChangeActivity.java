/*
 * Hosts the main screen on top of the drawer that SlidingFragmentActivity sets up. The menu
 * fragment fills the menu frame, content fragments replace each other in a container and close the
 * menu, and settings fragments are wrapped in a DialogManagerFragment. The fixed tags let later
 * calls find the menu and the dialog again.
 */
package com.jaltetix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.interfaces.IShowLibrary;

/**
 * The main screen: the navigation menu slides beside the content frame, and settings screens open
 * in a dialog over it.
 */
public class FragmentChangeActivity extends SlidingFragmentActivity implements IShowLibrary {
    private static final String TAG_MENU = "menu";
    private static final String TAG_DIALOG = "dialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the menu fragment
        // under TAG_MENU by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, NavigationMenuFragment.newFragment(), TAG_MENU)
                    .commit();
        }
        // The settings items follow the login state each time the menu opens.
        setMenuListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                ((NavigationMenuFragment) getSupportFragmentManager().findFragmentByTag(TAG_MENU)).updateMenuList();
            }
        });
    }

    /**
     * Replaces whatever is in the container, then closes the drawer so the new content is visible.
     */
    public void switchContent(Fragment fragment, int containerId, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
        showContent();
    }

    public void addDialogFragment(Fragment fragment, int direction, boolean animate) {
        // The TAG_DIALOG tag is what removeDialogFragment looks up.
        DialogManagerFragment.newFragment(fragment).show(getSupportFragmentManager(), TAG_DIALOG);
    }

    public void removeDialogFragment() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_DIALOG);
        // The instanceof check also covers no dialog being shown: findFragmentByTag then returns
        // null and nothing is dismissed.
        if (dialog instanceof DialogManagerFragment) {
            ((DialogManagerFragment) dialog).dismiss();
        }
    }

    @Override
    public void navigateToLibrary() {
        // Puts the library into the main content frame under the tag "content" and closes the
        // menu.
        switchContent(MyLibraryFragment.newFragment(), R.id.content_frame, "content");
    }
}
