/*
 * Stand-in for the ad service's native ad loader: no ad network is reached here, so it never holds
 * an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdLoader {
    public AdLoader(Context context) {
    }

    /** Requests native ads; none is served here. */
    public void loadAd(AdRequest request) {
    }

    /** Whether a native ad is loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** The loaded native ad, or null. */
    public NativeAd getAd() {
        return null;
    }
}
