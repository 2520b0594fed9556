/*
 * Fills App's billing-client field from a provider. injectMembers asks the provider for a client
 * on each call and hands it to the static setter, which can also be called on its own with a
 * client already at hand.
 */
package com.mitetro.autoclickerreplay;

import com.android.billingclient.api.BillingClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<BillingClient> clientBillingProvider;

  public App_MembersInjector(Provider<BillingClient> clientBillingProvider) {
    this.clientBillingProvider = clientBillingProvider;
  }

  public static MembersInjector<App> create(Provider<BillingClient> clientBillingProvider) {
    return new App_MembersInjector(clientBillingProvider);
  }

  @Override
  public void injectMembers(App instance) {
    injectClientBilling(instance, clientBillingProvider.get());
  }

  public static void injectClientBilling(App instance, BillingClient clientBilling) {
    instance.clientBilling = clientBilling;
  }
}
