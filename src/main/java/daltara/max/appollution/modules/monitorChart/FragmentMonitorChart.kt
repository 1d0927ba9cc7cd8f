package daltara.max.appollution.modules.monitorChart

import androidx.fragment.app.FragmentManager
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.Station
import daltara.max.appollution.R
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.utils.LogUtil

/**
 * Opens the chart of one monitor of a station. The screen is the monitor path of
 * ChartIndexFragment (isIndex = false), which loads the monitor's values of the chosen day (a
 * time base under one day) or month and pages by day or month.
 * The back stack entry is named TAG, the name MapBaseActivity.onBackPressed looks for when the
 * chart was opened straight from the map.
 */
object FragmentMonitorChart {

    const val TAG = "FragmentMonitorChart"

    /**
     * Adds the chart over content_frame with the card-flip animations. A missing station, monitor
     * pollutant id or fragment manager opens nothing; a missing mode is taken as the default
     * (index) mode.
     */
    @JvmStatic
    fun openFragmentMonitorChart(station: Station?, monitor: Monitor?, pollutantModeDrawMap: PollutantModeDrawMap?, fragmentManager: FragmentManager?) {
        val pollutantId = monitor?.pollutantId
        if (station == null || pollutantId == null || fragmentManager == null) {
            LogUtil.e("station:$station  monitor:$monitor  fragmentManager:$fragmentManager")
            return
        }
        val fragment = ChartIndexFragment.newInstance(station, pollutantModeDrawMap ?: PollutantModeDrawMap(), pollutantId, false)
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
            .add(R.id.content_frame, fragment, TAG)
            .addToBackStack(TAG)
            .commit()
    }
}
