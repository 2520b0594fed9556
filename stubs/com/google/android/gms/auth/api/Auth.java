// Stand-in for Google sign-in (play-services-auth), which is not served here and works only
// through Google Play services on a device. The sign-in screen is whatever answers the Intent of
// GoogleSignInApi.getSignInIntent (action GoogleSignInApi.ACTION_SIGN_IN); it hands back a result
// Intent with the String extras "id" and "email" (GoogleSignInApi.EXTRA_ID / EXTRA_EMAIL) for the
// account, or without them (or no Intent at all) when sign-in failed or was cancelled.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
