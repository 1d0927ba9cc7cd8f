package daltara.max.apiadapter.network;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.di.module.AppModule;
import daltara.max.apiadapter.di.module.DataModule;

/**
 * The Retrofit client of Api, for the host that EnviApi names; every request carries the
 * Authorization and envi-data-source headers of EnviApi's settings at the time it is sent.
 */
public class ApiClient {

    public static Api api;
    private static String endpoint;

    public static synchronized Api getApi() {
        if (api == null || !EnviApi.getApiEndpoint().equals(endpoint)) {
            endpoint = EnviApi.getApiEndpoint();
            DataModule dataModule = new DataModule();
            api = dataModule.provideRetrofit(AppModule.provideGson(), dataModule.provideOkhttpClient(null)).create(Api.class);
        }
        return api;
    }

    static {
        if (EnviApi.getApiEndpoint() != null) getApi();
    }
}
