/*
 * Initializes the ad SDK with the application context on the first call only. The flag is set
 * before initializing, so later calls return at once.
 */
package com.zalvato.superfastcharger.core;

import android.content.Context;

import com.facebook.ads.PlaceholderAd;

/**
 * Starts the core (ad) layer, once per process.
 */
public class AppInitializer {
    private static boolean initialized;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        PlaceholderAd.initialize(context.getApplicationContext());
    }
}
