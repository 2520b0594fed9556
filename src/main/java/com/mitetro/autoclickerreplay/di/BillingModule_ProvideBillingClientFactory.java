/*
 * Builds a BillingClient on each get by taking a builder from builderProvider and passing it to
 * BillingModule.provideBillingClient. A null result is rejected with an exception. create returns
 * a new factory over the same module and provider.
 */
package com.mitetro.autoclickerreplay.di;

import com.android.billingclient.api.BillingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillingModule_ProvideBillingClientFactory implements Factory<BillingClient> {
  private final BillingModule module;

  private final Provider<BillingClient.Builder> builderProvider;

  public BillingModule_ProvideBillingClientFactory(
      BillingModule module, Provider<BillingClient.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public BillingClient get() {
    // How many builders exist depends on the provider. DaggerAppComponent wraps it in DoubleCheck,
    // so one builder is reused.
    return Preconditions.checkNotNull(
        module.provideBillingClient(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingClient> create(
      BillingModule module, Provider<BillingClient.Builder> builderProvider) {
    return new BillingModule_ProvideBillingClientFactory(module, builderProvider);
  }
}
