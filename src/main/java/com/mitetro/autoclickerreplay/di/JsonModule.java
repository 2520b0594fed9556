/*
 * Provides one default-configured Gson, shared across the app graph as a singleton.
 */
package com.mitetro.autoclickerreplay.di;

import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class JsonModule {
  @Provides
  @Singleton
  Gson provideGson() {
    return new Gson();
  }
}
