// Stand-in for SafetyNet reCAPTCHA (play-services-safetynet), which is not served here and works
// only through Google Play services on a device. With no reCAPTCHA service, any non-empty site key
// passes with a fresh random token; the Task is the served play-services-tasks one, so its listeners
// run on the main looper.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class SafetyNetClient {
    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("empty reCAPTCHA site key"));
        }
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(UUID.randomUUID().toString()));
    }
}
