/*
 * Keeps the newest instance in a static field so other screens can reach it. It shows the
 * interstitial only when the ad_request extra is exactly the string "true". Any message posted to
 * its main-thread handler finishes it. canShow tells callers whether an interstitial is loaded.
 */
package com.mitetro.autoclickerreplay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.mitetro.autoclickerreplay.App;

/**
 * Shows an interstitial before the service starts. MainActivity's interstitial callbacks close it
 * through getClosedInterstitialAd().
 */
public class AdActivity extends AppCompatActivity {
    private static AdActivity instance;
    private final Handler closedInterstitialAd = new Handler(Looper.getMainLooper(), message -> {
        finish();
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        App.appComponent.inject(this);
        if ("true".equals(getIntent().getStringExtra("ad_request")))
            Appodeal.show(this, Appodeal.INTERSTITIAL);
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only while it still points here, so destroying an older instance
        // later does not unregister a newer one.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public static AdActivity getInstance() {
        return instance;
    }

    public Handler getClosedInterstitialAd() {
        return closedInterstitialAd;
    }

    public static boolean canShow() {
        return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
    }
}
