/*
 * Produces a BillingClient.Builder on each get by passing the Context from contextProvider to
 * BillingModule.provideBuilderBillingClient. A null result is rejected with the shown message.
 * create returns a new factory. In DaggerAppComponent the Context provider is a singleton, so
 * every builder is made from the same Context.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillingModule_ProvideBuilderBillingClientFactory
    implements Factory<BillingClient.Builder> {
  private final BillingModule module;

  private final Provider<Context> contextProvider;

  public BillingModule_ProvideBuilderBillingClientFactory(
      BillingModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BillingClient.Builder get() {
    return Preconditions.checkNotNull(
        module.provideBuilderBillingClient(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingClient.Builder> create(
      BillingModule module, Provider<Context> contextProvider) {
    return new BillingModule_ProvideBuilderBillingClientFactory(module, contextProvider);
  }
}
