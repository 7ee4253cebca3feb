/*
 * Reads a magazine passed in as a parcelable MagazineMobileFull. onCreate registers the magazine
 * and starts its read through ContentLoader, then builds a ViewPager whose items are spreads, not
 * pages. getSpreadForPage, getFirstPageOfSpread and getSpreadPages convert between page and spread
 * indexes for single or double layouts, and every page number shown or jumped to goes through
 * them. Thumbnail and share screens stack over the reader in R.id.reader_overlay on the back
 * stack, and when that stack empties the title and page indicator are restored.
 */
package com.jaltetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.plugins.shoutBox.LeaveCommentActivity;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.reader.PageFragment;
import com.jaltetix.fragment.reader.ShareFragment;
import com.jaltetix.fragment.reader.ThumbnailShareFragment;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.interfaces.PageFragmentCallBack;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;

import java.util.List;

/**
 * The reader: the magazine's spreads in a ViewPager of PageFragments, with page preview and share
 * from the toolbar.
 */
public class MagazineViewerActivity extends AppCompatActivity implements PageFragmentCallBack,
        PageFragment.CallBack, OnToolbarChangeListener, OnReTryConnectionListener {
    /**
     * Intent extra key under which launch stores the magazine and onCreate reads it back.
     */
    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";

    private MagazineMobileFull mMagazineMobileFull;
    /**
     * True for the double-spread layout type. It is set once in onCreate and read by every
     * page-to-spread conversion.
     */
    private boolean mDoubleSpread;
    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private TextView mPageIndicator;

    public static void launch(Context context, MagazineMobileFull magazineMobileFull) {
        Intent intent = new Intent(context, MagazineViewerActivity.class);
        intent.putExtra(KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_viewer);
        // The extra must be present, because every later step dereferences the magazine.
        mMagazineMobileFull = getIntent().getParcelableExtra(KEY_MAGAZINE_MOBILE_FULL);
        mDoubleSpread = JaltetixConsts.DOUBLE_SPREAD.equals(mMagazineMobileFull.getMagazine().getLayoutType());
        MagazineResInfo.getInstance().addId(mMagazineMobileFull.getMagazine().getId());
        ContentLoader.startMagazineRead(mMagazineMobileFull);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.getMenu().add(0, R.id.action_preview, 0, R.string.title_page_preview);
        mToolbar.getMenu().add(0, R.id.action_share, 0, R.string.title_share_from);
        // Any item other than preview opens the thumbnails in share mode.
        mToolbar.setOnMenuItemClickListener(item -> {
            showThumbnails(item.getItemId() == R.id.action_preview ? JaltetixConsts.MAGAZINE_READER : JaltetixConsts.MAGAZINE_SHARE);
            return true;
        });
        mPageIndicator = findViewById(R.id.tv_page_indicator);
        // Overlays can change the title and the indicator through onTitleChanged and
        // onPercentVisibilityChanged. Once the last overlay is popped, the magazine title is set
        // again and the indicator is shown.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                onTitleChanged(mMagazineMobileFull.getMagazine().getTitle());
                onPercentVisibilityChanged(true);
            }
        });
        onTitleChanged(mMagazineMobileFull.getMagazine().getTitle());

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each spread gets a PageFragment holding its one or two pages.
                PageFragment fragment = PageFragment.newFragment(position, mMagazineMobileFull);
                fragment.setPages(getSpreadPages(position));
                fragment.setCallBackListener(MagazineViewerActivity.this);
                return fragment;
            }

            @Override
            public int getCount() {
                // The count is the spread of the last page plus one. Example: 10 pages in double
                // spread give (9 + 1) / 2 = 5, so 6 spreads: the cover, 1-2, 3-4, 5-6, 7-8 and 9
                // alone.
                return getSpreadForPage(mMagazineMobileFull.getPages().size() - 1) + 1;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both the indicator and the bus event receive the spread index; the indicator
                // converts it to a page number.
                showPageIndicator(position);
                RxBus.getDefault().post(new RxEventsBox.ReaderViewVisibleEvent(position));
            }
        });
        // The listener is not called for the initial item, so the first spread's indicator is set
        // here.
        showPageIndicator(0);
    }

    /**
     * A double spread opens with the cover alone, then pairs pages 1-2, 3-4 and so on; a single
     * spread shows one page at a time.
     */
    int getSpreadForPage(int page) {
        // Example in double spread: page 0 gives 0, pages 1 and 2 give 1, and page 5 gives 3. In
        // single spread the page index is the spread index.
        return mDoubleSpread ? (page + 1) / 2 : page;
    }

    int getFirstPageOfSpread(int spread) {
        // Inverse for the left page: in double spread, spread 3 starts at page 5 and spread 0 at
        // the cover. Single spread returns the index unchanged.
        return mDoubleSpread && spread > 0 ? spread * 2 - 1 : spread;
    }

    Page[] getSpreadPages(int spread) {
        List<Page> pages = mMagazineMobileFull.getPages();
        int first = getFirstPageOfSpread(spread);
        // A right page exists only in double spread, after the cover, and while a page follows the
        // first. Example with 10 pages: spread 5 has first = 9, and 10 is not below 10, so right
        // is null.
        Page right = mDoubleSpread && spread > 0 && first + 1 < pages.size() ? pages.get(first + 1) : null;
        // There are always two slots. The second is null for the cover, for single spreads and for
        // an unpaired last page.
        return new Page[]{pages.get(first), right};
    }

    private void showPageIndicator(int spread) {
        // Shows the left page, one-based, over the total. Example: spread 2 in double spread reads
        // "3 / 10" for ten pages.
        mPageIndicator.setText((getFirstPageOfSpread(spread) + 1) + " / " + mMagazineMobileFull.getPages().size());
    }

    private void showThumbnails(int directionFrom) {
        // Thumbnails open at the first page of the current spread.
        int page = getFirstPageOfSpread(mViewPager.getCurrentItem());
        ThumbnailShareFragment fragment = ThumbnailShareFragment.newFragment(mMagazineMobileFull, page, directionFrom, position -> {
            // The picked position is a page index. In reader mode the reader jumps there; in share
            // mode a ShareFragment for that page stacks over the thumbnails.
            if (directionFrom == JaltetixConsts.MAGAZINE_READER) {
                jumpToPage(position);
            } else {
                showOverlay(ShareFragment.newFragment(mMagazineMobileFull, position));
            }
        });
        showOverlay(fragment);
    }

    private void showOverlay(Fragment fragment) {
        // Each overlay replaces the last one in a single container and goes on the back stack, so
        // Back returns to the previous overlay and finally to the reader.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.reader_overlay, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies with request code 9878 that carry data are handled. Their extras name the
        // page and the item in that page's active data.
        if (requestCode != 9878 || data == null) {
            return;
        }
        Page page = mMagazineMobileFull.getPages().get(data.getIntExtra("page_num", 0));
        // The cast expects a ShoutBoxData at pos_list. Missing extras default to page 0 and item
        // 0.
        ShoutBoxData shoutBoxData = (ShoutBoxData) page.getActiveData().get(data.getIntExtra("pos_list", 0));
        // The in-progress flag is cleared for both outcomes. Then a confirmed comment is added
        // from the nickname and message extras; otherwise the message list's cancel is called.
        shoutBoxData.setLeaveCommentInProgress(false);
        if (resultCode == RESULT_OK) {
            shoutBoxData.getShoutBoxMsgsList().newMsg(new ShoutBoxMsg(data.getStringExtra(LeaveCommentActivity.KEY_NICKNAME),
                    data.getStringExtra(LeaveCommentActivity.KEY_MESSAGE)));
        } else {
            shoutBoxData.getShoutBoxMsgsList().cancel();
        }
    }

    @Override
    public void jumpToPage(int page) {
        // Takes a page index and shows the spread holding it, without animation.
        mViewPager.setCurrentItem(getSpreadForPage(page), false);
    }

    @Override
    public void changeTabPageIndicatorVisibility() {
        // Toggles the indicator: it hides when visible and shows otherwise.
        onPercentVisibilityChanged(mPageIndicator.getVisibility() != View.VISIBLE);
    }

    @Override
    public void closeCircleMenu() {
        mToolbar.hideOverflowMenu();
    }

    @Override
    public void onPercentVisibilityChanged(boolean visible) {
        mPageIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTitleChanged(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoConnectionDialog() {
        FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
    }

    @Override
    public void onReTry() {
        // Retries by starting the magazine's read again, as onCreate did.
        ContentLoader.startMagazineRead(mMagazineMobileFull);
    }

    @Override
    public void updateViewWish(long wishForViewUpdate) {
        LogUtils.d("Reader view updated: " + wishForViewUpdate);
    }
}
