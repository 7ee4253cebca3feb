/*
 * Shows a video player page in a WebView as a popup and lets the video go fullscreen.
 * getContentView builds the WebView, wires in a CustomWebChromeClient and loads inline HTML
 * holding a player iframe. The client's fullscreen callback toggles window flags, screen
 * orientation and the toolbar. After each page load, InsideWebViewClient injects a script that
 * starts playback. The back key leaves fullscreen first and closes the screen only when not
 * fullscreen.
 */
package com.jaltetix.designElements;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.activity.PopupMediaActivity;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.utils.VersionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PopupVimeoImpl extends PopupMediaActivity {

    private static final String ENCODING = "UTF-8";
    private static final String MIMETYPE = "text/html";

    private WebView mWebView;
    private CustomWebChromeClient mChromeClient;

    /**
     * A null context is ignored. The URL is passed under the "imageUrl" extra.
     */
    public static void launch(Context context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, PopupVimeoImpl.class);
            intent.putExtra("imageUrl", url);
            context.startActivity(intent);
        }
    }

    @Override
    public View getContentView() {
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mWebView.setLayoutParams(layoutParams);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // mContentView serves as both the progress stub's host and the fullscreen container, so
        // fullscreen video is drawn inside this screen's content area.
        ProgressViewStub progressViewStub = ProgressViewStub.create(mContentView);

        final CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(mContentView, progressViewStub);
        mChromeClient = customWebChromeClient;
        customWebChromeClient.setOnFullscreenCallBack(isFullScreen -> {
            if (isFullScreen) {
                // While fullscreen, each touch-down on the video toggles the toolbar between shown
                // and gone.
                customWebChromeClient.setOnFullScreenTouchEventListener(() -> {
                    toolbar.setVisibility(toolbar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                });
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                // Fullscreen forces landscape, and leaving it restores the unspecified
                // orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Moves the WebView to the top of its parent's drawing order.
                mWebView.bringToFront();
                toolbar.setVisibility(View.GONE);
            } else {
                // Clearing the touch listener stops taps from toggling the toolbar once fullscreen
                // ends. Each window flag set on entry is cleared here.
                customWebChromeClient.setOnFullScreenTouchEventListener(null);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                toolbar.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setWebChromeClient(customWebChromeClient);
        mWebView.setWebViewClient(new InsideWebViewClient());
        // Loads the inline HTML. InsideWebViewClient.onPageFinished then injects the playback
        // script.
        mWebView.loadData(getHtmlString(), MIMETYPE, ENCODING);
        return mWebView;
    }

    private String parseVimeoScript() {
        StringBuilder scriptStringBuilder = new StringBuilder();
        try {
            InputStream inputStream = getAssets().open("vimeoAutoplayJS");
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ENCODING));
            String str;
            // Lines are joined without separators, so the asset script must still be valid
            // JavaScript with its line breaks removed.
            while ((str = in.readLine()) != null) {
                scriptStringBuilder.append(str);
            }
            in.close();
        } catch (IOException e) {
            // If reading fails, whatever was read so far is still returned, which may be empty.
            e.printStackTrace();
        }
        return scriptStringBuilder.toString();
    }

    @Override
    public void onBackPressed() {
        // Back leaves a fullscreen video first, then the popup.
        if (mChromeClient.isVideoFullscreen()) {
            mChromeClient.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView created in getContentView, after the superclass teardown.
        mWebView.destroy();
    }

    private String getHtmlString() {
        // The iframe fills the whole page and has the id "video", which the injected script looks
        // up.
        return "<html>" +
                "<head>" +
                "<style>" +
                "body, html {width: 100%; height: 100%; margin: 0; padding: 0}" +
                "</style>" +
                "<meta name=\"viewport\" content=\"initial-scale=1.0\">" +
                "</head>" +

                "<body style='margin:0px;padding:0px;'>" +
                "<div>" +
                "<iframe src=\"https://player.vimeo.com/video/"
                + URL +
                "?title=0&fullscreen=0\" id=\"video\"" +
                " width=\"100%\" height=\"100%\" frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>" +
                "</div>" +
                "</body>" +

                "</html>";
    }

    private String getVimeoJS() {
        // A javascript: URL that runs the asset script, builds a Vimeo.Player on the "video"
        // iframe and calls play.
        return "javascript:" + parseVimeoScript() +
                "var iframe = document.getElementById('video'); " +
                "var player = new Vimeo.Player(iframe);" +
                "player.play();";
    }

    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Every navigation is loaded in this same WebView and reported as handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The autoplay script is injected only on Lollipop and later. Older versions get the
            // page without it.
            if (VersionUtils.isHigherEqualToLollipop()) {
                view.loadUrl(getVimeoJS());
            }
        }
    }
}
