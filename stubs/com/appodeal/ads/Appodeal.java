// Stand-in for the Appodeal ads SDK, which is not served here. There is no ad network: initialize
// marks the ad types ready, an auto-cached interstitial "loads" at once, and a banner always shows.
// Every callback is posted to the main looper (never called inline), so tests idle the looper.
package com.appodeal.ads;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.Consent;

public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_BOTTOM = 1 << 1;

    private static final int BANNER_HEIGHT = 50;

    private static int initializedTypes;
    private static boolean interstitialAutoCache = true;
    private static boolean interstitialLoading;
    private static boolean interstitialLoaded;
    private static InterstitialCallbacks interstitialCallbacks;
    private static BannerCallbacks bannerCallbacks;

    private Appodeal() {
    }

    /** The consent only matters to real ad networks; here it just marks the types initialized. */
    public static void initialize(Activity activity, String appKey, int adTypes, Consent consent) {
        markInitialized(adTypes);
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean hasConsent) {
        markInitialized(adTypes);
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        if ((adTypes & INTERSTITIAL) != 0) {
            interstitialAutoCache = autoCache;
            cacheInterstitialIfDue();
        }
    }

    public static boolean isLoaded(int adTypes) {
        return (adTypes & INTERSTITIAL) != 0 && interstitialLoaded;
    }

    /** Returns whether an ad was shown; the outcome is also reported through the callbacks. */
    public static boolean show(Activity activity, int adTypes) {
        if ((adTypes & INTERSTITIAL) != 0) {
            if (!interstitialLoaded) {
                post(() -> {
                    if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialShowFailed();
                });
                return false;
            }
            interstitialLoaded = false; // one ad is shown once
            post(() -> {
                if (interstitialCallbacks != null) {
                    interstitialCallbacks.onInterstitialShown();
                    interstitialCallbacks.onInterstitialClosed();
                }
            });
            cacheInterstitialIfDue();
            return true;
        }
        if ((adTypes & BANNER_BOTTOM) != 0) {
            post(() -> {
                if (bannerCallbacks != null) {
                    bannerCallbacks.onBannerLoaded(BANNER_HEIGHT, false);
                    bannerCallbacks.onBannerShown();
                }
            });
            return true;
        }
        return false;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    /** Asks for the storage and coarse location permissions; onRequested (may be null) is posted after. */
    public static void requestAndroidMPermissions(Activity activity, Runnable onRequested) {
        activity.requestPermissions(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        if (onRequested != null) post(onRequested);
    }

    private static void markInitialized(int adTypes) {
        initializedTypes |= adTypes;
        cacheInterstitialIfDue();
    }

    /** Starts one load when interstitials are initialized, auto-cached and none is loaded or loading. */
    private static void cacheInterstitialIfDue() {
        if ((initializedTypes & INTERSTITIAL) == 0 || !interstitialAutoCache
                || interstitialLoaded || interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        post(() -> {
            interstitialLoading = false;
            interstitialLoaded = true;
            if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialLoaded(false);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
