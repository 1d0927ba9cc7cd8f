/*
 * Yields an OkHttp Cache on each get() by taking the Application from its provider and passing it
 * to DataModule.provideHttpCache. Nothing is kept between calls, so each get() calls the module
 * again.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class DataModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final DataModule module;
  private final Provider<Application> applicationProvider;

  public DataModule_ProvideHttpCacheFactory(
      DataModule module, 
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {  
    return provideInstance(module, applicationProvider);
  }

  public static Cache provideInstance(
      DataModule module, 
      Provider<Application> applicationProvider) {
    // The Application is looked up afresh on every call rather than stored in the factory.
    return proxyProvideHttpCache(module, applicationProvider.get());
  }

  public static DataModule_ProvideHttpCacheFactory create(
      DataModule module, 
      Provider<Application> applicationProvider) {  
    return new DataModule_ProvideHttpCacheFactory(module, applicationProvider);
  }

  /** Proxies {@link DataModule#provideHttpCache(Application)}. */
  public static Cache proxyProvideHttpCache(DataModule instance, Application application) {
    // A null from the module method raises a NullPointerException carrying this message instead of
    // being passed on.
    return Preconditions.checkNotNull(instance.provideHttpCache(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
