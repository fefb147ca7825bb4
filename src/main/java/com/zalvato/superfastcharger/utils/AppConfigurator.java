package com.zalvato.superfastcharger.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.activity.LockScreenActivity;

/**
 * The lock-screen mode: while it is on, the screen going off opens LockScreenActivity.
 */
public class AppConfigurator {
    private static AppConfigurator instance;

    public static AppConfigurator getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigurator();
        }
        return instance;
    }

    /**
     * On until the user leaves the mode from the lock screen's settings menu.
     */
    public boolean isEnabled() {
        return Hawk.get("check_lockscreen_mode", true);
    }

    /**
     * Screen broadcasts reach registered receivers only, so the receiver lives on the application
     * context.
     */
    public static void configure(Application application) {
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getInstance(context).isEnabled()) {
                    Intent lockScreen = new Intent(context, LockScreenActivity.class);
                    lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockScreen);
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
