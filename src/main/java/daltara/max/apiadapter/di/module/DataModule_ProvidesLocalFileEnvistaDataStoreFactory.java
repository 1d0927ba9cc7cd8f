/*
 * Yields the local file data store on each get() by passing the Application from its provider to
 * DataModule.providesLocalFileEnvistaDataStore. The factory keeps only the module and the
 * provider, so each call runs the module method again.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;

import javax.inject.Provider;

public final class DataModule_ProvidesLocalFileEnvistaDataStoreFactory implements Factory<LocalFileEnvistaDataStore> {
  private final DataModule module;
  private final Provider<Application> applicationProvider;

  public DataModule_ProvidesLocalFileEnvistaDataStoreFactory(
      DataModule module, 
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocalFileEnvistaDataStore get() {  
    return provideInstance(module, applicationProvider);
  }

  public static LocalFileEnvistaDataStore provideInstance(
      DataModule module, 
      Provider<Application> applicationProvider) {
    // The Application is fetched from the provider on every call rather than captured when the
    // factory is created.
    return proxyProvidesLocalFileEnvistaDataStore(module, applicationProvider.get());
  }

  public static DataModule_ProvidesLocalFileEnvistaDataStoreFactory create(
      DataModule module, 
      Provider<Application> applicationProvider) {  
    return new DataModule_ProvidesLocalFileEnvistaDataStoreFactory(module, applicationProvider);
  }

  /** Proxies {@link DataModule#providesLocalFileEnvistaDataStore(Application)}. */
  public static LocalFileEnvistaDataStore proxyProvidesLocalFileEnvistaDataStore(DataModule instance, Application application) {
    // A null store from the module raises a NullPointerException with this message, so callers of
    // get() never receive null.
    return Preconditions.checkNotNull(instance.providesLocalFileEnvistaDataStore(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
