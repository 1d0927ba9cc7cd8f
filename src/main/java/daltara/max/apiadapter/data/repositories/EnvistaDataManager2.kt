/*
 * Fetches a station's daily index on a GlobalScope coroutine and suspends the caller until the
 * result arrives. Demo mode is fixed off.
 */
package daltara.max.apiadapter.data.repositories

import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.utils.LogUtil

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object EnvistaDataManager2 {

    /**
     * Runs once, on the first access to the object.
     */
    init {
        println("only first access init complete")
    }
    private val isDemo = false

    fun isDemo(): Boolean = isDemo

    suspend fun getStationDailyIndex(station: Station, date: Date): Station {
        val dailyIndexJob = GlobalScope.async { station.index.getDaily(station, date) }
        val stationWithIndex = dailyIndexJob.await()
        LogUtil.e(station.toString())
        return stationWithIndex
    }
}
