/*
 * Declares a Dagger subgraph that exposes the Context its AdModule holds.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import dagger.Subcomponent;

@Subcomponent(modules = AdModule.class)
public interface AdComponent {
  Context getAdContext();
}
