/*
 * Drives the magazine reader under Robolectric and checks what it shows or starts. Each test
 * launches the reader on a magazine from TestSupport, then works its ViewPager, toolbar menu and
 * overlay fragments. The launched activity, its magazine and its pager are held in fields that
 * launch sets, so launch must run before any other helper, and calling it again replaces all
 * three. Page images load asynchronously, so image checks poll until the expected number of
 * bitmaps is present.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.TestSupport;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.HotspotElement;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.reader.PageFragment;
import com.jaltetix.fragment.reader.ShareFragment;
import com.jaltetix.reader.Transformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader: spreads, page preview and share.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineViewerActivityTest {
    /**
     * Set by launch. The magazine is read back from the reader's own intent extra, so assertions
     * compare against the Page objects the reader was given.
     */
    private MagazineMobileFull mMagazine;
    private MagazineViewerActivity mActivity;
    private ViewPager mPager;

    /**
     * Starts the reader for the given magazine index through TestSupport and keeps its activity.
     * It then fills the other two fields from that activity.
     */
    private void launch(int index) throws Exception {
        mActivity = TestSupport.launchReader(index).get();
        mMagazine = mActivity.getIntent().getParcelableExtra(MagazineViewerActivity.KEY_MAGAZINE_MOBILE_FULL);
        mPager = mActivity.findViewById(R.id.view_pager);
    }

    /**
     * Looks up a spread's fragment by the tag built from "android:switcher:", the pager id and the
     * position. It returns null for a spread that has no fragment in the manager.
     */
    private PageFragment page(int spread) {
        return (PageFragment) mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + spread);
    }

    /**
     * The colours of the page images the spread's Transformer shows, once all have loaded.
     */
    private List<Integer> imageColours(int spread, int count) {
        List<Integer> colours = new ArrayList<>();
        // Polls because images arrive off the main thread. The list is cleared on every try so
        // that a partial earlier pass is not counted again.
        TestSupport.await(() -> {
            colours.clear();
            for (ImageView imageView : TestSupport.find(TestSupport.transformer(mActivity, spread), ImageView.class)) {
                // Only BitmapDrawables count, so an ImageView still without its image is skipped
                // until the image arrives.
                if (imageView.getDrawable() instanceof BitmapDrawable) {
                    // One pixel at (5, 5) stands for the colour of the whole image.
                    colours.add(((BitmapDrawable) imageView.getDrawable()).getBitmap().getPixel(5, 5));
                }
            }
            // The condition needs exactly count bitmaps, so a spread showing more images than
            // expected never passes either.
            return colours.size() == count;
        });
        return colours;
    }

    /**
     * Fires the menu item as if it were tapped. It then drains the main looper so that any
     * fragment transaction the item starts is done before the next assertion.
     */
    private void toolbarAction(int id) {
        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        TestSupport.idle();
    }

    private Fragment overlay() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.reader_overlay);
    }

    /**
     * Clicks the child with the given id and drains the looper, so the effects of the click can be
     * asserted right away.
     */
    private void click(View view, int id) {
        view.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void theReaderShowsEachSpreadsImagesAndSwipingShowsTheNext() throws Exception {
        launch(0);
        // Another reader closing leaves this reader's pages listening.
        TestSupport.launchReader(1).pause().stop().destroy();
        // The first child of the cover page's view is an ImageView.
        assertTrue(((ViewGroup) page(0).getView()).getChildAt(0) instanceof ImageView);
        assertEquals(Arrays.asList(0xFFC62828), imageColours(0, 1));
        // Spread 1 already has a fragment beside the current spread, but it waits to initialise
        // until it is shown.
        assertTrue(page(1).isNeedInitialize());
        mPager.setCurrentItem(1);
        TestSupport.idle();
        // Spread 1 pairs pages 1 and 2, so it has two images. The indicator reads "2 / 5": the
        // first page of the spread, out of five pages.
        assertEquals(Arrays.asList(0xFF1565C0, 0xFF2E8B3A), imageColours(1, 2));
        assertEquals("2 / 5", ((TextView) mActivity.findViewById(R.id.tv_page_indicator)).getText().toString());

        // A tap on the page toggles the indicator: the first tap hides it and the second shows it
        // again.
        page(1).getView().performClick();
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_page_indicator).getVisibility());
        page(1).getView().performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_page_indicator).getVisibility());

        // Back and forth, also to pages whose view the pager made anew, each page shows one layer.
        for (int spread : new int[]{0, 1, 2, 0, 2}) {
            mPager.setCurrentItem(spread);
            TestSupport.idle();
            // Exactly one Transformer per page view, so a view the pager rebuilds must not stack a
            // second layer.
            assertEquals(1, TestSupport.find(page(spread).getView(), Transformer.class).size());
        }
    }

    @Test
    public void spreadsPairPagesAfterTheCoverOrShowOnePage() throws Exception {
        launch(0);
        List<Page> pages = mMagazine.getPages();
        // Five pages give three spreads: the cover alone, then pages 1 and 2 together, then pages
        // 3 and 4 together.
        assertEquals(3, mPager.getAdapter().getCount());
        // Expected spread for each page index: page 0 to spread 0, pages 1 and 2 to spread 1,
        // pages 3 and 4 to spread 2.
        int[] spreads = {0, 1, 1, 2, 2};
        for (int page = 0; page < spreads.length; page++) {
            assertEquals(spreads[page], mActivity.getSpreadForPage(page));
        }
        // A single-page spread returns its page and null in the second slot.
        assertArrayEquals(new Page[]{pages.get(0), null}, mActivity.getSpreadPages(0));
        assertArrayEquals(new Page[]{pages.get(3), pages.get(4)}, mActivity.getSpreadPages(2));

        // Magazine 1 also has three spreads, but with one page in each: page 2 lies in spread 2,
        // and spread 1 holds page 1 beside null.
        launch(1);
        assertEquals(3, mPager.getAdapter().getCount());
        assertEquals(2, mActivity.getSpreadForPage(2));
        assertArrayEquals(new Page[]{mMagazine.getPages().get(1), null}, mActivity.getSpreadPages(1));
    }

    @Test
    public void previewJumpsToTheChosenPage() throws Exception {
        launch(0);
        mPager.setCurrentItem(2);
        // Opening the preview puts an overlay over the reader and renames the toolbar.
        toolbarAction(R.id.action_preview);
        assertEquals("Page preview", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getTitle().toString());
        // The header item leads to spread 0. The pager moves there, the overlay is removed and the
        // toolbar gets the magazine title back.
        click(overlay().getView(), R.id.header_image_layout);
        assertEquals(0, mPager.getCurrentItem());
        assertNull(overlay());
        assertEquals("Harbour Weekly", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void shareFromOpensTheShareOfThatPageAndEachButtonShares() throws Exception {
        launch(0);
        mPager.setCurrentItem(2);
        toolbarAction(R.id.action_share);
        assertEquals("Share from", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getTitle().toString());
        // From spread 2, the right-hand page is page index 4. Hence "Page 5" in the title and
        // "4.png" in the shared links.
        click(overlay().getView(), R.id.page_right);
        assertTrue(overlay() instanceof ShareFragment);
        View share = overlay().getView();
        assertEquals("Page 5 of Harbour Weekly", ((TextView) share.findViewById(R.id.tv_share_title)).getText().toString());
        // buttons and targets are parallel arrays. A null target marks the button that opens the
        // system chooser instead of a URL.
        int[] buttons = {R.id.iv_share_facebook, R.id.iv_share_twitter, R.id.iv_share_pinterest, R.id.iv_share_email, R.id.iv_share_more};
        String[] targets = {"https://www.facebook.com/sharer/", "https://twitter.com/intent/tweet", "https://www.pinterest.com/pin/",
                "mailto:", null};
        for (int i = 0; i < buttons.length; i++) {
            click(share, buttons[i]);
            // getNextStartedActivity takes each started intent off the queue, so every click is
            // checked against its own intent.
            Intent intent = shadowOf(mActivity).getNextStartedActivity();
            if (targets[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                assertTrue(intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("thumbnails/m1/4.png"));
            } else {
                assertTrue(intent.getDataString(), intent.getDataString().startsWith(targets[i]));
                // Web targets carry the thumbnail path URL-encoded, with "/" as %2F. The chooser
                // text holds the same path plain.
                assertTrue(intent.getDataString().contains("m1%2F4.png"));
            }
        }
    }

    /**
     * A subscription hotspot opens the subscription of a paid magazine, and tells that it is not
     * available otherwise.
     */
    @Test
    public void subscriptionFromAnElementDependsOnTheMagazinesStatus() throws Exception {
        launch(0);
        mPager.setCurrentItem(2);
        TestSupport.idle();
        // On magazine 0, the second hotspot of spread 2 leads straight to SubscribeActivity.
        TestSupport.find(TestSupport.transformer(mActivity, 2), HotspotElement.class).get(1).clickEvent(1, 1);
        assertEquals(SubscribeActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        launch(1);
        mPager.setCurrentItem(1);
        TestSupport.idle();
        // Magazine 1 is not paid, so its hotspot shows a message prompt instead of starting an
        // activity.
        TestSupport.find(TestSupport.transformer(mActivity, 1), HotspotElement.class).get(0).clickEvent(1, 1);
        TestSupport.idle();
        // The prompt is found by scanning every fragment. The first MessageDialogFragment found
        // decides the test, and finding none fails it.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageDialogFragment) {
                assertEquals("Subscriptions are not available for this magazine.", TestSupport.message((AlertDialog) ((MessageDialogFragment) fragment).getDialog()));
                return;
            }
        }
        throw new AssertionError("no prompt");
    }
}
