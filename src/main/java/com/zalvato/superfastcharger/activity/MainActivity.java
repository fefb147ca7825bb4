/*
 * Main screen of a charging helper: it shows the battery level, the charging state, an estimated
 * usage time and quick toggles for Wi-Fi, ringer, sync, Bluetooth and brightness. onCreate builds
 * the views, drawer and click handlers, then may redirect straight to another screen based on the
 * launch action. Each onResume reads the current device state, registers one broadcast receiver
 * for power, network, Bluetooth and battery events, and starts three one-second polling loops;
 * onPause undoes all three. A stored "check_activate" flag chooses the green enabled layout or the
 * orange disabled layout while charging. Unplugging or deactivating clears that flag and calls
 * resetSettings to restore the saved device settings.
 */
package com.zalvato.superfastcharger.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.core.AdCallback;
import com.zalvato.superfastcharger.core.AdManager;
import com.zalvato.superfastcharger.utils.AnimationHelper;
import com.zalvato.superfastcharger.utils.BatteryHelper;
import com.zalvato.superfastcharger.utils.BluetoothHelper;
import com.zalvato.superfastcharger.utils.BrightnessReader;
import com.zalvato.superfastcharger.utils.DeviceToggles;
import com.zalvato.superfastcharger.helpers.FeedbackHelper;
import com.zalvato.superfastcharger.utils.TimeHelper;
import com.zalvato.superfastcharger.utils.WaveHelper;
import com.zalvato.superfastcharger.view.NotificationHelper;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.squareup.picasso.Picasso;
import com.orhanobut.hawk.Hawk;

import me.itangqi.waveloadingview.WaveLoadingView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own click listener and drawer-menu listener, so every clickable view and menu item
 * is dispatched through onClick or onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    AudioManager audioManager;
    LocationManager locationManager;
    BluetoothAdapter bluetoothAdapter;
    WifiManager wifiManager;
    /**
     * Battery percentage from the last battery broadcast, or -1 when that broadcast lacked a
     * usable level or scale.
     */
    int batteryLevel;

    /**
     * Last screen brightness read from system settings. updateUsageTime, refreshSettingsIcons and
     * the threshold check in resetSettings all use this cached value and do not read it again.
     */
    int brightness = 0;
    /**
     * Last ring-stream volume; re-read on resume, by the volume poll and just before the volume
     * toggle.
     */
    int volume = 0;
    /**
     * Each handler is created anew by its start*Polling method in onResume, and onPause clears its
     * queue, so each resume gets exactly one live loop per handler.
     */
    Handler brightnessHandler;
    Handler syncHandler;
    Handler volumeHandler;

    RelativeLayout rootView;
    RelativeLayout disabledLayout;
    RelativeLayout enabledLayout;
    RelativeLayout beforeActivateLayout;
    private LottieAnimationView triggerAnimation;

    TickerView percentTicker;
    TextView timeToFullText;
    TextView timeToFullSecondText;
    TextView totalUseTimeText;

    ImageView headerBottomImage;
    ImageView headerMidImage;
    TextView versionText;
    ImageView appIconImage;
    private ImageView dialogBottomImage;

    TextView activateText;
    TextView deactivateText;

    ImageView chargingLineImage, lightImage, chargingCircleImage;
    Animation chargingLineAnimation;
    Animation activateLineAnimation;

    LinearLayout wifiLayout;
    LinearLayout syncLayout;
    LinearLayout volumeLayout;
    LinearLayout bluetoothLayout;
    LinearLayout brightnessLayout;

    ImageView wifiImage;
    ImageView volumeImage;
    ImageView syncImage;
    ImageView bluetoothImage;
    ImageView brightnessImage;
    ImageView menuImage;

    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private WaveLoadingView waveLoadingView;

    /**
     * Set when the ad fails to load so that the activate button opens the activation screen
     * directly; reset on every resume before a new ad load starts.
     */
    boolean activateRequested = false;


    /**
     * initViews must run first because setupDrawer and setClickListeners use the views it finds.
     * handleIntentAction comes last and may start another screen and finish this one at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        setupDrawer();
        setClickListeners();
        handleIntentAction();
    }

    /**
     * Brightness and volume are read before updateUsageTime and refreshSettingsIcons because both
     * use the cached fields. updateChargingState re-derives the layout because power broadcasts
     * sent while paused were not received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activateRequested = false;
        AdManager.loadAd(this, "p_active", activationListener);

        brightness = BrightnessReader.getBrightness(this);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

        updateChargingState();
        updateUsageTime();
        TimeHelper.setRemainingTimeText(this, timeToFullText, timeToFullSecondText);
        refreshSettingsIcons();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once and the percentage and wave fill without waiting for the next change.
        registerReceivers();

        startBrightnessPolling();
        startSyncPolling();
        startVolumePolling();
    }

    /**
     * Pairs with onResume: the receiver registered there is removed here.
     * removeCallbacksAndMessages(null) drops the self-reposting poll runnables; without it they
     * would keep running while paused, and each resume would add another loop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(powerReceiver);
        brightnessHandler.removeCallbacksAndMessages(null);
        syncHandler.removeCallbacksAndMessages(null);
        volumeHandler.removeCallbacksAndMessages(null);
    }

    // Opens the activation screen after the ad closes; if the ad fails, activation opens directly on click
    private AdCallback activationListener = new AdCallback() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Intent intent = new Intent(MainActivity.this, ActivatingFastChargeActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdFailed() {
            super.onAdFailed();
            activateRequested = true;

        }
    };

    /**
     * System services and views are cached in fields here. The Wi-Fi manager is taken from the
     * application context rather than the activity. Drawer header views are reached through header
     * index 0 of the navigation view.
     */
    public void initViews() {
        rootView = findViewById(R.id.rl_root_view);
        activateLineAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_charging_line_activate);
        chargingLineAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_charging_line);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        waveLoadingView = findViewById(R.id.wave_loading_view);
        waveLoadingView.setAnimDuration(2000);

        percentTicker = findViewById(R.id.txt_percent);
        // Gives the ticker the digit character list so it can animate between numeric percentage
        // values.
        percentTicker.setCharacterLists(TickerUtils.provideNumberList());

        headerBottomImage = navigationView.getHeaderView(0).findViewById(R.id.img_bottom);
        headerMidImage = navigationView.getHeaderView(0).findViewById(R.id.img_mid);

        wifiImage = findViewById(R.id.img_wifi);
        volumeImage = findViewById(R.id.img_volume);
        syncImage = findViewById(R.id.img_sync);
        bluetoothImage = findViewById(R.id.img_bluetooh);
        brightnessImage = findViewById(R.id.img_bn);

        beforeActivateLayout = findViewById(R.id.rl_text_before_active);
        disabledLayout = findViewById(R.id.rl_disable);
        enabledLayout = findViewById(R.id.rl_enable);
        timeToFullText = findViewById(R.id.txt_time_to_full);
        timeToFullSecondText = findViewById(R.id.txt_time_to_full1);
        totalUseTimeText = findViewById(R.id.txt_total_use_time);

        activateText = findViewById(R.id.txt_activate);
        deactivateText = findViewById(R.id.txt_deactivate);

        wifiLayout = findViewById(R.id.ln_wifi);
        volumeLayout = findViewById(R.id.ln_volume);
        syncLayout = findViewById(R.id.ln_sync);
        bluetoothLayout = findViewById(R.id.ln_bluetooh);
        brightnessLayout = findViewById(R.id.ln_brightness);
        menuImage = findViewById(R.id.img_menu);

        chargingLineImage = findViewById(R.id.img_charging_line);
        lightImage = findViewById(R.id.img_light);
        chargingCircleImage = findViewById(R.id.img_charging_circle);
        triggerAnimation = findViewById(R.id.imgTrigger);

        // Large drawables are loaded through Picasso instead of being set directly on the image
        // views.
        Picasso.with(this).load(R.drawable.charging_line).into(chargingLineImage);
        Picasso.with(this).load(R.drawable.battery_circle).into(chargingCircleImage);
        Picasso.with(this).load(R.drawable.lenflare_charging).into(lightImage);

        Picasso.with(this).load(R.drawable.bg_dialog).into(headerBottomImage);
        Picasso.with(this).load(R.drawable.logo_launcher).into(headerMidImage);
    }

    /**
     * All of these views route to the single onClick switch, keyed by view id.
     */
    public void setClickListeners() {
        wifiLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        bluetoothLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        deactivateText.setOnClickListener(this);
        activateText.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        triggerAnimation.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Toggles that depend on current values re-read them first, because the
     * cached fields can be up to one poll interval out of date.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;

            case R.id.ln_wifi:
                DeviceToggles.toggleWifi(v.getContext(), wifiManager, wifiLayout, wifiImage);
                break;
            case R.id.ln_volume:
                // Read again here so the toggle acts on the actual ring volume rather than the
                // last polled value.
                volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                DeviceToggles.toggleRingerMode(MainActivity.this, audioManager, volume, volumeLayout, volumeImage);
                break;
            case R.id.ln_sync:
                DeviceToggles.toggleMasterSync();
                Log.d("managerSync", ContentResolver.getMasterSyncAutomatically() + "---");
                break;
            case R.id.ln_bluetooh:
                DeviceToggles.toggleBluetooth(bluetoothAdapter);
                break;
            case R.id.ln_brightness:
                try {
                    // If the brightness setting cannot be read, the exception is logged and the
                    // toggle is skipped for this click.
                    brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    DeviceToggles.toggleBrightness(MainActivity.this, brightness, brightnessLayout, brightnessImage);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.txt_deactivate:
                // Deactivation clears the stored flag first, then shows the notification and
                // restores settings through showDeactivatedState.
                Hawk.put("check_activate", false);
                NotificationHelper.showNotification(this);
                showDeactivatedState();
                break;
            case R.id.txt_activate:
                // If the ad already failed, open activation directly. Otherwise show the ad, and
                // activationListener.onAdClosed opens activation when it is dismissed.
                if (activateRequested) {
                    Intent intent = new Intent(MainActivity.this, ActivatingFastChargeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AdManager.showAd(this, "p_active");
                }
                break;
            case R.id.imgTrigger:
                startActivity(new Intent(MainActivity.this,TriggerAdsActivity.class));

        }

    }

    /**
     * One receiver handles every action registered in registerReceivers. The switch runs on the
     * main thread, so it can update views directly.
     */
    BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:
                    showChargingState();
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    // The flag is read before it is overwritten on the next line, so resetSettings
                    // runs only when activation was on at the moment of unplugging.
                    if (Hawk.get("check_activate", false))
                        resetSettings();
                    Hawk.put("check_activate", false);
                    // The icons are refreshed after the reset so they reflect the restored
                    // settings, and notification id 1 is cancelled.
                    refreshSettingsIcons();
                    NotificationHelper.cancelNotification(context, 1);

                    // Returns the screen to the unplugged look: orange background, no animated
                    // line or light, and only the before-activate text visible.
                    rootView.setBackgroundResource(R.drawable.bg_root_view_orange);
                    chargingLineImage.clearAnimation();
                    chargingLineImage.setVisibility(View.INVISIBLE);
                    lightImage.setVisibility(View.GONE);
                    lightImage.clearAnimation();
                    disabledLayout.setVisibility(View.INVISIBLE);
                    enabledLayout.setVisibility(View.INVISIBLE);
                    beforeActivateLayout.setVisibility(View.VISIBLE);
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    DeviceToggles.updateWifiIcon(context, wifiLayout, wifiImage);
                    Log.d("CONNECTIVITY_ACTION", "RUNRUN");
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra yields BluetoothAdapter.ERROR, which matches none of
                    // the cases below, so the icon stays as it is.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            DeviceToggles.applyInactiveIcon(bluetoothLayout, bluetoothImage);
                            break;
                        case BluetoothAdapter.STATE_ON:
                        case BluetoothAdapter.STATE_TURNING_ON:
                            DeviceToggles.applyActivateIcon(context, bluetoothLayout, bluetoothImage);
                            break;
                    }
                    break;

                case Intent.ACTION_BATTERY_CHANGED:
                    Log.d("CHANGEPIN", "RUNRUN");
                    // The level is scaled to a percentage with integer division, e.g. level 3 of
                    // scale 4 gives 3 * 100 / 4 = 75, and level 45 of scale 100 gives 45. If
                    // either extra is missing or the scale is 0, batteryLevel stays -1, the ticker
                    // keeps its old text, and the wave is still set with -1.
                    int presentLvl = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int maximumLvl = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    batteryLevel = -1;
                    if (presentLvl >= 0 && maximumLvl > 0) {
                        batteryLevel = presentLvl * 100 / maximumLvl;
                        percentTicker.setText("" + batteryLevel + getString(R.string.percent));
                    }
                    WaveHelper.setWaveLevel(batteryLevel, waveLoadingView);
                    break;
            }
        }
    };

    /**
     * Builds one filter covering power, connectivity, Wi-Fi, location-provider, Bluetooth and
     * battery actions. It is called on every resume and balanced by unregisterReceiver in onPause.
     */
    public void registerReceivers() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("noConnectivity");
        registerReceiver(powerReceiver, intentFilter);
    }

    /**
     * Restores the saved device settings, stops the light animation and hides the light, keeps the
     * wave running on the charging line, and shows the disabled layout on an orange background.
     */
    private void showDeactivatedState() {
        resetSettings();
        chargingLineImage.clearAnimation();
        lightImage.clearAnimation();
        lightImage.setVisibility(View.GONE);
        AnimationHelper.animateWave(chargingLineImage);
        disabledLayout.setVisibility(View.VISIBLE);
        enabledLayout.setVisibility(View.INVISIBLE);
        rootView.setBackgroundResource(R.drawable.bg_root_view_orange);
    }

    /**
     * Sets the layout from the current charging status. When not charging, only the
     * before-activate text is shown.
     */
    public void updateChargingState() {
        if (BatteryHelper.isCharging(MainActivity.this)) {
            showChargingState();
        } else {
            rootView.setBackgroundResource(R.drawable.bg_root_view_orange);
            lightImage.setVisibility(View.INVISIBLE);
            chargingLineImage.setVisibility(View.INVISIBLE);
            beforeActivateLayout.setVisibility(View.VISIBLE);
            enabledLayout.setVisibility(View.INVISIBLE);
            disabledLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Both branches keep the charging line animating. With the activation flag set, the light arc
     * also animates and the background turns green with the enabled layout. Otherwise the light is
     * stopped and the disabled layout is shown on orange.
     */
    public void showChargingState() {
        if (Hawk.get("check_activate", false)) {
            chargingLineImage.setVisibility(View.VISIBLE);
            AnimationHelper.animateWave(chargingLineImage);
            lightImage.setVisibility(View.VISIBLE);
            AnimationHelper.animateArc(this, lightImage);
            beforeActivateLayout.setVisibility(View.INVISIBLE);
            enabledLayout.setVisibility(View.VISIBLE);
            disabledLayout.setVisibility(View.INVISIBLE);
            rootView.setBackgroundResource(R.drawable.bg_root_view_green);
        } else {
            chargingLineImage.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(R.drawable.bg_root_view_orange);
            lightImage.clearAnimation();
            lightImage.setVisibility(View.GONE);
            AnimationHelper.animateWave(chargingLineImage);
            beforeActivateLayout.setVisibility(View.INVISIBLE);
            enabledLayout.setVisibility(View.INVISIBLE);
            disabledLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Estimates usage time from the cached brightness and from whether Wi-Fi, GPS, Bluetooth and
     * sync are on. The trimmed hour string is parsed as an integer and must therefore be numeric.
     * Below 24 the text shows hours and minutes; from 24 up it switches to days, hours and
     * minutes. For example, an hour part of " 30" parses to 30 and takes the day branch.
     */
    public void updateUsageTime() {
        long totalTime = (long) BatteryHelper.estimateChargeEnergy(this, brightness, wifiManager.isWifiEnabled(), locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER),
                BluetoothHelper.isBluetoothEnabled(bluetoothAdapter), ContentResolver.getMasterSyncAutomatically());
        if (Integer.parseInt(TimeHelper.formatHours(totalTime).trim()) < 24) {
            totalUseTimeText.setText(" " + TimeHelper.formatHours(totalTime) + getString(R.string.hour)
                    + " " + TimeHelper.formatMinutes(totalTime) + getString(R.string.min));
        } else {
            totalUseTimeText.setText(" " + TimeHelper.getDaysPart(totalTime) + getString(R.string.day) + " "
                    + TimeHelper.getHoursPart(totalTime) + getString(R.string.hour) + " "
                    + TimeHelper.getMinutesPart(totalTime) + getString(R.string.min));
        }
    }


    /**
     * Relies on the brightness and volume fields being current, which onResume ensures by reading
     * them first.
     */
    public void refreshSettingsIcons() {
        DeviceToggles.updateWifiIcon(this, wifiLayout, wifiImage);
        DeviceToggles.updateVolumeIcon(this, volume, volumeLayout, volumeImage);
        DeviceToggles.updateSyncIcon(this, syncLayout, syncImage);
        DeviceToggles.updateBluetoothIcon(this, bluetoothAdapter, bluetoothLayout, bluetoothImage);
        DeviceToggles.updateBrightnessIconThreshold(this, brightness, brightnessLayout, brightnessImage);
    }

    /**
     * First marks every toggle inactive. Then, for each setting, it restores the saved value if
     * the setting is currently off and re-derives its icon, or marks the icon active if the
     * setting is already on. The saved-state defaults differ: Wi-Fi true, Bluetooth false, sync
     * false, brightness 255.
     */
    public void resetSettings() {

        DeviceToggles.applyInactiveIcon(brightnessLayout, brightnessImage);
        DeviceToggles.applyInactiveIcon(wifiLayout, wifiImage);
        DeviceToggles.applyInactiveIcon(volumeLayout, volumeImage);
        DeviceToggles.applyInactiveIcon(bluetoothLayout, bluetoothImage);
        DeviceToggles.applyInactiveIcon(syncLayout, syncImage);

        if (!wifiManager.isWifiEnabled()) {

            // setWifiEnabled returns whether the request was accepted, and only that result is
            // logged.
            boolean restoreState = wifiManager.setWifiEnabled(Hawk.get("check_state_of_wifi", true));
            Log.d("DEACTIVATE", "WIFI " + restoreState);
            DeviceToggles.updateWifiIcon(this, wifiLayout, wifiImage);
        } else {
            DeviceToggles.applyActivateIcon(this, wifiLayout, wifiImage);
        }

        if (!bluetoothAdapter.isEnabled()) {
            // Calls enable or disable to match the saved state, even though Bluetooth is already
            // off at this point.
            boolean restoreState = Hawk.get("check_state_of_bluetooh", false);
            if (restoreState) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
            Log.d("DEACTIVATE", "Bluetooh " + restoreState);
            DeviceToggles.updateBluetoothIcon(this, bluetoothAdapter, bluetoothLayout, bluetoothImage);
        } else {
            DeviceToggles.applyActivateIcon(this, bluetoothLayout, bluetoothImage);
        }

        if (!ContentResolver.getMasterSyncAutomatically()) {
            boolean restoreState = Hawk.get("check_state_of_sync", false);
            ContentResolver.setMasterSyncAutomatically(restoreState);
            Log.d("DEACTIVATE", "SYNC " + restoreState);
            DeviceToggles.updateSyncIcon(this, syncLayout, syncImage);
        } else {
            DeviceToggles.applyActivateIcon(this, syncLayout, syncImage);
        }

        // Compares the cached field with 125, so a brightness change since the last read or poll
        // is not taken into account.
        if (brightness < 125) {

            try {
                // This local shadows the field, so the cached brightness is not updated by the
                // restore. Any exception from writing the setting, such as a SecurityException
                // when the app may not write system settings, is logged and the icon is left as
                // set above.
                int brightness = Hawk.get("value_of_brightness", 255);
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                DeviceToggles.updateBrightnessIconThreshold(this, brightness, brightnessLayout, brightnessImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            DeviceToggles.applyActivateIcon(this, brightnessLayout, brightnessImage);
        }

        // A ring volume of 0 counts as silenced. A saved vibrate mode is restored, and a saved
        // normal mode comes back with the saved volume (default 7). Any other value, including the
        // default 0, leaves the ringer mode untouched.
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            int ringerMode = Hawk.get("ring_mode", 0);
            int oldVolume = Hawk.get("check_volume", 7);
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, oldVolume, 0);
            }
            DeviceToggles.updateVolumeIcon(this, oldVolume, volumeLayout, volumeImage);
        } else {
            DeviceToggles.applyActivateIcon(this, volumeLayout, volumeImage);
        }

    }

    //Start Drawer
    public void setupDrawer() {

        // The toolbar argument is null, so the toggle is used here only as a drawer listener.
        // syncState aligns its indicator with whether the drawer is currently open.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.about) {
            // Skips the dialog while the activity is finishing, since a dialog needs a live
            // activity window.
            if (!isFinishing())
                showAboutDialog();

        } else if (id == R.id.feedback) {
            // The feedback subject joins the app name, a localized word and the version info from
            // FeedbackHelper.
            String title = "FeedBack " + getString(R.string.app_name) + " "+getString(R.string.on) + FeedbackHelper.getAppVersionInfo();
            FeedbackHelper.sendFeedback(this, new String[]{"support@example.com"}, title);
        } else if (id == R.id.rateus5star) {
            FeedbackHelper.rateApp(this);
        } else if (id == R.id.policy) {
            openUrl("https://app.example/privacy");
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * resolveActivity guards startActivity: if no installed app can view the URI, nothing happens
     * and no exception is thrown. NEW_TASK starts the viewer in its own task.
     */
    private void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * A new dialog is built on each call, and the image and text fields are pointed at its views.
     * setVersionText must run after versionText is found here.
     */
    private void showAboutDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_about_dialog);
        versionText = dialog.findViewById(R.id.txt_version);
        appIconImage = dialog.findViewById(R.id.img_icon_app);
        dialogBottomImage = dialog.findViewById(R.id.img_dialog_bottom);
        Picasso.with(this).load(R.drawable.logo_launcher).into(appIconImage);
        Picasso.with(this).load(R.drawable.bg_dialog).into(dialogBottomImage);
        setVersionText();
        dialog.show();
    }

    /**
     * The first read happens one second after start, and the runnable reposts itself every 1000 ms
     * until onPause clears the handler. If the setting cannot be read, the previous brightness
     * value is kept for the icon.
     */
    public void startBrightnessPolling() {
        brightnessHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                DeviceToggles.updateBrightnessIconThreshold(MainActivity.this, brightness, brightnessLayout, brightnessImage);
                brightnessHandler.postDelayed(this, 1000);
            }
        };
        brightnessHandler.postDelayed(r, 1000);
    }

    /**
     * Polls the master sync flag every second and sets the icon directly from it, catching changes
     * made outside the app.
     */
    public void startSyncPolling() {
        syncHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (ContentResolver.getMasterSyncAutomatically()) {

                    DeviceToggles.applyActivateIcon(MainActivity.this, syncLayout, syncImage);
                } else
                    DeviceToggles.applyInactiveIcon(syncLayout, syncImage);
                syncHandler.postDelayed(this, 1000);
            }
        };
        syncHandler.postDelayed(r, 1000);
    }

    /**
     * Keeps the volume field and icon in step with hardware-key changes, updating once per second.
     */
    public void startVolumePolling() {
        volumeHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                DeviceToggles.updateVolumeIcon(MainActivity.this, volume, volumeLayout, volumeImage);
                volumeHandler.postDelayed(this, 1000);
            }
        };
        volumeHandler.postDelayed(r, 1000);
    }


    /**
     * Two launch actions redirect to another screen and finish this one. A null intent, an empty
     * action or any other action leaves the main screen shown.
     */
    public void handleIntentAction() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case "return_acivating_activity":
                        startActivity(new Intent(MainActivity.this, ActivatingFastChargeActivity.class));
                        finish();
                        break;

                    case "return_splash":
                        startActivity(new Intent(MainActivity.this, SplashActivity.class));
                        finish();
                        break;

                }
            }
        }
    }

    /**
     * Depends on versionText having been found in the about dialog. If the package lookup fails,
     * the text is left unchanged.
     */
    public void setVersionText() {
        String version = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            versionText.setText(getString(R.string.fastcharge) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context with the Calligraphy wrapper so views inflated by this activity pass
     * through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
