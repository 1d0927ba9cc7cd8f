/*
 * Base for one chart row in the station dashboard list: it stores the chart data given at
 * construction plus the monitor and station that subclasses fill in. Each subclass reports a type
 * constant and builds its own row view.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;

import java.util.List;

public abstract class ChartMonitorItem {

    public static final String TAG = ChartMonitorItem.class.getSimpleName();

    /**
     * These values serve as list view types, so they must stay between 0 and the adapter's type
     * count minus one.
     */
    protected static final int TYPE_BARCHART = 0;
    protected static final int TYPE_LINECHART = 1;
    protected static final int TYPE_PIECHART = 2;
    protected static final int TYPE_CombinedCHART = 3;

    protected ChartData<?> mChartData;
    protected Monitor mMonitor;
    protected Station mStation;
    protected List<String> xVals;

    public ChartMonitorItem(ChartData<?> cd) {
        this.mChartData = cd;
    }

    public abstract int getItemType();
    public abstract View getView(int position, View convertView, Context c);
}
