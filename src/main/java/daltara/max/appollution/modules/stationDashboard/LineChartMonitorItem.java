/*
 * Binds one monitor's line-chart data to a list row. The row view and its holder are created once
 * and then reused. On every bind the chart is reconfigured, its axes are set up from the station
 * and monitor, the data is attached and a short X-axis animation runs.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

public class LineChartMonitorItem extends ChartMonitorItem {

    /**
     * Tag passed to the ChartUtil calls made for this item.
     */
    public static final String TAG = "LineChartMonitorItem";

    private Typeface mTypeface;


    /**
     * Sets only the monitor; the public constructor also sets the station, which the X-axis date
     * formatter receives.
     */
    private LineChartMonitorItem(Monitor m, ChartData cd, Context c) {
        super(cd);
        mMonitor = m;
    }
    public LineChartMonitorItem(Station station, Monitor m, ChartData cd, Context c) {
        super(cd);
        mStation = station;
        mMonitor = m;
    }


    @Override
    public View getView(int position, View convertView, Context c) {
        LineChartMonitorItemViewHolder holder;
        // Inflates a row only when no recycled view is offered; a recycled row brings its holder
        // back through the view tag.
        if (convertView == null) {
            holder = new LineChartMonitorItemViewHolder();

            convertView = LayoutInflater.from(c)
                    .inflate(R.layout.list_item_linechart, null);
            holder.chart = (LineChart) convertView.findViewById(R.id.chart);
            holder.tvChartName = (TextView) convertView.findViewById(R.id.tvChartName);

            convertView.setTag(holder);
        } else {
            holder = (LineChartMonitorItemViewHolder) convertView.getTag();
        }
        // The chart is reconfigured on every bind, because a recycled chart may still carry
        // another item's setup.
        initChart(holder);
        XAxisDatesValueFormatter xAxisView = new XAxisDatesValueFormatter(mStation, mMonitor);
        holder.tvChartName.setText(mMonitor.toString());

        LineData cd = (LineData) this.mChartData;

        ChartUtil.initXAxis(TAG, holder.chart, xAxisView, cd);
        ChartUtil.initYAxises("FragmentMap", holder.chart, cd, 7);
        ChartUtil.updateYAxis(TAG, mMonitor, holder.chart, cd, YAxis.AxisDependency.RIGHT);
        ChartUtil.updateYAxis(TAG, mMonitor, holder.chart, cd, YAxis.AxisDependency.LEFT);
        holder.chart.setData(cd);
        // With no entries, the chart is cleared so it shows its no-data state instead of empty
        // axes.
        if (cd.getEntryCount() == 0) holder.chart.clear();
        ChartUtil.initLegend(holder.chart);
        holder.chart.animateX(200);
        return convertView;
    }

    private void initChart(LineChartMonitorItemViewHolder holder) {
        ChartUtil.initLineCombinedBarChart("BarChartMonitorItem", holder.chart);
        holder.chart.setDrawGridBackground(false);
        // When more than 25 values are visible, the chart draws no value labels.
        holder.chart.setMaxVisibleValueCount(25);
    }

    @Override
    public int getItemType() {
        // Type 1 lets an adapter tell line-chart rows apart from other chart item kinds.
        return 1;
    }

    private static class LineChartMonitorItemViewHolder {
        public LineChart chart;
        public TextView tvChartName;
    }
}
