package daltara.max.appollution.modules.monitorChart

import daltara.max.apiadapter.EnviApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit client of the monitor charts screen's requests (UnitsApi), for the API host and
 * credentials the app set in EnviApi. A new client is built when the host or the credentials
 * change (after a login), so each request carries the current headers.
 */
object RestClient {

    private var unitsApi: UnitsApi? = null
    private var clientKey: String? = null

    @Synchronized
    fun getUnitsApi(): UnitsApi {
        val endpoint = EnviApi.getApiEndpoint()
        val authHeader = EnviApi.getAuthHeader()?.authorization.orEmpty()
        val dataSource = EnviApi.getDataSource().orEmpty()
        val key = "$endpoint|$authHeader|$dataSource"
        if (unitsApi == null || key != clientKey) {
            val httpClient = OkHttpClient.Builder()
                .addInterceptor(ApiHeaderInterceptor(authHeader, dataSource))
                .build()
            unitsApi = Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(UnitsApi::class.java)
            clientKey = key
        }
        return unitsApi!!
    }
}
