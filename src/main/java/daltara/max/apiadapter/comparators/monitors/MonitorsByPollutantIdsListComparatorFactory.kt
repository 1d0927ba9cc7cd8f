/*
 * Maps a drawn pollutant id to one of two sort types, IndexMonitors or Monitors, by asking
 * PollutantUtils whether that id is an index pollutant. The choice is held in an enum and then
 * matched in a when block.
 */
package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.utils.PollutantUtils

class MonitorsByPollutantIdsListComparatorFactory {

    /**
     * The toString of each constant returns the string given to its constructor, which is the same
     * as the constant's name.
     */
    enum class MonitorsByPollutantIdsListSortType(private val monitorsByPollutantIdsListSortType: String)
    {
        IndexMonitors("IndexMonitors"), Monitors("Monitors");
        override fun toString(): String {
            return monitorsByPollutantIdsListSortType
        }
    }

    companion object {
        fun getMonitorsByPollutantIdsListComparator(monPollIdDraw: Int, sortByListPollIds: List<Int>) {
            // Monitors is the default; the type switches to IndexMonitors only when
            // isIndexPollutant returns true.
            var monitorsByPollutantIdsListSortType = MonitorsByPollutantIdsListSortType.Monitors
            if (PollutantUtils.isIndexPollutant(monPollIdDraw)) {
                monitorsByPollutantIdsListSortType = MonitorsByPollutantIdsListSortType.IndexMonitors
            }

            when(monitorsByPollutantIdsListSortType) {
                MonitorsByPollutantIdsListSortType.IndexMonitors -> {}
                MonitorsByPollutantIdsListSortType.Monitors -> {}
            }
        }
    }

}
