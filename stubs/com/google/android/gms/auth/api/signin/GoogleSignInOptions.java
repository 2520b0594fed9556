// Stand-in for Google sign-in (play-services-auth), which is not served here and works only
// through Google Play services on a device. The options only shape the real sign-in screen, so
// here they are an opaque value.
package com.google.android.gms.auth.api.signin;

import java.util.Objects;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions base) {
            Objects.requireNonNull(base, "base");
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
