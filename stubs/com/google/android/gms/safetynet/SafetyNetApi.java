// Stand-in for SafetyNet reCAPTCHA (play-services-safetynet), which is not served here and works
// only through Google Play services on a device.
package com.google.android.gms.safetynet;

public final class SafetyNetApi {
    private SafetyNetApi() {
    }

    public static final class RecaptchaTokenResponse {
        private final String tokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
