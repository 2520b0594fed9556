/*
 * Runs the main screen: it sets up interstitial ads according to the user's consent status, hosts
 * the navigation graph, and lets a floating button start or stop AutoClickService. The consent
 * lookup is asynchronous and ends in adInitialize, either directly or after the consent form
 * closes. When ads are on and an interstitial is ready, a button tap opens AdActivity. The closed,
 * failed-to-load and failed-to-show callbacks then release AdActivity's handler and call
 * startService. The static button, flag and NavController are shared so other code can refresh the
 * icon through changeButton. onDestroy asks a running service to close.
 */
package com.mitetro.autoclickerreplay.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.mitetro.autoclickerreplay.App;
import com.mitetro.autoclickerreplay.R;
import com.mitetro.autoclickerreplay.ktExt.Dimension;
import com.mitetro.autoclickerreplay.ktExt.LogExt;
import com.mitetro.autoclickerreplay.service.AutoClickService;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentForm;
import com.explorestack.consent.ConsentFormListener;
import com.explorestack.consent.ConsentInfoUpdateListener;
import com.explorestack.consent.ConsentManager;
import com.explorestack.consent.exception.ConsentManagerException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity extends AppCompatActivity {

    /**
     * Chooses the icon in changeButton and onResume: true gives the play icon and false gives the
     * stop icon. startService sets it to false. Being static, it keeps its value across activity
     * re-creation.
     */
    public static boolean visibleActionButton = true;
    /**
     * Kept as a field because the listener's onConsentFormLoaded callback has to reach the form
     * after build() returns.
     */
    private ConsentForm form = null;
    /**
     * Static so that changeButton can update the icon from outside the activity. It is reassigned
     * on every onCreate.
     */
    public static FloatingActionButton actionButton;
    public FloatingActionButton tutorialButton;
    public static NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConsentManager consentManager = ConsentManager.getInstance(this);
        // The result arrives asynchronously. Ads are initialized only from the branches below or
        // from the consent form. A failed update initializes with a null consent.
        consentManager.requestConsentInfoUpdate(getString(R.string.appodeal_App_ID), new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(Consent consent) {
                LogExt.logd("CONSENT UPDATE");
                // if consent required
                if (consentManager.shouldShowConsentDialog() == Consent.ShouldShow.TRUE) {
                    LogExt.logd("SHOULD SHOW CONSENT");
                    suggestGDPR();
                } else if(consent.getStatus() == Consent.Status.UNKNOWN)  {
                    LogExt.logd("unknow GDPDR");
                    adInitialize(null);
                } else {
                    adInitialize(consent);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(ConsentManagerException errorDescription) {
                adInitialize(null);
            }
        });

        // Asks for permissions when either one is missing. The null argument means no callback is
        // notified of the result.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Appodeal.requestAndroidMPermissions(this, null);
        }

        App.initActivityComponent(this);
        App.activityComponent.inject(this);
        // One bundle is shared by every interstitial callback, so all analytics events carry the
        // same format and unit name.
        Bundle bundleAd = new Bundle();
        bundleAd.putString("ad_format", "INTERSTITIAL");
        bundleAd.putString("ad_unit_name", "MAIN AD INTERSTITIAL");
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                //Called when interstitial is loaded
                App.firebaseAnalytics.logEvent("ad_load", bundleAd);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                //Called when interstitial failed to load
                App.firebaseAnalytics.logEvent("ad_failed_load", bundleAd);
                // The show attempt is over, so AdActivity gets empty message 0 on its handler, and
                // only if an instance exists. The service is then started, exactly as in the
                // show-failed and closed callbacks.
                AdActivity adActivityInstance = AdActivity.getInstance();
                if (adActivityInstance != null)
                    adActivityInstance.getClosedInterstitialAd().sendEmptyMessage(0);
                startService();
            }

            @Override
            public void onInterstitialShown() {
                //Called when interstitial is shown
                App.firebaseAnalytics.logEvent("ad_impression", bundleAd);
            }

            @Override
            public void onInterstitialShowFailed() {
                //Called when interstitial show failed
                App.firebaseAnalytics.logEvent("ad_failed_show", bundleAd);
                AdActivity adActivityInstance = AdActivity.getInstance();
                if (adActivityInstance != null)
                    adActivityInstance.getClosedInterstitialAd().sendEmptyMessage(0);
                startService();
            }

            @Override
            public void onInterstitialClicked() {
                //Called when interstitial is clicked
                App.firebaseAnalytics.logEvent("ad_click", bundleAd);
            }

            @Override
            public void onInterstitialClosed() {
                //Called when interstitial is closed
                App.firebaseAnalytics.logEvent("ad_close", bundleAd);
                AdActivity adActivityInstance = AdActivity.getInstance();
                if (adActivityInstance != null)
                    adActivityInstance.getClosedInterstitialAd().sendEmptyMessage(0);
                startService();
            }

            @Override
            public void onInterstitialExpired() {
            }
        });

        // Display metrics are stored statically for Dimension before the layout is inflated.
        Dimension.displayMetrics = getResources().getDisplayMetrics();
        setContentView(R.layout.activity_main);

        actionButton = findViewById(R.id.fab);
        tutorialButton = findViewById(R.id.fab_tutorial);

        // This lookup needs the navigation host view, so it has to run after setContentView.
        navController = Navigation.findNavController(this, R.id.navigation_fragment);

        // The FAB gets the xxlarge_size height on the FAQ destination and a height of 0 on every
        // other destination.
        navController.addOnDestinationChangedListener(((controller, destination, arguments) -> {
            ViewGroup.LayoutParams params = actionButton.getLayoutParams();
            params.height = destination.getId() == R.id.faq_fragment ?
                    (int) getResources().getDimension(R.dimen.xxlarge_size) :
                    0;
            actionButton.setLayoutParams(params);
        }));

        actionButton.setOnClickListener(view -> {
            if (AutoClickService.isAlive()) {
                // Stopping resets the icon to play at once. visibleActionButton is left unchanged
                // here.
                AutoClickService.service.stopSelf();
                actionButton.setImageResource(R.drawable.ic_play);
            } else {
                // With ads on and an interstitial loaded, the ad shows first and its callbacks
                // start the service; otherwise the service starts at once.
                if (App.isShowAd() && AdActivity.canShow()) {
                    showAdBeforeStartService();
                } else {
                    startService();
                }
            }

        });
        tutorialButton.setOnClickListener(v -> goToTutorial());
    }

    public void goToTutorial() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://tutorial.example/autoclicker-manual"));
        startActivity(i);
    }

    /**
     * Starts the ad screen in a new task with the "ad_request" extra set to "true". The service is
     * not started here; the interstitial callbacks start it after the ad ends or fails.
     */
    public void showAdBeforeStartService() {
        Intent intent = new Intent(getApplicationContext(), AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ad_request", "true");
        startActivity(intent);
    }

    /**
     * Clears the flag before starting, so a later changeButton or onResume also shows the stop
     * icon.
     */
    public void startService() {
        visibleActionButton = false;
        AutoClickService.start(this);
        actionButton.setImageResource(R.drawable.ic_stop);
    }

    /**
     * A null consent calls the overload with false, and a non-null consent is passed through.
     * Auto-caching is turned on after either call so interstitials are loaded without an explicit
     * request.
     */
    public void adInitialize(Consent consent) {
        if (consent != null) {
            Appodeal.initialize(this, getString(R.string.appodeal_App_ID), Appodeal.INTERSTITIAL, consent);
        } else {
            Appodeal.initialize(this, getString(R.string.appodeal_App_ID), Appodeal.INTERSTITIAL, false);
        }
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, true);
    }

    /**
     * If the form is already loaded it is shown at once; otherwise load() runs and
     * onConsentFormLoaded shows it. Only PERSONALIZED or PARTLY_PERSONALIZED consent is passed on.
     * Any other status, or a form error, sets up ads with null consent, so ads are set up on every
     * exit path.
     */
    public void suggestGDPR() {

        form = new ConsentForm.Builder(this).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                form.showAsDialog();
            }

            @Override
            public void onConsentFormOpened() {
                //consent form opened
            }

            @Override
            public void onConsentFormClosed(Consent consent) {
                if (consent.getStatus() == Consent.Status.PARTLY_PERSONALIZED ||
                        consent.getStatus() == Consent.Status.PERSONALIZED) {
                    adInitialize(consent);
                } else {
                    adInitialize(null);
                }
            }

            @Override
            public void onConsentFormError(ConsentManagerException errorDescription) {
                adInitialize(null);
            }
        }).build();

        if (form.isLoaded()) {
            form.showAsDialog();
        } else {
            form.load();
        }
    }

    /**
     * Static icon refresh for callers outside the activity; it does nothing until onCreate has
     * assigned the button.
     */
    public static void changeButton() {
        if (actionButton != null)
            actionButton.setImageResource(visibleActionButton ? R.drawable.ic_play : R.drawable.ic_stop);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the icon with the flag, because the flag may have changed while the activity
        // was in the background.
        if (actionButton != null)
            actionButton.setImageResource(visibleActionButton ? R.drawable.ic_play : R.drawable.ic_stop);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the service gets the close request while this activity is
        // still a valid context.
        if (AutoClickService.isAlive()) {
            AutoClickService.requestAction(this, "ACTION_CLOSE_SERVICE");
        }
        super.onDestroy();
    }
}
