// Stand-in for the Explorestack consent SDK, which is not served here. The form is a plain
// AlertDialog with two answers; the answer (cancel = non-personalized) is stored in ConsentManager.
// Listener calls are posted to the main looper.
package com.explorestack.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.exception.ConsentManagerException;

public final class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private boolean loaded;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        loaded = true;
        post(() -> listener.onConsentFormLoaded());
    }

    /** Shows the dialog once loaded; before load() it reports onConsentFormError instead. */
    public void showAsDialog() {
        if (!loaded) {
            post(() -> listener.onConsentFormError(new ConsentManagerException("form not loaded")));
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("May we use your data to show you personalized ads?")
                .setPositiveButton("Personalized ads", (d, w) -> answer(Consent.Status.PERSONALIZED))
                .setNegativeButton("Non-personalized ads", (d, w) -> answer(Consent.Status.NON_PERSONALIZED))
                .setOnCancelListener(d -> answer(Consent.Status.NON_PERSONALIZED))
                .show();
        post(() -> listener.onConsentFormOpened());
    }

    private void answer(Consent.Status status) {
        ConsentManager.getInstance(context).store(status);
        Consent consent = new Consent(status);
        post(() -> listener.onConsentFormClosed(consent));
    }

    private void post(Runnable r) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
