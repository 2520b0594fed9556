/*
 * Supplies the list of Points by calling ListCommandModule.provideListPoints on each get, throwing
 * with the shown message if it is null. DaggerAppComponent wraps it in DoubleCheck per service
 * component, so one list is shared within that component.
 */
package com.mitetro.autoclickerreplay.di;

import com.mitetro.autoclickerreplay.point.Point;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ListCommandModule_ProvideListPointsFactory implements Factory<List<Point>> {
  private final ListCommandModule module;

  public ListCommandModule_ProvideListPointsFactory(ListCommandModule module) {
    this.module = module;
  }

  @Override
  public List<Point> get() {
    return Preconditions.checkNotNull(
        module.provideListPoints(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<Point>> create(ListCommandModule module) {
    return new ListCommandModule_ProvideListPointsFactory(module);
  }
}
