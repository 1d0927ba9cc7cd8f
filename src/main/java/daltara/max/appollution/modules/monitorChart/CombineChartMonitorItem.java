/*
 * Builds one list row that shows a station monitor's readings on a combined chart. getView
 * inflates the row, sets the title from the caller's tag and the time base, fills both unit
 * labels, then styles the chart and loads its data through ChartUtil. For pollutant 19 it also
 * looks up the station's pollutant 20 monitor and, when that can be shown, writes a merged title
 * and may switch the right unit label to it. The time base comes from the station unless
 * monitorRangeInfo gives a non-zero one.
 */
package daltara.max.appollution.modules.monitorChart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.modules.stationDashboard.ChartMonitorItem;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.views.MyViews.ChartMarkerView;

public class CombineChartMonitorItem extends ChartMonitorItem {
    /**
     * Optional; when non-null it can override the station time base, and it is passed on to
     * ChartUtil.setMyData either way.
     */
    MonitorRangeInfo monitorRangeInfo;

    public final static String TAG = "CombineChartMonitorItem";

    private Typeface mTypeface;

    /**
     * Stays empty unless the constructor gets a non-empty tag, and an empty tag picks the default
     * title in getView.
     */
    String parentClassTag = "";

    /**
     * View holder for the combined chart list item.
     */
    private static class CombineChartMonitorItemViewHolder {
        CombinedChart combinedChart;
        TextView tvChartName;
        TextView tvChartMonUnitsLeft;
        TextView tvChartMonUnitsRight;
    }

    private CombineChartMonitorItem(Monitor mMonitor, CombinedData data, Context context) {
        super(data);
        this.mMonitor = mMonitor;
    }


    public CombineChartMonitorItem(String parentClassTag, Station mStation, Monitor mMonitor, MonitorRangeInfo monitorRangeInfo, CombinedData data, Context context) {
        super(data);
        if (parentClassTag != null && !parentClassTag.equals("")) {
            this.parentClassTag = parentClassTag;
        }

        this.mStation = mStation;
        this.mMonitor = mMonitor;
        this.monitorRangeInfo = monitorRangeInfo;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, Context context) {
        // A new holder and layout are made on every call, so any convertView passed in is replaced
        // rather than reused.
        CombineChartMonitorItemViewHolder holder = new CombineChartMonitorItemViewHolder();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.list_item_combinechart, null);
        holder.combinedChart = (CombinedChart) convertView.findViewById(R.id.chart);
        holder.tvChartName = (TextView) convertView.findViewById(R.id.tvChartName);
        holder.tvChartMonUnitsLeft = convertView.findViewById(R.id.tvChartMonUnitsLeft);
        holder.tvChartMonUnitsRight = convertView.findViewById(R.id.tvChartMonUnitsRight);

        convertView.setTag(holder);


        Station station = mStation;

        Integer timeBase = station.getTimeBase(false);
        // Example: a range time base of 0 keeps the station value, while any other value replaces
        // it.
        if (monitorRangeInfo != null && monitorRangeInfo.getTimebase() != 0) {
            timeBase = monitorRangeInfo.getTimebase();
        }

        // Tags other than the two listed, including the empty default, get the time base padded
        // with spaces.
        switch (parentClassTag) {
            case "StationDashboardFloodsFragment":
                holder.tvChartName.setText(mMonitor.toString());
                break;
            case "MonitorChartsFragment":
                holder.tvChartName.setText(context.getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(timeBase));
                break;
            default:
                holder.tvChartName.setText(" " + LanguageUtils.timeBaseFriendlyString(timeBase) + " ");
                break;
        }


        mMonitor.getUnits();
        // Both labels start with the monitor's own units and dataset colour; the right one may be
        // changed for pollutant 20 below.
        holder.tvChartMonUnitsLeft.setText(mMonitor.getUnitsWithOutBrackets());
        holder.tvChartMonUnitsLeft.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(mMonitor.getPollutantId())));
        holder.tvChartMonUnitsRight.setText(mMonitor.getUnitsWithOutBrackets());
        holder.tvChartMonUnitsRight.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(mMonitor.getPollutantId())));
        // The chart's styling and marker are set before ChartUtil.setMyData loads the data.
        initChart(holder, context);
        ChartUtil.setMyData("FragmentMonitorChart", holder.combinedChart, mStation, mMonitor, monitorRangeInfo);

        // Pollutant 19 is shown together with its companion monitor 20 on one chart
        if (mMonitor.getPollutantId() == 19) {
            Monitor mon20 = mStation.getMonitorByPollutantId(20);
            if (mon20 != null && mon20.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {

                // Example with names "Alpha Level" and "Alpha Shift": removing the words longer
                // than one letter of the first name leaves " Shift", so direction is "Shift";
                // name20 becomes "Alpha", name19 becomes "Level", and the title reads "Alpha Level
                // & Shift".
                String name19 = mMonitor.getName();
                String name20 = mon20.getName();
                String subString = mMonitor.getName();
                String[] tempArray = subString.split(" ");
                for (String incomePart : tempArray) {
                    if (incomePart.length() > 1) {
                        name20 = name20.replace(incomePart, "");
                    }
                }
                String direction = name20.replaceAll(" ", "");
                name20 = mon20.getName().replaceAll(" ", "").replace(direction, "");
                name19 = mMonitor.getName().replaceAll(" ", "").replace(name20, "");
                subString = name20 + " " + name19 + " & " + direction;


                holder.tvChartName.setText(" " + subString);
                // The right label takes pollutant 20's bracketed units only when that monitor has
                // values.
                if (mon20.getMonitorValuesList() != null && !mon20.getMonitorValuesList().isEmpty()) {

                    holder.tvChartMonUnitsRight.setText(mon20.getUnitsWithBrackets());
                    holder.tvChartMonUnitsRight.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(mon20.getPollutantId())));
                }
            } else
                holder.tvChartName.setText("" + mMonitor.getName());
        }
        // These run last, so both unit labels always end up in the axes' text colours, overriding
        // the dataset colours set above.
        YAxis yAxisRight = holder.combinedChart.getAxisRight();
        holder.tvChartMonUnitsRight.setTextColor(yAxisRight.getTextColor());

        YAxis yAxisLeft = holder.combinedChart.getAxisLeft();
        holder.tvChartMonUnitsLeft.setTextColor(yAxisLeft.getTextColor());

        return convertView;
    }

    private void initChart(CombineChartMonitorItemViewHolder holder, Context context) {
        ChartUtil.initLineCombinedBarChart("FragmentMonitorChart", holder.combinedChart);
        // The marker view shows details for a selected chart entry.
        ChartMarkerView mv = new ChartMarkerView(context);
        mv.setChartView(holder.combinedChart);  // For bounds control
        holder.combinedChart.setMarker(mv);
    }


}
