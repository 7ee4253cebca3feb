/*
 * Hosts a WebView's HTML5 fullscreen video inside a container supplied by the caller, and drives a
 * progress stub from page-load progress. onShowCustomView attaches the fullscreen FrameLayout to
 * the container, sets the fullscreen flag and reports true through FullscreenCallback.
 * onHideCustomView undoes each of these steps and reports false. The two methods share the
 * fullscreen flag and the saved view and callback, so hiding does nothing until a show has
 * succeeded. onBackPressed lets the owning screen leave fullscreen and learn whether the back
 * press was consumed.
 */
package com.jaltetix.designElements;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaltetix.customview.ProgressViewStub;

final class CustomWebChromeClient extends WebChromeClient {
    private FrameLayout mFullScreenView;
    private ViewGroup mActivityVideoView;
    private final ProgressViewStub mProgressViewStub;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private OnFullScreenTouchListener mFullScreenTouchListener;
    private FullscreenCallback mFullscreenCallback;
    /**
     * Set only when a FrameLayout custom view has been attached. onHideCustomView and
     * onBackPressed read it to decide whether there is anything to undo.
     */
    private boolean isVideoFullscreen;

    CustomWebChromeClient(ViewGroup activityVideo, ProgressViewStub progress) {
        mActivityVideoView = activityVideo;
        mProgressViewStub = progress;
        isVideoFullscreen = false;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    void setOnFullscreenCallBack(FullscreenCallback callback) {
        mFullscreenCallback = callback;
    }

    void setOnFullScreenTouchEventListener(OnFullScreenTouchListener listener) {
        mFullScreenTouchListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only a FrameLayout is attached. For any other view nothing is stored, but the callback
        // below still reports true.
        if (view instanceof FrameLayout) {
            mFullScreenView = (FrameLayout) view;
            isVideoFullscreen = true;
            mCustomViewCallback = callback;
            mActivityVideoView.addView(mFullScreenView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mActivityVideoView.setVisibility(View.VISIBLE);
            if (mFullScreenView.getChildCount() > 0) {
                View frameLayoutChild = mFullScreenView.getChildAt(0);
                if (frameLayoutChild != null) {
                    // Only ACTION_DOWN is forwarded. Returning false leaves the event unconsumed,
                    // so the video still receives its own touches.
                    frameLayoutChild.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mFullScreenTouchListener != null) {
                                mFullScreenTouchListener.onTouchEvent();
                            }
                        }
                        return false;
                    });
                }
            }
        }

        if (mFullscreenCallback != null) {
            mFullscreenCallback.onFullscreenChanged(true);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, and both overloads share one path.
        onShowCustomView(view, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressViewStub != null) {
            // The stub is shown on every progress update and hidden once progress reaches 100.
            mProgressViewStub.showProgress();
            if (newProgress == 100) {
                mProgressViewStub.hideProgress();
            }
        }
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }

        if (mCustomViewCallback != null) {
            // The callback is told the view is hidden only when its class name does not contain
            // ".chromium.". In every case the view is removed from the container below.
            if (!mCustomViewCallback.getClass().getName().contains(".chromium.")) {
                mCustomViewCallback.onCustomViewHidden();
            }
        }

        if (mFullScreenView != null) {
            mActivityVideoView.removeView(mFullScreenView);
            mFullScreenView = null;
        }

        isVideoFullscreen = false;
        mCustomViewCallback = null;

        if (mFullscreenCallback != null) {
            mFullscreenCallback.onFullscreenChanged(false);
        }
    }

    public boolean onBackPressed() {
        mProgressViewStub.hideProgress();
        // True when a fullscreen video was left, so the back press is consumed.
        boolean wasVideoFullscreen = isVideoFullscreen;
        onHideCustomView();
        return wasVideoFullscreen;
    }

    interface FullscreenCallback {
        void onFullscreenChanged(boolean isFullscreen);
    }

    interface OnFullScreenTouchListener {
        void onTouchEvent();
    }
}
