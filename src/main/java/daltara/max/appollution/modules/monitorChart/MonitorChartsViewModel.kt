/*
 * A ViewModel for the monitor charts screen. It holds no state.
 */
package daltara.max.appollution.modules.monitorChart

import androidx.lifecycle.ViewModel

class MonitorChartsViewModel : ViewModel() {
    private fun getIndexDaily() {

    }
}
