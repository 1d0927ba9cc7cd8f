/*
 * Gson model for a temperature forecast: integer day values, per-area temperature entries and a
 * remarks string.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ForecastTemp (

	@SerializedName("Days") val days : List<Int>? = null,
	@SerializedName("Areas") val areas : List<AreasTemp>? = null,
	@SerializedName("Remarks") val remarks : String? = null
)
