/*
 * Builds the app-wide Dagger graph when the process starts and keeps it in static fields that
 * other classes read directly, along with the activity graph and the analytics instance. onCreate
 * stores this instance, builds AppComponent around it, injects the billing client, then gets
 * analytics. initActivityComponent derives the activity graph from AppComponent. isShowAd goes
 * through the stored instance, so it works only after onCreate.
 */
package com.mitetro.autoclickerreplay;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mitetro.autoclickerreplay.di.ActivityComponent;
import com.mitetro.autoclickerreplay.di.ActivityModule;
import com.mitetro.autoclickerreplay.di.AppComponent;
import com.mitetro.autoclickerreplay.di.ApplicationModule;
import com.mitetro.autoclickerreplay.di.DaggerAppComponent;

import javax.inject.Inject;

public class App extends Application {
    public static AppComponent appComponent;
    public static ActivityComponent activityComponent;
    public static FirebaseAnalytics firebaseAnalytics;
    private static App app;

    @Inject
    BillingClient clientBilling;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        appComponent = DaggerAppComponent.builder().applicationModule(new ApplicationModule(this)).build();
        appComponent.inject(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static void initActivityComponent(Activity activity) {
        // Each call replaces the previous graph, so points built afterwards are injected from the
        // latest activity.
        activityComponent = appComponent.plus(new ActivityModule(activity));
    }

    /**
     * Ads show until the billing client reports a purchase.
     */
    public static boolean isShowAd() {
        // No product id is checked: a single in-app purchase record of any kind turns ads off.
        return app.clientBilling.queryPurchases(BillingClient.SkuType.INAPP).isEmpty();
    }
}
