/*
 * Dagger module that builds the network stack and the local stores: the disk cache feeds the
 * OkHttpClient, the client and AppModule's Gson feed Retrofit, and the Application supplies the
 * cache directory and the preferences file. Every binding here is @Singleton, so Dagger creates
 * each one once per component.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;

import java.io.File;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class DataModule {

    @Provides
    @Singleton
    Cache provideHttpCache(Application application) {
        // 10 * 1024 * 1024 bytes is a 10 MiB limit on responses stored in the "http" folder of the
        // app's cache directory.
        return new Cache(new File(application.getCacheDir(), "http"), 10 * 1024 * 1024);
    }

    /**
     * Adds EnviApi's Authorization and envi-data-source headers to each request, read when it is
     * sent (a login changes them); the cache may be null.
     */
    @Provides
    @Singleton
    public OkHttpClient provideOkhttpClient(Cache cache) {
        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(chain -> {
                    // header() replaces any value of that name already on the request; EnviApi is
                    // asked on each call, so headers set after the client was built still go out.
                    Request.Builder request = chain.request().newBuilder();
                    if (EnviApi.getAuthHeader() != null) {
                        request.header("Authorization", EnviApi.getAuthHeader().getAuthorization());
                    }
                    if (EnviApi.getDataSource() != null) {
                        request.header("envi-data-source", EnviApi.getDataSource());
                    }
                    return chain.proceed(request.build());
                })
                .build();
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        // The base URL is read once, when this singleton is built; a later change of endpoint in
        // EnviApi does not reach this Retrofit.
        return new Retrofit.Builder()
                .baseUrl(EnviApi.getApiEndpoint())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    LocalFileEnvistaDataStore providesLocalFileEnvistaDataStore(Application application) {
        return new LocalFileEnvistaDataStore();
    }

    @Provides
    @Singleton
    RemoteEnvistaDataStore providesRemoteEnvistaDataStore(Application application) {
        // Calls the provider method directly, so this store gets its own LocalFileEnvistaDataStore
        // rather than the scoped one Dagger hands to other classes.
        return new RemoteEnvistaDataStore(providesLocalFileEnvistaDataStore(application));
    }

    @Provides
    @Singleton
    SharedPreferences providesSharedPreferences(Application application) {
        // A preferences file named "apiadapter" that only this app can read.
        return application.getSharedPreferences("apiadapter", Context.MODE_PRIVATE);
    }
}
