/*
 * Tablet form of the leave-comment screen: a fixed-width holder centred horizontally over a
 * full-screen image that shows the blurred snapshot. initialize() reads the screen size, the
 * action bar height and the dimension resources. It then inserts the image view at index 0, so it
 * is drawn beneath the holder. When the view is shorter than the holder, measuring shrinks the
 * holder to fit and halves the toolbar.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

class TabletFrameView extends LeaveCommentView {
  private ImageView mBlurImageView;
  private Point mScreenSize;
  private int mLeaveCommentTopPadding;
  private int mLeaveCommentWidth;
  private int mLeaveCommentHeight;

  TabletFrameView(Context context) {
    super(context);
  }

  @Override
  protected LeaveCommentView initialize(String nickname) {
    super.initialize(nickname);

    mScreenSize = DeviceMetricsUtils.getDeviceDisplayMetrics();
    mActionBarHeight = DeviceMetricsUtils.getActionBarHeight();
    setupHolderSize();

    mBlurImageView = new ImageView(getContext());
    mBlurImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(mBlurImageView, 0);

    return this;
  }

  private void setupHolderSize() {
    if (DeviceUtils.isPortrait(getContext())) {
      mLeaveCommentTopPadding = (int) getResources().getDimension(R.dimen.leave_comment_top_padding_portrait);
    } else {
      mLeaveCommentTopPadding = (int) getResources().getDimension(R.dimen.leave_comment_top_padding_landscape);
    }

    mLeaveCommentWidth = (int) getResources().getDimension(R.dimen.popup_dialog_leave_comment_width);
    // The height is 80% of the width, so a holder 500 px wide is 400 px high.
    mLeaveCommentHeight = (int) (mLeaveCommentWidth * 0.8f);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int h = b - t;
    // Centred horizontally: a 1200 px view and a 500 px holder give a left edge of 350.
    int holderLeft = (r - l - mHolder.getMeasuredWidth()) / 2;
    int holderRight = holderLeft + mHolder.getMeasuredWidth();
    int holderTop;
    int holderBottom;

    // The holder uses the top padding when it fits below it. If the view is shorter than the
    // holder, it starts at 0. Otherwise it is aligned to the bottom.
    if (h >= mLeaveCommentTopPadding + mHolder.getMeasuredHeight()) {
      // For example, with a padding of 100 and a 400 px holder, a height of 600 puts the top at
      // 100, and a height of 450 puts it at 50.
      holderTop = mLeaveCommentTopPadding;
      holderBottom = holderTop + mHolder.getMeasuredHeight();
    } else {
      if (h < mHolder.getMeasuredHeight()) {
        holderTop = 0;
      } else {
        holderTop = h - mHolder.getMeasuredHeight();
      }
      holderBottom = holderTop + mHolder.getMeasuredHeight();
    }

    mHolder.layout(holderLeft, holderTop, holderRight, holderBottom);
    // Covers the whole screen rather than this view's bounds, matching the screen-sized snapshot.
    mBlurImageView.layout(0, 0, mScreenSize.x, mScreenSize.y);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    mMessageEditText.setMaxHeight(0);

    // For example, with a 400 px holder height, a 300 px view gives a 500x300 holder and a toolbar
    // half the action bar height.
    if (height < mLeaveCommentHeight) {
      mToolBar.getLayoutParams().height =  mActionBarHeight / 2;
      mHolder.measure(
          MeasureSpec.makeMeasureSpec(mLeaveCommentWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    } else {
      mToolBar.getLayoutParams().height =  mActionBarHeight;
      mHolder.measure(
          MeasureSpec.makeMeasureSpec(mLeaveCommentWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(mLeaveCommentHeight, MeasureSpec.EXACTLY));
    }

    setMeasuredDimension(width, height);
  }

  @Override
  public void setBlurImage(Bitmap bitmap) {
    mBlurImageView.setImageBitmap(bitmap);
  }
}
