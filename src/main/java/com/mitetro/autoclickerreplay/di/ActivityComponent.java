/*
 * Declares the activity-level Dagger graph, made from AppComponent with an ActivityModule, which
 * exposes a Context and injects points and MainActivity.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import com.mitetro.autoclickerreplay.activity.MainActivity;
import com.mitetro.autoclickerreplay.point.Point;

import dagger.Subcomponent;

@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
  Context getActivityContext();

  void inject(Point point);

  void inject(MainActivity mainActivity);
}
