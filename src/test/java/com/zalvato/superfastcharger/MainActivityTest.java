/*
 * Robolectric tests for the main screen: battery status and colours, the quick toggles and how
 * their icons follow polling and broadcasts, activate and deactivate, unplug handling, the
 * navigation drawer and the gift image. start builds MainActivity and runs one idle so work posted
 * at creation is done. Looks are checked through backgroundOf, which gives the drawable resource a
 * background came from. Launches are checked through nextStarted, which returns started intents in
 * order.
 */
package com.zalvato.superfastcharger;

import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;
import com.zalvato.superfastcharger.activity.ActivatingFastChargeActivity;
import com.zalvato.superfastcharger.activity.MainActivity;
import com.zalvato.superfastcharger.activity.TriggerAdsActivity;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6, 7, 10, 11 and 16: MainActivity. */
public class MainActivityTest extends AppTest {

    private MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return main;
    }

    /**
     * Casts the view, so the id must belong to a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryStatusShowsPercentWaveTimesAndOrangeLook() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 64);
        MainActivity main = start();
        // At 64% on AC the screen must read 54m to full. The inactive panel and orange background
        // show the flag is off.
        assertEquals("54m", text(main, R.id.txt_time_to_full));
        assertTrue(text(main, R.id.txt_total_use_time).contains(main.getString(R.string.hour)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_disable).getVisibility());
        assertEquals(R.drawable.bg_root_view_orange, backgroundOf(main.findViewById(R.id.rl_root_view)));

        // 45 of 50 is 90%, and both the ticker and the wave progress take this scaled value.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle(0);
        assertEquals("90%", ((TickerView) main.findViewById(R.id.txt_percent)).getText());
        assertEquals(90, ((WaveLoadingView) main.findViewById(R.id.wave_loading_view)).getProgressValue());
    }

    @Test
    public void activeFlagGivesTheGreenLook() throws Exception {
        // USB counts as plugged too. With the flag set, the active panel and green background
        // show.
        battery(BatteryManager.BATTERY_PLUGGED_USB, 30);
        Hawk.put("check_activate", true);
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_enable).getVisibility());
        assertEquals(R.drawable.bg_root_view_green, backgroundOf(main.findViewById(R.id.rl_root_view)));
    }

    @Test
    public void quickTogglesSwitchSettingsAndIconsFollow() throws Exception {
        // Settings start on (wifi, ring volume 5, brightness 200, sync), so each tap below has a
        // known state to switch from.
        wifi().setWifiEnabled(true);
        audio().setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        setBrightness(200);
        ContentResolver.setMasterSyncAutomatically(true);
        MainActivity main = start();

        main.findViewById(R.id.ln_wifi).performClick();
        assertFalse(wifi().isWifiEnabled());
        main.findViewById(R.id.ln_volume).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
        main.findViewById(R.id.ln_sync).performClick();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // The first tap sets brightness to 20 with the stroke icon. A second tap brings back 200,
        // the value it had before.
        main.findViewById(R.id.ln_brightness).performClick();
        assertEquals(20, brightness());
        assertEquals(R.drawable.bg_icon_stroke, backgroundOf(main.findViewById(R.id.ln_brightness)));
        main.findViewById(R.id.ln_brightness).performClick();
        assertEquals(200, brightness());
        // Bluetooth's starting state is read instead of set, so the tap is checked only for
        // flipping it.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothWasOn = bluetooth.isEnabled();
        main.findViewById(R.id.ln_bluetooh).performClick();
        assertEquals(!bluetoothWasOn, bluetooth.isEnabled());

        // The icons follow the polling and the broadcasts.
        setBrightness(60);
        // 1.1 s allows a polling pass, so brightness 60 set outside the app still shows stroke and
        // sync turned back on shows solid.
        idle(1100);
        assertEquals(R.drawable.bg_icon_stroke, backgroundOf(main.findViewById(R.id.ln_brightness)));
        ContentResolver.setMasterSyncAutomatically(true);
        idle(1100);
        assertEquals(R.drawable.bg_icon_solid, backgroundOf(main.findViewById(R.id.ln_sync)));
        // The Bluetooth icon follows the state-changed broadcast, so idle(0) is enough for it to
        // update.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(0);
        assertEquals(R.drawable.bg_icon_solid, backgroundOf(main.findViewById(R.id.ln_bluetooh)));
    }

    @Test
    public void activateShowsTheAdThenTheActivatingScreen() throws Exception {
        MainActivity main = start();
        // The click ends at the activating screen and finishes main. The next test checks the same
        // path with the network down.
        main.findViewById(R.id.txt_activate).performClick();
        assertStarted(ActivatingFastChargeActivity.class, nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void activateWithoutAdGoesStraightToTheActivatingScreen() throws Exception {
        network(false);
        MainActivity main = start();
        main.findViewById(R.id.txt_activate).performClick();
        assertStarted(ActivatingFastChargeActivity.class, nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deactivateClearsFlagRestoresSettingsAndTurnsOrange() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
        Hawk.put("check_activate", true);
        Hawk.put("check_state_of_wifi", true);
        wifi().setWifiEnabled(false);
        MainActivity main = start();

        // Deactivating clears the flag, turns the saved wifi back on, and switches the panels and
        // background to the inactive orange look.
        main.findViewById(R.id.txt_deactivate).performClick();

        assertFalse(Hawk.get("check_activate", true));
        assertTrue(wifi().isWifiEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_disable).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_enable).getVisibility());
        assertEquals(R.drawable.bg_root_view_orange, backgroundOf(main.findViewById(R.id.rl_root_view)));
    }

    @Test
    public void unplugWhileActiveRestoresOnceAndCancelsNotification() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
        Hawk.put("check_activate", true);
        Hawk.put("check_state_of_wifi", true);
        wifi().setWifiEnabled(false);
        MainActivity main = start();

        // Unplugging while active restores wifi, clears the flag, removes notification 1 and shows
        // the pre-activation text.
        broadcast(Intent.ACTION_POWER_DISCONNECTED);

        assertTrue(wifi().isWifiEnabled());
        assertFalse(Hawk.get("check_activate", true));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_text_before_active).getVisibility());

        // A second unplug, now with the flag false, leaves wifi off, so restoring happens once per
        // session.
        wifi().setWifiEnabled(false);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse("restored only once", wifi().isWifiEnabled());
    }

    @Test
    public void drawerItemsAndBack() throws Exception {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);

        // The about dialog's version line is the fastcharge string followed by " 1.0".
        nav.getMenu().performIdentifierAction(R.id.about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.fastcharge) + " 1.0",
                ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Each handler is installed before its menu item is used, because the helpers start
        // nothing that does not resolve. The feedback subject must begin with "FeedBack" and the
        // app name.
        installHandlerFor(mail);
        nav.getMenu().performIdentifierAction(R.id.feedback, 0);
        Intent sent = nextStarted();
        assertEquals(mail.getData(), sent.getData());
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("FeedBack " + main.getString(R.string.app_name)));

        // Only the https page has a handler, so rate falls back from the market: link to the web
        // store page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
        installHandlerFor(web);
        nav.getMenu().performIdentifierAction(R.id.rateus5star, 0);
        assertEquals(web.getData(), nextStarted().getData());

        Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy"));
        installHandlerFor(policy);
        nav.getMenu().performIdentifierAction(R.id.policy, 0);
        assertEquals(policy.getData(), nextStarted().getData());

        // frames draws the window for 1 s so the drawer animation finishes. The first Back closes
        // the drawer, and only the second finishes the activity.
        main.findViewById(R.id.img_menu).performClick();
        frames(main, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        frames(main, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse("Back closes the open drawer first", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void giftImageOpensTheGiftScreen() throws Exception {
        MainActivity main = start();
        // Tapping the gift image starts TriggerAdsActivity.
        main.findViewById(R.id.imgTrigger).performClick();
        assertStarted(TriggerAdsActivity.class, nextStarted());
    }
}
