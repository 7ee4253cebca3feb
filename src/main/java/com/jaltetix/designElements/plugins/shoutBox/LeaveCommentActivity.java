package com.jaltetix.designElements.plugins.shoutBox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jaltetix.utils.metrics.DeviceMetricsUtils;

/**
 * Writes a shout box comment. The result carries the page number and list position it was
 * started with, so the reader finds the shout box again; with RESULT_OK also the comment.
 */
public class LeaveCommentActivity extends AppCompatActivity {
    public static final String KEY_NICKNAME = "NICKNAME";
    public static final String KEY_MESSAGE = "MESSAGE";
    /** The blurred reader that the shout box captured for the tablet frame; phones show none. */
    static Bitmap sBlurImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtras(getIntent()));
        LeaveCommentView view = DeviceMetricsUtils.isTablet() ? new TabletFrameView(this) : new LeaveCommentView(this);
        setContentView(view.initialize(getIntent().getStringExtra(KEY_NICKNAME)));
        view.setBlurImage(sBlurImage);
    }

    void finishWithComment(String nickname, String message) {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(message)) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra(KEY_NICKNAME, nickname).putExtra(KEY_MESSAGE, message));
        finish();
    }
}
