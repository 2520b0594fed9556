/*
 * Supplies the Context given at construction as a singleton; App.onCreate passes the Application
 * itself, and BillingModule's builder receives it.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {
  private final Context context;

  public ApplicationModule(Context context) {
    this.context = context;
  }

  @Provides
  @Singleton
  Context provideContext() {
    return context;
  }
}
