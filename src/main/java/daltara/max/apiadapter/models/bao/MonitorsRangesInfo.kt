/*
 * Turns a FactorsRangesResponse into MonitorRangeInfo entries keyed by pollutant id. Each
 * pollutant item gives one entry, and buildIndexMonitorRangeInfo adds a combined index entry under
 * Const.Pollutants.IndexKlali. Callers then look entries up by pollutant id and get null for ids
 * the response lacked.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorsRangesResponse
import daltara.max.apiadapter.utils.Const

data class MonitorsRangesInfo (
    var monitorRangeInfoList: HashMap<Int, MonitorRangeInfo> = HashMap<Int, MonitorRangeInfo>()
) {

    /**
     * A null response or a null item list leaves the map empty. A null item or polId throws
     * NullPointerException through !!, and a repeated polId keeps the last item.
     */
    constructor(factorsRangesResponse: FactorsRangesResponse?) : this() {
        if (factorsRangesResponse?.factorRangePollutantItemList != null) {
            for (factorRangePollutantItem in factorsRangesResponse.factorRangePollutantItemList) {
                monitorRangeInfoList.put(factorRangePollutantItem?.polId!!, MonitorRangeInfo(factorRangePollutantItem!!))
            }

            // The combined index ranges are kept under their own pollutant id
            MonitorRangeInfo.buildIndexMonitorRangeInfo(factorsRangesResponse)?.let { monitorRangeInfoList.put(Const.Pollutants.IndexKlali, it) }
        }
    }

    /**
     * Fills this instance's own map with one entry per pollutant item, adds no index entry, and
     * returns the same instance.
     */
    private fun buildMonitorsInfos(factorsRangesResponse: FactorsRangesResponse?): MonitorsRangesInfo {
        val factorRangePollutantItemList = factorsRangesResponse?.factorRangePollutantItemList
        if (factorRangePollutantItemList != null) {

                for (factorRangePollutantItem in factorRangePollutantItemList) {
                    monitorRangeInfoList.put(factorRangePollutantItem?.polId!!, MonitorRangeInfo(factorRangePollutantItem!!))
                }
        }

        return this
    }

    fun getMonitorRangeInfoByPolId(polId: Int): MonitorRangeInfo? {
        return monitorRangeInfoList.get(polId)
    }

    companion object {
        /**
         * Takes only the first item that has range values and turns each value into an index
         * MonitorRange, skipping items whose values are null. The ranges are wrapped in a
         * MonitorRangeInfo tagged with IndexKlali.
         */
        private fun buildIndexMonitorRangeInfoOLD(factorsRangesResponse: FactorsRangesResponse): MonitorRangeInfo {
            var monitorRangeList  = ArrayList<MonitorRange>()


            for (factorRangePollutantItem in factorsRangesResponse.factorRangePollutantItemList!!) {

                if (factorRangePollutantItem?.factorPollutantRangeValues == null) {
                    continue
                }

                for (factorPollutantRangeValue in factorRangePollutantItem!!.factorPollutantRangeValues!!) {
                    monitorRangeList.add(MonitorRange.buildIndexMonitorRange(factorPollutantRangeValue!!))
                }
                break
            }

            return MonitorRangeInfo(0, "avg", Const.Pollutants.IndexKlali,"Index",
                monitorRangeList)
        }
    }

}
