/*
 * Gson-mapped temperature forecast for one day, holding the day number and its value.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class DaysForecastTemp (
    @SerializedName("Day") val day: Int? = null,
    @SerializedName("Value") val value: ListValue? = null,
)
