/*
 * Shows a full-screen native ad. AdManager loads it into adsLayout, and Picasso loads two
 * decorative images. Tapping either the close image or the close text finishes the activity. The
 * unplug receiver is active only between onResume and onPause.
 */
package com.zalvato.superfastcharger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.core.AdManager;
import com.zalvato.superfastcharger.utils.DeviceToggles;
import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AdsSplashActivity extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout adsLayout;
    ImageView closeImage;
    ImageView midImage;
    TextView closeText;

    /**
     * Unplugging here does not close the screen. It writes false for "check_activate" and
     * restores device settings through DeviceToggles.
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
        setContentView(R.layout.activity_ads_splash);
        bindViews();
        setClickListeners();
        loadImages(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Unregistering without this registration would
        // throw.
        registerReceiver(powerReceiver, new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"));
    }

    private void bindViews(){
        adsLayout=findViewById(R.id.rl_ads);
        closeImage=findViewById(R.id.img_close);
        closeText=findViewById(R.id.txt_close);
        midImage=findViewById(R.id.img_mid);
        Picasso.with(this).load(R.drawable.bg_dialog).into(midImage);
    }
    public void setClickListeners(){
        closeImage.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both close controls share one case, and any other clicked id is ignored.
        switch (view.getId()){
            case R.id.img_close:
            case R.id.txt_close:
                finish();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void loadImages(final Context context){
        // The ad is requested with the key "n_start" and the layout R.layout.layout_ads_splash,
        // with adsLayout as its container.
        AdManager.loadNativeAd(context, "n_start", adsLayout, R.layout.layout_ads_splash);
        // Looks for img_bottom inside adsLayout. Any exception, such as the view not being present
        // there yet, is caught and ignored, so the screen still opens without the star image.
        try{
            Picasso.with(context).load(R.drawable.fivestar).into((ImageView) adsLayout.findViewById(R.id.img_bottom));
        }catch (Exception e){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(powerReceiver);
    }
}
