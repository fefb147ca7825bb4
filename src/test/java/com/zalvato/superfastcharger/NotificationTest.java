/*
 * Drives NotificationHelper.showNotification and inspects the posted notification with id 1 by
 * applying its content RemoteViews to a real view. The Hawk flag check_activate chooses the text
 * and which image and button are shown. Taps on the applied views are followed to the intent they
 * start. MainActivity is then built with that intent, and its action decides the next screen
 * before MainActivity finishes.
 */
package com.zalvato.superfastcharger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.activity.ActivatingFastChargeActivity;
import com.zalvato.superfastcharger.activity.MainActivity;
import com.zalvato.superfastcharger.activity.SplashActivity;
import com.zalvato.superfastcharger.view.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the ongoing notification and where its taps lead. */
public class NotificationTest extends AppTest {

    /**
     * Each call reads whatever notification holds id 1 at that moment, so after a second
     * showNotification it sees the replacement. Applying the RemoteViews yields views whose click
     * handlers the tests can fire.
     */
    private View shownNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void contentFollowsTheFlag() {
        Hawk.put("check_activate", true);
        NotificationHelper.showNotification(app);
        View view = shownNotification();
        assertEquals(app.getString(R.string.fastchargeisenable), ((TextView) view.findViewById(R.id.txt_container)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.txt_activate_now).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_green).getVisibility());

        // Showing again with the flag off is read back through the same id 1, so the text, the
        // activate button and the orange image must all switch to the disabled state.
        Hawk.put("check_activate", false);
        NotificationHelper.showNotification(app);
        view = shownNotification();
        assertEquals(app.getString(R.string.fastchargedisable), ((TextView) view.findViewById(R.id.txt_container)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.txt_activate_now).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_orange).getVisibility());
    }

    @Test
    public void activateNowLeadsThroughMainToTheActivatingScreen() throws Exception {
        NotificationHelper.showNotification(app);
        shownNotification().findViewById(R.id.txt_activate_now).performClick();
        Intent intent = nextStarted();
        assertStarted(MainActivity.class, intent);
        // MainActivity is built with this same intent, so this action alone must lead it on to the
        // activating screen and make it finish.
        assertEquals("return_acivating_activity", intent.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertStarted(ActivatingFastChargeActivity.class, nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapLeadsThroughMainToTheSplash() throws Exception {
        NotificationHelper.showNotification(app);
        // The tap is on the root view, not a child, so it takes the notification's general click
        // path, which ends at the splash.
        shownNotification().performClick();
        Intent intent = nextStarted();
        assertEquals("return_splash", intent.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertStarted(SplashActivity.class, nextStarted());
        assertTrue(main.isFinishing());
    }
}
