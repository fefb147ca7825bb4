/*
 * A dialog-style screen that offers one "activate" action. Activating passes the audio, Bluetooth
 * and Wi-Fi handles to DeviceToggles.saveSystemState and then to disableAllConnections, stores the
 * flags, shows a toast and closes. The power receiver is registered in onResume and removed in
 * onPause, so unplugging closes the screen only while it is in the foreground. A single onClick
 * switch handles every tap.
 */
package com.zalvato.superfastcharger.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.utils.DeviceToggles;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SuggestActivateActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout containerLayout, rootView;
    RoundedImageView bottomImage;
    AppCompatCheckBox dontShowAgainCheckBox;
    Button activateButton;
    TextView dontShowAgainText;
    /**
     * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth, and this field
     * is passed to DeviceToggles unchanged.
     */
    BluetoothAdapter bluetoothAdapter;
    WifiManager wifiManager;
    private AudioManager audioManager;
    private LocationManager locationManager;
    private ImageView iconImage;

    // Closes the screen once the charger is unplugged.
    BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_activate);
        initViews();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPowerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume. unregisterReceiver throws for a receiver
            // that is not registered, and the catch keeps that from crashing the pause.
            unregisterReceiver(powerReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        bottomImage = findViewById(R.id.img_bottom);
        containerLayout = findViewById(R.id.rl_container);
        rootView = findViewById(R.id.rl_root_view);
        // Taken from the application context, because a Wi-Fi service obtained from an activity
        // context can keep that activity alive.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        activateButton = findViewById(R.id.btn_activate);
        dontShowAgainCheckBox = findViewById(R.id.cb_automatic_check);
        dontShowAgainText = findViewById(R.id.txt_dont_show_again);
        iconImage = findViewById(R.id.img_icon_app);

        Picasso.with(this).load(R.drawable.logo_launcher).into(iconImage);
        Picasso.with(this).load(R.drawable.bg_dialog).into(bottomImage);
    }

    private void setClickListeners() {
        dontShowAgainText.setOnClickListener(this);
        bottomImage.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        // The container and the bottom image get this listener too. That makes them clickable, so
        // they consume their own taps in the default branch. Only taps outside them reach the root
        // case, which closes the screen.
        rootView.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        dontShowAgainCheckBox.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root_view:
                finish();
                break;
            case R.id.btn_activate:
                Hawk.get("check_check_box",false);
                // The state is saved before disableAllConnections runs, so the saved values are
                // the ones from before this screen changed anything.
                DeviceToggles.saveSystemState(this, audioManager, bluetoothAdapter, wifiManager );
                Hawk.put("check_activate", true);
                DeviceToggles.disableAllConnections(this, wifiManager, bluetoothAdapter, audioManager);
                Toast.makeText(this, getString(R.string.activatedsuccessfully), Toast.LENGTH_SHORT).show();
                // The checkbox value is stored only on this path. Closing by tapping outside
                // leaves any earlier DONT_SHOW_AGAIN value in place.
                Hawk.put("DONT_SHOW_AGAIN", dontShowAgainCheckBox.isChecked());
                finish();
                break;
            case R.id.txt_dont_show_again:
                // Lets the label toggle the checkbox as well. The checkbox toggles itself on its
                // own tap, and that tap falls to the default branch.
                toggleCheckBox();
            default:
                break;
        }
    }

    private void toggleCheckBox() {
        if (dontShowAgainCheckBox.isChecked()) {
            dontShowAgainCheckBox.setChecked(false);
        } else dontShowAgainCheckBox.setChecked(true);
    }

    public void registerPowerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, intentFilter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
