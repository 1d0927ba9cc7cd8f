/*
 * Gson-mapped pair of a day number and its forecast description text, each null when missing.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class DayDescriptions(
    @SerializedName("Day") val day: Int? = null,
    @SerializedName("ForecastDescription") val forecastDescription: String? = null
)
