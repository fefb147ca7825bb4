/*
 * Shows a confirmation screen for two seconds and then opens MainActivity. The handler field holds
 * the delayed switch, and onDestroy clears it. The unplug receiver is registered in onResume and
 * unregistered in onPause, so unplugging is only noticed while the screen is in front.
 */
package com.zalvato.superfastcharger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.utils.DeviceToggles;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivateCompletedActivity extends AppCompatActivity {
    /**
     * Created on the main thread, so the posted runnable runs on the UI thread. It is shared by
     * onCreate, which posts, and onDestroy, which cancels.
     */
    private final Handler handler = new Handler();

    /**
     * Listens only between onResume and onPause. On unplug it writes false for "check_activate" and
     * calls DeviceToggles.restoreSystemState, but leaves the screen open.
     */
    BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                Hawk.put("check_activate", false);
                DeviceToggles.restoreSystemState(context);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activiate_completed);
        // Shows for 2000 ms, then hands over to MainActivity. The posted runnable is removed in
        // onDestroy, so closing the screen first cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActivateCompletedActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume. It must stay paired with onPause, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(powerReceiver, new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(powerReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler. This includes
        // the two-second runnable that would otherwise start MainActivity after this screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so inflated views get the library's font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
