/*
 * Gson-mapped forecast settings that group the temperature, per-day and evaporation configs; a
 * section missing from JSON stays null.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ForecastConfig (
    @SerializedName("ForecastTemp") val ForecastTemp: ForecastTempConfig? = null,
    @SerializedName("ForecastPerDay") val ForecastPerDay: ForecastPerDayConfig? = null,
    @SerializedName("ForecastEvaporation") val ForecastEvaporation: ForecastEvaporationConfig? = null
)
