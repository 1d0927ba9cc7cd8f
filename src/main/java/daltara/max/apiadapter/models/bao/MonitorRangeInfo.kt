/*
 * Describes a pollutant's value bands (each MonitorRange with lower and upper bound, color and
 * description) and finds the band a measured value falls into. Instances are built from a
 * FactorRangePollutantItem, from explicit fields, or from an index response through the companion
 * builders. All builders except the index builder pass the list through buildTvahOrBadid, which
 * cuts it at the first band whose upper bound exceeds 99999. rangesArray flattens the bands into
 * boundary values, and getMonitorRangeByValue uses it to pick the ascending or descending order
 * and to handle values outside every band.
 */
package daltara.max.apiadapter.models.bao

import android.os.Build
import android.util.Range

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.models.FactorRangePollutantItem
import daltara.max.apiadapter.models.FactorsRangesResponse
import daltara.max.apiadapter.models.PollutantLineInfo
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.LogUtil
import daltara.max.apiadapter.utils.MathUtil

import java.util.HashMap

import kotlin.jvm.JvmStatic

data class MonitorRangeInfo(
    val timebase: Int = 0,
    val avg: String = "avg",
    val polId: Int? = null,
    val polName: String? = null,
    var monitorRangeList: MutableList<MonitorRange> = mutableListOf(),
    var pollutantLineInfos: HashMap<String, PollutantLineInfo> = buildExamplePollutantLineInfos()
) {

    /**
     * One color per band in list order, so index i here matches monitorRangeList[i]; a band with a
     * null color throws on access.
     */
    val colorsArray: Array<String>
        get() {
            val stringArray = mutableListOf<String>()
            for (i in this.monitorRangeList) {
                stringArray.add(i.color!!)
            }
            return stringArray.toTypedArray()
        }

    val descriptionArray: Array<String>
        get() {
            val list = mutableListOf<String>()
            for (mr in this.monitorRangeList) {
                list.add(mr.description!!)
            }
            return list.toTypedArray()
        }

    /**
     * Boundaries are built from each band's valueLower, and fewer than two bands give an empty
     * array. Example: lowers 0, 50, 100 with equal steps give [0, 50, 100]. For the flavors listed
     * below the last lower bound is appended twice, giving [0, 50, 100, 100], and when
     * isTvah_NotBadid is true the last band's valueUpper follows each copy.
     */
    val rangesArray: Array<Float>
        get() {
            val isTvah_NotBadid = this.isTvah_NotBadid
            val list = mutableListOf<Float>()
            val last = this.monitorRangeList.size - 1
            if (last > 0) {
                for ((i, mr) in this.monitorRangeList.withIndex()) {
                    if (last != i) list.add(mr.valueLower!!)
                    else {
                        list.add(mr.valueLower!!)
                        if (isTvah_NotBadid) list.add(mr.valueUpper!!)
                        when (EnviApi.getFlavor()) {
                            "AirQualityWA",
                            "Haifa",
                            "Thailand",
                            "appollution" -> {
                                list.add(mr.valueLower!!)
                                if (isTvah_NotBadid) list.add(mr.valueUpper!!)
                            }
                        }
                    }
                }
            }
            return list.toTypedArray()
        }

    /**
     * Copies timebase, id and name from the item, and a null timebase throws. Each range value is
     * converted with MonitorRange.buildMonitorRange, then the list is trimmed by buildTvahOrBadid;
     * avg and pollutantLineInfos keep their defaults.
     */
    constructor(factorRangePollutantItem: FactorRangePollutantItem) : this(
        timebase = factorRangePollutantItem.timebase!!,
        polId = factorRangePollutantItem.polId,
        polName = factorRangePollutantItem.polName,
        monitorRangeList = mutableListOf()
    ) {
        if (factorRangePollutantItem.factorPollutantRangeValues != null) {
            for (factorPollutantRangeValues in factorRangePollutantItem.factorPollutantRangeValues!!) {
                val monitorRange = MonitorRange.buildMonitorRange(factorPollutantRangeValues!!)
                monitorRangeList.add(monitorRange)
            }
        }
        buildTvahOrBadid()
        LogUtil.d(toString())
    }


    /**
     * Returns null for the -9999 marker, for fewer than two bands, or for a value in a gap between
     * bands. The first and last boundaries are compared as Int: ascending bands match [valueLower,
     * valueUpper) and descending bands match (valueUpper, valueLower]. Example: with bands [0,50),
     * [50,100), [100,150), a value of 75 gives the second band. A value of 150 matches no band and
     * falls to the edge rule, which returns the last band.
     */
    fun getMonitorRangeByValue(value: Float): MonitorRange? {
        val colorArray = this.colorsArray
        val rangesArray = this.rangesArray
        if (value == -9999f) {
            return null
        } else if (rangesArray.isEmpty()) return null
        else if (rangesArray[0].toInt() > rangesArray[rangesArray.size - 1].toInt()) {
            for (mr in this.monitorRangeList) {
                if (mr.valueLower!! >= value && value > mr.valueUpper!!) return mr
            }
        } else {
            for (mr in this.monitorRangeList) {
                if (mr.valueLower!! <= value && value < mr.valueUpper!!) return mr
            }
        }

        // edge cases:
        if (MathUtil.isSortedLilleBig(rangesArray[0], rangesArray[rangesArray.size - 1])) {
            // A value below the first boundary maps to the first band. A value above the last
            // boundary maps to index colorArray.size - 1, which is the last band because
            // colorsArray has one entry per band.
            if (value < rangesArray[0]) {
                return this.monitorRangeList[0]
            } else if (value > rangesArray[rangesArray.size - 1]) {
                return this.monitorRangeList[colorArray.size - 1]
            }
        } else {
            // value from large to small:
            if (value > rangesArray[rangesArray.size - 1]) {
                // In this order the first band is returned for values above the last boundary, and
                // the last band for values below the first boundary.
                return this.monitorRangeList[0]
            } else if (value < rangesArray[0]) {
                return this.monitorRangeList[colorArray.size - 1]
            }
        }
        return null
    }

    /**
     * @param value should be bigger/smaller than one of rangeArray start/end
     * @param colorsArray the colors in each range
     * @param rangesArray the boundarys of the ranges
     */
    @Deprecated(" use getMonitorRangeByValue()")
    protected fun getColorForValue(value: Float, colorsArray: Array<String>, rangesArray: Array<Float>): String? {
        if (value == -9999f) {
            return "#FFFFFE"
        }
        // rangesArray needs at least colorsArray.size entries, because the loops below read
        // rangesArray[i + 1] and rangesArray[lastColorIndex].
        val lastColorIndex = colorsArray.size - 1

        // When both arrays have the same length, a value equal to a boundary takes the color at
        // that boundary's index before any range test runs.
        if(colorsArray.size == rangesArray.size) {
            for (i in colorsArray.indices) {
                if(value == rangesArray[i]) return colorsArray[i]
            }
        }

        // middle:
        for (i in 0 until lastColorIndex) {
            val start = rangesArray[i]
            val end = rangesArray[i + 1]
            // [[Range]]: Include both endpoints
            val rangeStartUpperInclusive: Range<Float>
            // android.util.Range exists from API 21. Range.create requires lower <= upper, so the
            // pair is ordered first, and contains() includes both ends while the older branches
            // exclude the upper end. Example: boundaries 0, 50, 100, 150 with three colors and
            // value 50 give colorsArray[0] on API 21+ and colorsArray[1] on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (MathUtil.isSortedLilleBig(start, end)) rangeStartUpperInclusive = Range.create(start, end)
                else rangeStartUpperInclusive = Range.create(end, start)
                if (rangeStartUpperInclusive.contains(value)) {
                    return colorsArray[i]
                }
            } else if (MathUtil.isSortedLilleBig(start, end)) {
                if (start <= value && value < end) {
                    return colorsArray[i]
                }
            } else {
                if (end <= value && value < start) {
                    return colorsArray[i]
                }
            }
        }

        // endge cases: there should have only one value

        val start = rangesArray[0]
        // The outer boundary read here is rangesArray[lastColorIndex], not the array's last
        // element, so any extra trailing boundaries are ignored.
        val end = rangesArray[lastColorIndex]
        if (MathUtil.isSortedLilleBig(start, end)) {
            // value from small to large:
            if (value < start) {
                return colorsArray[0]
            } else if (value > end) {
                return colorsArray[lastColorIndex]
            }
        } else {
            // value from large to small:
            if (value > end) {
                return colorsArray[0]
            } else if (value < start) {
                return colorsArray[lastColorIndex]
            }
        }
        return null
    }

    /**
     * Keeps bands from the start until the first one whose valueUpper exceeds 99999, and drops
     * that band and every band after it. monitorRangeList is replaced with a new list, so a list
     * passed in by a caller is not modified, and this is returned for chaining. Example: uppers
     * 50, 100, 100000, 200 keep only the first two bands. A null valueUpper throws, and running it
     * again on a trimmed list changes nothing.
     */
    internal fun buildTvahOrBadid(): MonitorRangeInfo {
        val list = mutableListOf<MonitorRange>()
        if (monitorRangeList.size > 0) {
            val mr1 = monitorRangeList[0]
        }
        for (mr in monitorRangeList) {
            if (mr.valueUpper!! <= 99999) list.add(mr)
            else {
                break
            }
        }
        this.monitorRangeList = list
        return this
    }

    /**
     * Same trimming and return value as buildTvahOrBadid.
     */
    fun buildContiniusOrDiscrete(): MonitorRangeInfo {
       return buildTvahOrBadid()
    }

    /**
     * check the rangeArray is continues or discrete
     * @return true when the range lengths are not all equal
     */
    val isTvah_NotBadid: Boolean
        get() {
            if (monitorRangeList.size > 0) {
                var rangeTvah = false
                val rangeLenghtList = mutableListOf<Float>()
                // Fewer than three entries makes this loop run zero times, so rangeLenghtList
                // stays empty and the result is false; the last entry's own lower
                // bound is never compared.
                var mr1: MonitorRange? = monitorRangeList[0]
                val lastIndex = monitorRangeList.size - 1
                var i = 1
                // Takes the gaps between consecutive valueLower values of bands 0 to size-2. A
                // null valueLower on the later band counts as a gap of 0, while a null on the
                // earlier band throws. Example: lowers 0, 50, 100, 200, 300 give gaps 50, 50, 100
                // and so true; lowers 0, 50, 100, 150 give gaps 50, 50 and so false.
                for (index in 1 until lastIndex) {
                    // The band is selected by i, not by the loop variable index; both start at 1
                    // and advance together.
                    val mr2 = monitorRangeList[i]
                    val lenghtRange = mr2.valueLower?.let { it - mr1?.valueLower!! } ?: 0f
                    rangeLenghtList.add(lenghtRange)
                    mr1 = mr2
                    i++
                }
                val startL = rangeLenghtList.firstOrNull() ?: return false
                for (l in rangeLenghtList) {
                    if (l != startL) {
                        rangeTvah = true // , [[Lenght]] different
                        break
                    }
                }
             return rangeTvah
            }
            return false
        }

    /**
     * Replaces the generated data class toString, so avg and pollutantLineInfos do not appear in
     * log output.
     */
    override fun toString(): String {
        return "MonitorRangeInfo= $polName[$polId]  timebase:$timebase  monitorRangeList-(${monitorRangeList.size} size)=(${monitorRangeList})  "
    }


    companion object {

        @JvmStatic
        var defaultMonitorRangeInfo_Key = "0:avg"
        /**
         * use it when polId is not Aqi
         */
        fun buildMonitorRangeInfo(factorRangePollutantItem: FactorRangePollutantItem): MonitorRangeInfo {
            // The constructor already ran buildTvahOrBadid, so this second call leaves the list
            // unchanged.
            val mri = MonitorRangeInfo(factorRangePollutantItem)
            return mri.buildTvahOrBadid()
        }

        /**
         * Unlike the primary constructor, avg defaults to an empty string here.
         */
        fun buildMonitorRangeInfo(
            timebase: Int = 0,
            avg: String = "",
            polId: Int? = null,
            polName: String? = null,
            monitorRangeList: MutableList<MonitorRange> = mutableListOf()
        ): MonitorRangeInfo {
            val mri = MonitorRangeInfo(timebase, avg, polId, polName, monitorRangeList)
            mri.buildTvahOrBadid()
            return mri
        }

        /**
         * @param factorsRangesResponse contain AQI value, color, description:Medium
         */
        fun buildIndexMonitorRangeInfo(factorsRangesResponse: FactorsRangesResponse): MonitorRangeInfo? {
            // Only the first item that has range values is used, because the break ends the outer
            // loop after it. Null items and items without values are skipped, and a null item list
            // throws. These bands bypass buildTvahOrBadid, so none are trimmed by upper bound.
            val monitorRangeList = mutableListOf<MonitorRange>()
            for (factorRangePollutantItem in factorsRangesResponse.factorRangePollutantItemList!!) {
                if (factorRangePollutantItem?.factorPollutantRangeValues == null) continue
                for (fpr in factorRangePollutantItem.factorPollutantRangeValues!!) {
                    when (EnviApi.getFlavor()) {
                        "AirQualityWA" -> {
                            // For the AirQualityWA flavor, a value is left out only when
                            // indexLower is 500 and indexUpper is 501 together; other flavors keep
                            // every value.
                            if (fpr?.indexLower != 500f || fpr?.indexUpper != 501f) {
                                monitorRangeList.add(MonitorRange.buildIndexMonitorRange(fpr!!))
                            }
                        }
                        else -> monitorRangeList.add(MonitorRange.buildIndexMonitorRange(fpr!!))
                    }
                }
                break
            }
           // Always returns an instance, with an empty band list when no item had values.
           val mri = MonitorRangeInfo(0, polId = Const.Pollutants.IndexKlali, polName = "Index", monitorRangeList = monitorRangeList)
            LogUtil.d(toString())
            return mri
        }

        @JvmStatic
        fun buildExamplePollutantLineInfos(): HashMap<String, PollutantLineInfo> {
            val pollutantLineInfos = hashMapOf<String, PollutantLineInfo>()
            // The same PollutantLineInfo is stored under its current name, then renamed with a
            // trailing 1 and stored again, so both keys share one object. Example: a name x yields
            // the keys x and x1, and the shared object's name becomes x1.
            val locationInfo = PollutantLineInfo()
            pollutantLineInfos[locationInfo.name] = locationInfo
            locationInfo.name += "1"
            pollutantLineInfos[locationInfo.name] = locationInfo
            return pollutantLineInfos
        }
    }
}
