/*
 * Holds one pollutant's per-locale texts and its color ranges, keyed by time base and averaging
 * type, and builds such an entry from a Monitor. buildPollutantInfo copies the monitor's name,
 * alias and units into each supported locale. It turns the parallel color and bound arrays into
 * MonitorRange items and stores them as one MonitorRangeInfo under key "0:avg". The lookup methods
 * then read these maps, with English as the locale fallback.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.models.bao.MonitorRange
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.apiadapter.utils.MathUtil

/**
 * Both maps are public and mutable; pollutantLocalInfos is keyed by locale code such as "en".
 */
data class PollutantInfo(
        public var name: String = "",
        public var pollutantId: Int = 0,
        public var pollutantLocalInfos:HashMap<String, PollutantLocalInfo> = HashMap(),
        public var pollutantRangeInfos: HashMap<String , MonitorRangeInfo> = HashMap() // Key : timebase:avg

) {
    fun getPollutantLocalInfoByLocale(locale: String): PollutantLocalInfo? {
        // A missing locale falls back to the "en" entry, and null comes back only when neither
        // exists, so "fr" on a built object yields the English entry.
        return pollutantLocalInfos[locale]?: pollutantLocalInfos["en"]

    }

    fun getMonitorRangeInfoByTimeBase(timebase: Int,avgType: String = "avg"): MonitorRangeInfo? {
        // Timebase 0 with the default avgType gives key "0:avg"; any other avgType needs its own
        // stored entry.
        return pollutantRangeInfos[timebase.toString() + ":" + avgType]

    }

    fun addMonitorRangeInfo(monitorRangeInfo: MonitorRangeInfo) : Boolean {
        // An entry with the same timebase and avg replaces the earlier one, and the result is true
        // in every case.
        pollutantRangeInfos[monitorRangeInfo.timebase.toString() + ":" + monitorRangeInfo.avg] = monitorRangeInfo
        return true
    }

public companion object {
    /**
     * Needs a non-null monitor; color i is paired with bounds i and i + 1 of rangesArray.
     */
    @JvmStatic
    public fun buildPollutantInfo(monitor: Monitor, colorsArray: Array<String>?, rangesArray: Array<Float>?): PollutantInfo {
        // Find and Get Pollutant information by given pollutantId
        val dataBaseMgr =  PollutantsInfoManager.getInstance()
        var pollutantsInfo = dataBaseMgr.pollutantsInfo
        var pollutantInfo = pollutantsInfo.getPollutantInfoByPolId(monitor!!.pollutantId)

        // Build structures
        var lineInfos = HashMap<String, PollutantLocalInfo>()
        // Both "he" and "iw" are listed, so either Hebrew code finds an entry.
        var supportedLocales = arrayOf("en", "he", "iw","ar", "es")
        var rangesMapInfo = HashMap<String, MonitorRangeInfo>()
        var rangesInfo: ArrayList<MonitorRange> = ArrayList<MonitorRange>()
        var ranges = MonitorRange()

            // Build supported locales data for single polluntInfo
        for (locale in supportedLocales) {
            when (locale) {
                "en", "he", "iw", "ar", "es" -> {
                    // Every locale gets the same monitor name, alias and units, while job and
                    // address keep their empty defaults.
                    var localeInfo = PollutantLocalInfo(
                            name = monitor!!.name,
                            description = monitor!!.alias,
                            units = monitor!!.units

                    )
                    lineInfos[locale] = localeInfo
                }
            }
        }

          // Build MonitorRange data
        var index = 0
        // If either array is null, the range list stays empty, but the MonitorRangeInfo is still
        // built and stored.
        if (colorsArray != null && rangesArray != null) {
            if (colorsArray!!.size == rangesArray!!.size) {
                var end = colorsArray!!.size - 1
                // The loop runs for i from 0 to size - 2. With 4 colors and 4 bounds, it builds
                // ranges for i = 0, 1 and 2.
                for (i in 0 until end) {

                    var down = rangesArray!![i]
                    var up = rangesArray!![i + 1]


                    // For the first pair, down and up are swapped when
                    // MathUtil.isSortedLilleBig(down, up) is false, so a start like [30, 20] still
                    // yields 20 to 30.
                    if (i == 0) {
                        down = rangesArray!![i]
                        up = rangesArray!![i + 1]
                        if (!MathUtil.isSortedLilleBig(down, up)) {
                            var tmp = down
                            down = up
                            up = tmp
                        }
                    } else if (i == (colorsArray!!.size - 1)) {
                        down = rangesArray!![i - 1]
                        up = rangesArray!![i]
                        if (!MathUtil.isSortedLilleBig(down, up)) {
                            var tmp = down
                            down = up
                            up = tmp
                        }
                    }

                    // With bounds [0, 10, 20, 30], i = 1 yields MonitorRange("desc1",
                    // colorsArray[1], 10, 20).
                    var range = MonitorRange("desc" + i, colorsArray!![i], down, up)
                    rangesInfo.add(range)
                }
            } else {
                var end = colorsArray!!.size - 1
                // Runs once per color; ranges are added in ascending index order
                for (step in end downTo 0) {

                    var down: Float
                    var up: Float
                    if (index == 0) {
                        down = rangesArray!![index]
                        up = rangesArray!![index + 1]
                        if (!MathUtil.isSortedLilleBig(down, up)) {
                            var tmp = down
                            down = up
                            up = tmp
                        }

                    } else if (index == (rangesArray!!.size - 1)) {
                        // At the last bound index, the pair ends at that bound, so bounds [0, 10]
                        // at index 1 give 0 to 10 again.
                        down = rangesArray!![index - 1]
                        up = rangesArray!![index]
                        if (!MathUtil.isSortedLilleBig(down, up)) {
                            var tmp = down
                            down = up
                            up = tmp
                        }
                    } else {
                        down = rangesArray!![index]
                        up = rangesArray!![index + 1]
                        if (!MathUtil.isSortedLilleBig(down, up)) {
                            var tmp = down
                            down = up
                            up = tmp
                        }
                    }

                    // Index 1 with bounds 10 and 20 gives the description "[1] 10.0 - 20.0".
                    var range = MonitorRange("[" + index + "] " + down + " - " + up, colorsArray!![index], down, up)
                    rangesInfo.add(range)
                    index++
                }
            }
        } else {
          rangesInfo = java.util.ArrayList<MonitorRange>()
        }

        // Build single MonitorRangeInfo
        var rangeInfo: MonitorRangeInfo = MonitorRangeInfo(
                timebase = 0,
                avg = "avg",
                polId = monitor!!.pollutantId,
                polName = monitor!!.name,
                monitorRangeList = rangesInfo
        )

        // Add ranges data
        rangesMapInfo[rangeInfo.timebase.toString() + ":" + rangeInfo.avg] = rangeInfo
        // getMonitorRangeInfoByTimeBase(0) on the result returns the single range info stored
        // here.
        return PollutantInfo(
                monitor!!.name,
                monitor!!.pollutantId,
                lineInfos,
                rangesMapInfo
        )
    }
}

}
