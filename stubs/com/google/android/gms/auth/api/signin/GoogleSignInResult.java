// Stand-in for Google sign-in (play-services-auth), which is not served here and works only
// through Google Play services on a device: a sign-in outcome, successful when it has an account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    /** account is null for a failed or cancelled sign-in. */
    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
