package com.draterix.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draterix.AppState;
import com.draterix.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeAd;
import com.google.android.gms.ads.NativeAdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the native ads that the gallery mixes into its grid and that the share screen shows in its
 * ad card.
 */
public class AdManager {
    /**
     * Created on the first getInstance call.
     */
    public static AdManager instance;
    /** Ads already loaded, from which the gallery picks one for each ad cell. */
    public static List<Object> adList = new ArrayList<>();
    public static AdLoader adLoader;
    public static NativeAdSlot nativeAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Starts loading native ads once; later calls return the same manager. */
    public AdManager init(Context context) {
        // adLoader is static, so ads are requested once per process, whatever instance init is
        // called on.
        if (adLoader == null) {
            adLoader = new AdLoader(context);
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.device_id)).build());
            nativeAd = new NativeAdSlot();
        }
        return this;
    }

    /** Ads are shown only while the device has a network. */
    public static boolean isAdEnabled(Context context) {
        return AppState.isNetworkAvailable(context);
    }

    /** Shows the loader's ad, or keeps the loading text when it has none. */
    public void showAd(Context context, FrameLayout adLayout, TextView loadingText) {
        // Without a loaded ad, the null path keeps the loading text showing.
        showAd(context, adLayout, loadingText, adLoader != null && adLoader.isLoaded() ? adLoader.getAd() : null);
    }

    public void showAd(Context context, FrameLayout adLayout, TextView loadingText, NativeAd ad) {
        // Views from earlier calls are removed first, so repeated calls never stack ads.
        adLayout.removeAllViews();
        // The loading text is visible exactly when there is no ad.
        loadingText.setVisibility(ad == null ? View.VISIBLE : View.GONE);
        if (ad != null) {
            adLayout.addView(ad.createView(context));
        }
    }
}
