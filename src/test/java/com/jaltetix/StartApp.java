package com.jaltetix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaltetix.activity.FragmentChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: the app as a user starts it, with the stub server, the menu opened;
 * prints the texts on screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        FragmentChangeActivity activity = Robolectric.setupActivity(FragmentChangeActivity.class);
        TestSupport.idle();
        activity.toggle();
        TestSupport.await(() -> activity.getSlidingMenu().isMenuShowing());
        TestSupport.idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        TestSupport.collectTexts(root, texts);
        System.out.println("On screen: " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
