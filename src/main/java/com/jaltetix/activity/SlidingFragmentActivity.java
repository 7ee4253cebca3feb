/*
 * Gives subclasses a sliding menu built on the support DrawerLayout. onCreate sets the
 * sliding_layout view and wires the toolbar's navigation icon to toggle the START drawer. The
 * inner SlidingMenu uses the activity's drawer, so toggle, showContent and the SlidingMenu methods
 * all act on the same drawer. Subclasses must call super.onCreate before setMenuListener, because
 * the drawer is looked up there.
 */
package com.jaltetix.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.jaltetix.R;

/**
 * An activity with a sliding menu (R.id.menu_frame) beside its content (R.id.content_frame),
 * slid by the support DrawerLayout.
 */
public class SlidingFragmentActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mSlidingMenu = new SlidingMenu();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> toggle());
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void toggle() {
        // An open drawer closes and a closed one opens, both without animation.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            showContent();
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START, false);
        }
    }

    public void showContent() {
        mSlidingMenu.showContent(false);
    }

    protected void setMenuListener(DrawerLayout.DrawerListener listener) {
        // Adds a listener rather than replacing one, so several listeners can watch the drawer.
        mDrawerLayout.addDrawerListener(listener);
    }

    /**
     * Inner rather than static, so it can reach the enclosing activity's drawer.
     */
    public class SlidingMenu {
        public void showContent(boolean animate) {
            mDrawerLayout.closeDrawer(GravityCompat.START, animate);
        }

        public boolean isMenuShowing() {
            return mDrawerLayout.isDrawerOpen(GravityCompat.START);
        }
    }
}
