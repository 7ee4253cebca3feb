/*
 * Checks BlurTask on its three kinds of source: a bitmap, an ImageView and a plain View. Each task
 * is started with execute and answers through a shared callback. The callback asserts that it runs
 * on the main looper and stores the result bitmap, which await polls for. A half-black, half-white
 * source shows a blur as middle values at the boundary.
 */
package com.jaltetix.blurry.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jaltetix.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlurTaskTest {
    /**
     * Null until the callback runs. JUnit makes a new test object for each test, so results never
     * carry over between tests.
     */
    private final AtomicReference<Bitmap> mResult = new AtomicReference<>();

    private final BlurTask.Callback mCallback = drawable -> {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        mResult.set(drawable.getBitmap());
    };

    /**
     * Left half black, right half white.
     */
    private static Bitmap halves(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // The right half, from x = size/2, is painted white. For size 40, x from 0 to 19 is black
        // and x from 20 to 39 is white.
        new Canvas(bitmap).drawRect(size / 2f, 0, size, size, white);
        return bitmap;
    }

    private static BlurFactor factor(int width, int height, int radius) {
        BlurFactor factor = new BlurFactor();
        factor.width = width;
        factor.height = height;
        factor.radius = radius;
        return factor;
    }

    private Bitmap await() {
        TestSupport.await(() -> mResult.get() != null);
        return mResult.get();
    }

    @Test
    public void aBitmapIsBlurredIntoTheFactorsSize() {
        // The 40-pixel square source is scaled to 20×10. Its boundary at x = 20 lands at x = 10,
        // so pixel 9 sits right beside it.
        new BlurTask(RuntimeEnvironment.getApplication(), halves(40), factor(20, 10, 3), mCallback).execute();
        Bitmap blurred = await();
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        int edge = Color.red(blurred.getPixel(9, 5));
        // A red value strictly between 20 and 235 shows the blur spread across the edge. Pixel 0
        // lies well beyond radius 3 of the edge, so it stays pure black.
        assertTrue("the edge spreads: " + edge, edge > 20 && edge < 235);
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
    }

    @Test
    public void anImageViewsBitmapIsBlurredInItsOwnSize() {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        imageView.setImageBitmap(halves(16));
        new BlurTask(imageView, factor(4, 4, 2), mCallback).execute();
        // The factor asks for 4×4, yet the result keeps the image's width of 16, so an ImageView
        // source is blurred at its own size.
        assertEquals(16, await().getWidth());
    }

    @Test
    public void anImageViewWithoutABitmapNeverCallsBack() throws Exception {
        new BlurTask(new ImageView(RuntimeEnvironment.getApplication()), factor(4, 4, 2), mCallback).execute();
        // Gives any background work time to finish and lets its posted result run, then expects
        // that no callback came.
        Thread.sleep(300);
        TestSupport.idle();
        assertNull(mResult.get());
    }

    @Test
    public void aViewIsCapturedAndBlurred() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setBackground(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), halves(30)));
        // Lays the view out at 30×30 so it has a size to be drawn at. The boundary of its
        // background halves falls at x = 15, the sampled pixel.
        view.layout(0, 0, 30, 30);
        new BlurTask(view, factor(30, 30, 4), mCallback).execute();
        int edge = Color.red(await().getPixel(15, 15));
        assertTrue("the edge spreads: " + edge, edge > 20 && edge < 235);
    }
}
