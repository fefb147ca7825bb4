/*
 * First screen of the app: it shows the logo, then hands over to the main screen, sometimes with
 * an ad screen on top. A stored Hawk flag chooses between waiting for the start button and moving
 * on by itself after a delay, and both paths end in startMainActivity. The "n_start" ad is
 * requested at the end of onCreate, so it can load while the screen is showing.
 */
package com.zalvato.superfastcharger.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.core.AdManager;
import com.zalvato.superfastcharger.core.AppInitializer;
import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {
    ImageView logoImage;
    Button startButton;
    TextView termsText;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppInitializer.init(this);

        // Defaults to false when the key was never written, so a fresh install takes the button
        // path.
        final boolean clickStart = Hawk.get("check_that_user_clicked_button_start", false);

        initViews();

        // Until the start button was pressed once, wait for it; afterwards continue automatically.
        if (!clickStart) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hawk.put("check_that_user_clicked_button_start", true);
                    startMainActivity();
                }
            });

            termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl("https://appvendor.example/policy");
                }
            });
        } else {
            startButton.setVisibility(View.GONE);
            termsText.setVisibility(View.GONE);

            // Returning users never see the button or terms link. The splash stays for 4000 ms,
            // then moves on by itself unless it was closed first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    startMainActivity();
                }
            }, 4000);
        }


        AdManager.preloadAd(this, "n_start");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 4000 ms runnable, so startMainActivity cannot launch screens after the
        // splash has already been closed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts MainActivity first and the ad screen second, so the ad sits on top and closing it
     * leaves the main screen. The ad screen is skipped if the "n_start" ad has not loaded by this
     * moment. finish removes the splash, so Back never returns to it.
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        if (AdManager.isAdLoaded(this, "n_start")) {
            startActivity(new Intent(this, AdsSplashActivity.class));
        }

        finish();
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without an app that can handle the link, startActivity would throw; this check makes the
        // tap do nothing instead.
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
    }

    public void initViews() {
        logoImage = findViewById(R.id.img_name_app);
        Picasso.with(this).load(R.drawable.logo_launcher).into(logoImage);
        startButton = findViewById(R.id.btn_start);
        termsText = findViewById(R.id.txt_term);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
