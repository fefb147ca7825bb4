/*
 * Launches the app as a device would and saves a picture of its first screen. A sticky battery
 * broadcast is posted first, so start-up code sees AC power at 64 of 100. The launcher activity is
 * resolved through the package manager, and the main looper is driven while images arrive. The
 * window is then measured, laid out and drawn at 1080 by 1920 into a PNG, and its visible texts
 * are printed. There are no assertions; it only fails if a step throws.
 */
package com.zalvato.superfastcharger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part (the sticky battery broadcast), starts the launcher activity
 * named in the manifest, renders its screen to target/start.png and prints its visible texts.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Sticky, so any later registration for battery changes receives this intent at once.
        // Sending it before the activity starts means the first screen already sees charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so this follows whichever activity
        // is declared there. Passing the launch intent gives that activity the same intent a real
        // launch would.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Picasso decodes on its own thread and delivers on the main thread in batches.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 20 ms real sleep plus 100 ms of looper time: the sleep gives the
            // decoding thread time to finish, and idling delivers its results. In all, that is
            // about 400 ms of wall time and 2 s of looper time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = activity.getWindow().getDecorView();
        // Exact specs force a 1080 by 1920 layout, so the bitmap below matches the area that is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the run's working directory; the absolute path
        // is printed below.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + ", screen in " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so children of a hidden parent
     * are skipped even when they are visible themselves. Empty texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
