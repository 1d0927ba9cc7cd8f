/*
 * Keeps the dashboard type given at construction; each enum constant's toString returns its own
 * name string.
 */
package daltara.max.appollution.modules.monitorChart

class MonitorChartsFactory(
    dashboardType: DashboardType,
) {
    /**
     * Starts as Chart, then init immediately replaces it with the constructor argument.
     */
    protected var dashboardType: DashboardType = DashboardType.Chart

    init {
        this.dashboardType = dashboardType
    }

    enum class DashboardType(private val dashboardName: String) {
        Chart("Chart"),
        MultipleCharts("MultipleCharts"),
        FloodsCharts("FloodsCharts");


        override fun toString(): String {
            return dashboardName
        }
    }
}
