/*
 * Keeps MonitorRangeInfo entries keyed by their timebase, filled one at a time or from a list
 * through the secondary constructor; an absent timebase looks up as null.
 */
package daltara.max.apiadapter.models.bao

data class MonitorRangeInfos (
    var monitorRangeInfos: HashMap<Int, MonitorRangeInfo> = HashMap<Int, MonitorRangeInfo>()
) {
    constructor(monitorRangeInfosList: List<MonitorRangeInfo>): this() {
        for (monitorInfo in monitorRangeInfosList) {
            addMonitorRangeInfo(monitorRangeInfo = monitorInfo)
        }
    }


    fun getMonitorRangeInfoByTimeBase(timeBase: Int): MonitorRangeInfo? {
        return monitorRangeInfos[timeBase]
    }

    /**
     * A later entry with the same timebase replaces the earlier one, and the result is always
     * true.
     */
    fun addMonitorRangeInfo(monitorRangeInfo: MonitorRangeInfo): Boolean {
        monitorRangeInfos[monitorRangeInfo.timebase] = monitorRangeInfo

        return true
    }

    companion object
}
