/*
 * Yields a Retrofit instance on each get() by pulling a Gson and an OkHttpClient from their
 * providers and passing both to DataModule.provideRetrofit. Both dependencies are requested again
 * on every call; whether the same objects come back depends only on those providers.
 */
package daltara.max.apiadapter.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DataModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final DataModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public DataModule_ProvideRetrofitFactory(
      DataModule module, 
      Provider<Gson> gsonProvider, 
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {  
    return provideInstance(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit provideInstance(
      DataModule module, 
      Provider<Gson> gsonProvider, 
      Provider<OkHttpClient> okHttpClientProvider) {
    // Java evaluates arguments left to right, so Gson is obtained before the HTTP client; an
    // exception from either provider stops the call before the module is reached.
    return proxyProvideRetrofit(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static DataModule_ProvideRetrofitFactory create(
      DataModule module, 
      Provider<Gson> gsonProvider, 
      Provider<OkHttpClient> okHttpClientProvider) {  
    return new DataModule_ProvideRetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }

  /** Proxies {@link DataModule#provideRetrofit(Gson, OkHttpClient)}. */
  public static Retrofit proxyProvideRetrofit(DataModule instance, Gson gson, OkHttpClient okHttpClient) {
    // If the module returns null, this throws a NullPointerException with the message instead of
    // handing null to the caller.
    return Preconditions.checkNotNull(instance.provideRetrofit(gson, okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
