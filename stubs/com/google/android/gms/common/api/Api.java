// Stand-in for play-services-base (not served here; it works only through Google Play services
// on a device): names one API a GoogleApiClient is built with; O is that API's options type.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
