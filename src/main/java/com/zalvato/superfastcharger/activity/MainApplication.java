/*
 * Sets up process-wide services once, when the app process starts and before any activity runs. It
 * starts crash reporting, runs shared initialization and builds the Hawk key-value store. It also
 * sets the default Calligraphy font, applies app configuration, shows a notification and sets ad
 * test settings.
 */
package com.zalvato.superfastcharger.activity;

import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.core.AppInitializer;
import com.zalvato.superfastcharger.utils.AppConfigurator;
import com.zalvato.superfastcharger.view.NotificationHelper;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        AppInitializer.init(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Hawk must be built here, before any activity's onCreate, because the splash screen reads
        // a stored flag from it straight away.
        Hawk.init(this)
                .build();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/SF-UI-Display-Light.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        AppConfigurator.configure(this);
        NotificationHelper.showNotification(this);

        AdSettings.addTestDevice("TEST_DEVICE_HASH");
    }
}
