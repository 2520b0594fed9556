/*
 * Supplies to AdComponent the Context given to its constructor, the same object on every request.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class AdModule {
  private final Context context;

  public AdModule(Context context) {
    this.context = context;
  }

  @Provides
  Context provideAdContext() {
    return context;
  }
}
