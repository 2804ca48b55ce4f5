/*
 * Stand-in for the ad service's full-screen ad: no ad network is reached here, so a request never
 * loads an ad, isLoaded() answers false and the callers go straight on with what the user asked.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the listener told when the ad closes. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Requests an ad; none is served here. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad when one is loaded; then closing it tells the listener. */
    public void show() {
        // isLoaded() is always false here, so the listener is never told; the real InterstitialAd
        // shows the ad and tells the listener when it closes.
        if (isLoaded() && listener != null) {
            listener.onAdClosed();
        }
    }
}
