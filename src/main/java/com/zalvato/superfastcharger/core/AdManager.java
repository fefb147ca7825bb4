package com.zalvato.superfastcharger.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.PlaceholderAd;
import com.zalvato.superfastcharger.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad layer. Per placement id ("n_start", "p_active", ...) it keeps the loaded ad and the
 * callback of the last caller that asked for one.
 */
public class AdManager {
    private static final Map<String, PlaceholderAd> loadedAds = new HashMap<>();
    private static final Map<String, AdCallback> callbacks = new HashMap<>();

    public static void preloadAd(Context context, String id) {
        loadAd(context, id, new AdCallback());
    }

    public static boolean isAdLoaded(Context context, String id) {
        return loadedAds.containsKey(id);
    }

    /**
     * Reports onAdLoaded or onAdFailed, and onAdClosed once a full-screen ad for the id is closed.
     */
    public static void loadAd(Context context, final String id, AdCallback callback) {
        callbacks.put(id, callback);
        new PlaceholderAd(context.getApplicationContext(), id).load(new PlaceholderAd.Listener() {
            @Override
            public void onLoaded(PlaceholderAd ad) {
                loadedAds.put(id, ad);
                callbacks.get(id).onAdLoaded();
            }

            @Override
            public void onError(PlaceholderAd ad, String message) {
                Log.d("AdManager", id + ": " + message);
                loadedAds.remove(id);
                callbacks.get(id).onAdFailed();
            }

            @Override
            public void onClosed(PlaceholderAd ad) {
                loadedAds.remove(id);
                callbacks.get(id).onAdClosed();
            }
        });
    }

    /**
     * Shows the loaded full-screen ad for the id; nothing happens while none is loaded.
     */
    public static void showAd(Activity activity, String id) {
        PlaceholderAd ad = loadedAds.get(id);
        if (ad != null) {
            ad.show();
        }
    }

    /**
     * Puts the native ad for the id into the container, inflated from the given layout: at once
     * when it is loaded, else once it has loaded.
     */
    public static void loadNativeAd(final Context context, final String id, final ViewGroup container, final int layout) {
        PlaceholderAd ad = loadedAds.get(id);
        if (ad == null) {
            loadAd(context, id, new AdCallback() {
                @Override
                public void onAdLoaded() {
                    loadNativeAd(context, id, container, layout);
                }
            });
            return;
        }
        container.removeAllViews();
        LayoutInflater.from(container.getContext()).inflate(layout, container, true);
        ((TextView) container.findViewById(R.id.txt_ad)).setText(ad.getText());
    }
}
