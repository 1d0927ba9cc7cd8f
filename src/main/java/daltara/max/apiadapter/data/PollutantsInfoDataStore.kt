/*
 * Declares how pollutants info is loaded for an Android context; loading may throw IOException.
 */
package daltara.max.apiadapter.data

import android.content.Context

import daltara.max.apiadapter.models.PollutantsInfo

import java.io.IOException

//PollutantsInfo Defs
interface PollutantsInfoDataStore {
    @Throws(IOException::class)
    fun getPollutantsInfo(context: Context): PollutantsInfo
    fun getX(): Any?
}
