// Stand-in for the Explorestack consent SDK, which is not served here. No consent server: the
// answer the user gave in ConsentForm is kept in the app's SharedPreferences ("consent_manager",
// key "status"), so a later launch does not ask again. Callbacks are posted to the main looper.
package com.explorestack.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.exception.ConsentManagerException;

public final class ConsentManager {
    private static final String PREFS = "consent_manager";
    private static final String KEY_STATUS = "status";
    private static ConsentManager instance;

    private Context appContext;

    private ConsentManager() {
    }

    /** One instance; it follows the current application context (a new one per Robolectric test). */
    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) instance = new ConsentManager();
        Context app = context.getApplicationContext();
        instance.appContext = app != null ? app : context;
        return instance;
    }

    /** Answers with the stored consent (UNKNOWN while none); an empty app key fails. */
    public void requestConsentInfoUpdate(String appKey, ConsentInfoUpdateListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appKey == null || appKey.isEmpty()) {
            main.post(() -> listener.onFailedToUpdateConsentInfo(
                    new ConsentManagerException("empty app key")));
            return;
        }
        Consent consent = currentConsent();
        main.post(() -> listener.onConsentInfoUpdated(consent));
    }

    public Consent.ShouldShow shouldShowConsentDialog() {
        return prefs().contains(KEY_STATUS) ? Consent.ShouldShow.FALSE : Consent.ShouldShow.TRUE;
    }

    Consent currentConsent() {
        String stored = prefs().getString(KEY_STATUS, null);
        return new Consent(stored == null ? Consent.Status.UNKNOWN : Consent.Status.valueOf(stored));
    }

    void store(Consent.Status status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
