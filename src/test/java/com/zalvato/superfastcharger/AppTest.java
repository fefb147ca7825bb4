package com.zalvato.superfastcharger;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the tests: battery, network, radios and settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Frames (and so animations) advance with the clock that idle() moves, not by themselves.
        ShadowChoreographer.setPaused(true);
        setBrightness(150);
        battery(0, 80);
    }

    /**
     * Runs the main thread for the given time (at least one frame, which lifts a pending layout's
     * barrier), letting other threads (Picasso) deliver too.
     */
    protected static void idle(long millis) throws InterruptedException {
        long done = 0;
        do {
            Thread.sleep(5);
            long step = Math.max(20, Math.min(100, millis - done));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            done += step;
        } while (done < millis);
    }

    /** Runs and draws the activity's window for about the given time, so drawn animations settle. */
    protected static void frames(Activity activity, long millis) throws InterruptedException {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
        for (long done = 0; done < millis; done += 20) {
            idle(20);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    protected void battery(int plugged, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    protected void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected void broadcast(String action) throws InterruptedException {
        app.sendBroadcast(new Intent(action));
        idle(0);
    }

    /** The user's settings before fast charge: radios and sync on, ringer at 5, brightness 200. */
    protected void settingsOn() {
        wifi().setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio().setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        setBrightness(200);
    }

    protected WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    protected AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    protected int brightness() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    protected void setBrightness(int value) {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The drawable resource a view's background was made from. */
    protected static int backgroundOf(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Lets something answer intents like this one, as an installed app would. */
    protected void installHandlerFor(Intent intent) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    protected static void assertStarted(Class<? extends Activity> expected, Intent intent) {
        org.junit.Assert.assertNotNull("no activity started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
