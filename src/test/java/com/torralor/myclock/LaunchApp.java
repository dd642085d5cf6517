/*
 * Walks the app from its launcher entry through each screen that opens on its own, drawing each
 * screen's window into a bitmap and writing it as a numbered PNG. start builds the current screen,
 * runs its posted work, saves it, then asks nextScreen for the intent that screen started. The
 * walk ends when nextScreen returns null.
 */
package com.torralor.myclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: launches it as the phone's launcher does and follows every screen it opens by
 * itself, saving a PNG of each under target/screens. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Relative to the working directory; mkdirs also creates target if it is missing.
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null; n++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs work the screen posted during setup so its layout is drawn in its settled
            // state.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // n counts screens in launch order, so a later screen's file sorts after the screen
            // that opened it.
            File png = new File(dir, n + "-" + screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
            // The intent returned here names the class that the next loop round builds and saves.
            intent = nextScreen(activity);
        }
    }

    /** Waits up to five seconds for the screen to open the next one by itself. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // Fifty rounds of idle and a 100 ms sleep give the five seconds: sleeping lets background
        // threads post their work, and the next idle runs it on the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        // No screen started within the window, so start's loop ends.
        return null;
    }
}
