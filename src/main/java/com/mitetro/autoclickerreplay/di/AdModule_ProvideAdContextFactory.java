/*
 * Supplies the ad Context by calling AdModule.provideAdContext on each get, throwing with the
 * given message if the module returns null; create wraps a module in a new factory.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdModule_ProvideAdContextFactory implements Factory<Context> {
  private final AdModule module;

  public AdModule_ProvideAdContextFactory(AdModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideAdContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AdModule module) {
    return new AdModule_ProvideAdContextFactory(module);
  }
}
