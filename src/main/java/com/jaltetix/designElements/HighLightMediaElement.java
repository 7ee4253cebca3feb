/*
 * Gives tappable media elements a translucent overlay that pulses once each time the element
 * becomes visible, and routes clicks to subclasses. The constructor adds the overlay child and
 * builds an AnimatorSet that fades it up and back down. The visibility hook from MediaElement
 * starts that set. Subclasses can change the fade length or turn pulsing off.
 */
package com.jaltetix.designElements;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

/**
 * Common logic for elements that have to highlight
 */
public abstract class HighLightMediaElement extends MediaElement {

    private static final float START_ALPHA = 0.002f;//imperceptible for the eye
    private static final float END_ALPHA = 0.7f;
    private static final long HIGH_LIGHT_DURATION = 500;
    private static final long HIGH_LIGHT_DELAY = 400;
    private AnimatorSet mAnimatorSet;
    protected String mLink;

    public HighLightMediaElement(Context context) {
        super(context);
    }

    public HighLightMediaElement(Context context, ActiveDataParent activeDataParent, SizeDetailBox sizeDetailBox) {
        super(context, activeDataParent, sizeDetailBox);
        mLink = activeDataParent.getLink();
        View view = new View(context);
        view.setBackgroundColor(getResources().getColor(R.color.hotspot_highlight_color));
        view.setAlpha(START_ALPHA);
        addView(view);
        // With the defaults the pulse waits 400 ms, fades up to 0.7 over 500 ms, then fades back
        // over 500 ms, for 1400 ms in all.
        createAnimatorSet(view);
    }

    private void createAnimatorSet(View view) {

        long highLightDuration = getHighLightDuration();
        ObjectAnimator alphaStart = ObjectAnimator.ofFloat(view, "alpha", START_ALPHA, END_ALPHA);
        alphaStart.setDuration(highLightDuration);
        ObjectAnimator alphaEnd = ObjectAnimator.ofFloat(view, "alpha", END_ALPHA, START_ALPHA);
        alphaEnd.setDuration(highLightDuration);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(alphaEnd).after(alphaStart);
        mAnimatorSet.setStartDelay(HIGH_LIGHT_DELAY);
    }

    @Override
    protected void onChangeElementVisibilityState(boolean oldVisibilityState, boolean newVisibilityState) {
        // The context-only constructor builds no overlay, so there is nothing to pulse.
        if (isAnimateActionEnable() && mAnimatorSet != null) {
            if (newVisibilityState) {
                // isStarted is true during the start delay as well as while the set runs, so
                // repeated visibility reports during a pulse do not restart it.
                if (!mAnimatorSet.isStarted()) {
                    animateActiveLayer();
                }
            }
        }
    }

    private void animateActiveLayer() {
        mAnimatorSet.start();
    }

    protected long getHighLightDuration() {
        return HIGH_LIGHT_DURATION;
    }

    protected boolean isAnimateActionEnable() {
        return true;
    }

    @Override
    public final void clickEvent(int xCoordinate, int yCoordinate) {
        // Final, so every click reaches the subclass hook with the same coordinates.
        onHighLightMediaClick(xCoordinate, yCoordinate);
    }

    protected abstract void onHighLightMediaClick(int xCoordinate, int yCoordinate);

}
