/*
 * Stand-in for the ad service's listener: no ad network is reached here, so no ad ever closes and
 * onAdClosed() is never called by the stand-in itself.
 */
package com.google.android.gms.ads;

public class AdListener {
    /** Called when an interstitial closes. */
    public void onAdClosed() {
    }
}
