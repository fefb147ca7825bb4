/*
 * Drives a lock-screen page for charging. It shows the clock, date, battery percentage with a wave
 * fill, and five quick toggles (wifi, ringer volume, sync, bluetooth, brightness). It also lets
 * the user switch on a charging mode that turns connections off and later puts them back. onResume
 * matches the layout to the current charging state, refreshes the toggle icons, registers one
 * broadcast receiver and starts three one-second polling loops; onPause removes the receiver and
 * stops the loops. The persisted Hawk flag "check_activate" is the shared state: the Activate
 * button sets it, and an unplug clears it after restoring the saved settings, whether the receiver
 * sees the unplug live or checkCharging notices it on resume.
 */
package com.zalvato.superfastcharger.activity.lockscreen;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.utils.AnimationHelper;
import com.zalvato.superfastcharger.utils.BatteryHelper;
import com.zalvato.superfastcharger.utils.BrightnessReader;
import com.zalvato.superfastcharger.utils.DeviceToggles;
import com.zalvato.superfastcharger.utils.DimenHelper;
import com.zalvato.superfastcharger.utils.TimeHelper;
import com.zalvato.superfastcharger.utils.WaveHelper;
import com.zalvato.superfastcharger.core.AdCallback;
import com.zalvato.superfastcharger.core.AdManager;
import com.zalvato.superfastcharger.view.NotificationHelper;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.squareup.picasso.Picasso;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Serves as the click listener for the seven views wired in setListeners, so onClick must handle
 * each of their ids.
 */
public class LockScreenFragment extends Fragment implements View.OnClickListener {

    RelativeLayout timeLayout, activateLayout, adsLayout;
    LinearLayout widgetLayout;
    TextView realTimeText, dateText, timeToFullText, timeToFullText2;
    TickerView percentTicker;
    Button activateButton;
    ImageView chargingLineImage, lightImage;
    RelativeLayout enabledLayout, disabledLayout;
    LinearLayout wifiLayout, volumeLayout, syncLayout, bluetoothLayout, brightnessLayout;
    ImageView wifiImage, volumeImage, syncImage, bluetoothImage, brightnessImage;
    ImageView settingImage;
    /**
     * Last ring-stream volume that was read. bindViews sets it first, then onClick and the volume
     * poll refresh it; refreshStates turns it into the icon state via isLevelPositive.
     */
    int volumeLevel;
    /**
     * Last screen brightness that was read. restoreSettings compares it with 125 to decide whether
     * brightness was lowered and must be written back.
     */
    int brightnessLevel;
    BluetoothAdapter bluetoothAdapter;
    WifiManager wifiManager;
    private WaveLoadingView waveLoadingView;
    private ImageView chargingCircleImage;
    private AudioManager audioManager;
    private AlertDialog dialog;
    /**
     * Each onResume creates these anew in the start*Polling methods, and onPause drops their
     * queued runnables, which ends the loops.
     */
    private Handler brightnessHandler, syncHandler, volumeHandler;
    LocationManager locationManager;

    public LockScreenFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lock_screen, container, false);
        // Views and system services must be bound before listeners are attached and before
        // onResume, which reads wifiManager, audioManager and most views.
        bindViews(view);
        setListeners();
        loadAds(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before refreshStates so that, if an unplug was missed while the mode was active,
        // the settings are restored first and the icons then show the restored states.
        checkCharging();
        refreshStates(getContext());
        TimeHelper.setRemainingTimeText(getContext(), timeToFullText, timeToFullText2);
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right
        // after registering and fills the ticker and wave without waiting for a change.
        registerReceivers();
        TimeHelper.setClockText(getContext(), realTimeText);
        dateText.setText(TimeHelper.formatDate(getContext(), System.currentTimeMillis()));
        // Each poll first fires after one second and then reposts itself every second until
        // onPause.
        startBrightnessPolling();
        startSyncPolling();
        startVolumePolling();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceivers in onResume; unregistering a receiver that was never
        // registered throws, so the two must stay in matching lifecycle methods.
        getContext().unregisterReceiver(receiver);
        // Removing all callbacks discards the pending self-reposting runnable, which is what stops
        // each loop.
        brightnessHandler.removeCallbacksAndMessages(null);
        syncHandler.removeCallbacksAndMessages(null);
        volumeHandler.removeCallbacksAndMessages(null);
    }


    public void bindViews(View view) {
        // Brightness and ring volume are read here so refreshStates has values on the first
        // onResume, before any poll has run.
        brightnessLevel = BrightnessReader.getBrightness(view.getContext());
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        waveLoadingView = view.findViewById(R.id.wave_loading_view);
        wifiLayout = view.findViewById(R.id.ln_wifi);
        volumeLayout = view.findViewById(R.id.ln_volume);
        syncLayout = view.findViewById(R.id.ln_sync);
        bluetoothLayout = view.findViewById(R.id.ln_bluetooh);
        brightnessLayout = view.findViewById(R.id.ln_brightness);
        wifiImage = view.findViewById(R.id.img_wifi);
        syncImage = view.findViewById(R.id.img_sync);
        bluetoothImage = view.findViewById(R.id.img_bluetooh);
        brightnessImage = view.findViewById(R.id.img_brightness);
        volumeImage = view.findViewById(R.id.img_volume);
        chargingLineImage = view.findViewById(R.id.img_charging_line);
        // Picasso loads the charging line, lens flare and circle drawables into their views
        // without blocking view creation.
        Picasso.with(getContext()).load(R.drawable.charging_line).into(chargingLineImage);
        lightImage = view.findViewById(R.id.img_light);
        Picasso.with(getContext()).load(R.drawable.lenflare_charging).into(lightImage);
        chargingCircleImage = view.findViewById(R.id.img_charging_circle);
        Picasso.with(getContext()).load(R.drawable.battery_circle).into(chargingCircleImage);
        enabledLayout = view.findViewById(R.id.rl_enable);
        disabledLayout = view.findViewById(R.id.rl_disable);
        settingImage = view.findViewById(R.id.img_setting);
        timeLayout = view.findViewById(R.id.rl_time);
        adsLayout = view.findViewById(R.id.rl_ads);
        activateLayout = view.findViewById(R.id.rl_activate);
        widgetLayout = view.findViewById(R.id.ln_widget);
        realTimeText = view.findViewById(R.id.txt_real_time);
        dateText = view.findViewById(R.id.txt_date_time);
        timeToFullText = view.findViewById(R.id.txt_time_to_full);
        timeToFullText2 = view.findViewById(R.id.txt_time_to_full1);
        percentTicker = view.findViewById(R.id.txt_percent);
        // With the number character list, the ticker rolls digits when the percent text changes.
        percentTicker.setCharacterLists(TickerUtils.provideNumberList());
        activateButton = view.findViewById(R.id.txt_activate);
    }

    @Override
    public void onClick(View v) {
        // The switch routes by view id; the ids match the views registered in setListeners.
        switch (v.getId()) {
            case R.id.ln_wifi:
                DeviceToggles.toggleWifi(v.getContext(), wifiManager, wifiLayout, wifiImage);
                break;
            case R.id.ln_volume:
                // The ring volume is re-read just before toggling, so the toggle gets the live
                // level rather than one up to a second old from the poll.
                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                DeviceToggles.toggleRingerModeActive(v.getContext(), audioManager, volumeLevel, volumeLayout, volumeImage);
                break;
            case R.id.ln_sync:
                DeviceToggles.toggleMasterSync();
                break;
            case R.id.ln_bluetooh:
                DeviceToggles.toggleBluetooth(bluetoothAdapter);
                break;
            case R.id.ln_brightness:
                try {
                    // The brightness toggle works from the live system value. If that setting is
                    // missing, the exception is logged and no toggle happens.
                    brightnessLevel = Settings.System.getInt(v.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    DeviceToggles.toggleBrightnessRestore(getActivity(), brightnessLevel, brightnessLayout, brightnessImage);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_activate:
                // The flag is persisted so checkCharging, updateActivationView and the unplug
                // handler can tell later that settings need restoring, even after the fragment is
                // re-created.
                Hawk.put("check_activate", true);
                NotificationHelper.showNotification(v.getContext());
                activate();
                break;
            case R.id.img_setting:
                showMenu(v.getContext());
                break;
        }
    }

    private void activate() {
        // State is saved before disableAllConnections runs, so what is stored is the user's own
        // setup rather than the switched-off one that restoreSettings would otherwise bring back.
        DeviceToggles.saveSystemState(getContext(), audioManager, bluetoothAdapter, wifiManager);
        activateLayout.setVisibility(View.VISIBLE);
        DeviceToggles.disableAllConnections(getActivity(), wifiManager, bluetoothAdapter, audioManager);
        // Icons are refreshed right after connections are switched off so the toggles show the new
        // states.
        refreshStates(getContext());
        // Running animations are cleared before both are started again, so each view carries only
        // the newly started animation.
        chargingLineImage.clearAnimation();
        lightImage.clearAnimation();
        lightImage.setVisibility(View.VISIBLE);
        AnimationHelper.animateArc(getContext(), lightImage);
        AnimationHelper.animateWave(chargingLineImage);
        disabledLayout.setVisibility(View.GONE);
        enabledLayout.setVisibility(View.VISIBLE);
    }

    // Puts back the connection, brightness and ringer states stored when the mode was activated.
    public void restoreSettings() {
        // Every icon is first reset to inactive; each block below then sets its icon from the
        // restored or current state.
        DeviceToggles.applyInactiveIcon(brightnessLayout, brightnessImage);
        DeviceToggles.applyInactiveIcon(wifiLayout, wifiImage);
        DeviceToggles.applyInactiveIcon(volumeLayout, volumeImage);
        DeviceToggles.applyInactiveIcon(bluetoothLayout, bluetoothImage);
        DeviceToggles.applyInactiveIcon(volumeLayout, volumeImage);
        // A connection is restored only if it is currently off; one that is already on just gets
        // the active icon. For wifi, the stored value defaults to enabled when nothing was saved.
        if (!wifiManager.isWifiEnabled()) {
            boolean restoreState = wifiManager.setWifiEnabled(Hawk.get("check_state_of_wifi", true));
            Log.d("DEACTIVATE", "WIFI " + restoreState);
            DeviceToggles.setIconState(getContext(), wifiLayout, wifiImage, wifiManager.isWifiEnabled());
        } else {
            DeviceToggles.applyActiveIcon(getContext(), wifiLayout, wifiImage);
        }
        if (!bluetoothAdapter.isEnabled()) {
            // Bluetooth defaults to off when nothing was stored. The icon follows the stored value
            // rather than the adapter, because enable() only starts the switch and returns before
            // it finishes.
            boolean restoreState = Hawk.get("check_state_of_bluetooh", false);
            if (restoreState) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
            Log.d("DEACTIVATE", "Bluetooh " + restoreState);
            DeviceToggles.setIconState(getContext(), bluetoothLayout, bluetoothImage, restoreState);

        } else {
            DeviceToggles.applyActiveIcon(getContext(), bluetoothLayout, bluetoothImage);
        }
        if (!ContentResolver.getMasterSyncAutomatically()) {
            // Master sync defaults to off when no value was stored.
            boolean restoreState = Hawk.get("check_state_of_sync", false);
            ContentResolver.setMasterSyncAutomatically(restoreState);
            Log.d("DEACTIVATE", "SYNC " + restoreState);
            DeviceToggles.setIconState(getContext(), syncLayout, syncImage, restoreState);

        } else {
            DeviceToggles.applyActiveIcon(getContext(), syncLayout, syncImage);
        }

        // Brightness below 125 counts as lowered, so the saved value is written back, defaulting
        // to 255. For example, brightnessLevel 30 with 180 stored writes 180, and the icon follows
        // isBrightnessAboveThreshold(180). Any exception, such as lacking permission to write
        // system settings, is logged and leaves the icon as reset above.
        if (brightnessLevel < 125) {
            try {
                int value = Hawk.get("value_of_brightness", 255);
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
                Log.d("DEACTIVATE", "BRIGHTNESS " + value);
                DeviceToggles.setIconState(getContext(), brightnessLayout, brightnessImage, DeviceToggles.isBrightnessAboveThreshold(value));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            DeviceToggles.applyActiveIcon(getContext(), brightnessLayout, brightnessImage);
        }
        // A ring volume of 0 counts as silenced. The stored ringer mode is restored, and only
        // normal mode also restores the volume (default 7). A stored or default 0
        // (RINGER_MODE_SILENT) changes only the icon.
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            int ringerMode = Hawk.get("ring_mode", 0);
            int volume = Hawk.get("check_volume", 7);
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
            }
            DeviceToggles.setIconState(getContext(), volumeLayout, volumeImage, DeviceToggles.isLevelPositive(volume));
        } else {
            DeviceToggles.applyActiveIcon(getContext(), volumeLayout, volumeImage);
        }
    }


    /**
     * Sets every toggle icon from live system state, except volume and brightness, which use the
     * cached fields last updated by bindViews, onClick or the polls.
     */
    public void refreshStates(Context context) {
        DeviceToggles.setIconState(context, wifiLayout, wifiImage, wifiManager.isWifiEnabled());
        DeviceToggles.setIconState(context, volumeLayout, volumeImage, DeviceToggles.isLevelPositive(volumeLevel));
        DeviceToggles.setIconState(context, syncLayout, syncImage, ContentResolver.getMasterSyncAutomatically());
        DeviceToggles.setIconState(context, bluetoothLayout, bluetoothImage, bluetoothAdapter.isEnabled());
        DeviceToggles.setIconState(context, brightnessLayout, brightnessImage, DeviceToggles.isBrightnessAboveThreshold(brightnessLevel));
    }

    public void setListeners() {
        settingImage.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        bluetoothLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
    }


    /**
     * Requests the "n_lock" ad and, once it has loaded, shows it as a native ad inside adsLayout
     * using the lock-screen ad layout. Failures are only logged; the receiver asks again on
     * network changes while no ad is loaded.
     */
    private void loadAds(Context context) {
        if (adsLayout != null) {
            AdManager.loadAd(context, "n_lock", new AdCallback() {
                @Override
                public void onAdLoaded() {
                    Log.d("MainActivity", "loaded");
                    AdManager.loadNativeAd(getContext(), "n_lock", adsLayout, R.layout.layout_ads_lockscreen);
                }

                @Override
                public void onAdFailed() {
                    Log.d("MainActivity", "onaderror");
                }
            });
        }
    }


    private void showMenu(Context context) {
        // The theme wrapper styles the popup. The item handler below ignores which item was
        // picked, so every menu entry opens the same confirm dialog.
        Context wrapper = new ContextThemeWrapper(context, R.style.PopupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, settingImage);
        popup.getMenuInflater().inflate(R.menu.context_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showConfirmDialog();
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.ConfirmDialog);
        dialogBuilder.setTitle(getString(R.string.title));
        dialogBuilder.setMessage(getString(R.string.contentmessage));
        // Not cancelable, so back or an outside tap cannot dismiss it; only Yes, which exits, or
        // No, which does nothing, closes it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                exitLockScreen();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialog = dialogBuilder.create();
        // Any exception from show() is ignored, which leaves the lock screen as it was.
        try {
            dialog.show();
        } catch (Exception e) {
        }

    }

    private void exitLockScreen() {
        // The persisted lock-screen flag is cleared before the hosting activity finishes.
        Hawk.put("check_lockscreen_mode", false);
        getActivity().finish();
    }

    /**
     * Called on resume because power broadcasts sent while paused are missed; this recomputes the
     * layout from the current charging state and ends a session whose unplug was missed.
     */
    public void checkCharging() {
        if (BatteryHelper.isCharging(getContext())) {
            Log.d("Battery", "chayvaoday");
            updateActivationView();
        } else {
            // The flag is cleared only after restoreSettings returns, so an exception inside it
            // leaves the flag set and the next resume tries again.
            if (Hawk.get("check_activate", false)) {
                restoreSettings();
                Hawk.put("check_activate", false);
            }
            adsLayout.setVisibility(View.VISIBLE);
            activateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            widgetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the plugged-in layout. The flag picks between the enabled panel, with arc and wave
     * animations, and the disabled panel with the Activate button and only the wave. Both branches
     * hide the clock and ads and move widgetLayout above R.id.view.
     */
    public void updateActivationView() {
        if (Hawk.get("check_activate", false)) {
            Log.d("RUnRUN", Hawk.get("check_activate") + "");
            adsLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            activateLayout.setVisibility(View.VISIBLE);
            enabledLayout.setVisibility(View.VISIBLE);
            disabledLayout.setVisibility(View.GONE);
            AnimationHelper.animateWave(chargingLineImage);
            lightImage.setVisibility(View.VISIBLE);
            AnimationHelper.animateArc(getActivity(), lightImage);
            DimenHelper.alignAboveView(getContext(), widgetLayout, R.id.view);
        } else {
            timeLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.GONE);
            activateLayout.setVisibility(View.VISIBLE);
            enabledLayout.setVisibility(View.GONE);
            disabledLayout.setVisibility(View.VISIBLE);
            DimenHelper.alignAboveView(getContext(), widgetLayout, R.id.view);
            // The light is hidden and its animation cleared, since it may still be running from an
            // earlier active session.
            lightImage.clearAnimation();
            lightImage.setVisibility(View.GONE);
            AnimationHelper.animateWave(chargingLineImage);
        }
    }

    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // One receiver covers power, connectivity, wifi, bluetooth, battery and minute-tick
        // changes until onPause unregisters it.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    public void startBrightnessPolling() {
        // Handler() binds to the looper of the calling thread, here the main thread from onResume,
        // so the runnable can update views directly.
        brightnessHandler = new Handler();
        brightnessHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                brightnessLevel = BrightnessReader.getBrightness(getContext());
                DeviceToggles.setIconState(getContext(), brightnessLayout, brightnessImage,
                        DeviceToggles.isBrightnessAboveThreshold(brightnessLevel));
                brightnessHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public void startSyncPolling() {
        syncHandler = new Handler();
        syncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the other two loops, this one reposts only while the fragment is visible,
                // so once it is hidden the loop stops until the next onResume restarts it.
                if (isVisible()) {
                    if (ContentResolver.getMasterSyncAutomatically()) {
                        DeviceToggles.setIconState(getContext(), syncLayout, syncImage,
                                ContentResolver.getMasterSyncAutomatically());
                    } else {
                        DeviceToggles.applyInactiveIcon(syncLayout, syncImage);
                    }
                    syncHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public void startVolumePolling() {
        volumeHandler = new Handler();
        volumeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ring volume is polled because the receiver gets no volume broadcasts, so
                // changes made elsewhere show up within a second.
                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                DeviceToggles.setIconState(getContext(), volumeLayout, volumeImage, DeviceToggles.isLevelPositive(volumeLevel));
                volumeHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }


    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Turning states are treated like their end states, so the icon changes as
                    // soon as the switch starts. ERROR and other values leave the icon alone.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            DeviceToggles.applyInactiveIcon(bluetoothLayout, bluetoothImage);
                            break;
                        case BluetoothAdapter.STATE_ON:
                        case BluetoothAdapter.STATE_TURNING_ON:
                            DeviceToggles.applyActiveIcon(context, bluetoothLayout, bluetoothImage);
                            break;
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    DeviceToggles.setIconState(context, wifiLayout, wifiImage, wifiManager.isWifiEnabled());
                    // Any network change also retries the ad while none is loaded, so an ad that
                    // failed earlier gets another attempt.
                    if (!AdManager.isAdLoaded(getContext(), "n_lock")) {
                        loadAds(context);
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    updateActivationView();
                    refreshStates(context);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    // Settings are restored only if the mode was active; the flag is then cleared
                    // either way and notification id 1 is cancelled.
                    if (Hawk.get("check_activate", false))
                        restoreSettings();
                    Hawk.put("check_activate", false);
                    NotificationHelper.cancelNotification(context, 1);
                    chargingLineImage.clearAnimation();
                    lightImage.setVisibility(View.GONE);
                    lightImage.clearAnimation();
                    activateLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    adsLayout.setVisibility(View.VISIBLE);
                    // Moves widgetLayout back below the clock, undoing the alignAboveView set by
                    // updateActivationView.
                    DimenHelper.alignBelowView(context, widgetLayout, R.id.rl_time);
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    int batteryLevel = -1;
                    // The percent is level scaled to 0–100 by integer division: level 3 with scale
                    // 4 gives 75. If an extra is missing, batteryLevel stays -1; the ticker keeps
                    // its old text while WaveHelper still receives -1.
                    if (level >= 0 && scale > 0) {
                        batteryLevel = level * 100 / scale;
                        percentTicker.setText(batteryLevel + getString(R.string.percent));
                    }
                    WaveHelper.setWaveLevel(batteryLevel, waveLoadingView);
                    break;
                case Intent.ACTION_TIME_TICK:
                    // ACTION_TIME_TICK arrives once a minute, so the clock text updates each
                    // minute.
                    TimeHelper.setClockText(getContext(), realTimeText);
                    break;
            }
        }
    };
}
