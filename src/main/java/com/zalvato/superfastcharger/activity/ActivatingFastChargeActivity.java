/*
 * Drives the activation sequence in a fixed order. onCreate binds the views and system services,
 * starts the icon and tip animations, saves the device state, and then starts a 6000 ms counter.
 * The counter's final frame hands off to ActivateCompletedActivity and then disables connections.
 * The power receiver and the "check_activate" flag are set up again on each resume. Unplugging
 * cancels the counter, so that final frame, and with it the handoff and the disabling, never
 * happens.
 */
package com.zalvato.superfastcharger.activity;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.utils.DeviceToggles;
import com.zalvato.superfastcharger.view.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Six-second activation screen. It saves the device settings, counts 0 to 100, switches device
 * connections off and opens ActivateCompletedActivity. Unplugging the charger instead returns to
 * MainActivity.
 */
public class ActivatingFastChargeActivity extends AppCompatActivity {

    ImageView imageOne;
    ImageView imageTwo;
    ImageView imageThree;
    ImageView imageFour;
    ImageView imageFive;
    ImageView imageSix;
    ImageView imageSeven;
    TextView wifiText;
    RelativeLayout imageLayout;
    ImageView imageEight;
    ImageView imageNine;
    private LocationManager locationManager;
    private AudioManager audioManager;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private int originalBrightness;

    private List<String> settingLabels;

    TextView percentText;
    /**
     * Position of the next label in settingLabels. It starts at 0 and only showNextTip advances
     * it. Once it reaches 5, the label count, the tip text is hidden.
     */
    int itemIndex = 0;
    private ValueAnimator progressAnimator;

    /**
     * Registered in onResume through registerPowerReceiver and removed in onPause.
     */
    BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // The animator is cancelled before leaving the screen. Otherwise a later frame
                // could still reach 100, open ActivateCompletedActivity and disable connections
                // after the user has been sent back to MainActivity.
                progressAnimator.cancel();
                Hawk.put("check_activate", false);
                Intent intent1 = new Intent(ActivatingFastChargeActivity.this, MainActivity.class);
                startActivity(intent1);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activating_fast_charge);
        // initViews must run first. It fetches audioManager, bluetoothAdapter and wifiManager,
        // which saveSystemState receives, and percentText, which startProgress writes to.
        initViews();
        startAnimations();
        // Runs before startProgress, so the state is recorded while connections are still as the
        // user left them. disableAllConnections only runs about 6000 ms later, on the final frame.
        DeviceToggles.saveSystemState(this, audioManager, bluetoothAdapter, wifiManager);
        // percentText is non-null here because initViews has already run.
        startProgress(0, 100, percentText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPowerReceiver();
        // Set to true on every resume, including returns from the background. Only the power
        // receiver sets it back to false.
        Hawk.put("check_activate", true);
        NotificationHelper.showNotification(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is paused, an unplug is not received, so the counter keeps running and
        // can still complete.
        unregisterReceiver(powerReceiver);
    }

    /**
     * Counts from `from` to `to` over 6000 ms. With 0 and 100 the text shows whole numbers. Only a
     * frame whose value equals 100 navigates, finishes and calls disableAllConnections.
     */
    public void startProgress(int from, int to, final TextView textView) {
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.setDuration(6000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, so toString shows whole numbers. The cast on the
                // next line relies on the same fact.
                textView.setText(animation.getAnimatedValue().toString());
                if ((Integer) (animation.getAnimatedValue()) == 100) {
                    Intent intent = new Intent(ActivatingFastChargeActivity.this, ActivateCompletedActivity.class);
                    startActivity(intent);
                    finish();
                    // finish() does not stop this method. The connections are still disabled after
                    // the next activity has been started, using the services fetched in initViews.
                    DeviceToggles.disableAllConnections(ActivatingFastChargeActivity.this, wifiManager, bluetoothAdapter, audioManager);
                }
            }
        });
        progressAnimator.start();
    }

    private void initViews() {
        try {
            // If the setting is missing, the exception is printed and originalBrightness keeps its
            // default of 0.
            originalBrightness = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            Log.d("brightness", originalBrightness + "--");
        } catch (android.provider.Settings.SettingNotFoundException ex) {
            ex.printStackTrace();
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Taken from the application context rather than the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        percentText = findViewById(R.id.txt_percent);
        imageLayout=findViewById(R.id.rl_image);
        imageOne = findViewById(R.id.img_one);
        imageTwo = findViewById(R.id.img_two);
        imageThree = findViewById(R.id.img_three);
        imageFour = findViewById(R.id.img_four);
        imageFive = findViewById(R.id.img_five);
        imageSix = findViewById(R.id.img_six);
        imageSeven = findViewById(R.id.img_seven);
        imageEight = findViewById(R.id.img_eight);
        imageNine = findViewById(R.id.img_nine);
        wifiText=findViewById(R.id.txt_wifi);
    }


    private void startAnimations() {
        animateIcons();
        setupTips();
    }

    public void animateIcons() {
        // Pops the icon group in once, scaling from 0 through a 1.2 overshoot to its final size of
        // 1 over 1500 ms.
        ViewAnimator.animate(imageLayout).scale(0.0f, 1.2f, 1f).duration(1500L).interpolator(new LinearInterpolator()).start();
        // A repeat count of -1 is ValueAnimator.INFINITE. Each icon animation loops until the view
        // is gone, and only the scale-in above runs once.
        ViewAnimator.animate(imageOne).rotation(360).rotation(-360).duration(5000L).repeatCount(-1).interpolator(new LinearInterpolator()).start();
        ViewAnimator.animate(imageTwo).rotation(360).rotation(-360).duration(5000L).andAnimate(imageTwo).alpha(1f, 0.0f).duration(1000L).repeatCount(-1).interpolator(new LinearInterpolator()).start();
        ViewAnimator.animate(imageThree).rotation(360).rotation(-360).alpha(0.0f, 1f).duration(5000L).repeatCount(-1).interpolator(new LinearInterpolator()).start();
        ViewAnimator.animate(imageFour).rotation(360).rotation(-360).repeatCount(-1).duration(5000L).interpolator(new LinearInterpolator()).start();

        ViewAnimator.animate(imageFive).rotation(-360).rotation(360).repeatCount(-1).duration(5000L).interpolator(new LinearInterpolator()).start();
        ViewAnimator.animate(imageSix).rotation(-360).rotation(360).alpha(1f, 0.0f).duration(5000L).repeatCount(-1).interpolator(new LinearInterpolator()).start();
        ViewAnimator.animate(imageSeven).rotation(-360).rotation(360).duration(4000L).andAnimate(imageSeven).alpha(1f, 0.0f).duration(5000L).repeatCount(-1).interpolator(new LinearInterpolator()).start();
        ViewAnimator.animate(imageEight).rotation(-360).rotation(360).duration(4000L).repeatCount(-1).interpolator(new LinearInterpolator()).start();
        ViewAnimator.animate(imageNine).rotation(-360).rotation(360).duration(5000L).repeatCount(-1).interpolator(new LinearInterpolator()).start();
    }

    public void setupTips(){
        wifiText.setVisibility(View.VISIBLE);
        // Five labels, shown in this order, one per call of showNextTip.
        settingLabels = new ArrayList<>();
        settingLabels.add(getString(R.string.turnoffwifi));
        settingLabels.add(getString(R.string.turnoffgps));
        settingLabels.add(getString(R.string.turnoffsync));
        settingLabels.add(getString(R.string.turnoffbluetooh));
        settingLabels.add(getString(R.string.turnoffbrightness));
        // Starts the self-repeating tip chain. settingLabels must be filled first, because the
        // first onStart callback reads it.
        showNextTip();

    }

    /**
     * Each call animates wifiText in over 500 ms. The first callback shows
     * settingLabels[itemIndex] and advances the index, or hides the text once all five labels have
     * been used. The second callback schedules this method again 500 ms later, so the chain keeps
     * repeating after the last label until the activity finishes.
     */
    void showNextTip(){
        ViewAnimator.animate(wifiText).dp().translationY(100.0f, 0.0f).alpha(0.0f, 1.0f).duration(500L).onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                Log.d("ACTIVATINGANIM", "runun");
                // With five labels, the sixth and every later pass finds itemIndex at 5 and hides
                // the text. The animation itself still runs on each pass.
                if(itemIndex>=settingLabels.size())
                    wifiText.setVisibility(View.INVISIBLE);
                else {
                    String label = settingLabels.get(itemIndex);
                    wifiText.setText(label);
                    itemIndex++;
                }
            }
        }).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                // Waits 500 ms after each 500 ms entrance finishes, so a new tip starts about
                // every second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once the activity is finishing, for example after the
                        // counter reaches 100 or after an unplug. Otherwise it would keep
                        // animating on a closed screen.
                        if (!isFinishing())
                            showNextTip();
                    }
                },500);
                Log.d("ACTIVATINGANIM", "runun11212");
            }
        }).start();

    }



    @Override
    public void onBackPressed() {

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Listens only for ACTION_POWER_DISCONNECTED and is called on every onResume.
     */
    public void registerPowerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, intentFilter);
    }
}
