/*
 * Forwards banner ad events from the Appodeal BannerCallbacks interface to Firebase Analytics,
 * logging five of them under their own event names, each time with the one Bundle passed in at
 * construction. The class keeps a reference to that bundle, so changes a caller makes to it later
 * show up in later events.
 */
package com.mitetro.autoclickerreplay.activity

import android.os.Bundle
import com.appodeal.ads.BannerCallbacks
import com.mitetro.autoclickerreplay.App

/**
 * Logs banner lifecycle events to Firebase Analytics with a shared parameter bundle.
 */
internal class SettingBannerCallbacks(private val bundleAd: Bundle) :
    BannerCallbacks {
    /**
     * The height and isPrecache values are ignored, so precached and displayed loads log the same
     * event.
     */
    override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
        App.firebaseAnalytics.logEvent(
            "ad_load",
            bundleAd
        )
    }

    override fun onBannerFailedToLoad() {
        App.firebaseAnalytics.logEvent(
            "ad_failed_load",
            bundleAd
        )
    }

    override fun onBannerShown() {
        App.firebaseAnalytics.logEvent(
            "ad_impression",
            bundleAd
        )
    }

    override fun onBannerShowFailed() {
        App.firebaseAnalytics.logEvent(
            "ad_failed_show",
            bundleAd
        )
    }

    override fun onBannerClicked() {
        App.firebaseAnalytics.logEvent(
            "ad_click",
            bundleAd
        )
    }

    /**
     * Expiry logs nothing.
     */
    override fun onBannerExpired() {}
}
