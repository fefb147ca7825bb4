/*
 * Pins down the small rules the screens rest on. These are: splitting a duration into parts, the
 * remaining-time text, which plugged values count as charging, the band the wave view snaps to,
 * saving and restoring device settings around charging, and the ad manager's load, show and native
 * placement. Each test sets its inputs through the shared test base and checks the helper's output
 * directly.
 */
package com.zalvato.superfastcharger;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvato.superfastcharger.core.AdCallback;
import com.zalvato.superfastcharger.core.AdManager;
import com.zalvato.superfastcharger.utils.BatteryHelper;
import com.zalvato.superfastcharger.utils.DeviceToggles;
import com.zalvato.superfastcharger.utils.TimeHelper;
import com.zalvato.superfastcharger.utils.WaveHelper;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: time texts, charging, wave bands, save and restore, ads. */
public class RulesTest extends AppTest {

    @Test
    public void timeParts() {
        // 50 hours 5 minutes: formatHours gives the full count, "50", while getDaysPart and
        // getHoursPart split it as 2 days and 2 hours, since 50 = 2 × 24 + 2. Minutes are padded
        // to two characters with a leading space.
        long time = TimeUnit.HOURS.toMillis(50) + TimeUnit.MINUTES.toMillis(5);
        assertEquals("50", TimeHelper.formatHours(time));
        assertEquals(" 5", TimeHelper.formatMinutes(time));
        assertEquals(2, TimeHelper.getDaysPart(time));
        assertEquals(2, TimeHelper.getHoursPart(time));
        assertEquals(5, TimeHelper.getMinutesPart(time));
    }

    @Test
    public void remainingTimeTextIsFullOrHoursAndMinutes() {
        TextView first = new TextView(app);
        TextView second = new TextView(app);
        battery(BatteryManager.BATTERY_PLUGGED_AC, 100);
        TimeHelper.setRemainingTimeText(app, first, second);
        assertEquals("Full", first.getText().toString());
        assertEquals("Full", second.getText().toString());

        // At level 0 on AC power the text is " 2h30m", so a charge from empty is expected to take
        // 150 minutes.
        battery(BatteryManager.BATTERY_PLUGGED_AC, 0);
        TimeHelper.setRemainingTimeText(app, first, second);
        assertEquals(" 2h30m", first.getText().toString());
    }

    @Test
    public void chargingDetectionAndTimeToFull() {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 60);
        assertTrue(BatteryHelper.isCharging(app));
        // From 60% the remaining 40 points take 3,600,000 ms, one hour. That is 1.5 minutes per
        // point, matching the 150 minutes from empty in the test above.
        assertEquals(3600000.0, BatteryHelper.getTimeToFull(app), 0.1);
        battery(BatteryManager.BATTERY_PLUGGED_USB, 60);
        assertTrue(BatteryHelper.isCharging(app));
        battery(BatteryManager.BATTERY_PLUGGED_WIRELESS, 60);
        assertTrue(BatteryHelper.isCharging(app));
        // A plugged value of 0 names no source and, unlike the three plug types above, does not
        // count as charging.
        battery(0, 60);
        assertFalse(BatteryHelper.isCharging(app));
    }

    @Test
    public void waveBandsIncludeTheirLowerBound() {
        WaveLoadingView wave = new WaveLoadingView(app, null);
        // Each pair is a level and the progress it must snap to. 10 goes to 30; 30 and 50 go to
        // 70; 70 and 80 go to 90; 95 and 99 go to 100. So a level equal to a band's lower bound
        // already belongs to that band.
        int[][] cases = {{10, 30}, {30, 70}, {50, 70}, {70, 90}, {80, 90}, {95, 100}, {99, 100}};
        for (int[] c : cases) {
            WaveHelper.setWaveLevel(c[0], wave);
            assertEquals(c[1], wave.getProgressValue());
        }
    }

    @Test
    public void restoreBringsBackOnlyWhatIsNowOffOrLow() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        settingsOn();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // The state is saved before the connections are cut, so restore has the on values to
        // return to: brightness 200, a normal ringer and ring volume 5.
        DeviceToggles.saveSystemState(app, audio(), bluetooth, wifi());
        DeviceToggles.disableAllConnections(activity, wifi(), bluetooth, audio());
        audio().setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        // Disabling dims the screen to 20, the level restore must raise back from.
        assertEquals(20, brightness());
        DeviceToggles.restoreSystemState(app);
        assertTrue(wifi().isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(200, brightness());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
        assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_RING));

        // What the user raised again while charging is left as it is.
        DeviceToggles.disableAllConnections(activity, wifi(), bluetooth, audio());
        // Brightness 180 is above the dimmed 20, and ring volume 3 is above 0. Restore must
        // therefore keep both rather than write back the saved 200 and 5.
        setBrightness(180);
        audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio().setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        DeviceToggles.restoreSystemState(app);
        assertEquals(180, brightness());
        assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void restoreWithNothingSavedUsesTheDefaults() {
        // Nothing was saved in this test, so restore uses its defaults. Wifi turns on and
        // brightness becomes 200, while bluetooth, sync and the silent ringer stay as set here.
        wifi().setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        ContentResolver.setMasterSyncAutomatically(false);
        audio().setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio().setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        setBrightness(50);

        DeviceToggles.restoreSystemState(app);

        assertTrue(wifi().isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(200, brightness());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    }

    @Test
    public void adsLoadWithANetworkFailWithoutAndAreShownOnce() throws Exception {
        // Records callback order. The expected sequence is one load, one close from the first show
        // only, and one failure from the offline load.
        final List<String> events = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AdManager.loadAd(app, "p_active", callback);
        // The load answers through the main looper, so the looper must run before the ad counts as
        // loaded.
        idle(0);
        assertTrue(AdManager.isAdLoaded(app, "p_active"));
        AdManager.showAd(activity, "p_active");
        // The second show finds the ad already used, so only one "closed" is recorded and the ad
        // no longer reads as loaded.
        AdManager.showAd(activity, "p_active");
        assertFalse(AdManager.isAdLoaded(app, "p_active"));

        network(false);
        AdManager.loadAd(app, "p_active", callback);
        idle(0);
        assertFalse(AdManager.isAdLoaded(app, "p_active"));
        assertEquals("[loaded, closed, failed]", events.toString());
    }

    @Test
    public void nativeAdIsPlacedOnceItHasLoaded() throws Exception {
        network(false);
        // This first load fails while offline. With the network back, loadNativeAd must request
        // again rather than rely on that failed result.
        AdManager.loadAd(app, "n_trigger", new AdCallback());
        idle(0);
        network(true);
        FrameLayout container = new FrameLayout(app);
        AdManager.loadNativeAd(app, "n_trigger", container, R.layout.layout_ad_trigger);
        // Nothing is placed at once; the container fills only after the load answers on the
        // looper.
        assertEquals(0, container.getChildCount());
        idle(0);
        assertEquals("Ad: n_trigger", ((TextView) container.findViewById(R.id.txt_ad)).getText().toString());
    }
}
