/*
 * Builds the billing library's client in two singleton steps: a builder bound to the app Context,
 * then the client that builder makes. Every injection within the app graph therefore shares one
 * client.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class BillingModule {
  @Provides
  @Singleton
  BillingClient.Builder provideBuilderBillingClient(Context context) {
    return BillingClient.newBuilder(context);
  }

  @Provides
  @Singleton
  BillingClient provideBillingClient(BillingClient.Builder builder) {
    return builder.build();
  }
}
