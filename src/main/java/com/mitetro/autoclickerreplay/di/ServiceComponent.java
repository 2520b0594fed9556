/*
 * Declares the service's Dagger subgraph: the builder binds the running AutoClickService and takes
 * a ListCommandModule, and the graph injects that service. Because the list binding is unscoped,
 * getListPoint returns a new list rather than the injected one.
 */
package com.mitetro.autoclickerreplay.di;

import com.mitetro.autoclickerreplay.point.Point;
import com.mitetro.autoclickerreplay.service.AutoClickService;

import java.util.List;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent(modules = ListCommandModule.class)
public interface ServiceComponent {
  List<Point> getListPoint();

  AutoClickService getService();

  void inject(AutoClickService autoClickService);

  @Subcomponent.Builder
  interface Builder {
    ServiceComponent build();

    @BindsInstance
    Builder service(AutoClickService service);

    Builder listCommandModule(ListCommandModule listCommandModule);
  }
}
