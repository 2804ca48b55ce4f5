package com.draterix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.draterix.multi_imagepicker.DeletedImageActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: opens the photo picker to make a new picture, or the gallery of saved ones. It
 * holds the interstitial and the counter and timer that the other screens read to decide when an
 * ad is due.
 */
public class HomeScreenActivity extends Activity {
    /**
     * Static so the other screens can read them; each onCreate replaces the ad and the timer.
     */
    public static InterstitialAd interstitialAd;
    public static int adCounter;
    public static CountDownTimer countDownTimer;
    public static boolean timerFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build());
        // A 30 s countdown ticking every second. timerFinished is false during the count and
        // becomes true only when it ends.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerFinished = false;
            }

            @Override
            public void onFinish() {
                timerFinished = true;
            }
        };
        countDownTimer.start();
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreenActivity.this, DeletedImageActivity.class);
                // "fromMain" marks that the picker was opened from the launcher.
                intent.putExtra("fromMain", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreenActivity.this, AppGallery.class));
            }
        });
    }
}
