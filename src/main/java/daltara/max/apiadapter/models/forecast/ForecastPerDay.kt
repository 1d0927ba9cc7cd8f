/*
 * Gson model for per-day forecasts: integer values under Days1 plus a list of day descriptions.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ForecastPerDay (

	@SerializedName("Days1") val days1 : List<Int>? = null,
	@SerializedName("DaysDescriptions") val daysDescriptions : List<DayDescriptions>? = null
)
