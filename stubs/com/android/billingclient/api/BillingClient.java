// Stand-in for the Google Play Billing library, which is not served here (on a device it talks to
// the Play Store). There is no store: a client has no purchases, so the app sees an unpaid user.
// Only a test can add one, with addPurchaseForTest.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class BillingClient {
    /** Product types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    private final Set<String> inAppPurchases = new LinkedHashSet<>();

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** A copy of the purchased product ids of that type, in purchase order. */
    public synchronized List<String> queryPurchases(String skuType) {
        return SkuType.INAPP.equals(skuType) ? new ArrayList<>(inAppPurchases) : new ArrayList<>();
    }

    /** Test-only: records an in-app purchase of productId. The app never calls this. */
    public synchronized void addPurchaseForTest(String productId) {
        inAppPurchases.add(Objects.requireNonNull(productId));
    }

    public static final class Builder {
        private Builder(Context context) {
            Objects.requireNonNull(context, "context");
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
