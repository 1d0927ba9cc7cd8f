/*
 * Sets the chart title view to the monitor name, a space, and the holder's description.
 */
package daltara.max.appollution.modules.monitorChart

import kotlin.jvm.internal.Ref

class MonitorNameRunnable(private val fragment: MonitorChartsFragment, private val desc: Ref.ObjectRef<String>) : Runnable {
    override fun run() {
        fragment.tvChartMonName?.text = fragment.monitorGlobal?.name + " " + desc.element
    }
}
