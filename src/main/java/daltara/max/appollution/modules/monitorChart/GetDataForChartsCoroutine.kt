/*
 * Loads chart data for the fragment's station on the IO dispatcher, then builds the chart views.
 * For one pollutant it requests averaged data once per range info and collects one Monitor per
 * range info. In index mode it loads the station's daily index instead and collects no monitors.
 * The fragment's stationGlobal is overwritten by each request, and view building waits for
 * job.await().
 */
package daltara.max.appollution.modules.monitorChart

import android.view.View
import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.data.repositories.EnvistaDataManager2
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.MonitorValue
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.appollution.utils.LogUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class GetDataForChartsCoroutine (private val fragment: MonitorChartsFragment) {
    suspend fun execute() = coroutineScope {
        fragment.progressBar!!.visibility = View.VISIBLE

        // Holders are written inside the async block and read after it.
        val monitorValuesList = Ref.ObjectRef<List<MonitorValue>>()
        monitorValuesList.element = mutableListOf()
        val monitors = Ref.ObjectRef<MutableList<Monitor>>()
        monitors.element = mutableListOf()

        val job = async (Dispatchers.IO) {
            // Clears earlier values so new results do not mix with data already on the station.
            Station.clearMonitorsValuesList(fragment.stationGlobal)

            if (!fragment.isIndex) {
                val pollutantsInfo = PollutantsInfoManager.getInstance().pollutantsInfo

                val pollutantInfo = pollutantsInfo.getPollutantInfoByPolId(fragment.monitorGlobal?.pollutantId!!)
                val monitorRangeInfoArrayList: ArrayList<MonitorRangeInfo> = arrayListOf()

                // With no pollutant info the list stays empty, the loop does nothing, and no
                // monitors are charted.
                pollutantInfo?.let {
                    for ((key, value) in pollutantInfo.pollutantRangeInfos) {
                        // Entries under the default key are skipped when specific ranges exist.
                        if(key != MonitorRangeInfo.defaultMonitorRangeInfo_Key) {
                            val arrKey = key.split(":")
                            monitorRangeInfoArrayList.add(value)
                        }
                    }
                    // Fallback order: specific ranges first, else every entry including the
                    // default, else one new MonitorRangeInfo when the map is empty.
                    if(monitorRangeInfoArrayList.size == 0) {
                        for ((key, value) in pollutantInfo.pollutantRangeInfos) {
                            monitorRangeInfoArrayList.add(value)
                        }
                    }
                    if(monitorRangeInfoArrayList.size == 0) {
                        monitorRangeInfoArrayList.add(MonitorRangeInfo())
                    }
                }

                var timeBase = fragment.stationGlobal?.getTimeBase(false)!!

                for (monitorRangeInfo in monitorRangeInfoArrayList) {
                    // Example: a range info with timebase 480 requests 8-hour averages with offset
                    // -168, and the returned station replaces stationGlobal.
                    when(monitorRangeInfo.timebase) {
                        // 8 hours (480 minutes)
                        480 ->fragment.stationGlobal = fragment.stationGlobal!!.data.getDataAverageFromDate_RangeHoursByChannelId(fragment.monitorGlobal,fragment.calendarForChartRequests.time, monitorRangeInfo.timebase, -168)

                        // 1 day (1440 minutes)
                        1440 -> {
                            var hourBack = -168
                            if("RegionAir" != "GreenPulse" && "RegionAir" != "appollution") hourBack = -720
                            fragment.stationGlobal = fragment.stationGlobal!!.data.getDataAverageFromDate_RangeHoursByChannelId(fragment.monitorGlobal,fragment.calendarForChartRequests.time, monitorRangeInfo.timebase, hourBack)
                        }

                        // Other time bases; 0 falls back to the station time base
                        else -> {
                            var tmpTimebase = fragment.stationGlobal?.getTimeBase(false)!!
                            if(monitorRangeInfo.timebase != 0) tmpTimebase =  monitorRangeInfo.timebase
                            fragment.stationGlobal = fragment.stationGlobal!!.data.getDataDailyAverageByChannelId(fragment.monitorGlobal, fragment.calendarForChartRequests.time, tmpTimebase)
                        }
                    }
                    // The monitor is looked up on the station that the request just returned.
                    var originMonitor: Monitor? = fragment.stationGlobal!!.getMonitorByPollutantId(fragment.monitorGlobal?.pollutantId!!)
                    monitorValuesList.element = originMonitor?.monitorValuesList!!

                    // monitors ends with one entry per range info, in list order.
                    var monitorTmp: Monitor = Monitor(originMonitor)
                    monitorTmp.monitorRangeInfo = monitorRangeInfo
                    monitors.element.add(monitorTmp)

                    // Clearing after each pass keeps the next request from adding to these values.
                    Station.clearMonitorsValuesList(fragment.stationGlobal)
                }

                for ((i, m) in monitors.element.withIndex()) {
                    LogUtil.d("ChartData $i: ${m?.monitorValuesList}")
                }

                fragment.stationGlobal!!
            } else {
                // The daily index is loaded onto the station and converted for the fragment's
                // pollutantId, or to an empty list when there is no index dataset.
                EnvistaDataManager2.getStationDailyIndex(fragment!!.stationGlobal!!, fragment!!.calendarForChartRequests.time)
                monitorValuesList.element = fragment!!.stationGlobal?.indexDataSet?.convertIndexToListMonitorValues(fragment!!.pollutantId) ?: mutableListOf()
                fragment!!.stationGlobal!!
            }
        }
        // The returned station is not used; awaiting ensures the holders are filled before the
        // views are built.
        job.await()

        fragment.progressBar!!.visibility = View.GONE

        fragment.buildGeneralInformationViews()
        // Monitors is empty on the index path since nothing is added there, so no list is passed.
        fragment.updateDateTimeRangesForChart(monitors.element.firstOrNull()?.monitorValuesList)
        fragment.buildGraphViews(monitors.element)

        LogUtil.e("${fragment.stationGlobal}")
    }
}
