/*
 * Holds the application-wide object graph. initialize builds one provider each for Context,
 * BillingClient.Builder, BillingClient and Gson, each wrapped in DoubleCheck so the first get
 * creates the object and later gets return it. The inner classes AdComponentImpl,
 * ActivityComponentImpl and ServiceComponentImpl are child graphs that can reach these providers;
 * for example, injectPoint takes the application Context from the parent. The Builder requires an
 * ApplicationModule and creates default billing and JSON modules.
 */
package com.mitetro.autoclickerreplay.di;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.mitetro.autoclickerreplay.App;
import com.mitetro.autoclickerreplay.App_MembersInjector;
import com.mitetro.autoclickerreplay.activity.AdActivity;
import com.mitetro.autoclickerreplay.activity.MainActivity;
import com.mitetro.autoclickerreplay.point.Point;
import com.mitetro.autoclickerreplay.point.Point_MembersInjector;
import com.mitetro.autoclickerreplay.service.AutoClickService;
import com.mitetro.autoclickerreplay.service.AutoClickService_MembersInjector;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<BillingClient.Builder> provideBuilderBillingClientProvider;

  private Provider<BillingClient> provideBillingClientProvider;

  private Provider<Gson> provideGsonProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order is required: each provider is created before the provider that takes it as input.
   * Moving a line up would pass a null provider into a factory.
   */
  private void initialize(final Builder builder) {
    this.provideContextProvider =
        DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
    this.provideBuilderBillingClientProvider =
        DoubleCheck.provider(
            BillingModule_ProvideBuilderBillingClientFactory.create(
                builder.billingModule, provideContextProvider));
    this.provideBillingClientProvider =
        DoubleCheck.provider(
            BillingModule_ProvideBillingClientFactory.create(
                builder.billingModule, provideBuilderBillingClientProvider));
    this.provideGsonProvider = DoubleCheck.provider(JsonModule_ProvideGsonFactory.create(builder.jsonModule));
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Neither of these overloads injects any member; they return immediately.
   */
  @Override
  public void inject(Context context) {}

  @Override
  public void inject(AdActivity adActivity) {}

  @Override
  public ServiceComponent.Builder builderServiceComponent() {
    return new ServiceComponentBuilder();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public Context getAppContext() {
    return provideContextProvider.get();
  }

  @Override
  public AdComponent plus(AdModule adModule) {
    return new AdComponentImpl(adModule);
  }

  @Override
  public ActivityComponent plus(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  private App injectApp(App instance) {
    App_MembersInjector.injectClientBilling(instance, provideBillingClientProvider.get());
    return instance;
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private BillingModule billingModule;

    private JsonModule jsonModule;

    private Builder() {}

    /**
     * A missing ApplicationModule throws IllegalStateException. The billing and JSON modules are
     * defaulted, so build() needs only applicationModule(...) to be called.
     */
    public AppComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (billingModule == null) {
        this.billingModule = new BillingModule();
      }
      if (jsonModule == null) {
        this.jsonModule = new JsonModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Each setter rejects null through checkNotNull and returns the builder for chaining.
     */
    public Builder jsonModule(JsonModule jsonModule) {
      this.jsonModule = Preconditions.checkNotNull(jsonModule);
      return this;
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder billingModule(BillingModule billingModule) {
      this.billingModule = Preconditions.checkNotNull(billingModule);
      return this;
    }
  }

  /**
   * Caches the ad Context once per AdComponentImpl instance.
   */
  private final class AdComponentImpl implements AdComponent {
    private final AdModule adModule;

    private Provider<Context> provideAdContextProvider;

    private AdComponentImpl(AdModule adModuleParam) {
      this.adModule = Preconditions.checkNotNull(adModuleParam);
      initialize();
    }

    private void initialize() {
      this.provideAdContextProvider = DoubleCheck.provider(AdModule_ProvideAdContextFactory.create(adModule));
    }

    @Override
    public Context getAdContext() {
      return provideAdContextProvider.get();
    }
  }

  /**
   * One instance caches its activity Context, so every Point injected through it shares that
   * Context.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    private Provider<Context> provideActivityContextProvider;

    private ActivityComponentImpl(ActivityModule activityModuleParam) {
      this.activityModule = Preconditions.checkNotNull(activityModuleParam);
      initialize();
    }

    private void initialize() {
      this.provideActivityContextProvider =
          DoubleCheck.provider(ActivityModule_ProvideActivityContextFactory.create(activityModule));
    }

    @Override
    public Context getActivityContext() {
      return provideActivityContextProvider.get();
    }

    @Override
    public void inject(Point point) {
      injectPoint(point);
    }

    @Override
    public void inject(MainActivity mainActivity) {}

    /**
     * The app Context comes from the parent's singleton provider and the activity Context from
     * this child's provider.
     */
    private Point injectPoint(Point instance) {
      Point_MembersInjector.injectAppContext(instance, provideContextProvider.get());
      Point_MembersInjector.injectMainActivityContext(instance, provideActivityContextProvider.get());
      return instance;
    }
  }

  private final class ServiceComponentBuilder implements ServiceComponent.Builder {
    private ListCommandModule listCommandModule;

    private AutoClickService service;

    /**
     * Unlike the app Builder, both values are required here, and a missing one throws
     * IllegalStateException.
     */
    @Override
    public ServiceComponent build() {
      if (listCommandModule == null) {
        throw new IllegalStateException(ListCommandModule.class.getCanonicalName() + " must be set");
      }
      if (service == null) {
        throw new IllegalStateException(AutoClickService.class.getCanonicalName() + " must be set");
      }
      return new ServiceComponentImpl(this);
    }

    @Override
    public ServiceComponentBuilder service(AutoClickService service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponentBuilder listCommandModule(ListCommandModule listCommandModule) {
      this.listCommandModule = Preconditions.checkNotNull(listCommandModule);
      return this;
    }
  }

  /**
   * The point list is cached per instance, so getListPoint and inject(AutoClickService) hand out
   * the same List object for this component.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    private AutoClickService service;

    private Provider<List<Point>> provideListPointsProvider;

    private ServiceComponentImpl(ServiceComponentBuilder builder) {
      initialize(builder);
    }

    private void initialize(final ServiceComponentBuilder builder) {
      // The service is kept as given and returned by getService; only the list goes through a
      // provider.
      this.service = builder.service;
      this.provideListPointsProvider =
          DoubleCheck.provider(ListCommandModule_ProvideListPointsFactory.create(builder.listCommandModule));
    }

    @Override
    public List<Point> getListPoint() {
      return provideListPointsProvider.get();
    }

    @Override
    public AutoClickService getService() {
      return service;
    }

    @Override
    public void inject(AutoClickService autoClickService) {
      injectAutoClickService(autoClickService);
    }

    private AutoClickService injectAutoClickService(AutoClickService instance) {
      AutoClickService_MembersInjector.injectListCommands(instance, provideListPointsProvider.get());
      return instance;
    }
  }
}
