/*
 * Handles the broadcast action "actiavte_now" by storing check_activate as true in Hawk, reposting
 * the ongoing notification in its active look, and opening ActivatingFastChargeActivity.
 */
package com.zalvato.superfastcharger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.activity.ActivatingFastChargeActivity;
import com.zalvato.superfastcharger.view.NotificationHelper;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationReceiver", intent.getAction());
        // Any other action is only logged. The flag is stored before showNotification because that
        // method reads check_activate to pick the green layout.
        if (intent.getAction().equals("actiavte_now")) {
            Hawk.put("check_activate", true);
            NotificationHelper.showNotification(context);
            Intent intent1 = new Intent(context, ActivatingFastChargeActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
