/*
 * Places a page element on a zoomed magazine page using comma-separated matrix and mask strings,
 * and tracks whether the element and its page are visible to the user. The constructor works out a
 * scaled size. It then either positions the view with margins or, when skew is present, applies an
 * affine matrix through a fill-after animation. Visibility flows from findElementsForActivate and
 * setPageVisibilityToTheUser into setElementVisibilityToTheUser, which calls the subclass hook
 * only when the element's state actually changes. SizeDetailBox carries page sizes and callbacks
 * into each element, and every visible child is laid out to fill the element.
 */
package com.jaltetix.designElements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.reader.tileView.widgets.ScalingLayout;

/**
 * Base class for page elements
 */

public abstract class MediaElement extends ViewGroup {

    private float scaleX = 0;
    private float scaleY = 0;
    private float skewX = 0;
    private float skewY = 0;

    private float centerX = 0;
    private float centerY = 0;

    private float leftBottomX = 0;
    private float leftBottomY = 0;

    private float leftTopX = 0;
    private float leftTopY = 0;

    private float rightTopX = 0;
    private float rightTopY = 0;

    /**
     * Each array holds six numbers. The matrix gives scaleX, scaleY, skewX, skewY, centerX and
     * centerY. The mask gives the left-bottom, left-top and right-top corner pairs.
     */
    protected float[] mMatrixValues;
    protected float[] mMaskValues;

    protected boolean mElementVisibilityState;
    protected boolean mPageVisibilityForUser;
    protected boolean mPageIsVisible;

    //factor for zoom
    protected float mFactor;

    /**
     * Cached once a non-empty rect is found, and never cleared after that.
     */
    private Rect mCurrentElementDrawAreaRect;
    private Matrix mMatrix;
    protected SizeDetailBox mSizeDetailBox;
    public int mRealWidth;
    public int mRealHeight;
    private ManagerCallBack mManagerCallBack;
    /**
     * Half of the real width and half of the real height. This is how far an element may overhang
     * the page rect and still count as visible.
     */
    private int mWidthVisibleFactor;
    private int mHeightVisibleFactor;

    public MediaElement(Context context) {
        super(context);
    }

    public MediaElement(Context context, ActiveDataParent activeDataParent, SizeDetailBox sizeDetailBox) {
        super(context);
        mSizeDetailBox = sizeDetailBox;

        mMatrixValues = getSplitValues(activeDataParent.getMatrix());
        mMaskValues = getSplitValues(activeDataParent.getMask());

        scaleX = mMatrixValues[0];
        scaleY = mMatrixValues[1];
        skewX = mMatrixValues[2];
        skewY = mMatrixValues[3];

        centerX = mMatrixValues[4];
        centerY = mMatrixValues[5];

        leftBottomX = mMaskValues[0];
        leftBottomY = mMaskValues[1];
        leftTopX = mMaskValues[2];
        leftTopY = mMaskValues[3];

        rightTopX = mMaskValues[4];
        rightTopY = mMaskValues[5];

        // Width is the span from left-top to right-top, and height is the span from left-top to
        // left-bottom, each scaled. Example: mask "0,100,0,0,200,0" with scale 1 gives 200 by 100.
        float modifiedWidth = Math.abs(rightTopX - leftTopX) * scaleX;
        float modifiedHeight = Math.abs(leftTopY - leftBottomY) * scaleY;

        // The cast comes before the division so the ratio keeps its fraction, which means the page
        // width must be set on the box first. Example: a zoom width of 1536 over a page width of
        // 768 gives 2, so 200 by 100 becomes 400 by 200.
        mFactor = (float) sizeDetailBox.getPageZoomWidth() / sizeDetailBox.getPageWidth();

        mRealWidth = Math.round(modifiedWidth * mFactor);
        mRealHeight = Math.round(modifiedHeight * mFactor);

        mWidthVisibleFactor = mRealWidth / 2;
        mHeightVisibleFactor = mRealHeight / 2;

        // Without skew, plain margins are enough. Any skew takes the matrix path.
        if (skewX == 0f && skewY == 0f) {
            startInitializeWithOutTransform(modifiedWidth, modifiedHeight, activeDataParent.getPageIndex());
        } else {
            startInitializeWithTransform(activeDataParent.getPageIndex());
        }
    }

    protected int resolveColor(int hexColor) {
        String string = Integer.toHexString(hexColor);
        if (string.length() < 6) {
            StringBuilder builder = new StringBuilder();
            // Pads short hex strings to six digits so they parse as #RRGGBB. Example: 0xFF gives
            // "ff", which is padded to "#0000ff". Values with the top bits set produce eight
            // digits and parse as #AARRGGBB.
            builder.append("00000".substring(0, 6 - string.length()));
            builder.append(string);
            string = builder.toString();
        }
        string = "#" + string;
        return Color.parseColor(string);
    }

    private void startInitializeWithOutTransform(float modifiedWidth, float modifiedHeight, int pageSide) {
        ScalingLayout.LayoutParams params = new ScalingLayout.LayoutParams(mRealWidth, mRealHeight);
        // The margins place the element's centre at the scaled centre point. Example: centerX 300,
        // width 200 and factor 2 give a left margin of 400.
        float leftMargin = (centerX - (modifiedWidth / 2)) * mFactor;
        float topMargin = (centerY - (modifiedHeight / 2)) * mFactor;

        if (leftMargin < 0f) {
            leftMargin = 0f;
        }
        if (topMargin < 0f) {
            topMargin = 0f;
        }
        // Any page index other than 1 is shifted right by one zoomed page width, which puts it on
        // the second half of the spread.
        if (pageSide != 1) {
            leftMargin += mSizeDetailBox.getPageZoomWidth();
        }

        params.leftMargin = (int) leftMargin;
        params.topMargin = (int) topMargin;
        params.setCoordinates(params.leftMargin, params.topMargin);
        setLayoutParams(params);
    }

    private void startInitializeWithTransform(int pageSide) {
        ScalingLayout.LayoutParams params = new ScalingLayout.LayoutParams(mRealWidth, mRealHeight);
        // Here the layout params carry only the size; the position comes entirely from the matrix.
        setLayoutParams(params);
        int pageShift = 0;
        // Unlike the untransformed path, only index 2 gets the shift.
        if (pageSide == 2) {
            pageShift = mSizeDetailBox.getPageZoomWidth();
        }
        float[] values = new float[9];
        // The values follow android.graphics.Matrix order: scale X, skew X, translate X, skew Y,
        // scale Y, translate Y, then perspective. Scale stays 1 because it is already in the real
        // size. The stored skewY goes into the skew-X slot and skewX into the skew-Y slot.
        values[0] = 1f;
        values[1] = mMatrixValues[3];
        values[2] = mMatrixValues[4] * mFactor + pageShift;

        values[3] = mMatrixValues[2];
        values[4] = 1f;
        values[5] = mMatrixValues[5] * mFactor;

        values[6] = 0f;
        values[7] = 0f;
        values[8] = 1f;
        mMatrix = new Matrix();
        mMatrix.setValues(values);

        // Pre-translating by half the size puts the view's centre, not its top-left corner, on the
        // translated point.
        mMatrix.preTranslate(-mRealWidth / 2f, -mRealHeight / 2f);
        TransformAnimation animation = new TransformAnimation(mMatrix);
        animation.setFillAfter(true);
        // The transform is applied through an animation with fill-after, so the matrix stays in
        // force once the animation starts.
        startAnimation(animation);
    }

    private float[] getSplitValues(String value) {
        // Expects comma-separated floats. A non-numeric item throws NumberFormatException, and
        // fewer than six items make the constructor index past the end of the array.
        String[] strings = value.split(",");
        float[] values = new float[strings.length];
        for (int i = 0; i < strings.length; i++) {
            values[i] = Float.parseFloat(strings[i]);
        }
        return values;
    }

    public int getRealWidth() {
        return mRealWidth;
    }

    public int getRealHeight() {
        return mRealHeight;
    }

    public void clickEvent(int xCoordinate, int yCoordinate) {

    }

    public void onResume(Rect rect, int distance) {
        findElementsForActivate(rect);
    }

    public final void setPageVisibilityToTheUser(boolean isVisible, int distance) {
        // Hiding the page hides the element first, so the element hook fires before the page hook.
        if (!isVisible) {
            setElementVisibilityToTheUser(false);
        }
        mPageIsVisible = isVisible;
        // The subclass sees the previous and the new page state before the previous state is
        // overwritten.
        onChangePageVisibilityState(mPageVisibilityForUser, mPageIsVisible);
        mPageVisibilityForUser = mPageIsVisible;
    }

    public void onPause(int distance) {
        // Only a page currently shown to the user is hidden, so repeated pauses do nothing.
        if (mPageVisibilityForUser) {
            setPageVisibilityToTheUser(false, distance);
        }
    }

    protected abstract void onChangeElementVisibilityState(boolean oldVisibilityState, boolean newVisibilityState);

    protected void onChangePageVisibilityState(boolean oldVisibilityState, boolean newVisibilityState) {
    }

    public void elementIsResized(int pageNumber, int distance) {
    }

    private void setElementVisibilityToTheUser(boolean isVisible) {
        // The hook runs only on an actual change, so repeated reports of the same state are
        // ignored.
        if (isVisible != mElementVisibilityState) {
            onChangeElementVisibilityState(mElementVisibilityState, isVisible);
        }
        mElementVisibilityState = isVisible;
    }

    public final Rect getCurrentElementDrawAreaRect() {
        if (mCurrentElementDrawAreaRect != null) {
            return mCurrentElementDrawAreaRect;
        }
        Rect currentElementDrawAreaRect = new Rect();
        // With a matrix, the area is the element's own rect from 0,0 to its size, mapped through
        // the matrix. Otherwise the hit rect from layout is used; it stays empty until the view is
        // laid out, and an empty rect is not cached.
        if (mMatrix != null) {
            RectF rectF = new RectF();
            rectF.set(0, 0, mRealWidth, mRealHeight);
            mMatrix.mapRect(rectF);
            rectF.round(currentElementDrawAreaRect);
            if (!currentElementDrawAreaRect.isEmpty()) {
                mCurrentElementDrawAreaRect = currentElementDrawAreaRect;
            }
        } else {
            getHitRect(currentElementDrawAreaRect);
            if (!currentElementDrawAreaRect.isEmpty()) {
                mCurrentElementDrawAreaRect = currentElementDrawAreaRect;
            }
        }
        return currentElementDrawAreaRect;
    }


    public final void findElementsForActivate(Rect pageDrawAreaRect) {

        Rect elementDrawAreaRect = getCurrentElementDrawAreaRect();

        if (isDrawArea(pageDrawAreaRect, elementDrawAreaRect)) {
            setElementVisibilityToTheUser(true);
        } else {
            setElementVisibilityToTheUser(false);
        }
    }

    protected boolean isDrawArea(Rect pageDrawAreaRect, Rect elementDrawAreaRect) {
        // True when each page edge comes within half the element's size of the matching element
        // edge. Example: a 400-wide element with its left edge at 100 still counts when the page
        // rect's left edge is at 300.
        return (pageDrawAreaRect.left <= elementDrawAreaRect.left + mWidthVisibleFactor &&
                pageDrawAreaRect.top <= elementDrawAreaRect.top + mHeightVisibleFactor &&
                pageDrawAreaRect.right >= elementDrawAreaRect.right - mWidthVisibleFactor &&
                pageDrawAreaRect.bottom >= elementDrawAreaRect.bottom - mHeightVisibleFactor
        );
    }

    public void setManagerCallBack(ManagerCallBack callBack) {
        mManagerCallBack = callBack;
    }

    protected boolean isNeedMandatoryDraw() {
        // One-shot listener: it removes itself on the first layout pass and then reports ready.
        // setManagerCallBack must therefore be called before layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mManagerCallBack.ready();
            }
        });
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children receive this element's own measure specs unchanged.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            try {
                // Each visible child fills the whole element. An exception from one child is
                // printed, and the loop moves on to the rest.
                child.layout(0, 0, r - l, b - t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean isActivityAlive(Context context) {
        // The context must be an Activity, or the cast throws. isDestroyed is checked only from
        // API 17 on.
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(activity.isFinishing() || activity.isDestroyed());
        } else {
            return !activity.isFinishing();
        }
    }

    public void onDestroy() {
    }

    /**
     * Each setter returns the box, so a caller can chain the setters while filling it.
     */
    public static class SizeDetailBox {
        private float mTileViewPosX;
        private float mTileViewPosY;
        private int mTileViewWidth;
        private int mTileViewHeight;
        private int mPageWidth;
        private int mPageHeight;
        private int mPageZoomWidth;
        private int mPageZoomHeight;
        private int mCurrentPageNumber;
        private Magazine mMagazine;
        private DesignElementCallback mElementCallback;

        public int getTileViewWidth() {
            return mTileViewWidth;
        }

        public SizeDetailBox setTileViewWidth(int tileViewWidth) {
            mTileViewWidth = tileViewWidth;
            return this;
        }

        public int getTileViewHeight() {
            return mTileViewHeight;
        }

        public SizeDetailBox setTileViewHeight(int tileViewHeight) {
            mTileViewHeight = tileViewHeight;
            return this;
        }

        public float getTileViewPosX() {
            return mTileViewPosX;
        }

        public SizeDetailBox setTileViewPosX(float tileViewPosX) {
            mTileViewPosX = tileViewPosX;
            return this;
        }

        public float getTileViewPosY() {
            return mTileViewPosY;
        }

        public SizeDetailBox setTileViewPosY(float tileViewPosY) {
            mTileViewPosY = tileViewPosY;
            return this;
        }

        public int getPageWidth() {
            return mPageWidth;
        }

        public SizeDetailBox setPageWidth(int pageWidth) {
            mPageWidth = pageWidth;
            return this;
        }

        public int getPageHeight() {
            return mPageHeight;
        }

        public SizeDetailBox setPageHeight(int pageHeight) {
            mPageHeight = pageHeight;
            return this;
        }

        public int getPageZoomWidth() {
            return mPageZoomWidth;
        }

        public SizeDetailBox setPageZoomWidth(int pageZoomWidth) {
            mPageZoomWidth = pageZoomWidth;
            return this;
        }

        public int getPageZoomHeight() {
            return mPageZoomHeight;
        }

        public SizeDetailBox setPageZoomHeight(int pageZoomHeight) {
            mPageZoomHeight = pageZoomHeight;
            return this;
        }

        public Magazine getMagazine() {
            return mMagazine;
        }

        public SizeDetailBox setMagazine(Magazine magazine) {
            mMagazine = magazine;
            return this;
        }

        public int getCurrentPageNumber() {
            return mCurrentPageNumber;
        }

        public SizeDetailBox setCurrentPageNumber(int currentPageNumber) {
            mCurrentPageNumber = currentPageNumber;
            return this;
        }

        public DesignElementCallback getDesignElementCallback() {
            return mElementCallback;
        }

        public SizeDetailBox setDesignElementCallback(DesignElementCallback designElementCallback) {
            mElementCallback = designElementCallback;
            return this;
        }

    }

    private static class TransformAnimation extends Animation {
        private Matrix mMatrix;

        private TransformAnimation(Matrix matrix) {
            mMatrix = matrix;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            transformation.setTransformationType(Transformation.TYPE_MATRIX);
            // The same fixed matrix is returned for every interpolated time. The animation
            // therefore does not move anything; it only holds the transform.
            transformation.getMatrix().set(mMatrix);
        }
    }

    public interface ManagerCallBack {
        void ready();
    }

    public interface DesignElementCallback {
        void showProgress();

        void hideProgress();

        void subscriptionFromElement();

        void promptNoConnectionFromElement();

        void hideTabPageIndicatorFromElement();

        void jumpToPageFromElement(int pageNum);

        Activity getParentActivity();

        FragmentManager getPageFragmentManager();
    }
}
