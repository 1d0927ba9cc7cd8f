/*
 * Draws one monitor's readings as a bar chart row in the station dashboard list. The constructor
 * keeps the station and monitor alongside the chart data stored by ChartMonitorItem, and getView
 * reuses the row's holder, sets the title, styles the chart, sets up both axes from the data, then
 * attaches the data and animates it. The chart data handed in must be bar data, since getView
 * casts it.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

public class BarChartMonitorItem extends ChartMonitorItem {
    public static final String TAG = "BarChartMonitorItem";
    private Typeface mTypeface;

    /**
     * The context argument is not stored; getView gets a context from its caller instead.
     */
    public BarChartMonitorItem(Station station, Monitor monitor, ChartData<?> cd, Context context) {
        super(cd);
        this.mStation = station;
        this.mMonitor = monitor;
    }

    private BarChartMonitorItem(Monitor monitor, ChartData<?> cd, Context context) {
        super(cd);
        this.mMonitor = monitor;
    }

    @Override
    public int getItemType() {
        return TYPE_BARCHART;
    }

    @Override
    public View getView(int position, View convertView, Context context) {

        BarChartMonitorItemViewHolder holder;
        if (convertView == null) {
            holder = new BarChartMonitorItemViewHolder();
            // Inflated with no parent; the holder kept in the tag avoids repeating the lookups
            // when the row is recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_barchart, null);

            holder.chart = convertView.findViewById(R.id.chart);
            holder.tvChartName = (TextView) convertView.findViewById(R.id.tvChartName);
            convertView.setTag(holder);

        } else {
            holder = (BarChartMonitorItemViewHolder) convertView.getTag();
        }

        //set chart title
        String title = mMonitor.toString();
        holder.tvChartName.setText(title);

        //customize chart design
        initChart(holder);

        //values & labels
        XAxisDatesValueFormatter xl1 = new XAxisDatesValueFormatter(mStation, mMonitor);    //init xAxis dates
        // Fails with a ClassCastException if this item was built with non-bar chart data.
        BarData bData = (BarData) mChartData;   //cast the chart data created in parent

        //initX,Y Axis
        ChartUtil.initXAxis(TAG, holder.chart, xl1, bData);
        ChartUtil.initYAxises("FragmentMap", holder.chart, bData, 7);
        // Both the right and left Y axes are adjusted for this monitor, so the scale matches
        // whichever side the data is plotted against.
        ChartUtil.updateYAxis("FragmentMap", mMonitor, holder.chart, bData, YAxis.AxisDependency.RIGHT);
        ChartUtil.updateYAxis("FragmentMap", mMonitor, holder.chart, bData, YAxis.AxisDependency.LEFT);
        holder.chart.setData(bData);

        //if chart does not have data
        if (bData.getEntryCount() == 0) {
            // With no entries the chart's data is removed, so it shows its empty state instead of
            // blank axes.
            holder.chart.clear();
        }

        ChartUtil.initLegend(holder.chart);
        // Animates the bars along the X axis over 750 milliseconds on each bind.
        holder.chart.animateX(750);

        return convertView;
    }

    private void initChart(BarChartMonitorItemViewHolder holder) {
        ChartUtil.initLineCombinedBarChart(TAG, holder.chart);

        //Specific Bar Chart Design!
        holder.chart.setDrawGridBackground(false);
        holder.chart.setDrawBarShadow(false);
    }

    private static class BarChartMonitorItemViewHolder {
        public TextView tvChartName;
        public BarChart chart;
    }
}
