/*
 * Gson model of a factor-range reply holding an index type and a list of pollutant items, with a
 * lookup by pollutant id.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class FactorsRangesResponse (
    @SerializedName("indexType")
    val indexType: Int? = null,
    @SerializedName("data")
    val factorRangePollutantItemList: List<FactorRangePollutantItem?>? = null
) {
    fun getFactorRangePollutantItemByPolId(polId: Int): FactorRangePollutantItem? {
        // Returns the first item whose polId matches; null if the list is null or nothing matches.
        return factorRangePollutantItemList?.filter { it?.polId == polId }?.firstOrNull()
    }

}
