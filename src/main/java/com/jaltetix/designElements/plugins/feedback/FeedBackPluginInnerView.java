/*
 * Lays out the form's three text fields and submit button on a design grid 1000 units wide,
 * scaling every size by factorPoint, the view width divided by 1000. init must run after the
 * layout is inflated: it finds the children, applies colors and hooks the back key, and onMeasure
 * uses those children directly. onMeasure gives each child an exact size; onLayout stacks the
 * three fields from the top, places the button at the bottom, and reapplies text size, border
 * stroke and padding on each pass so they follow the width. A back press in any field clears focus
 * from all three.
 */
package com.jaltetix.designElements.plugins.feedback;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaltetix.R;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.interfaces.EditTextBackPressedListener;
import com.jaltetix.utils.KeyboardUtils;

public class FeedBackPluginInnerView extends ViewGroup implements EditTextBackPressedListener {
    private Button mButton;
    private boolean isInitializedComplete;
    private int mBorderColor;
    private CustomEditText mNameEditText;
    private CustomEditText mEmailEditText;
    private CustomEditText mFeedbackEditText;

    private GradientDrawable mNameDrawable;
    private GradientDrawable mEmailDrawable;
    private GradientDrawable mFeedbackDrawable;
    private int mButtonTextCount;

    public FeedBackPluginInnerView(Context context) {
        super(context);
    }

    public FeedBackPluginInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackPluginInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedBackPluginInnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The field backgrounds must be GradientDrawable, as cast, so their border strokes can be
     * recolored and resized later.
     */
    public void init(int borderColor, int textColor, int buttonColor, int buttonTextColor) {
        mBorderColor = borderColor;
        mNameEditText = findViewById(R.id.name_editText);
        mNameEditText.setTextColor(textColor);
        mNameEditText.setBackListener(this);
        mNameDrawable = (GradientDrawable) mNameEditText.getBackground();
        mEmailEditText = findViewById(R.id.email_editText);
        mEmailEditText.setTextColor(textColor);
        mEmailEditText.setBackListener(this);
        mEmailDrawable = (GradientDrawable) mEmailEditText.getBackground();
        mFeedbackEditText = findViewById(R.id.feedback_editText);
        mFeedbackEditText.setTextColor(textColor);
        mFeedbackEditText.setBackListener(this);
        mFeedbackDrawable = (GradientDrawable) mFeedbackEditText.getBackground();
        mButton = findViewById(R.id.feedback_submit_btn);
        mButton.setTextColor(buttonTextColor);
        mButton.setBackgroundColor(buttonColor);
        // Captured once, so changing the button text after init does not change its measured
        // width.
        mButtonTextCount = mButton.getText().length();
        isInitializedComplete = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Until init has found the children there is nothing to place.
        if (!isInitializedComplete) {
            return;
        }

        int width = r - l;
        // For a width of 500, factorPoint is 0.5, padding rounds 11 to 11 and the gap between
        // fields rounds 31.5 up to 32.
        float factorPoint = getFactorPoint(width);
        int padding = getPadding(factorPoint);
        int offset = Math.round(63 * factorPoint);
        int x = padding;
        int nameWidth = mNameEditText.getMeasuredWidth();
        // Applied during layout so text size, stroke and padding track the current width.
        setFonts(factorPoint);

        int y = padding;
        mNameEditText.layout(x, y, padding + nameWidth, y + mNameEditText.getMeasuredHeight());
        y += mNameEditText.getMeasuredHeight() + offset;
        mEmailEditText.layout(x, y, padding + nameWidth, y + mEmailEditText.getMeasuredHeight());
        y += mEmailEditText.getMeasuredHeight() + offset;
        mFeedbackEditText.layout(x, y, padding + nameWidth, y + mFeedbackEditText.getMeasuredHeight());

        // Bottom-aligns the button: the view height minus the button height minus the padding.
        y = b - t - mButton.getMeasuredHeight() - padding;
        x = width - padding - mButton.getMeasuredWidth();
        mButton.layout(x, y, padding + nameWidth, b - t - padding);
    }

    private int getPadding(float factorPoint) {
        return Math.round(22 * factorPoint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float factorPoint = getFactorPoint(width);

        int padding = getPadding(factorPoint);
        // For a width of 1000, padding is 22 and each field is 956 wide.
        int compWidth = width - padding * 2;
        int compHeight = Math.round(85 * factorPoint);
        int feedbackCompHeight = Math.round(304 * factorPoint);
        // The button width grows with the label length: six characters at width 1000 give 300
        // pixels.
        int buttonCompWidth = Math.round(mButtonTextCount * factorPoint * 50);

        mNameEditText.measure(MeasureSpec.makeMeasureSpec(compWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(compHeight, MeasureSpec.EXACTLY));
        mEmailEditText.measure(MeasureSpec.makeMeasureSpec(compWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(compHeight, MeasureSpec.EXACTLY));
        mFeedbackEditText.measure(MeasureSpec.makeMeasureSpec(compWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(feedbackCompHeight, MeasureSpec.EXACTLY));
        mButton.measure(MeasureSpec.makeMeasureSpec(buttonCompWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(compHeight, MeasureSpec.EXACTLY));
        // The view takes the full size it is given, whatever the children need.
        setMeasuredDimension(width, height);
    }

    private void setFonts(float factorPoint) {
        int textSize = 22;
        int textPadding = 20;
        int strokeSize = 4;
        // setTextSize with a float is in scaled pixels, while the stroke and side padding below
        // are in raw pixels.
        mNameEditText.setTextSize(textSize * factorPoint);
        mEmailEditText.setTextSize(textSize * factorPoint);
        mFeedbackEditText.setTextSize(textSize * factorPoint);
        mButton.setTextSize(textSize * factorPoint);
        int stroke = Math.round(strokeSize * factorPoint);
        mNameDrawable.setStroke(stroke, mBorderColor);
        mEmailDrawable.setStroke(stroke, mBorderColor);
        mFeedbackDrawable.setStroke(stroke, mBorderColor);
        int paddingLeftRight = Math.round(textPadding * factorPoint);
        mNameEditText.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        mEmailEditText.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        mFeedbackEditText.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
    }

    public EditText getNameEditText() {
        return mNameEditText;
    }

    public EditText getEmailEditText() {
        return mEmailEditText;
    }

    public EditText getFeedbackEditText() {
        return mFeedbackEditText;
    }

    public Button getButton() {
        return mButton;
    }

    @Override
    public void onImeBack() {
        mNameEditText.clearFocus();
        mEmailEditText.clearFocus();
        mFeedbackEditText.clearFocus();
    }

    /**
     * Closes the keyboard through the name field, then drops focus from all three.
     */
    public void clearAllFocus() {
        KeyboardUtils.closeKeyBoard(getContext(), mNameEditText);
        onImeBack();
    }

    private float getFactorPoint(int width) {
        // A width of 1000 pixels gives 1.0, the scale at which the design sizes are given.
        return width / 1000.0f;
    }

}
