/*
 * Drives the main activity under Robolectric against the stub server, captures each screen through
 * the show helper, and moves from the list to the reader by replaying the intent the list click
 * recorded. Looper time is advanced by hand so that network answers and page images arrive before
 * each capture.
 */
package com.jaltetix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app as a user starts it, with the stub server. Opens the menu,
 * then the first magazine at its second spread; prints the texts on screen and writes
 * target/screenshot.png and target/reader.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Walks the decor view for visible texts, then draws that view into a PNG file.
     */
    private static void show(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        TestSupport.collectTexts(root, texts);
        System.out.println("On screen: " + String.join(" | ", texts));
        // Sized to the decor view as laid out; drawing through a Canvas captures the tree as
        // Robolectric renders it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    @Test
    public void start() throws Exception {
        // Started before the activity, so its first requests reach a running server.
        TestSupport.server();
        FragmentChangeActivity activity = Robolectric.setupActivity(FragmentChangeActivity.class);
        TestSupport.openMenu(activity);
        show(activity, "target/screenshot.png");

        // Toggles the menu that openMenu left open, bringing the content list to the front.
        activity.toggle();
        // The content fragment's root view is the magazine list itself.
        RecyclerView magazines = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("content").getView();
        // Rows appear only after the network answer, so the looper runs until the list has
        // children.
        TestSupport.await(() -> magazines.getChildCount() > 0);
        magazines.getChildAt(0).performClick();
        // Robolectric records the started activity instead of launching it, so the reader is built
        // from that intent and taken through setup.
        MagazineViewerActivity reader = Robolectric.buildActivity(MagazineViewerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((ViewPager) reader.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Ten half-second idles, 5 s of looper time, let page images and elements load before the
        // capture.
        for (int i = 0; i < 10; i++) {
            TestSupport.idle();
        }
        show(reader, "target/reader.png");
    }
}
