package com.mitetro.autoclickerreplay.activity

import android.os.Bundle
import com.appodeal.ads.BannerCallbacks
import com.mitetro.autoclickerreplay.App
import kotlin.jvm.internal.Ref

/**
 * Logs banner lifecycle events to Firebase Analytics with a shared parameter bundle. The bundle is
 * read through the ref at each event, so a replacement bundle applies from then on.
 */
internal class SettingBannerCallbacks(private val bundleAd: Ref.ObjectRef<Bundle>) :
    BannerCallbacks {
    override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
        App.firebaseAnalytics.logEvent(
            "ad_load",
            bundleAd.element
        )
    }

    override fun onBannerFailedToLoad() {
        App.firebaseAnalytics.logEvent(
            "ad_failed_load",
            bundleAd.element
        )
    }

    override fun onBannerShown() {
        App.firebaseAnalytics.logEvent(
            "ad_impression",
            bundleAd.element
        )
    }

    override fun onBannerShowFailed() {
        App.firebaseAnalytics.logEvent(
            "ad_failed_show",
            bundleAd.element
        )
    }

    override fun onBannerClicked() {
        App.firebaseAnalytics.logEvent(
            "ad_click",
            bundleAd.element
        )
    }

    /**
     * Expiry is not logged.
     */
    override fun onBannerExpired() {}
}
