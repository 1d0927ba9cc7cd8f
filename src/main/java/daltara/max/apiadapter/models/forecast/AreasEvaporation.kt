/*
 * Gson-mapped forecast evaporation area that pairs an area name with its list of values, all
 * nullable.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class AreasEvaporation (
    @SerializedName("ForecastEvaporationArea") val forecastEvaporationArea: String? = null,
    @SerializedName("Values") val values: List<ValuesList?>? = null
)
