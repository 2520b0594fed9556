/*
 * Fills the listCommands field of an AutoClickService with a list of Point taken from a Provider.
 * injectMembers asks the provider for a list and hands it to the static setter, which can also be
 * called directly with any list.
 */
package com.mitetro.autoclickerreplay.service;

import com.mitetro.autoclickerreplay.point.Point;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class AutoClickService_MembersInjector implements MembersInjector<AutoClickService> {
  private final Provider<List<Point>> listCommandsProvider;

  public AutoClickService_MembersInjector(Provider<List<Point>> listCommandsProvider) {
    this.listCommandsProvider = listCommandsProvider;
  }

  public static MembersInjector<AutoClickService> create(Provider<List<Point>> listCommandsProvider) {
    return new AutoClickService_MembersInjector(listCommandsProvider);
  }

  @Override
  public void injectMembers(AutoClickService instance) {
    // get() runs on each injection, not when the injector is built.
    injectListCommands(instance, listCommandsProvider.get());
  }

  public static void injectListCommands(AutoClickService instance, List<Point> listCommands) {
    instance.listCommands = listCommands;
  }
}
