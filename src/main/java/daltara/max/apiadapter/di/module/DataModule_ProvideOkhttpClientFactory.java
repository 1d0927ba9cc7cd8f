/*
 * Yields an OkHttpClient on each get() by taking a Cache from cacheProvider and passing it to
 * DataModule.provideOkhttpClient. Nothing is stored between calls, so each get() asks both the
 * provider and the module again.
 */
package daltara.max.apiadapter.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class DataModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final DataModule module;
  private final Provider<Cache> cacheProvider;

  public DataModule_ProvideOkhttpClientFactory(
      DataModule module, 
      Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {  
    return provideInstance(module, cacheProvider);
  }

  public static OkHttpClient provideInstance(
      DataModule module, 
      Provider<Cache> cacheProvider) {
    // Asking cacheProvider for its Cache is the first step of each call, so any failure there
    // stops the client from being built.
    return proxyProvideOkhttpClient(module, cacheProvider.get());
  }

  public static DataModule_ProvideOkhttpClientFactory create(
      DataModule module, 
      Provider<Cache> cacheProvider) {  
    return new DataModule_ProvideOkhttpClientFactory(module, cacheProvider);
  }

  /** Proxies {@link DataModule#provideOkhttpClient(Cache)}. */
  public static OkHttpClient proxyProvideOkhttpClient(DataModule instance, Cache cache) {
    // A null client from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideOkhttpClient(cache),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
