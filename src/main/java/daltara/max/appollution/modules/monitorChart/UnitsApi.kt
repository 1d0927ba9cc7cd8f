/*
 * Declares the Retrofit endpoint that fetches the list of units as a suspend call returning the
 * full Response.
 */
package daltara.max.appollution.modules.monitorChart

import daltara.max.apiadapter.models.Units
import retrofit2.Response
import retrofit2.http.GET

interface UnitsApi {
    /**
     * Fetches the units.
     *
     * @return the units
     */
    @GET("v1/envista/data/units")
    suspend fun getUnits(): Response<List<Units>>
}
