/*
 * Exercises the launch path: application start-up, SplashActivity on a first and on a returning
 * launch, and AdsSplashActivity with its native ad and unplug handling. The Hawk flag
 * check_that_user_clicked_button_start splits the two splash paths. Unset, the splash waits for
 * the start button; set, it hides the button and terms link and moves on after a delay. Started
 * intents are taken one at a time with nextStarted, so consecutive asserts also check their order.
 */
package com.zalvato.superfastcharger;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.activity.AdsSplashActivity;
import com.zalvato.superfastcharger.activity.MainActivity;
import com.zalvato.superfastcharger.activity.SplashActivity;
import com.zalvato.superfastcharger.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 4: app start, first and returning launch, the splash ad. */
public class SplashTest extends AppTest {

    @Test
    public void appStartSetsUpPrefsFontAndNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing in this test posts a notification, so id 1 must already exist from application
        // start-up.
        assertNotNull(shadowOf(manager).getNotification(1));
        assertTrue(Hawk.isBuilt());
        assertEquals("fonts/SF-UI-Display-Light.otf", CalligraphyConfig.get().getFontPath());
    }

    @Test
    public void firstLaunchWaitsForStartThenOpensMainAndAd() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second lets the logo image load, yet no activity may start until the start button is
        // pressed.
        idle(1000);
        assertNotNull(((ImageView) splash.findViewById(R.id.img_name_app)).getDrawable());
        assertNull(nextStarted());

        splash.findViewById(R.id.btn_start).performClick();

        assertTrue(Hawk.get("check_that_user_clicked_button_start", false));
        // The ad screen must be started before MainActivity.
        assertStarted(AdsSplashActivity.class, nextStarted());
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsLinkOpensOnlyWhenSomethingShowsIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.txt_term).performClick();
        // With no app able to handle the link, the tap must start nothing and must not fail.
        assertNull(nextStarted());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appvendor.example/policy"));
        // Once a handler exists, the tap must open the link, which is checked by comparing the
        // data URI.
        installHandlerFor(view);
        splash.findViewById(R.id.txt_term).performClick();
        assertEquals(view.getData(), nextStarted().getData());
    }

    @Test
    public void returningLaunchHidesButtonAndMovesOnAfterFourSeconds() throws Exception {
        Hawk.put("check_that_user_clicked_button_start", true);
        // Offline, no ad can load, so the ad screen must be skipped on the way to MainActivity.
        network(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.btn_start).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.txt_term).getVisibility());
        // 3500 ms stays short of the four-second delay; the next 600 ms brings the total to 4100
        // ms, past it.
        idle(3500);
        assertNull(nextStarted());
        idle(600);
        assertStarted(MainActivity.class, nextStarted());
        assertNull("no ad screen without a loaded ad", nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdShowsNativeAdAndStarAndCloses() throws Exception {
        // Preloading n_start and idling lets the ad finish loading before the screen asks for it.
        AdManager.preloadAd(app, "n_start");
        idle(0);
        AdsSplashActivity ads = Robolectric.buildActivity(AdsSplashActivity.class).setup().get();
        idle(1000);
        View ad = ads.findViewById(R.id.rl_ads);
        assertEquals("Ad: n_start", ((TextView) ad.findViewById(R.id.txt_ad)).getText().toString());
        // The image below the ad must have its drawable after the one-second idle.
        assertNotNull(((ImageView) ad.findViewById(R.id.img_bottom)).getDrawable());

        ads.findViewById(R.id.txt_close).performClick();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void unplugOnSplashAdRestoresSettings() throws Exception {
        // The flag set and wifi off model a charge in progress with connections cut. Unplugging
        // must clear the flag and turn wifi back on.
        Hawk.put("check_activate", true);
        wifi().setWifiEnabled(false);
        Robolectric.buildActivity(AdsSplashActivity.class).setup();
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(Hawk.get("check_activate", true));
        assertTrue(wifi().isWifiEnabled());
    }
}
