/*
 * Robolectric tests for the fast-charge activation flow, driven through the AppTest device
 * helpers. A plugged-in battery and settingsOn set the state, activities are built with
 * Robolectric, and idle moves the main-thread clock so timed steps run. Results are read back from
 * Hawk keys, from the shadowed wifi, Bluetooth, sync, brightness and ringer, and from the queue of
 * started intents that nextStarted drains in order. Hawk values written in one step of a test stay
 * in force for the steps after it.
 */
package com.zalvato.superfastcharger;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.activity.ActivateCompletedActivity;
import com.zalvato.superfastcharger.activity.ActivatingFastChargeActivity;
import com.zalvato.superfastcharger.activity.MainActivity;
import com.zalvato.superfastcharger.activity.SuggestActivateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8, 9, 12, 13 and 15: activating, done, plug-in, the suggestion and the activate broadcast. */
public class ActivationTest extends AppTest {

    /**
     * Checks both halves of activation against the settingsOn values. Hawk holds the saved
     * originals: radios and sync true, brightness 200, ringer normal. The device now has them
     * switched off, with brightness 20 and the ringer silent. Callers must run settingsOn before
     * activating.
     */
    private void assertSavedThenOff() {
        assertTrue(Hawk.get("check_state_of_wifi", false));
        assertTrue(Hawk.get("check_state_of_bluetooh", false));
        assertTrue(Hawk.get("check_state_of_sync", false));
        assertEquals(200, (int) Hawk.get("value_of_brightness", 0));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, (int) Hawk.get("ring_mode", 0));
        assertFalse(wifi().isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(20, brightness());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    }

    @Test
    public void activatingSavesShowsTipsCountsThenSwitchesOff() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
        settingsOn();
        ActivatingFastChargeActivity activating = Robolectric.buildActivity(ActivatingFastChargeActivity.class).setup().get();
        TextView tip = activating.findViewById(R.id.txt_wifi);
        // At 100 ms the first tip shows and the activate flag is already stored, yet wifi is still
        // on, so settings are not touched while counting.
        idle(100);
        assertEquals(activating.getString(R.string.turnoffwifi), tip.getText().toString());
        assertTrue(Hawk.get("check_activate", false));
        assertTrue("still on while counting", wifi().isWifiEnabled());
        // One more second moves the tip on to the next one.
        idle(1000);
        assertEquals(activating.getString(R.string.turnoffgps), tip.getText().toString());

        // At 6.1 s in total (100 + 1000 + 5000 ms) the count reads 100, the settings are saved and
        // off, and the done screen has started while this one finishes.
        idle(5000);
        assertEquals("100", ((TextView) activating.findViewById(R.id.txt_percent)).getText().toString());
        assertSavedThenOff();
        assertStarted(ActivateCompletedActivity.class, nextStarted());
        assertTrue(activating.isFinishing());

        // Idling 1.5 s more and then clearing the log leaves a 2 s window. No ACTIVATINGANIM entry
        // may appear in it, which proves the tip loop stopped with the screen.
        idle(1500);
        ShadowLog.clear();
        idle(2000);
        assertTrue("the tips stop with the screen", ShadowLog.getLogsForTag("ACTIVATINGANIM").isEmpty());
    }

    @Test
    public void unplugAbortsActivatingToMain() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
        settingsOn();
        ActivatingFastChargeActivity activating = Robolectric.buildActivity(ActivatingFastChargeActivity.class).setup().get();
        // Unplugging 2 s into the count returns to main and clears the flag. The long idle
        // afterwards proves no done screen follows and wifi is still on.
        idle(2000);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertStarted(MainActivity.class, nextStarted());
        assertFalse(Hawk.get("check_activate", true));
        assertTrue(activating.isFinishing());
        idle(5000);
        assertNull(nextStarted());
        assertTrue(wifi().isWifiEnabled());
    }

    @Test
    public void activationDoneShowsTwoSecondsThenMainAndRestoresOnUnplug() throws Exception {
        // The done screen is built first, then an active session with saved wifi is set up, so the
        // unplug reaches a screen that is already showing.
        ActivateCompletedActivity done = Robolectric.buildActivity(ActivateCompletedActivity.class).setup().get();
        Hawk.put("check_activate", true);
        Hawk.put("check_state_of_wifi", true);
        wifi().setWifiEnabled(false);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(Hawk.get("check_activate", true));
        assertTrue(wifi().isWifiEnabled());

        // No start at 1.9 s but main by 2.1 s brackets the two-second delay.
        idle(1900);
        assertNull(nextStarted());
        idle(200);
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(done.isFinishing());
    }

    @Test
    public void plugInNotifiesAndSuggests() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing notifications first means notification 1 can only have come from the plug-in
        // broadcast.
        manager.cancelAll();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNotNull(shadowOf(manager).getNotification(1));
        assertStarted(SuggestActivateActivity.class, nextStarted());
    }

    @Test
    public void plugInSkipsSuggestionWhenDismissedActiveOrModeOff() throws Exception {
        // With DONT_SHOW_AGAIN stored, the first plug-in suggests nothing but the second does. The
        // stored dismissal holds back a single suggestion, while an active session or lock-screen
        // mode off holds it back each time.
        Hawk.put("DONT_SHOW_AGAIN", true);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNull(nextStarted());
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertStarted(SuggestActivateActivity.class, nextStarted());

        Hawk.put("check_activate", true);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNull(nextStarted());

        Hawk.put("check_activate", false);
        Hawk.put("check_lockscreen_mode", false);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNull(nextStarted());
    }

    @Test
    public void unplugReceiverRestoresOnlyAnActiveSession() throws Exception {
        // The saved wifi state is restored on unplug only while check_activate is true. The first
        // unplug leaves wifi off; the second restores it and clears the flag.
        Hawk.put("check_state_of_wifi", true);
        wifi().setWifiEnabled(false);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(wifi().isWifiEnabled());

        Hawk.put("check_activate", true);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(wifi().isWifiEnabled());
        assertFalse(Hawk.get("check_activate", true));
    }

    @Test
    public void suggestionActivatesAndStoresTheCheckbox() throws Exception {
        settingsOn();
        SuggestActivateActivity suggest = Robolectric.buildActivity(SuggestActivateActivity.class).setup().get();
        AppCompatCheckBox box = suggest.findViewById(R.id.cb_automatic_check);
        // Tapping the don't-show-again text ticks the checkbox. The activate button then saves and
        // switches off settings, stores both flags, shows the success toast and finishes.
        suggest.findViewById(R.id.txt_dont_show_again).performClick();
        assertTrue(box.isChecked());

        suggest.findViewById(R.id.btn_activate).performClick();

        assertSavedThenOff();
        assertTrue(Hawk.get("check_activate", false));
        assertTrue(Hawk.get("DONT_SHOW_AGAIN", false));
        assertEquals(suggest.getString(R.string.activatedsuccessfully), ShadowToast.getTextOfLatestToast());
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void suggestionClosesOnTapOutsideOrUnplug() throws Exception {
        SuggestActivateActivity suggest = Robolectric.buildActivity(SuggestActivateActivity.class).setup().get();
        // A tap on the root view finishes without writing DONT_SHOW_AGAIN. A fresh suggestion then
        // closes on unplug.
        suggest.findViewById(R.id.rl_root_view).performClick();
        assertTrue(suggest.isFinishing());
        assertFalse(Hawk.contains("DONT_SHOW_AGAIN"));

        suggest = Robolectric.buildActivity(SuggestActivateActivity.class).setup().get();
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void activateBroadcastSetsFlagAndOpensActivating() throws Exception {
        // This custom action sets the flag and starts the activating screen.
        // FLAG_ACTIVITY_NEW_TASK is required for a start from a receiver context.
        broadcast("actiavte_now");
        assertTrue(Hawk.get("check_activate", false));
        Intent started = nextStarted();
        assertStarted(ActivatingFastChargeActivity.class, started);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
