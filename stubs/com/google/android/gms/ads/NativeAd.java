/*
 * Stand-in for a native ad of the ad service: its view is a plain label, since no ad content is
 * ever served here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAd {
    private final String headline;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    /** A view that shows the ad. */
    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setText(headline);
        return view;
    }
}
