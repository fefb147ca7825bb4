/*
 * Robolectric tests for the lock screen: opening on screen-off, its clock, battery, toggles and
 * ad, activating and restoring, its shimmer thread, and leaving the mode through the settings
 * menu. start builds the activity and idles 500 ms, so work posted at creation runs before
 * assertions. The Hawk key check_lockscreen_mode decides whether screen-off opens
 * LockScreenActivity, so tests that turn it off also change what later broadcasts start.
 */
package com.zalvato.superfastcharger;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;
import com.zalvato.superfastcharger.activity.LockScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 to 20 and the lock screen's toggles (job 6): LockScreenActivity and its fragment. */
public class LockScreenTest extends AppTest {

    /**
     * Half a second of idling lets delayed work from creation, including the ad, arrive before the
     * caller asserts.
     */
    private LockScreenActivity start() throws InterruptedException {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        idle(500);
        return lock;
    }

    /**
     * Gives null while no ad layout has been inflated into rl_ads, so a missing ad reads as null
     * instead of throwing.
     */
    private static String adText(LockScreenActivity lock) {
        TextView ad = lock.findViewById(R.id.rl_ads).findViewById(R.id.txt_ad);
        return ad == null ? null : ad.getText().toString();
    }

    @Test
    public void screenOffOpensTheLockScreen() throws Exception {
        // The screen-off receiver starts the lock screen from a non-activity context, hence the
        // NEW_TASK flag check.
        broadcast(Intent.ACTION_SCREEN_OFF);
        Intent started = nextStarted();
        assertStarted(LockScreenActivity.class, started);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void lockScreenShowsClockBatteryTogglesAndAd() throws Exception {
        wifi().setWifiEnabled(true);
        setBrightness(200);
        LockScreenActivity lock = start();
        ViewPager pager = lock.findViewById(R.id.view_pager);
        // The pager opens on page 1, with page 0 to its left; selecting page 0 below finishes the
        // screen.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((TextView) lock.findViewById(R.id.txt_real_time)).getText().toString().contains(":"));
        assertTrue(((TextView) lock.findViewById(R.id.txt_date_time)).getText().toString().contains(", "));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_time).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.rl_activate).getVisibility());
        assertEquals("Ad: n_lock", adText(lock));

        // A level of 45 on a scale of 50 must show as 90%, so the percent is scaled and not the
        // raw level.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle(1000);
        assertEquals("90%", ((TickerView) lock.findViewById(R.id.txt_percent)).getText());

        // Wifi switches off on tap. Brightness drops from 200 to 20, and after 1.1 s of polling
        // its icon shows the stroke background.
        lock.findViewById(R.id.ln_wifi).performClick();
        assertFalse(wifi().isWifiEnabled());
        lock.findViewById(R.id.ln_brightness).performClick();
        assertEquals(20, brightness());
        idle(1100);
        assertEquals(R.drawable.bg_icon_stroke, backgroundOf(lock.findViewById(R.id.ln_brightness)));

        // Back leaves the screen open; only moving the pager to page 0 finishes it.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        pager.setCurrentItem(0);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenAdIsRetriedWhenTheNetworkComesBack() throws Exception {
        // With no network the ad container stays empty. After the network comes up,
        // CONNECTIVITY_ACTION makes the screen load and show the n_lock ad.
        network(false);
        LockScreenActivity lock = start();
        assertEquals(0, ((ViewGroup) lock.findViewById(R.id.rl_ads)).getChildCount());

        network(true);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals("Ad: n_lock", adText(lock));
    }

    @Test
    public void activateOnTheLockScreenThenUnplugRestores() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
        wifi().setWifiEnabled(true);
        LockScreenActivity lock = start();
        // While plugged in, the inactive panel shows. Activate stores the flag and the saved wifi
        // state, switches wifi off and shows the active panel. Unplugging restores wifi, clears
        // the flag and swaps the activate area for the clock.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_disable).getVisibility());

        lock.findViewById(R.id.txt_activate).performClick();
        assertTrue(Hawk.get("check_activate", false));
        assertTrue(Hawk.get("check_state_of_wifi", false));
        assertFalse(wifi().isWifiEnabled());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_enable).getVisibility());

        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(wifi().isWifiEnabled());
        assertFalse(Hawk.get("check_activate", true));
        assertEquals(View.GONE, lock.findViewById(R.id.rl_activate).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_time).getVisibility());
    }

    @Test
    public void unplugMissedWhilePausedIsRestoredOnResume() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
        wifi().setWifiEnabled(true);
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        idle(500);
        controller.get().findViewById(R.id.txt_activate).performClick();
        // Lock-screen mode left from a second lock screen: the manifest receiver restores nothing.
        Hawk.put("check_lockscreen_mode", false);
        // Pausing means the screen's own unplug handling does not run, and battery(0, 50) makes
        // the sticky state unplugged. With the mode off, wifi stays off after the broadcast.
        controller.pause();
        battery(0, 50);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(wifi().isWifiEnabled());

        // Resuming finds the session still flagged while unplugged, then restores wifi and clears
        // the flag.
        controller.resume();
        assertTrue(wifi().isWifiEnabled());
        assertFalse(Hawk.get("check_activate", true));
    }

    @Test
    public void slideTextThreadEndsWithTheLockScreen() throws Exception {
        // Threads alive beforehand are recorded so only new ones count. Exactly one new
        // $ShimmerThread must appear, and it must end within 2 s of destroy.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        idle(100);
        List<Thread> shimmer = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().endsWith("$ShimmerThread")) {
                shimmer.add(thread);
            }
        }
        assertEquals(1, shimmer.size());
        controller.pause().stop().destroy();
        shimmer.get(0).join(2000);
        assertFalse(shimmer.get(0).isAlive());
    }

    /**
     * Opens the settings popup, clicks its first item and returns the confirmation dialog that the
     * click shows.
     */
    private AlertDialog confirmLeaving(LockScreenActivity lock) {
        lock.findViewById(R.id.img_setting).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void leavingLockScreenModeNeedsYes() throws Exception {
        LockScreenActivity lock = start();
        // No keeps both the mode and the screen. Yes stores the mode as false and finishes.
        confirmLeaving(lock).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(Hawk.get("check_lockscreen_mode", true));
        assertFalse(lock.isFinishing());

        confirmLeaving(lock).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(Hawk.get("check_lockscreen_mode", true));
        assertTrue(lock.isFinishing());

        // Draining earlier starts empties the queue, so a null after the next screen-off shows the
        // receiver now opens nothing.
        while (nextStarted() != null) {
            // clear what was started so far
        }
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStarted());
    }
}
