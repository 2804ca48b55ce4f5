/*
 * Stand-in for the ad service's preloaded native ad: no ad network is reached here, so it is never
 * loaded.
 */
package com.google.android.gms.ads;

public class NativeAdSlot {
    public boolean isLoaded() {
        return false;
    }

    public NativeAd getAd() {
        return null;
    }
}
