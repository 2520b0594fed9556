/*
 * Supplies an empty ArrayList of points; being unscoped, every request gets a new list.
 */
package com.mitetro.autoclickerreplay.di;

import com.mitetro.autoclickerreplay.point.Point;

import java.util.ArrayList;
import java.util.List;

import dagger.Module;
import dagger.Provides;

@Module
public class ListCommandModule {
  @Provides
  List<Point> provideListPoints() {
    return new ArrayList<>();
  }
}
