/*
 * Gson model for an evaporation forecast, pairing day date strings with per-area evaporation
 * entries.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ForecastEvaporation (

    @SerializedName("DaysDates") val daysDates : List<String>? = null,
    @SerializedName("Areas") val areas : List<AreasEvaporation>? = null
)
