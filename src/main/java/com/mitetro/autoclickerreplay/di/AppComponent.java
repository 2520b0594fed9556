/*
 * Declares the singleton-scoped application graph built from the application, billing and JSON
 * modules. It injects App, a Context and AdActivity, exposes the shared Gson and app Context, and
 * creates the service, ad and activity subgraphs.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import com.mitetro.autoclickerreplay.App;
import com.mitetro.autoclickerreplay.activity.AdActivity;
import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, BillingModule.class, JsonModule.class})
public interface AppComponent {
  void inject(App app);

  void inject(Context context);

  void inject(AdActivity adActivity);

  ServiceComponent.Builder builderServiceComponent();

  Gson getGson();

  Context getAppContext();

  AdComponent plus(AdModule adModule);

  ActivityComponent plus(ActivityModule activityModule);
}
