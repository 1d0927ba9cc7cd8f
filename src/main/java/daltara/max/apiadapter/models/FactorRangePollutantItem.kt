/*
 * Groups the range bands of one pollutant, identified by Id and Name, for one Timebase; every
 * field is null when missing from the JSON.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class FactorRangePollutantItem(
    @SerializedName("Timebase")
    val timebase: Int? = null,
    @SerializedName("Factors")
    val factorPollutantRangeValues: MutableList<FactorPollutantRangeValues>? = null,
    @SerializedName("Id")
    val polId: Int? = null,
    @SerializedName("Name")
    val polName: String? = null
)
