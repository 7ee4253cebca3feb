/*
 * Drives the Vimeo popup activity under Robolectric. setUp starts it through its static launch
 * helper, rebuilds it from the intent that helper recorded, and pulls out its WebView, that view's
 * shadow and the chrome client it registered. The tests then call the web-view and chrome client
 * callbacks directly, as the web engine would. They check the toolbar, window flags, requested
 * orientation, attached video view and progress bar that the activity changes in response. mHidden
 * counts how often the activity invokes the callback handed over in showFullscreen; JUnit builds a
 * new test instance per method, so it starts at zero each time.
 */
package com.jaltetix.designElements;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaltetix.R;
import com.jaltetix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupVimeoImplTest {
    private PopupVimeoImpl mPopup;
    private WebView mView;
    private ShadowWebView mWebView;
    private WebChromeClient mChromeClient;
    /**
     * Number of times the activity has called the custom-view callback passed to onShowCustomView
     * in showFullscreen.
     */
    private int mHidden;

    @Before
    public void setUp() {
        // launch only starts an intent on the host, which Robolectric records instead of running.
        // The next line fetches that intent, and the popup is then built and brought up from it.
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        PopupVimeoImpl.launch(host, "76979871");
        Intent intent = shadowOf(host).getNextStartedActivity();
        mPopup = Robolectric.buildActivity(PopupVimeoImpl.class, intent).setup().get();
        // get(0) takes the first WebView found in the popup's view tree and treats it as the
        // player.
        mView = TestSupport.find(mPopup.getWindow().getDecorView(), WebView.class).get(0);
        mWebView = shadowOf(mView);
        // Captured once here; every test drives fullscreen, back handling and progress through
        // this client rather than through the view.
        mChromeClient = mWebView.getWebChromeClient();
    }

    private View toolbar() {
        return mPopup.findViewById(R.id.toolbar);
    }

    private boolean windowFlag(int flag) {
        // True when any bit of flag is set in the window's current layout flags; the window flags
        // passed here are single bits, so this means the flag is on.
        return (mPopup.getWindow().getAttributes().flags & flag) != 0;
    }

    /**
     * The video's fullscreen view, as the player hands it over.
     */
    private FrameLayout showFullscreen() {
        FrameLayout video = new FrameLayout(mPopup);
        // The inner child gives the touch event dispatched in the fullscreen test a view to land
        // on inside the handed-over container.
        video.addView(new View(mPopup));
        // The callback only increments mHidden, so tests can count how many times the activity
        // asks the player to leave fullscreen.
        mChromeClient.onShowCustomView(video, () -> mHidden++);
        return video;
    }

    @Test
    public void theVideoPlaysInTheVimeoPlayerOnceThePageHasLoaded() {
        // The page loaded as data must embed the player URL for the id given to launch, followed
        // by a query string.
        assertTrue(mWebView.getLastLoadData().data.contains("https://player.vimeo.com/video/76979871?"));
        // Simulates the page finishing. The activity is expected to answer by loading a
        // javascript: URL, which the shadow then reports as the last loaded URL.
        mWebView.getWebViewClient().onPageFinished(mView, "about:blank");
        String script = mWebView.getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("Vimeo"));
        // The script must end by creating the player on the iframe and starting playback, with
        // nothing appended after play().
        assertTrue(script.endsWith("new Vimeo.Player(iframe);player.play();"));
    }

    @Test
    public void fullscreenSwitchesEveryFlagAndBack() {
        FrameLayout video = showFullscreen();
        assertEquals(View.GONE, toolbar().getVisibility());
        assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mPopup.getRequestedOrientation());
        // A non-null parent shows the activity attached the handed-over view to its own hierarchy.
        assertTrue(video.getParent() != null);
        long now = SystemClock.uptimeMillis();
        // A down event at (1,1) on the inner view is expected to bring the hidden toolbar back
        // while fullscreen is still on.
        video.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, toolbar().getVisibility());

        // Leaving fullscreen must call the saved callback exactly once, clear both window flags,
        // release the landscape lock and detach the video view.
        mChromeClient.onHideCustomView();
        assertEquals(1, mHidden);
        assertFalse(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertFalse(windowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, mPopup.getRequestedOrientation());
        assertEquals(View.VISIBLE, toolbar().getVisibility());
        assertTrue(video.getParent() == null);
    }

    @Test
    public void hidingWithoutFullscreenChangesNothing() {
        // With no custom view shown, hiding must not call any callback or change the toolbar.
        mChromeClient.onHideCustomView();
        assertEquals(0, mHidden);
        assertEquals(View.VISIBLE, toolbar().getVisibility());
    }

    @Test
    public void backLeavesFullscreenBeforeThePopup() {
        showFullscreen();
        // The first back press only leaves fullscreen, so mHidden reaches 1 and the activity keeps
        // running; the second press finishes it.
        mPopup.onBackPressed();
        assertEquals(1, mHidden);
        assertFalse(mPopup.isFinishing());
        mPopup.onBackPressed();
        assertTrue(mPopup.isFinishing());
        // Even after finishing, a new fullscreen view must make the chrome client report back as
        // consumed; the cast expects the client to be a CustomWebChromeClient.
        showFullscreen();
        assertTrue("back consumed", ((CustomWebChromeClient) mChromeClient).onBackPressed());
    }

    @Test
    public void progressShowsUntilThePageHasLoaded() {
        ProgressBar progress = TestSupport.find(mPopup.getWindow().getDecorView(), ProgressBar.class).get(0);
        // At 40 percent the bar stays visible; only 100 hides it.
        mChromeClient.onProgressChanged(mView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        mChromeClient.onProgressChanged(mView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
