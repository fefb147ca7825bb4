package com.zalvato.superfastcharger.core;

/**
 * What AdManager reports for a placement. Every method does nothing unless overridden.
 */
public class AdCallback {

    public void onAdLoaded() {
    }

    public void onAdFailed() {
    }

    /**
     * A full-screen ad for the placement was closed.
     */
    public void onAdClosed() {
    }
}
