/*
 * Supplies the Activity passed to its constructor wherever the activity graph asks for a Context,
 * holding it as long as the module lives.
 */
package com.mitetro.autoclickerreplay.di;

import android.app.Activity;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
  private final Activity activity;

  public ActivityModule(Activity activity) {
    this.activity = activity;
  }

  @Provides
  Context provideActivityContext() {
    return activity;
  }
}
