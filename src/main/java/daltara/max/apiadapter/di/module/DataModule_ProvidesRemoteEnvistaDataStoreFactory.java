/*
 * Yields the remote data store on each get() by handing the Application from its provider to
 * DataModule.providesRemoteEnvistaDataStore. The factory keeps only the module and the provider,
 * so every call runs the module method again.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;

import javax.inject.Provider;

public final class DataModule_ProvidesRemoteEnvistaDataStoreFactory implements Factory<RemoteEnvistaDataStore> {
  private final DataModule module;
  private final Provider<Application> applicationProvider;

  public DataModule_ProvidesRemoteEnvistaDataStoreFactory(
      DataModule module, 
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RemoteEnvistaDataStore get() {  
    return provideInstance(module, applicationProvider);
  }

  public static RemoteEnvistaDataStore provideInstance(
      DataModule module, 
      Provider<Application> applicationProvider) {
    // The Application is requested from the provider each time rather than held in the factory.
    return proxyProvidesRemoteEnvistaDataStore(module, applicationProvider.get());
  }

  public static DataModule_ProvidesRemoteEnvistaDataStoreFactory create(
      DataModule module, 
      Provider<Application> applicationProvider) {  
    return new DataModule_ProvidesRemoteEnvistaDataStoreFactory(module, applicationProvider);
  }

  /** Proxies {@link DataModule#providesRemoteEnvistaDataStore(Application)}. */
  public static RemoteEnvistaDataStore proxyProvidesRemoteEnvistaDataStore(DataModule instance, Application application) {
    // A null store from the module raises a NullPointerException with this message, so get() never
    // returns null.
    return Preconditions.checkNotNull(instance.providesRemoteEnvistaDataStore(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
