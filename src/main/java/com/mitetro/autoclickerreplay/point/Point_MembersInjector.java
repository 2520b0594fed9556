/*
 * Fills a point's two Context fields from two providers. injectMembers takes one Context from
 * each, app Context first, and passes them to the static setters, which can also be called
 * directly.
 */
package com.mitetro.autoclickerreplay.point;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Point_MembersInjector implements MembersInjector<Point> {
  private final Provider<Context> appContextProvider;

  private final Provider<Context> mainActivityContextProvider;

  public Point_MembersInjector(
      Provider<Context> appContextProvider, Provider<Context> mainActivityContextProvider) {
    this.appContextProvider = appContextProvider;
    this.mainActivityContextProvider = mainActivityContextProvider;
  }

  public static MembersInjector<Point> create(
      Provider<Context> appContextProvider, Provider<Context> mainActivityContextProvider) {
    return new Point_MembersInjector(appContextProvider, mainActivityContextProvider);
  }

  @Override
  public void injectMembers(Point instance) {
    // The providers are asked on every injection, so each point gets whatever they return at that
    // moment.
    injectAppContext(instance, appContextProvider.get());
    injectMainActivityContext(instance, mainActivityContextProvider.get());
  }

  public static void injectAppContext(Point instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectMainActivityContext(Point instance, Context mainActivityContext) {
    instance.mainActivityContext = mainActivityContext;
  }
}
