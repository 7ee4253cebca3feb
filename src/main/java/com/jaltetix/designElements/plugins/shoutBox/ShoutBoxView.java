/*
 * A ViewGroup that shows a bordered RecyclerView of shoutbox messages above a full-width button,
 * all sized relative to the view's own height. onMeasure and onLayout derive every dimension from
 * factorPoint, which is the height divided by 1000, so the proportions hold at any size. The
 * colour setters must be called before initialize(), which builds the children from them. The
 * adapter reads the font size through a shared FontSizeObj, which onMeasure updates.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontButton;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

class ShoutBoxView extends ViewGroup {

  ObservableList<ShoutBoxMsg> mShoutBoxMsgs;

  private RecyclerView mRecyclerView;
  private ShoutBoxRecyclerViewAdapter mRecyclerViewAdapter;
  private CustomFontButton mButton;

  private ShoutBoxRecyclerViewAdapter.FontSizeObj mFontSizeObj;

  private int mBorderColor;
  private int mTextColor;
  private int mButtonColor;
  private int mButtonTextColor;
  private float mFontSizeFactor;
  /**
   * Guards onLayout, because a layout can be requested before initialize() has created the
   * children.
   */
  private boolean isInitializedComplete;
  private GradientDrawable mScrollViewDrawable;

  ShoutBoxView(Context context) {
    super(context);
  }

  ShoutBoxView initialize(ObservableList<ShoutBoxMsg> shoutBoxMsgs) {
    setBackgroundColor(Color.WHITE);
    mShoutBoxMsgs = shoutBoxMsgs;

    mRecyclerView = new RecyclerView(getContext());
    mFontSizeObj = new ShoutBoxRecyclerViewAdapter.FontSizeObj();
    // mTextColor and mButtonColor are read here, so setting them after initialize() would not
    // reach the adapter.
    mRecyclerViewAdapter = new ShoutBoxRecyclerViewAdapter(mShoutBoxMsgs, mFontSizeObj, mTextColor, mButtonColor);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(mRecyclerViewAdapter);

    mScrollViewDrawable = new GradientDrawable();
    mRecyclerView.setBackground(mScrollViewDrawable);

    mButton = new CustomFontButton(getContext());
    mButton.setPadding(0, 0, 0, 0);
    mButton.setBackgroundColor(mButtonColor);
    mButton.setTextColor(mButtonTextColor);
    mButton.setText(R.string.plugin_shoutbox_btn);

    // Button text size per factor point, larger on devices that are not phones.
    mFontSizeFactor = DeviceMetricsUtils.isPhone()
        ? 26.0f
        : 32.0f;

    addView(mRecyclerView);
    addView(mButton);

    isInitializedComplete = true;
    return this;
  }

  ShoutBoxView setBorderColor(int borderColor) {
    mBorderColor = borderColor;
    return this;
  }

  ShoutBoxView setTextColor(int textColor) {
    mTextColor = textColor;
    return this;
  }

  ShoutBoxView setButtonColor(int buttonColor) {
    mButtonColor = buttonColor;
    return this;
  }

  ShoutBoxView setButtonTextColor(int buttonTextColor) {
    mButtonTextColor = buttonTextColor;
    return this;
  }

  CustomFontButton getButton() {
    return mButton;
  }

  ShoutBoxRecyclerViewAdapter getRecyclerViewAdapter() {
    return mRecyclerViewAdapter;
  }

  RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (!isInitializedComplete) {
      return;
    }
    // Worked example for a view 500 px tall: factor 0.5 and padding 11, so the list runs from 11
    // to 419. After a 5 px gap the button runs from 424 to 489, leaving 11 below it.
    float factorPoint = getFactorPoint(b - t);
    int padding = getPadding(factorPoint);
    int contentRight = padding + mRecyclerView.getMeasuredWidth();
    // The button text size and the border width follow the current height, so they are applied
    // again on each layout.
    setFonts(factorPoint);

    int recyclerTop = padding;
    int recyclerBottom = padding + mRecyclerView.getMeasuredHeight();
    int buttonTop = recyclerBottom + getEmptyArea(factorPoint);
    int buttonBottom = buttonTop + mButton.getMeasuredHeight();

    try {
      mRecyclerView.layout(padding, recyclerTop, contentRight, recyclerBottom);
    } catch (Exception e) {
      e.printStackTrace();
    }
    mButton.layout(padding, buttonTop, contentRight, buttonBottom);
  }

  private int getPadding(float factorPoint) {
    return Math.round(22.0f * factorPoint);
  }

  private int getEmptyArea(float factorPoint) {
    return Math.round(9.0f * factorPoint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    float factorPoint = getFactorPoint(height);

    // Padding for both sides together, for example 22 px at a height of 500.
    int commonPadding = 2 * getPadding(factorPoint);
    int buttonWidth = width - commonPadding;
    int buttonHeight = Math.round(130.0f * factorPoint);

    mButton.measure(
        MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));

    // The adapter sees this value through the shared FontSizeObj, for example 12.5 at a height of
    // 500.
    float fontSize = getFactorPoint(height) * 25.0f;
    mFontSizeObj.mFontSize = fontSize;

    int recyclerViewWidth = buttonWidth;
    int empty = getEmptyArea(factorPoint);
    // The list takes the space that remains: 500 - 22 - 65 - 5 = 408 at a height of 500.
    int recyclerViewHeight = height - commonPadding - buttonHeight - empty;

    int listPadding = Math.round(4.0f * factorPoint);
    mRecyclerView.setPadding(listPadding, listPadding, listPadding, listPadding);
    mRecyclerView.measure(
        MeasureSpec.makeMeasureSpec(recyclerViewWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(recyclerViewHeight, MeasureSpec.EXACTLY));

    setMeasuredDimension(width, height);
  }

  public void scrollBottom() {
    // Posted so that it runs after the pending layout, once the view reflects the adapter's
    // current item count.
    mRecyclerView.post(() -> mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1));
  }

  private void setFonts(float factorPoint) {
    mButton.setTextSize(factorPoint * mFontSizeFactor);

    int borderWidth = Math.round(factorPoint * 4.0f);
    mScrollViewDrawable.setStroke(borderWidth, mBorderColor);
  }

  private float getFactorPoint(int height) {
    // Dimensions are expressed in thousandths of the view height.
    return height / 1000.0f;
  }

}
