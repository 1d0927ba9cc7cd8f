/*
 * Maps one named station's JSON object, holding its Days list of DaysForecastTemp entries and a
 * Precipitation From/To pair.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class StationTemp (
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Days")
    val days: List<DaysForecastTemp>? = null,
    @SerializedName("Precipitation")
    val precipitation: ListValue? = null
)
