/*
 * Exposes JsonModule.provideGson as a Dagger Factory. get asks the module for a Gson on each call
 * and throws a NullPointerException with the stated message on null. create wraps a module.
 */
package com.mitetro.autoclickerreplay.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsonModule_ProvideGsonFactory implements Factory<Gson> {
  private final JsonModule module;

  public JsonModule_ProvideGsonFactory(JsonModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(JsonModule module) {
    return new JsonModule_ProvideGsonFactory(module);
  }
}
