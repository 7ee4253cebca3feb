/*
 * Opens About from the settings menu and checks its version line. It then follows each legal link
 * into an HtmlContentFragment that loads its page in a WebView, and backs out to About through the
 * dialog. Finally it closes About with the toolbar navigation button and checks that a new
 * instance is handed out afterwards.
 */
package com.jaltetix.fragment.settings;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.TestSupport;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.data.common.navmenu.NavigationMenuModel.MenuKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void aboutShowsTheVersionOpensEachPageAndCloses() {
        FragmentChangeActivity activity = Robolectric.setupActivity(FragmentChangeActivity.class);
        TestSupport.clickSetting(activity, MenuKey.ABOUT);
        Fragment about = TestSupport.dialogPage(activity);
        // The text must match exactly, so any change to the version line's format fails here.
        assertEquals("Version 1.0 (1)", ((TextView) about.getView().findViewById(R.id.tv_version_code)).getText().toString());

        int[] links = {R.id.tv_terms_of_service, R.id.tv_privacy_policy};
        String[] pages = {"pages/terms", "pages/privacy"};
        for (int i = 0; i < links.length; i++) {
            about.getView().findViewById(links[i]).performClick();
            TestSupport.idle();
            Fragment page = TestSupport.dialogPage(activity);
            assertTrue(page instanceof HtmlContentFragment);
            // The link's index in links is passed as the PAGE_ID argument, so terms is 0 and
            // privacy 1; each page loads a URL ending in the path at the same index.
            assertEquals(i, page.getArguments().getInt("PAGE_ID"));
            assertTrue(shadowOf((WebView) page.getView()).getLastLoadedUrl().endsWith(pages[i]));
            ((DialogManagerFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().onBackPressed();
            TestSupport.idle();
            assertTrue(TestSupport.dialogPage(activity) instanceof AboutFragment);
        }

        TestSupport.clickToolbarNavigation(about.getView());
        assertNull(TestSupport.dialogPage(activity));
        // After closing, getInstance is expected to return a new fragment rather than the one just
        // shown.
        assertNotSame(about, AboutFragment.getInstance());
    }
}
