package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an ad of the ad network, which is not rebuilt: a load answers on the main thread
 * with a placeholder ad (a text naming the placement) while the device has an active network
 * connection, and with an error while it has none. Showing it as a full-screen ad draws nothing
 * and reports it closed.
 */
public class PlaceholderAd {
    private static boolean initialized;
    private final Context context;
    private final String placementId;
    private Listener listener;
    private boolean loaded;

    public interface Listener {
        void onLoaded(PlaceholderAd ad);

        void onError(PlaceholderAd ad, String message);

        void onClosed(PlaceholderAd ad);
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public PlaceholderAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void load(final Listener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                if (!initialized) {
                    listener.onError(PlaceholderAd.this, "ad network not initialized");
                } else if (network == null || !network.isConnected()) {
                    listener.onError(PlaceholderAd.this, "no network connection");
                } else {
                    loaded = true;
                    listener.onLoaded(PlaceholderAd.this);
                }
            }
        });
    }

    public String getText() {
        return "Ad: " + placementId;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onClosed(this);
        }
    }
}
