/*
 * Acts as the Google Maps info-window adapter and close listener for station markers. Because both
 * window methods return null, the map falls back to its default info window, which shows the
 * marker's title and snippet. Closing a window logs those same two values.
 */
package daltara.max.appollution.modules.map

import android.view.View
import android.widget.TableLayout
import android.widget.TableRow

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.Station
import daltara.max.appollution.utils.LogUtil

class StationPopupGoogleMapAdapter : GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {

    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }


    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    override fun onInfoWindowClose(marker: Marker?) {
        // The marker may be null; the safe calls then log the text "null null".
        LogUtil.e("${marker?.title} ${marker?.snippet}")
    }

    private fun buildMonitorTableRow(
        tableLayout: TableLayout, stationForInfoWin: Station, monitorRow: Monitor,
        indexValueRow: IndexValue,
    ): TableRow? {
        return null
    }

    fun inputRow(tl: TableLayout, label: String, inputSize: Int, inputID: Int): Unit {
        return
    }

    private fun buildHeadersTableRow(
        tableLayout: TableLayout, parameter: String, value: String, units: String,
    ): TableRow? {
        return null
    }

    fun drawScreen(): Unit {
        return
    }
}
