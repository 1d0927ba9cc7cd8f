/*
 * Holds the integer read from the JSON key DaysNo, null when absent.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ForecastTempConfig (
    @SerializedName("DaysNo")
    val DaysNo: Int? = null
)
