/*
 * Builds the comment form in code: a vertical LinearLayout holding a close toolbar, a nickname
 * field filled in by the caller, a message field taking the height left over, and a send button.
 * The context must be a LeaveCommentActivity, because initialize casts it and wires close to
 * finish and send to finishWithComment. Call initialize before the view is measured, since
 * onMeasure uses the toolbar and holder it creates. The holder is the only child and always fills
 * this view.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltetix.R;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

/**
 * The phone's comment screen: a toolbar, the nickname, the comment and the send button filling
 * the screen.
 */
class LeaveCommentView extends ViewGroup {
    protected LinearLayout mHolder;
    protected Toolbar mToolBar;
    protected EditText mMessageEditText;
    protected int mActionBarHeight;

    LeaveCommentView(Context context) {
        super(context);
    }

    protected LeaveCommentView initialize(String nickname) {
        // Throws ClassCastException if the view was created with any other context.
        LeaveCommentActivity activity = (LeaveCommentActivity) getContext();
        mActionBarHeight = DeviceMetricsUtils.getActionBarHeight();
        mHolder = new LinearLayout(activity);
        mHolder.setOrientation(LinearLayout.VERTICAL);
        mHolder.setBackgroundColor(Color.WHITE);

        mToolBar = new Toolbar(activity);
        mToolBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary));
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitle(R.string.plugin_shoutbox_btn);
        mToolBar.setNavigationIcon(R.drawable.ic_dialog_close);
        mToolBar.setNavigationOnClickListener(v -> activity.finish());
        mHolder.addView(mToolBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mActionBarHeight));

        EditText nicknameEditText = new EditText(activity);
        nicknameEditText.setHint(R.string.leave_comment_nickname);
        nicknameEditText.setText(nickname);
        mHolder.addView(nicknameEditText);

        mMessageEditText = new EditText(activity);
        mMessageEditText.setHint(R.string.leave_comment_message);
        mMessageEditText.setGravity(Gravity.TOP);
        // Height 0 with weight 1 gives the message field all the height left after the toolbar,
        // nickname field and button.
        mHolder.addView(mMessageEditText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        Button sendButton = new Button(activity);
        sendButton.setText(R.string.send);
        // finishWithComment ignores the press while either field is empty, so the screen stays
        // open.
        sendButton.setOnClickListener(v -> activity.finishWithComment(nicknameEditText.getText().toString(),
                mMessageEditText.getText().toString()));
        mHolder.addView(sendButton);

        addView(mHolder);
        return this;
    }

    /**
     * Does nothing in the phone layout, so the image LeaveCommentActivity passes, even null, is
     * ignored.
     */
    public void setBlurImage(Bitmap bitmap) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Puts the action bar height read in initialize back on the toolbar before every measure.
        mToolBar.getLayoutParams().height = mActionBarHeight;
        // The holder gets exactly this view's size whatever the parent's mode; a 1080 by 1920 spec
        // measures it at 1080 by 1920.
        mHolder.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this view, so the holder spans from 0,0 to this view's
        // width and height.
        mHolder.layout(0, 0, r - l, b - t);
    }
}
