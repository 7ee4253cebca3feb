/*
 * Builds the view of one spread from one or two pages: it computes a scale that fits the pages
 * side by side into the screen size, lays their images and their design elements into a content
 * layout of that fitted size, and hands that layout to a TileView, whose taps are reported back.
 * The setters must all run before start(), which reads them. Elements then follow three flags:
 * resumed, page visible and laid out. Only when all three hold do they get onResume with the
 * spread rectangle; while the first two do not both hold they are paused. onDestroy passes destroy
 * on to each element.
 */
package com.jaltetix.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.contentLoader.ResourceCallback;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.HotspotElement;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.plugins.feedback.FeedBackPlugin;
import com.jaltetix.designElements.plugins.shoutBox.ShoutBoxPlugin;
import com.jaltetix.reader.tileView.TileView;
import com.jaltetix.reader.tileView.widgets.ScalingLayout;
import com.jaltetix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of one spread: its page images, fitted to the screen, and the pages' design elements
 * above them, shown while the page is visible and the reader resumed.
 */
public class Transformer extends FrameLayout {
    /**
     * Supplies the magazine id for image loading and the page list whose indexOf numbers each
     * page.
     */
    private MagazineMobileFull mMagazineMobileFull;
    /**
     * Used only in the log line of a failed image load.
     */
    private int mPosition;
    /**
     * Screen size that the spread is fitted into; elements also receive it as the TileView size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private MediaElement.DesignElementCallback mDesignElementCallback;
    private CallBackFromTileView mCallBackFromTileView;
    /**
     * Either page may be null, but not both; when both are set, start() takes the size of the left
     * one.
     */
    private Page mLeft;
    private Page mRight;
    /**
     * Every element start() created, across both pages, in page order then data order;
     * updateElements and onDestroy walk this list.
     */
    private final List<MediaElement> mElements = new ArrayList<>();
    /**
     * Fitted spread size placed at 0,0, e.g. 1142 by 800 for two pages; each element gets it on
     * resume.
     */
    private final Rect mSpreadRect = new Rect();
    private boolean mResumed;
    private boolean mPageVisible;
    /**
     * Set by the first onLayout; until then, visible elements are told they are visible but get no
     * onResume.
     */
    private boolean mLaidOut;

    public Transformer(Context context) {
        super(context);
    }

    public Transformer setMagazineMobileFull(MagazineMobileFull magazineMobileFull) {
        mMagazineMobileFull = magazineMobileFull;
        return this;
    }

    public Transformer setPosition(int position) {
        mPosition = position;
        return this;
    }

    public Transformer setOnScreenSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
        return this;
    }

    public Transformer setDesignElementCallback(MediaElement.DesignElementCallback designElementCallback) {
        mDesignElementCallback = designElementCallback;
        return this;
    }

    public Transformer setCallBackFromTileView(CallBackFromTileView callBackFromTileView) {
        mCallBackFromTileView = callBackFromTileView;
        return this;
    }

    public Transformer setPages(Page left, Page right) {
        mLeft = left;
        mRight = right;
        return this;
    }

    /**
     * Fits the spread into the screen: each page gets the zoomed size, the left one at x 0.
     */
    public Transformer start() {
        // At least one page must be set; a lone right page supplies the size just as a lone left
        // one would.
        Page first = mLeft != null ? mLeft : mRight;
        int pageCount = mLeft != null && mRight != null ? 2 : 1;
        // The smaller of the two ratios keeps the whole spread on screen. Example: a 1200×800
        // screen with two 1000×1400 pages gives a width ratio of 1200/2000 = 0.6 and a height
        // ratio of 800/1400 ≈ 0.571, so the scale is 0.571 and each page becomes 571×800.
        float scale = Math.min(mScreenWidth / (float) (first.getWidth() * pageCount), mScreenHeight / (float) first.getHeight());
        int zoomWidth = Math.round(first.getWidth() * scale);
        int zoomHeight = Math.round(first.getHeight() * scale);
        // Built from the rounded page width times the page count, so it matches the images' total
        // width exactly: 571 × 2 = 1142 in the example.
        mSpreadRect.set(0, 0, zoomWidth * pageCount, zoomHeight);

        FrameLayout content = new FrameLayout(getContext());
        // One ScalingLayout spanning the whole spread holds the elements of both pages.
        ScalingLayout scalingLayout = new ScalingLayout(getContext());
        // Counts only the pages that are present, so a lone right page still lands at x 0.
        int side = 0;
        for (Page page : new Page[]{mLeft, mRight}) {
            if (page == null) continue;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Gravity 0 places the image at the top-left; the translation below then shifts it
            // sideways.
            content.addView(imageView, new LayoutParams(zoomWidth, zoomHeight, 0));
            // The left image stays at 0 and the right one moves to zoomWidth, e.g. 571.
            imageView.setTranslationX(side++ * zoomWidth);
            loadImage(page, imageView);
            addElements(page, zoomWidth, zoomHeight, scalingLayout);
        }
        // Added after the images, so the FrameLayout draws the elements above them.
        content.addView(scalingLayout, new LayoutParams(mSpreadRect.width(), zoomHeight));

        // Both gestures are consumed and forwarded, which requires setCallBackFromTileView to have
        // been called.
        TileView tileView = new TileView(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mCallBackFromTileView.tap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mCallBackFromTileView.onDoubleTap();
                return true;
            }
        });
        // The content keeps its fitted size and is centred inside the TileView, which fills this
        // view.
        tileView.setContent(content, mSpreadRect.width(), zoomHeight);
        addView(tileView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * Requests the page image for this magazine with caching on; on success it sets the bitmap and
     * passes the current time to viewUpdate; a failure is only logged and leaves the ImageView
     * empty.
     */
    private void loadImage(Page page, ImageView imageView) {
        ContentLoader.getResource()
                .setMagazineId(mMagazineMobileFull.getMagazine().getId())
                .setUrl(page.getImageUrl())
                .setSaveInCache(true)
                .getBitmap(new ResourceCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        mCallBackFromTileView.viewUpdate(System.currentTimeMillis());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.d("Page image of spread " + mPosition + " failed: " + e.getMessage());
                    }
                });
    }

    /**
     * Creates one element per active-data entry of the page, all sharing a single SizeDetailBox
     * that carries the page's original and zoomed size, the screen size, the magazine, the page
     * index and the element callback.
     */
    private void addElements(Page page, int zoomWidth, int zoomHeight, ScalingLayout scalingLayout) {
        // Index of the page in the whole magazine, found by equals; indexOf gives -1 when the page
        // is not in the list.
        int pageNumber = mMagazineMobileFull.getPages().indexOf(page);
        MediaElement.SizeDetailBox sizeDetailBox = new MediaElement.SizeDetailBox()
                .setPageWidth(page.getWidth()).setPageHeight(page.getHeight())
                .setPageZoomWidth(zoomWidth).setPageZoomHeight(zoomHeight)
                .setTileViewWidth(mScreenWidth).setTileViewHeight(mScreenHeight)
                .setMagazine(mMagazineMobileFull.getMagazine())
                .setCurrentPageNumber(pageNumber)
                .setDesignElementCallback(mDesignElementCallback);
        List<ActiveDataParent> activeData = page.getActiveData();
        for (int i = 0; i < activeData.size(); i++) {
            ActiveDataParent data = activeData.get(i);
            MediaElement element;
            // Feedback and shoutbox data get their plugin views, and any other data becomes a
            // hotspot. Shoutbox data is first given its page index and its entry index i.
            if (data instanceof FeedbackPluginData) {
                element = new FeedBackPlugin(getContext(), (FeedbackPluginData) data, sizeDetailBox);
            } else if (data instanceof ShoutBoxData) {
                ((ShoutBoxData) data).setPosition(pageNumber, i);
                element = new ShoutBoxPlugin(getContext(), (ShoutBoxData) data, sizeDetailBox);
            } else {
                element = new HotspotElement(getContext(), data, sizeDetailBox);
            }
            // Every touch is consumed, so a gesture that starts on an element never reaches the
            // TileView's detector. Only the lift fires clickEvent, with coordinates relative to
            // the element.
            element.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    element.clickEvent((int) event.getX(), (int) event.getY());
                }
                return true;
            });
            scalingLayout.addView(element);
            mElements.add(element);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // isLaidOut() turns true only after the first pass, though the children are placed now.
        mLaidOut = true;
        // Runs on every layout pass, so elements that were waiting only for layout now get
        // onResume, and visible elements receive onResume again on each later pass.
        updateElements();
    }

    /**
     * Elements take part while the page is visible and the reader resumed; each is then shown
     * when its area lies on the spread.
     */
    private void updateElements() {
        boolean visible = mResumed && mPageVisible;
        for (MediaElement element : mElements) {
            if (visible) {
                // Sent before layout as well; onResume alone waits for mLaidOut.
                element.setPageVisibilityToTheUser(true, 0);
                if (mLaidOut) {
                    element.onResume(mSpreadRect, 0);
                }
            } else {
                // Sent on every update while not visible, even to elements that are already
                // paused, so elements must tolerate repeated onPause.
                element.onPause(0);
            }
        }
    }

    /**
     * Each of these three state changes reapplies the combined state to all elements at once.
     */
    public void resume() {
        mResumed = true;
        updateElements();
    }

    public void pause() {
        mResumed = false;
        updateElements();
    }

    public void setPageVisibilityState(boolean visible) {
        mPageVisible = visible;
        updateElements();
    }

    /**
     * Passes destroy on to every element that start() created.
     */
    public void onDestroy() {
        for (MediaElement element : mElements) {
            element.onDestroy();
        }
    }

    public interface CallBackFromTileView {
        void viewUpdate(long wishForViewUpdate);

        void tap();

        void onDoubleTap();
    }
}
