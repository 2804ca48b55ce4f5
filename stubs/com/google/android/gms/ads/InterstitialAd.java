/*
 * Stand-in for the ad service's full-screen ad: no ad network is reached here, so a request never
 * loads an ad, a() answers false and the callers go straight on with what the user asked.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the listener told when the ad closes. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Requests an ad; none is served here. */
    public void a(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the ad when one is loaded; then closing it tells the listener. */
    public void b() {
        if (a() && listener != null) {
            listener.a();
        }
    }
}
