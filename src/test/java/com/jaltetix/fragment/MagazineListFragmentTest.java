/*
 * Checks the fragment that FragmentChangeActivity shows under the tag "content" against the server
 * that TestSupport starts. The cases are the default issues list, the tablet variant, and the
 * library screens reached through menu rows 2 and 3. Titles are read from each row after waiting
 * for the expected row count. The shared LibraryManager singleton is cleared after each test, so
 * unlocked or opened ids do not carry over.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.TestSupport;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.LibraryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content screens the menu switches to list magazines and open the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineListFragmentTest {
    private FragmentChangeActivity mActivity;

    @Before
    public void setUp() {
        // Started before the activity so the first list load has a server to answer it.
        TestSupport.server();
        mActivity = Robolectric.setupActivity(FragmentChangeActivity.class);
    }

    @After
    public void tearDown() {
        LibraryManager.getInstance().clearAllData();
    }

    private RecyclerView list() {
        // The content fragment's root view is the RecyclerView itself, so its view is cast
        // directly.
        return (RecyclerView) mActivity.getSupportFragmentManager().findFragmentByTag("content").getView();
    }

    private List<String> titles(int expected) {
        // Waits for the asynchronous load to fill exactly expected rows. Asking for 0 passes as
        // soon as the list is empty, which includes before any load has finished.
        TestSupport.await(() -> list().getChildCount() == expected);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Each row is a LinearLayout whose child at index 1 holds the title text.
            titles.add(((TextView) ((LinearLayout) list().getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return titles;
    }

    private void showMenuItem(int row) {
        TestSupport.openMenu(mActivity);
        ((RecyclerView) mActivity.findViewById(R.id.rv_main)).getChildAt(row).performClick();
        // Lets the fragment transaction started by the click run before the caller inspects the
        // content.
        TestSupport.idle();
    }

    @Test
    public void theFirstScreenListsTheServersMagazinesAndATapOpensTheReader() {
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag("content") instanceof IssuesFragment);
        assertEquals(Arrays.asList("Harbour Weekly", "Garden Monthly"), titles(2));
        // Row 1 is the second issue, so the reader must receive the magazine with id m2.
        list().getChildAt(1).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), intent.getComponent().getClassName());
        MagazineMobileFull magazine = intent.getParcelableExtra(MagazineViewerActivity.KEY_MAGAZINE_MOBILE_FULL);
        assertEquals("m2", magazine.getMagazine().getId());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletStartsOnTheTabletIssues() {
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag("content") instanceof IssuesTabFragment);
    }

    @Test
    public void myLibraryListsWhatARestoreUnlocked() {
        showMenuItem(2);
        assertEquals(Collections.emptyList(), titles(0));
        // Unlocking m2 in the library alone does not refresh the screen; the menu's
        // onDialogDismiss is what triggers the reload.
        LibraryManager.getInstance().addMagazineIds(Collections.singletonList("m2"));
        ((NavigationMenuFragment) mActivity.getSupportFragmentManager().findFragmentByTag("menu")).onDialogDismiss();
        assertEquals(Collections.singletonList("Garden Monthly"), titles(1));
    }

    @Test
    public void onThisDeviceListsAMagazineOnceItHasBeenOpened() {
        showMenuItem(3);
        assertEquals(Collections.emptyList(), titles(0));
        showMenuItem(1);
        // Waits for both issues to load before clicking the first row.
        titles(2);
        list().getChildAt(0).performClick();
        // Setting up the viewer from the started intent is the step expected to record the first
        // issue as present on this device.
        Robolectric.buildActivity(MagazineViewerActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup();
        showMenuItem(3);
        assertEquals(Collections.singletonList("Harbour Weekly"), titles(1));
    }
}
