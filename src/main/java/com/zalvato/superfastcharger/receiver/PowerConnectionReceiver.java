/*
 * Reacts to the charger being plugged in or out. On connect it reposts the ongoing notification
 * and may open SuggestActivateActivity. On disconnect it removes notification 1 and, if activation
 * was on, clears check_activate and calls DeviceToggles.restoreSystemState. The suggestion and the
 * restore both also need AppConfigurator to report enabled.
 */
package com.zalvato.superfastcharger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.activity.SuggestActivateActivity;
import com.zalvato.superfastcharger.utils.AppConfigurator;
import com.zalvato.superfastcharger.utils.DeviceToggles;
import com.zalvato.superfastcharger.view.NotificationHelper;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            NotificationHelper.showNotification(context);

            // DONT_SHOW_AGAIN skips the suggestion for one connect only: it is reset to false
            // here, so the next plug-in can show it again.
            if (Hawk.get("DONT_SHOW_AGAIN", false)) {
                Hawk.put("DONT_SHOW_AGAIN", false);
                return;
            }

            if (!Hawk.get("check_activate", false)
                    && AppConfigurator.getInstance(context).isEnabled()) {
                Intent intent1 = new Intent(context, SuggestActivateActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            try {
                // Id 1 is the id showNotification posts with. Any exception from cancelling is
                // swallowed so the restore below still runs.
                NotificationHelper.cancelNotification(context, 1);
            } catch (Exception e) {
            }
            if (Hawk.get("check_activate", false)
                    && AppConfigurator.getInstance(context).isEnabled()) {
                Log.d("isBackground", "Foreground");
                // Clearing the flag makes later disconnects skip the restore and lets the next
                // connect suggest activation again.
                Hawk.put("check_activate", false);
                DeviceToggles.restoreSystemState(context);
            }
        }
    }
}
