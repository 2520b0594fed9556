// Stand-in for SafetyNet reCAPTCHA (play-services-safetynet), which is not served here and works
// only through Google Play services on a device.
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
