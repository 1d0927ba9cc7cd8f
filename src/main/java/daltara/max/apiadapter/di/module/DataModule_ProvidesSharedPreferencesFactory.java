/*
 * Yields SharedPreferences on each get() by passing the Application from its provider to
 * DataModule.providesSharedPreferences. The factory stores only the module and the provider, so
 * each call goes back to the module.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final DataModule module;
  private final Provider<Application> applicationProvider;

  public DataModule_ProvidesSharedPreferencesFactory(
      DataModule module, 
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {  
    return provideInstance(module, applicationProvider);
  }

  public static SharedPreferences provideInstance(
      DataModule module, 
      Provider<Application> applicationProvider) {
    // The Application comes from the provider on every call, so no Application is held by this
    // factory.
    return proxyProvidesSharedPreferences(module, applicationProvider.get());
  }

  public static DataModule_ProvidesSharedPreferencesFactory create(
      DataModule module, 
      Provider<Application> applicationProvider) {  
    return new DataModule_ProvidesSharedPreferencesFactory(module, applicationProvider);
  }

  /** Proxies {@link DataModule#providesSharedPreferences(Application)}. */
  public static SharedPreferences proxyProvidesSharedPreferences(DataModule instance, Application application) {
    // A null from the module raises a NullPointerException with this message, so get() never
    // returns null.
    return Preconditions.checkNotNull(instance.providesSharedPreferences(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
