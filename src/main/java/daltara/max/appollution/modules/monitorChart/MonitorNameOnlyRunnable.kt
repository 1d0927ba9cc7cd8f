/*
 * Shows the current monitor's name in the chart title view, if present.
 */
package daltara.max.appollution.modules.monitorChart

class MonitorNameOnlyRunnable(private val fragment: MonitorChartsFragment) : Runnable {
    override fun run() {
        fragment.tvChartMonName?.text = fragment.monitorGlobal?.name
    }
}
