/*
 * Declares a Retrofit suspend call that fetches the latest published forecast, wrapped in a
 * Response.
 */
package daltara.max.appollution.modules.forecast

import daltara.max.apiadapter.models.forecast.ForecastGeneralResponse
import retrofit2.Response
import retrofit2.http.GET

interface ForecastApi {
    @GET("v1/envista/forecast/publish")
    suspend fun getLatestPublishForecast(): Response<ForecastGeneralResponse>
}
