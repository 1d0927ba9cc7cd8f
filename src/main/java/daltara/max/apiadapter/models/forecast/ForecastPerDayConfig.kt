/*
 * Gson model carrying one nullable day count under the JSON key DaysNo.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ForecastPerDayConfig (

	@SerializedName("DaysNo") val DaysNo : Int? = null
)
