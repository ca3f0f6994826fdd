/*
 * Starts the launcher under Robolectric with native graphics. It then keeps building whatever
 * activity the current screen started, until a screen starts nothing. Finally it draws that last
 * screen's decor view into a bitmap and writes it as a PNG. The path comes from the "shot" system
 * property, falling back to target/start.png.
 */
package com.solrano.clientlexun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrano.clientlexun.ui.LauncherActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not part of the test run): starts the app from its launcher activity, follows the
 * screens it opens and saves the one it reaches as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartShot {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity returns the latest start and consumes it; the loop stops at the
        // first screen that started nothing.
        while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
            // The class is loaded by the name in the intent, so screens started by class name are
            // followed without knowing them in advance.
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(c, next).setup().get();
            // Runs work the new screen posted to the main looper, such as a delayed jump to the
            // next screen, before the check for a further start.
            ShadowLooper.idleMainLooper();
        }
        View v = screen.getWindow().getDecorView();
        // Sizes the bitmap from the laid-out decor view, so the image matches the emulated screen.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // try-with-resources closes the stream after compress; quality 100 does not matter for
        // PNG.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/start.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + screen.getClass().getName() + " -> " + System.getProperty("shot", "target/start.png"));
    }
}
