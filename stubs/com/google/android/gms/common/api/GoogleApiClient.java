// Stand-in for play-services-base, which is not served here: on a device this client connects to
// Google Play services. Here there is no service to connect to, so connect() has nothing to do and
// no connection failure is ever reported. ConnectionResult is the served one (play-services-basement).
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.Objects;

public final class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public static final class Builder {
        public Builder(Context context) {
            Objects.requireNonNull(context, "context");
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            Objects.requireNonNull(activity, "activity");
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            Objects.requireNonNull(api, "api");
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
