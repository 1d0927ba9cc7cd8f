/*
 * Builds MPAndroidChart data and axis settings that show one monitor's readings, sometimes paired
 * with a second monitor or a derived copy. setMyData is the main path: it collects one or two
 * monitors and turns them into line and bar sets through generateLineData, generateBarData and the
 * build methods. It then adds limit lines, fits both Y axes, adds limit zones and sets up the X
 * axis and legend before attaching the data. Sender-tag strings choose per-screen variants
 * throughout. The code also reads the static Pickers.monitorsRangesInfo and AppConfig flags.
 */
package daltara.max.appollution.utils.chart;

import android.graphics.Color;
import android.util.Log;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitZone;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.PollutantLineInfo;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.testing.PollutantName;
import daltara.max.appollution.utils.testing.PollutantNameBase;
import daltara.max.appollution.views.MyViews.ChartMarkerView;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ChartUtil {

    /**
     * Calls the static and instance pollutant-name lookups of PollutantNameBase and PollutantName
     * with id 15 and discards every result, so its only effect is whatever those calls do.
     */
    public void checkingStaticExtendsOvveride() {
        PollutantNameBase.getStaticPolNameByPolId(15);
        new PollutantNameBase().getPolNameByPolId(15);
        PollutantName.getStaticPolNameByPolId(15);
        PollutantName.getPollutantName();
    }

    /**
     * Gives every bar, line or combined chart the same base look, then lets the sender tag choose
     * between a static preview and an interactive chart. Callers should run it before setMyData,
     * which adds the data, axes and legend on top of these settings.
     */
    public static void initLineCombinedBarChart(String senderTag, BarLineChartBase barLineChartBase) {
        barLineChartBase.setLogEnabled(false);
        barLineChartBase.getDescription().setText("");
        barLineChartBase.setNoDataText(ApplicationMy.getAppContext().getString(R.string.No_data_found_for_chart));
        barLineChartBase.setDrawGridBackground(true);
        barLineChartBase.setGridBackgroundColor(Color.WHITE);
        // A switch on a String throws NullPointerException when senderTag is null. The two item
        // tags get a chart that cannot be touched, dragged or zoomed and shows value labels for at
        // most 15 visible entries.
        switch (senderTag) {
            case "BarChartMonitorItem":
            case "LineChartMonitorItem":
                barLineChartBase.setTouchEnabled(false);
                barLineChartBase.setDragEnabled(false);
                barLineChartBase.setScaleEnabled(false);
                barLineChartBase.setPinchZoom(false);
                barLineChartBase.setMaxVisibleValueCount(15);
                break;
            // Any other tag gets an interactive chart with a 500 ms X animation. The value-label
            // threshold is 26 for "FragmentMap" and 25 for every other tag.
            default:
                barLineChartBase.setTouchEnabled(true);
                barLineChartBase.setDragEnabled(true);
                barLineChartBase.setDragDecelerationFrictionCoef(0.5f);
                barLineChartBase.setScaleEnabled(true);
                barLineChartBase.setPinchZoom(true);
                barLineChartBase.animateX(500);
                barLineChartBase.setMaxVisibleValueCount(senderTag.equals("FragmentMap") ? 26 : 25);
                break;
        }
        barLineChartBase.setDrawBorders(true);
        barLineChartBase.setBorderWidth(1.0f);
        barLineChartBase.setHighlightPerTapEnabled(true);
        barLineChartBase.setHighlightPerDragEnabled(true);

        // The combined chart draws its layers in array order, so bars are painted first and lines
        // are painted over them.
        if (barLineChartBase instanceof CombinedChart) {
            ((CombinedChart) barLineChartBase).setDrawOrder(new CombinedChart.DrawOrder[]{
                    CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE,
                    CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
            });
        }
        barLineChartBase.invalidate();
    }

    @Deprecated
    private static void setMyData(String senderTag, CombinedChart combinedChart, Station station,
                                  Integer combinePollutantId) {
        if (PollutantUtils.isIndexPollutant(combinePollutantId)) {
            combinePollutantId = PollutantUtils.getPollutantIdFromIndexPollId(combinePollutantId);
        }
    }

    /**
     * Returns a color as the string form of a color resource, which callers pass to
     * Color.parseColor. Ids without a case fall back to Green. The switch unboxes pollutantId, so
     * a null id throws NullPointerException. For example, id 64 returns the DeepSkyBlue resource
     * and id 19 returns Green.
     */
    public static String getColorForDatasetChart(Integer pollutantId) {
        String color = ApplicationMy.getAppContext().getResources().getString(R.color.Green);
        switch (pollutantId) {
            case 51:
            case 37:
            case 73:
            case 74:
            case 75:
            case 76:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
                color = ApplicationMy.getAppContext().getResources().getString(R.color.DeepSkyBlue);
                break;
            case 53: // RainFall ACC.
                color = ApplicationMy.getAppContext().getResources().getString(R.color.Blue);
                break;
            case 20: //Wind Direction
                color = ApplicationMy.getAppContext().getResources().getString(R.color.Orange);
                break;
        }
        return color;
    }

    /**
     * Fills the combined chart for one monitor, or clears it when the monitor is null or has no
     * values. Steps run in a fixed order: build the data, add limit lines, fit the axes, then add
     * zones, the X axis and the legend, and finally attach the data. updateYAxis relies on that
     * order because it reads the limit lines already on the axis.
     */
    public static void setMyData(String senderTag, CombinedChart combinedChart, Station station,
                                 Monitor monitor, MonitorRangeInfo monitorRangeInfo) {
        if (monitor != null && monitor.getMonitorValuesList() != null && monitor.getMonitorValuesList().size() != 0) {
            // A single formatter built from the station and monitor is shared by the marker and
            // the X axis, so both turn an entry index into the same date text.
            final XAxisDatesValueFormatter xAxisDatesValueFormatter = new XAxisDatesValueFormatter(station, monitor);
            // Only "FragmentMonitorChart" wires the formatter into the marker and animates for
            // 1000 ms. The cast throws if that chart's marker is not a ChartMarkerView.
            switch (senderTag) {
                case "FragmentMonitorChart":
                    ChartMarkerView mv = ((ChartMarkerView) combinedChart.getMarker());
                    mv.setXAxisDatesValueFormatter(xAxisDatesValueFormatter);
                    combinedChart.animateX(1000);
                    break;

            }
            // singletonList cannot be changed, so it is copied into an ArrayList so that a second
            // monitor can be appended below. Index 0 is always the monitor passed in.
            ArrayList<Monitor> monitorsList = new ArrayList<>(Collections.singletonList(monitor));
            CombinedData combinedData = new CombinedData();

            // For pollutant 19 with a known station, the station's monitor with id 20 becomes the
            // second entry. This happens only when isMonitorGoodToShow passes under the AppConfig
            // setting.
            if (station != null && monitor.getPollutantId() == 19) {
                Monitor speedMonitor = station.getMonitorByPollutantId(20);
                if (speedMonitor != null && speedMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) { // Check if Monitor is Good to show
                    String directionName = monitor.getName();
                    String speedName = speedMonitor.getName();
                    String monitorsNameForBothChartLines = speedName;
                    for (String wordToRemove : monitor.getName().split(" ")) {
                        if (wordToRemove.length() > 1)
                            monitorsNameForBothChartLines = monitorsNameForBothChartLines.replace(wordToRemove, "");
                    }
                    String wordToRemove = monitorsNameForBothChartLines.replaceAll(" ", "");
                    monitorsNameForBothChartLines = speedName.replaceAll(" ", "").replace(wordToRemove, "");
                    monitorsNameForBothChartLines = directionName.replaceAll(" ", "")
                            .replace(monitorsNameForBothChartLines, "");
                    // The id-20 monitor is added only when it has values, so a second set is never
                    // built from an empty list.
                    if (speedMonitor.getMonitorValuesList() != null && !speedMonitor.getMonitorValuesList().isEmpty()) {
                        monitorsList.add(speedMonitor);
                    }
                }

            } else if (monitor.getPollutantId() == 37 || monitor.getPollutantId() == -9999) {
                Monitor monitor53 = new Monitor(monitor);
                monitor53.setPollutantId(53);
                monitor53.setName(monitor53.getName() + " ACC");
                monitorsList.add(monitor53);
            }

            // The array only gives toArray its element type and size. The builders receive the
            // monitors in list order.
            Monitor[] monitors = new Monitor[monitorsList.size()];
            // CombinedData keeps one slot for line data and one for bar data, so setting a line
            // and a bar keeps both layers. For 19, both monitors become lines, with id 20 on the
            // right axis. For 37, the raw line goes on the left axis; the daily-total bars of 37
            // go on the right and the plain bars of the 53 copy on the left.
            switch (monitor.getPollutantId()) {
                case 19:
                    combinedData.setData(generateLineData(monitorsList.toArray(monitors)));
                    break;
                case 37:
                    combinedData.setData(generateLineData(monitor));
                    combinedData.setData(generateBarData(monitorsList.toArray(monitors)));
                    break;
                // For 51, generateBarData gives right-axis daily-total bars. generateLineData adds
                // a raw left-axis line and a right-axis running daily sum.
                case 51:
                    combinedData.setData(generateBarData(monitor));
                    combinedData.setData(generateLineData(monitor));
                    break;
                default:
                    LogUtil.d("ChartData:" + monitor.getMonitorValuesList());
                    if (Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId())) {
                        combinedData.setData(generateLineData(monitor));
                    } else {
                        combinedData.setData(generateLineData(monitor));
                    }
                    break;
            }

            combinedData.setValueFormatter(new NumberValueFormatter(2));

            // Limit lines are added to both axes before the axes are fitted, because updateYAxis
            // raises an axis maximum to any enabled limit line already present.
            setLimitLines(senderTag, monitor, combinedChart, YAxis.AxisDependency.LEFT, monitorRangeInfo);
            setLimitLines(senderTag, monitor, combinedChart, YAxis.AxisDependency.RIGHT, monitorRangeInfo);

            // A null label count lets initYAxises pick the count from the sender tag.
            initYAxises(senderTag, combinedChart, combinedData, null);

            // The left axis is fitted to the main monitor and its YAxis is kept for the limit
            // zones. The right axis is fitted twice, and the second call wins. That call uses the
            // second monitor when there is one and always passes the "FragmentMonitorChart" tag,
            // so pollutant 18 gets its fixed range there whatever the sender.
            YAxis leftYAxis = updateYAxis(senderTag, monitor, combinedChart, combinedData, YAxis.AxisDependency.LEFT);
            updateYAxis(senderTag, monitor, combinedChart, combinedData, YAxis.AxisDependency.RIGHT);

            if (monitorsList.size() == 2) {
                updateYAxis("FragmentMonitorChart", monitorsList.get(1), combinedChart, combinedData, YAxis.AxisDependency.RIGHT);
            } else {
                updateYAxis("FragmentMonitorChart", monitor, combinedChart, combinedData, YAxis.AxisDependency.RIGHT);
            }

            setLimitZones(monitor, leftYAxis);
            initXAxis(senderTag, combinedChart, xAxisDatesValueFormatter, combinedData);

            initLegend(combinedChart);
            combinedChart.setData(combinedData);

            // With no entries at all, clear() removes the data so the chart shows its no-data text
            // instead of empty axes.
            if (combinedData.getEntryCount() == 0)
                combinedChart.clear();

            // notifyDataSetChanged makes the chart recompute its ranges from the newly attached
            // data before invalidate requests the redraw.
            combinedChart.notifyDataSetChanged();
            combinedChart.invalidate();

        } else {
            // Clearing Chart
            combinedChart.clear();
        }
    }

    /**
     * Sets up the bottom X axis so that each whole index is one time slot, then picks how many
     * labels to aim for from the sender tag. Entries use their value index as x, which is why the
     * granularity of 1 puts labels only on real slots.
     */
    public static void initXAxis(String senderTag, Chart combinedChart, XAxisDatesValueFormatter xAxisDatesValueFormatter,
                                 ChartData chartData) {
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setDrawAxisLine(true); //X-axis - bottom
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setLabelRotationAngle(80);
        xAxis.setDrawLabels(true);
        // A half-slot margin on each side keeps the bars at x = 0 and x = n - 1 whole inside the
        // chart.
        xAxis.setSpaceMin(0.5f); //so it bar really on the label bar and not index before.
        xAxis.setSpaceMax(0.5f); //so it bar really on the label bar and not index after.
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(xAxisDatesValueFormatter);
        xAxis.setTextSize(12);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.GRAY);

        int xAxisLabelCount;
        switch (senderTag) {
            // Aims for one label per four slots, so 48 dates give 12. setLabelCount with false
            // does not force that exact count.
            case "FragmentMap":
                xAxis.setLabelCount(xAxisDatesValueFormatter.getXAxisDateTimeList().size() / 4, false);
                break;
            case "LineChartMonitorItem":
            case "BarChartMonitorItem":
            case "CombineChartMonitorItem":
                xAxisLabelCount = xAxis.getLabelCount();
                // Item tags aim for at most 6 labels, for example 4 dates give 4 labels and 30
                // dates give 6. They also use a shallower 30-degree rotation.
                if (xAxisDatesValueFormatter.getXAxisDateTimeList().size() <= 6) {
                    xAxisLabelCount = xAxisDatesValueFormatter.getXAxisDateTimeList().size();
                } else {
                    xAxisLabelCount = 6;
                }
                xAxis.setLabelRotationAngle(30);
                xAxis.setLabelCount(xAxisLabelCount, false);
                break;
            default:
                //Default if senderTag not recognized
                if (xAxisDatesValueFormatter.getXAxisDateTimeList().size() <= 24) {
                    xAxisLabelCount = xAxisDatesValueFormatter.getXAxisDateTimeList().size();
                } else {
                    xAxisLabelCount = 24;
                }
                LogUtil.e("chartData.getEntryCount(): " + chartData.getEntryCount() + "   xAxisLabelCount: "
                        + xAxisLabelCount + "   XAxisDateTimeList: " + xAxisDatesValueFormatter.getXAxisDateTimeList().size());
                xAxis.setLabelCount(xAxisLabelCount, false);
                break;
        }
    }

    /**
     * Applies the same label count and styling to both Y axes. When no count is given, it uses 6
     * for the two listed tags and 10 for any other tag.
     */
    public static void initYAxises(String senderTag, BarLineChartBase barLineChartBase,
                                   ChartData chartData, Integer yAxiseLabelCount) {

        if (yAxiseLabelCount == null) {
            switch (senderTag) {
                case "CombineChartMonitorItem":
                case "FragmentReportDataUniversal":
                    yAxiseLabelCount = 6;
                    break;
                default:
                    yAxiseLabelCount = 10;
            }
        }

        initYAxis(senderTag, barLineChartBase.getAxisLeft(), chartData, yAxiseLabelCount);
        initYAxis(senderTag, barLineChartBase.getAxisRight(), chartData, yAxiseLabelCount);
    }

    /**
     * Grid and zero lines are drawn only for the left axis, so the right axis does not add a
     * second grid. With two or more sets, the label count is forced so both axes get exactly that
     * many evenly spaced labels. With one set, the labels turn green. Granularity 0.1 is the
     * smallest step allowed between labels.
     */
    private static YAxis initYAxis(String senderTag, YAxis yAxis, ChartData chartData, Integer yAxisLabelCount) {
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //Check if is right or left
        Boolean bool = yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        yAxis.setDrawGridLines(bool);
        yAxis.setDrawZeroLine(bool);
        yAxis.setGridColor(Color.GRAY);

        yAxis.setLabelCount(yAxisLabelCount, chartData.getDataSetCount() >= 2);
        if (chartData.getDataSetCount() == 1)
            yAxis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        yAxis.setTextSize(12);
        yAxis.setGranularity(0.1f);

        return yAxis;
    }

    /**
     * Same setup as initYAxis but fixed to left-axis styling, with grid and zero lines on and a
     * minimum label step of 1.
     */
    private static YAxis initYLeftAxis(String senderTag, YAxis yAxis, ChartData chartData, Integer yAxisLabelCount) {
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawZeroLine(true);
        yAxis.setGridColor(Color.GRAY);

        yAxis.setLabelCount(yAxisLabelCount, chartData.getDataSetCount() >= 2);
        if (chartData.getDataSetCount() == 1)
            yAxis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        yAxis.setTextSize(12);
        yAxis.setGranularity(1f);
        return yAxis;
    }

    /**
     * Right-axis variant: no grid or zero line and no granularity setting, so the library default
     * step applies.
     */
    private static YAxis initYRightAxis(String senderTag, YAxis yAxis, ChartData chartData, Integer yAxisLabelCount) {
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setGridColor(Color.GRAY);

        yAxis.setLabelCount(yAxisLabelCount, chartData.getDataSetCount() >= 2);
        if (chartData.getDataSetCount() == 1)
            yAxis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        yAxis.setTextSize(12);
        return yAxis;
    }

    /*
     * Colors the axis labels with the color of the line drawn against that axis,
     * so the user can tell which unit belongs to which pollutant.
     */
    public static YAxis updateYAxis(String senderTag, Monitor monitor, BarLineChartBase barLineChartBase,
                                    ChartData chartData, YAxis.AxisDependency axisDependency) {
        // The bounds fitted by the four-argument overload can be raised here. Each enabled limit
        // line sets the maximum to the larger of the overall data maximum and its limit. For
        // example, data up to 40 with a limit of 55 gives a maximum of 55. When several lines are
        // enabled, the last one decides.
        YAxis mYAxis = updateYAxis(senderTag, monitor, chartData, barLineChartBase.getAxis(axisDependency));
        for (LimitLine limit : mYAxis.getLimitLines()) {
            if (limit.isEnabled()) {
                mYAxis.setAxisMaximum(Math.max(chartData.getYMax(), limit.getLimit()));
            }
        }
        int colorText;
        // getColor gives the set's first color. Invalid points are stored as 0, so a set that
        // starts with an invalid reading falls back to its first non-zero color. If the lookup
        // throws IndexOutOfBoundsException, the pollutant's default color is used instead.
        try {
            colorText = chartData.getDataSetByIndex(0).getColor();
            if (colorText == 0) {
                colorText = getColorFromColors(monitor, chartData.getDataSetByIndex(0).getColors(), colorText);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            colorText = Color.parseColor(getColorForDatasetChart(monitor.getPollutantId()));
        }
        mYAxis.setTextColor(colorText);
        // With two or more sets, the right axis takes its label color from the second set, so each
        // axis matches the line drawn against it.
        if (chartData.getDataSetCount() >= 2 && axisDependency == YAxis.AxisDependency.RIGHT) {
            try {
                colorText = chartData.getDataSetByIndex(1).getColor();
                if (colorText == 0) {
                    colorText = getColorFromColors(monitor, chartData.getDataSetByIndex(1).getColors(), colorText);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                colorText = Color.parseColor(getColorForDatasetChart(monitor.getPollutantId()));
            }
            mYAxis.setTextColor(colorText);
        }
        return mYAxis;
    }

    /**
     * With two or more sets, the left axis is left untouched. Otherwise the axis is fitted with
     * the "FragmentMonitorChart" tag.
     */
    private static void updateYAxis(Monitor monitor, LineChart lineChart, ChartData chartData, YAxis.AxisDependency axisDependency) {
        if (chartData.getDataSetCount() >= 2 && axisDependency == YAxis.AxisDependency.LEFT)
            return;
        updateYAxis("FragmentMonitorChart", monitor, chartData, lineChart.getAxis(axisDependency));
    }

    /**
     * Fits the chosen axis of the combined chart with the "FragmentMonitorChart" tag and returns
     * the chart so calls can be chained.
     */
    private static CombinedChart updateYAxis(Monitor monitor, CombinedChart combinedChart, ChartData chartData, YAxis.AxisDependency axisDependency) {
        updateYAxis("FragmentMonitorChart", monitor, chartData, combinedChart.getAxis(axisDependency));
        return combinedChart;
    }

    /**
     * First fits the axis to the data on that side, with the minimum pulled down to 0 unless the
     * data goes negative. Then the pollutant id may replace the bounds, padding, inversion or
     * label count. Some cases use the whole chart's min or max instead of this axis's. Returns the
     * same YAxis it was given.
     */
    public static YAxis updateYAxis(String senderTag, Monitor monitor, ChartData chartData, YAxis yAxis) {

        float start, floatMax, floatMin;

        float x1 = chartData.getYMax(yAxis.getAxisDependency());
        // The minimum is the axis data minimum only when it is negative, otherwise 0. For example,
        // data from 3 to 8 gives bounds 0 to 8.
        float x2 = (!(chartData.getYMin(yAxis.getAxisDependency()) < 0)) ? 0 : chartData.getYMin(yAxis.getAxisDependency());
        // Equal bounds would give a zero-height axis. All-zero data becomes 0 to 1, and data fixed
        // at -3 becomes -3 to -2, because the minimum only drops by 1 when it stays non-negative.
        if (x2 == x1) {
            floatMax = x1 + 1;
            floatMin = x2 - 1 >= 0 ? x2 - 1 : x2;
        } else {
            floatMax = x1;
            floatMin = x2;
        }
        yAxis.setAxisMaximum(floatMax);
        yAxis.setAxisMinimum(floatMin);
        // Padding is 10 at the top, and 10 at the bottom unless the minimum sits at 0.
        setYAxisSpaceTopBottom(yAxis, 10, floatMin == 0f ? 0 : 10);
        switch (monitor.getPollutantId()) {
            case -9999:
            case 37:
            case 53:
                yAxis.setAxisMinimum(0);
                // With two or more sets, the maximum follows the overall chart maximum, or 1 when
                // that is 0, so both sides share one scale.
                if (chartData.getDataSetCount() >= 2) {
                    yAxis.setAxisMaximum(chartData.getYMax() != 0 ? chartData.getYMax() : 1);
                }
                yAxis.setInverted(false);
                setYAxisSpaceTopBottom(yAxis, 10, 0);
                break;
            case 19:
            case 58:
                yAxis.setAxisMinimum(0);
                setYAxisSpaceTopBottom(yAxis, 1, 0);
                break;
            case 20:
                yAxis.setAxisMaximum(360);
                yAxis.setAxisMinimum(0);
                setYAxisSpaceTopBottom(yAxis, 0, 0);
                break;
            case 18:
                if (!senderTag.equals("FragmentMap")) {
                    yAxis.setAxisMaximum(100);
                    yAxis.setAxisMinimum(0);
                    setYAxisSpaceTopBottom(yAxis, 0, 0);
                }
                break;
            case 36:
                setYAxisSpaceTopBottom(yAxis, 10, 10);
                break;
            case 48:
                break;
            case 51:
            case 63:
            case 64:
                // Bounds follow the overall chart data across both axes. A maximum of 0 becomes 1
                // so the axis keeps a height.
                yAxis.setAxisMaximum(chartData.getYMax() != 0 ? chartData.getYMax() : 1);
                yAxis.setAxisMinimum(chartData.getYMin());
                setYAxisSpaceTopBottom(yAxis, 10, 0);
                break;
            case 15:
            case 70:
                yAxis.setDrawZeroLine(true);
                break;
            case 65:
            case 73:
            case 76:
                // A fixed 0 to 5 range with 6 forced labels puts a label on each whole number from
                // 0 to 5.
                yAxis.setAxisMaximum(5);
                yAxis.setAxisMinimum(0);
                setYAxisSpaceTopBottom(yAxis, 0, 0);
                yAxis.setLabelCount(6,true);
                break;
            case Const.Pollutants.IndexKlali:
                MonitorRangeInfo monitorRangeInfo;
                float goodValue = 0, badValue = 0;
                // Range bounds come from the first range's lower value and the last range's upper
                // value, and only when at least two ranges exist. Otherwise both stay 0 and the
                // fitted axis is kept.
                if (Pickers.monitorsRangesInfo != null && (monitorRangeInfo = Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(monitor.getPollutantId())) != null) {
                    List<MonitorRange> monitorRangeList = monitorRangeInfo.getMonitorRangeList();
                    if (monitorRangeList.size() >= 2) {
                        goodValue = monitorRangeList.get(0).getValueLower();
                        badValue = monitorRangeList.get(monitorRangeList.size() - 1).getValueUpper();
                    }
                }
                // For example, ranges from 0 to 200 give a minimum of 0. The maximum is 50 while
                // the chart maximum is at most 50, and 200 once it is higher, so low readings are
                // not squeezed at the bottom.
                if (goodValue < badValue) {
                    float baddestChartValue = chartData.getYMax() <= (badValue / 4) ? (badValue / 4) : badValue;
                    float goodestChartValue = goodValue;
                    yAxis.setAxisMaximum(baddestChartValue);
                    yAxis.setAxisMinimum(goodestChartValue);

                    if (Math.abs(goodestChartValue) <= Math.abs(baddestChartValue)) {
                        setYAxisSpaceTopBottom(yAxis, 0, 0);
                    } else {
                        setYAxisSpaceTopBottom(yAxis, 0, 0);
                    }
                    LogUtil.e("goodValue: " + goodValue + "   badValue: " + badValue);
                    LogUtil.e("goodestChartValue: " + goodestChartValue + "   baddestChartValue: " + baddestChartValue);
                    LogUtil.e("minimumChart: " + yAxis.getAxisMinimum() + "   maximumChart: " + yAxis.mAxisMaximum);
                } else if (goodValue > badValue) {
                    float minimumChart = 0;
                    if (goodValue < badValue) {
                        if (chartData.getYMin() >= 0) {
                            minimumChart = chartData.getYMin(yAxis.getAxisDependency());
                        }
                    } else {
                        if (chartData.getYMin() <= 0) {
                            minimumChart = chartData.getYMin(yAxis.getAxisDependency());
                        }
                    }
                    yAxis.setAxisMaximum(goodValue);
                    yAxis.setAxisMinimum(minimumChart);

                    if (Math.abs(minimumChart) <= Math.abs(badValue)) {
                        setYAxisSpaceTopBottom(yAxis, 0, 10);
                    } else {
                        setYAxisSpaceTopBottom(yAxis, 0, 0);
                    }
                }

                // When the "good" bound is above the "bad" one, the axis is flipped so that
                // better values still appear lower.
                if (goodValue <= badValue) {
                    yAxis.setInverted(false);
                } else {
                    yAxis.setInverted(true);
                }

                break;
            default:
                // Other index pollutants get a 0 to 100 axis, lowered to the axis data minimum
                // when the overall minimum is at or below 0.
                if (PollutantUtils.isIndexPollutant(monitor.getPollutantId())) {
                    yAxis.setAxisMaximum(100f);
                    start = chartData.getYMin() <= 0 ? chartData.getYMin(yAxis.getAxisDependency()) : 0;
                    yAxis.setAxisMinimum(start);
                    setYAxisSpaceTopBottom(yAxis, 0, 10);
                }
                break;
        }
        return yAxis;
    }

    /**
     * Sets both paddings in one call. The library reads the values as percentages of the axis
     * range.
     */
    private static void setYAxisSpaceTopBottom(YAxis yAxis, float spaceTop, float spaceBottom) {
        yAxis.setSpaceTop(spaceTop);
        yAxis.setSpaceBottom(spaceBottom);
    }

    /**
     * Does nothing unless new detailed charts are enabled. The limit value and color come from the
     * first entry the monitor range info's line-info map yields, and only when the pollutant is
     * known to PollutantsInfoManager. Otherwise the value is 0 with a fully transparent color.
     */
    public static void setLimitLines(String senderTag, Monitor monitor, CombinedChart combinedChart, YAxis.AxisDependency axisDependency,
                                     MonitorRangeInfo monitorRangeInfo) {
        if (!AppConfig.Companion.isUseNewDetailedCharts()) return;
        float limitValue = 0;
        String limitLineHexColor = "#00FFFFFF";

        if (PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(monitor.getPollutantId()) != null && monitorRangeInfo != null) {
            for (PollutantLineInfo pollutantLineInfo : monitorRangeInfo.getPollutantLineInfos().values()) {
                limitValue = pollutantLineInfo.getValue();
                limitLineHexColor = pollutantLineInfo.getColor();
                break;
            }
        }

        // In threshold mode, for pollutants that are not combine-graph ones, the line is kept only
        // when the data comes near it. With no values, the highest and lowest both stay 0.
        if (AppConfig.Companion.isCasesForThreshold() && (!Monitor.isCombineGraphPollutant((monitor.getPollutantId())))) {
            List<MonitorValue> monitorValueList = monitor.getMonitorValuesList();
            float highestValue = 0, lowestValue = 0;
            for (int i = 0; i < monitorValueList.size(); i++) {
                if (i == 0) {
                    highestValue = monitorValueList.get(i).getValue();
                    lowestValue = monitorValueList.get(i).getValue();
                } else {
                    if (monitorValueList.get(i).getValue() > highestValue) {
                        highestValue = monitorValueList.get(i).getValue();
                    }
                    if (monitorValueList.get(i).getValue() < lowestValue) {
                        lowestValue = monitorValueList.get(i).getValue();
                    }
                }
            }
            if (limitValue > 0) {
                float diffCurrentValueGoodValue = limitValue - lowestValue;
                YAxis leftYAxis = combinedChart.getAxis(axisDependency);
                LimitLine ll1 = new LimitLine(limitValue);
                // For example, with a limit of 100: a highest value of 40 leaves a gap of 60, more
                // than half the limit, so the line is hidden and every limit line on the axis is
                // removed. A lowest value of 160 gives -60, below -50, and hides it too. A highest
                // of 70 with a lowest of 120 shows a dashed line.
                if (((limitValue - highestValue) > (limitValue * 0.5f))) {
                    ll1.setEnabled(false);
                    leftYAxis.removeAllLimitLines();
                } else if (diffCurrentValueGoodValue < -((limitValue * 0.5f))) {
                    ll1.setEnabled(false);
                    leftYAxis.removeAllLimitLines();
                } else {
                    ll1.setEnabled(limitValue != 0);
                    ll1.setLineWidth(4f);
                    ll1.enableDashedLine(10f, 10f, 0f);
                    ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                    ll1.setLineColor(Color.parseColor(limitLineHexColor));
                    leftYAxis.addLimitLine(ll1);
                    leftYAxis.setDrawLimitLinesBehindData(true);
                }
            }
        } else {
            // Outside threshold mode a line is always added, but it is enabled only for a non-zero
            // value. A zero limit therefore leaves a disabled line on the axis.
            LimitLine ll1 = new LimitLine(limitValue);
            ll1.setEnabled(limitValue != 0);
            ll1.setLineWidth(4f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            ll1.setLineColor(Color.parseColor(limitLineHexColor));
            combinedChart.getAxis(axisDependency).addLimitLine(ll1);
        }
    }

    /**
     * Does nothing unless detailed charts are on and the pollutant is Const.Pollutants.IndexKlali.
     * Each monitor range becomes one colored band from its lower to its upper value. Bands are
     * added to the axis in range-list order, and the range color must be a string Color.parseColor
     * accepts.
     */
    public static void setLimitZones(Monitor monitor, YAxis leftYAxis) {
        if (!(AppConfig.Companion.isUseNewDetailedCharts() && monitor.getPollutantId() == Const.Pollutants.IndexKlali))
            return;
        List<LimitZone> limitZoneList = new ArrayList<>();
        if (Pickers.monitorsRangesInfo != null) {
            MonitorRangeInfo monitorRangeInfo = Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(monitor.getPollutantId());
            if (monitorRangeInfo != null) {
                List<MonitorRange> monitorRangeList = monitorRangeInfo.getMonitorRangeList();
                LogUtil.d(monitorRangeInfo.toString());

                for (MonitorRange monitorRange : monitorRangeList) {
                    limitZoneList.add(new LimitZone(monitorRange.getValueUpper().floatValue(), monitorRange.getValueLower().floatValue(), Color.parseColor(monitorRange.getColor())));
                }
                for (LimitZone limitZone : limitZoneList) {
                    leftYAxis.addLimitZone(limitZone);
                }
            } else {
                LogUtil.d("Pickers.monitorsRangesInfo = " + Pickers.monitorsRangesInfo + " monitorRangeInfoByPolId = " + monitorRangeInfo);
            }
        } else {
            LogUtil.d("Pickers.monitorsRangesInfo = " + Pickers.monitorsRangesInfo);
        }
    }

    /**
     * Builds a custom legend only when the data already attached to the chart has two or more
     * sets. Otherwise the legend is hidden. Entries keep the set order.
     */
    public static void initLegend(BarLineChartBase barLineChartBase) {
        Legend legend = barLineChartBase.getLegend();
        if (barLineChartBase.getData() != null && barLineChartBase.getData().getDataSetCount() >= 2) {
            legend.setEnabled(true);
            legend.setFormSize(16f);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setDrawInside(false);
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);

            ArrayList<LegendEntry> configurations = new ArrayList<>();
            for (Object dataSet : barLineChartBase.getData().getDataSets()) {
                IDataSet iDataSet = (IDataSet) dataSet;
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.label = iDataSet.getLabel();
                // Sets with no entries are left out of the legend. The form color is the set's
                // first non-zero per-point color.
                if (iDataSet.getEntryCount() >= 1) {
                    // If every per-point color is 0, the set's value text color is used as the
                    // form color.
                    legendEntry.formColor = getColorFromColors(null, iDataSet.getColors(), iDataSet.getValueTextColor());
                    configurations.add(legendEntry);
                }
            }
            legend.setCustom(configurations);
        } else {
            legend.setEnabled(false);
        }
    }

    /**
     * Each monitor becomes one line set. Id 51 becomes two sets: the raw readings on the left
     * axis, followed directly by a running daily sum on the right axis. Sets are added in monitor
     * order.
     */
    public static LineData generateLineData(Monitor... monitors) {
        LineData lineData = new LineData();
        LineDataSet rainAccumulative = null;
        for (Monitor monitor : monitors) {
            LineDataSet lineDataSet;
            if (monitor.getPollutantId() == 51) {
                lineDataSet = buildLineDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), YAxis.AxisDependency.LEFT);
                rainAccumulative = buildLineDataSetAccumulative(monitor, getColorForDatasetChart(monitor.getPollutantId()), YAxis.AxisDependency.RIGHT);
            } else {
                YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
                // && binds tighter than ||, so id 20 always goes to the right axis, while id 53
                // goes there only when two or more monitors are passed.
                if (monitor.getPollutantId() == 20 || 53 == monitor.getPollutantId() && monitors.length >= 2) {
                    axisDependency = YAxis.AxisDependency.RIGHT;
                }
                // The accumulative builder only sums for ids 51 and 53 when the axis is not LEFT.
                // Every other call here yields plain readings.
                lineDataSet = buildLineDataSetAccumulative(monitor, getColorForDatasetChart(monitor.getPollutantId()), axisDependency);
            }

            lineDataSet.setValueFormatter(new NumberValueFormatter(2));
            lineData.addDataSet(lineDataSet);
            if (rainAccumulative != null) {
                lineData.addDataSet(rainAccumulative);
                rainAccumulative = null;
            }
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        }
        // When exactly two sets result and the first monitor is 37 or -9999, the first set is
        // dropped and only the second stays.
        if (lineData.getDataSetCount() == 2 && (monitors[0].getPollutantId() == 37 || monitors[0].getPollutantId() == -9999)) {
            lineData.removeDataSet(0);
            Log.e("REMOVELLL", "REMOVELLL COME HERE");
        }
        return lineData;
    }

    /**
     * Makes one entry per reading, with x set to the reading's index so it lines up with the date
     * formatter. An invalid reading gets y = NaN, or 0 at index 0, and color 0 (transparent). One
     * shared color list paints the segments, circles and value labels, so gaps are invisible.
     */
    public static LineDataSet buildLineDataSet(Monitor monitor, String colorHex, YAxis.AxisDependency axisDependency) {
        List<Entry> lineEntries = new ArrayList<>();
        List<Integer> colorsArray = new ArrayList<>();

        String monitorName = monitor.getName();
        List<MonitorValue> monitorValues = monitor.getMonitorValuesList();
        int itemsCount = monitorValues.size();
        for (int i = 0; i < itemsCount; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (i == 0 && monitorName.equals("")) {
                monitorName = monitor.getName();
            }
            if (monitorValue.isValid()) {
                lineEntries.add(new Entry(i, monitorValue.getValue()));
                colorsArray.add(Color.parseColor(colorHex));
            } else {
                lineEntries.add((i == 0) ? new Entry(i, 0) : new Entry(i, Float.NaN));
                colorsArray.add(0);
            }
        }

        // The label has "Wind", the localized Wind string and one more fixed literal removed from
        // the monitor name.
        String label = monitorName.replace("Wind", "");
        if (!ApplicationMy.getAppContext().getString(R.string.Wind).isEmpty())
            label = label.replace(ApplicationMy.getAppContext().getString(R.string.Wind), "");
        label = label.replace("רוח", "");
        LineDataSet lineDataSet = new LineDataSet(lineEntries, label);
        int color = Color.parseColor(colorHex);

        lineDataSet.setColors(colorsArray); // Set Line colors
        lineDataSet.setCircleColors(colorsArray);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setLineWidth(3f); //line graph
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setFillAlpha(165);
        lineDataSet.setValueTextColors(colorsArray); // Set text values colors
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawValues(lineDataSet.getEntryCount() > 0);

        // The highlight cross uses the first non-zero point color, or colorHex when every reading
        // is invalid.
        lineDataSet.setHighLightColor(getColorFromColors(monitor, colorsArray, color)); // Setting Color for highlighting a value by drawing cross
        lineDataSet.setHighlightLineWidth(3f); // setting a height highlight line
        lineDataSet.enableDashedHighlightLine(20f, 10f, 0f); // setting value for cross size
        if (axisDependency != null)
            lineDataSet.setAxisDependency(axisDependency);
        return lineDataSet;
    }

    public static LineDataSet buildLineDataSetAccumulative(Monitor monitor, String colorHex, YAxis.AxisDependency axisDependency) {
        // Only ids 51 and 53 drawn against a non-left axis are summed, and they switch to the
        // color for id 53. Other monitors are plotted as plain readings.
        boolean isAccumulative = (monitor.getPollutantId() == 51 || monitor.getPollutantId() == 53) &&
                axisDependency != YAxis.AxisDependency.LEFT;
        if (isAccumulative) {
            colorHex = getColorForDatasetChart(53);
        }
        List<MonitorValue> monitorValues = monitor.getMonitorValuesList();
        Map<Integer, List<MonitorValue>> map = new HashMap<>();
        Calendar cal = Calendar.getInstance();
        for (MonitorValue val : monitorValues) {
            cal.setTime(val.getDate());
            Integer key = DateUtils.getDaysFromEpoch(cal);
            if (map.get(key) == null) {
                map.put(key, new ArrayList<>());
            }
            map.get(key).add(val);
        }


        List<Entry> lineEntries = new ArrayList<>();
        List<Integer> colorsArray = new ArrayList<>();
        String monitorName = monitor.getName();
        Integer prevDay = 0;
        Float lastVal = 0f; //accumulative value
        int itemsCount = monitorValues.size();
        // For example, valid readings 2 and 3 on one day and 4 on the next give entries 2, 5 and
        // 4. Invalid readings become gaps and neither add to the sum nor start a new day.
        for (int i = 0; i < itemsCount; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (monitorValue.isValid()) {
                if (isAccumulative) {
                    cal.setTime(monitorValue.getDate());
                    Integer day = DateUtils.getDaysFromEpoch(cal);
                    // the accumulation restarts from the first value of each day
                    if (!day.equals(prevDay)) {
                        prevDay = day;
                        lastVal = monitorValue.getValue();
                    } else {
                        lastVal += monitorValue.getValue();
                    }
                    lineEntries.add(new Entry(i, lastVal));
                    colorsArray.add(Color.parseColor(colorHex));
                } else {
                    lineEntries.add(new Entry(i, monitorValue.getValue()));
                    colorsArray.add(Color.parseColor(colorHex));
                }
            } else {
                lineEntries.add((i == 0) ? new Entry(i, 0) : new Entry(i, Float.NaN));
                colorsArray.add(0);
            }
        }
        LineDataSet lineDataSet = new LineDataSet(lineEntries, monitorName);
        int color = Color.parseColor(colorHex);

        lineDataSet.setColors(colorsArray); // Set Line colors
        lineDataSet.setCircleColors(colorsArray);
        // Summed lines hide their circles. Plain lines draw 3-pixel circles in the per-point
        // colors.
        if (isAccumulative)
            lineDataSet.setDrawCircles(false);
        else
            lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setLineWidth(3f); //line graph
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setFillAlpha(165);
        lineDataSet.setValueTextColors(colorsArray); // Set text values colors
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawValues(lineDataSet.getEntryCount() > 0);

        lineDataSet.setHighLightColor(getColorFromColors(monitor, colorsArray, color)); // Setting Color for highlighting a value by drawing cross
        lineDataSet.setHighlightLineWidth(3f); // setting a height highlight line
        lineDataSet.enableDashedHighlightLine(20f, 10f, 0f); // setting value for cross size
        if (axisDependency != null) {
            lineDataSet.setAxisDependency(axisDependency);
        }
        return lineDataSet;
    }

    /**
     * method that generate bar graph data and takes the variables to create the graph
     *
     * @param monitors multiple entries of info that the graph uses.
     * @return bar graph data
     */
    public static BarData generateBarData(Monitor... monitors) {
        BarData barData = new BarData();
        for (Monitor monitor : monitors) {

            YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
            // Ids 37 and 51 go to the right axis. The bar width is set on the whole BarData, so it
            // applies to every bar set in it.
            if (monitor.getPollutantId() == 37 || monitor.getPollutantId() == 51) {
                axisDependency = YAxis.AxisDependency.RIGHT;
                barData.setBarWidth(0.8f);
            }
            barData.addDataSet(buildBarDataSet(monitor, getColorForDatasetChart(monitor.getPollutantId()), axisDependency));

        }
        barData.setValueFormatter(new NumberValueFormatter(2));
        return barData;
    }

    public static BarDataSet buildBarDataSet(Monitor monitor, String colorHex, YAxis.AxisDependency axisDependency) {
        // For ids 51 and 37, each bar shows the whole day's total in the color for id 53. All
        // readings are first grouped by epoch day.
        boolean isAccumulative = monitor.getPollutantId() == 51
                || monitor.getPollutantId() == 37;
        if (isAccumulative) {
            colorHex = getColorForDatasetChart(53);
        }
        List<MonitorValue> monitorValues = monitor.getMonitorValuesList();
        Map<Integer, List<MonitorValue>> map = new HashMap<>();
        Calendar cal = Calendar.getInstance();
        for (MonitorValue val : monitorValues) {
            cal.setTime(val.getDate());
            Integer key = DateUtils.getDaysFromEpoch(cal);
            if (map.get(key) == null) {
                map.put(key, new ArrayList<>());
            }
            map.get(key).add(val);
        }

        List<BarEntry> barEntries = new ArrayList<>();
        List<Integer> colorsArray = new ArrayList<>();

        int itemsCountMainLine = monitorValues.size();
        String monitorName = "";
        for (int i = 0; i < itemsCountMainLine; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (i == 0 && monitorName.equals("")) {
                monitorName = monitor.getName();
                if (isAccumulative && monitor.getPollutantId() == 51) {
                    monitorName = monitorName.replace("פנמן", "יומי");
                }
            }
            if (monitorValue.isValid()) {
                // Every bar of a day gets the same height: the sum of all readings stored for that
                // day, valid or not. For example, readings 2, 3 and 4 on one day give three bars
                // of 9.
                if (isAccumulative) {
                    cal.setTime(monitorValue.getDate());
                    Integer day = DateUtils.getDaysFromEpoch(cal);
                    BarEntry barEntry = new BarEntry(i, getAccumulativeValue(map.get(day)));
                    if (monitor.getPollutantId() == 51) {
                        barEntry.setX(i);
                        barEntry.setY(barEntry.getY());
                    }
                    barEntries.add(barEntry);
                    colorsArray.add(Color.parseColor(colorHex));
                } else {
                    barEntries.add(new BarEntry(i, monitorValue.getValue()));
                    colorsArray.add(Color.parseColor(colorHex));
                }
            } else {
                // An invalid reading gives a bar of height 0 in color 0, so the slot stays empty
                // but keeps its index.
                barEntries.add(new BarEntry(i, 0));
                colorsArray.add(0);
            }
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, monitorName);
        int color = Color.parseColor(colorHex);

        barDataSet.setColors(colorsArray);
        barDataSet.setValueTextColors(colorsArray);
        barDataSet.setValueTextSize(10f);
        barDataSet.setDrawValues(barDataSet.getEntryCount() > 0);

        if (axisDependency != null) {
            barDataSet.setAxisDependency(axisDependency);
        }
        barDataSet.setBarBorderWidth(0f);
        return barDataSet;
    }


    /**
     * Sums the values in list order and returns 0 for an empty list.
     */
    public static Float getAccumulativeValue(List<MonitorValue> monitorValues) {
        float accumulatedValue = 0;
        for (MonitorValue val : monitorValues) {
            accumulatedValue += val.getValue();
        }
        return accumulatedValue;
    }

    /**
     * Makes 24 points at x = 0 to 23 with random heights from 15 up to 35, a range of 20 starting
     * at 15.
     */
    protected ScatterData generateScatterData() {

        ScatterData scatterData = new ScatterData();

        List<Entry> entries = new ArrayList<>();

        for (int index = 0; index < 24; index++) {
            entries.add(new Entry(index, getRandom(20, 15)));
        }

        ScatterDataSet scatterDataSet = new ScatterDataSet(entries, "Scatter DataSet");
        scatterDataSet.setColor(Color.GREEN);
        scatterDataSet.setScatterShapeSize(7.5f);
        scatterDataSet.setDrawValues(scatterDataSet.getEntryCount() > 0);
        scatterDataSet.setValueTextSize(10f);
        scatterData.addDataSet(scatterDataSet);

        return scatterData;
    }

    /**
     * Makes 24 identical candles with shadows from 10 to 20 and a body from 13 to 17.
     */
    protected CandleData generateCandleData() {

        CandleData d = new CandleData();

        List<CandleEntry> entries = new ArrayList<>();

        for (int index = 0; index < 24; index++) {
            entries.add(new CandleEntry(index, 20, 10, 13, 17));
        }

        CandleDataSet set = new CandleDataSet(entries, "Candle DataSet");
        set.setColor(Color.rgb(80, 80, 80));
        set.setValueTextSize(10f);
        set.setDrawValues(set.getEntryCount() > 0);
        d.addDataSet(set);

        return d;
    }

    /**
     * Makes 24 bubbles whose value and size are the same random number from 30 up to 50.
     */
    protected BubbleData generateBubbleData() {

        BubbleData bubbleData = new BubbleData();
        List<BubbleEntry> entries = new ArrayList<>();
        for (int index = 0; index < 24; index++) {
            float val = getRandom(20, 30);
            float size = val;
            entries.add(new BubbleEntry(index, val, size));
        }

        BubbleDataSet bubbleDataSet = new BubbleDataSet(entries, "Bubble DataSet");
        bubbleDataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
        bubbleDataSet.setValueTextSize(10f);
        bubbleDataSet.setValueTextColor(Color.WHITE);
        bubbleDataSet.setHighlightCircleWidth(1.5f);
        bubbleDataSet.setDrawValues(bubbleDataSet.getEntryCount() > 0);
        bubbleData.addDataSet(bubbleDataSet);

        return bubbleData;
    }

    /**
     * Math.random is in [0, 1), so the result runs from startsfrom up to, but not including,
     * startsfrom + range.
     */
    private float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Returns the first non-zero color in the list, or the given fallback when every color is 0 or
     * the list is empty.
     */
    private static int getColorFromColors(Monitor monitor, List<Integer> colorsArray, Integer color) {
        for (Integer colorTemp : colorsArray) {
            if (colorTemp != 0) {
                color = colorTemp;
                break;
            }
        }
        return color;
    }

    /**
     * Sets up an interactive combined chart with a zero-length animation and bars drawn beneath
     * lines. Returns the same chart for chaining.
     */
    public CombinedChart initCombinedChart(CombinedChart combinedChart) {
        combinedChart.setLogEnabled(false);
        combinedChart.getDescription().setText("");
        combinedChart.setNoDataText("You need to provide data for the chart.");

        combinedChart.setMaxVisibleValueCount(25);
        combinedChart.setDrawBorders(true);
        combinedChart.setBorderWidth(1f);
        combinedChart.setDrawGridBackground(true);
        combinedChart.setHighlightPerDragEnabled(true);
        combinedChart.setTouchEnabled(true);
        combinedChart.setDragDecelerationFrictionCoef(0.9f);
        combinedChart.setDragEnabled(true);
        combinedChart.setScaleEnabled(true);
        combinedChart.setPinchZoom(true);
        combinedChart.animateXY(0, 0);
        // draw bars behind lines
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});
        return combinedChart;
    }

    private void initXAxis(CombinedChart combinedChart, List<String> datesList) {

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setDrawAxisLine(true); //X-axis - bottom
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelRotationAngle(80);
        xAxis.setDrawLabels(true);
        // Reads the axis's current label count. When it is above 3, the code aims for one label
        // per six dates, for example 8 labels for 48 dates, and keeps them horizontal.
        if (xAxis.getLabelCount() > 3) {
            xAxis.setTextSize(10);
            xAxis.setLabelCount(datesList.size() / 6, false);
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setLabelRotationAngle(0);
        }

        xAxis.setTextSize(12);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.GRAY);

        xAxis.setValueFormatter(new XAxisDatesValueFormatter(datesList));
    }

    /**
     * Configures size, shape, position and spacing but turns the legend off, so none of those
     * settings shows until it is enabled.
     */
    private void initLegendBad(CombinedChart combinedChart) {
        Legend legend = combinedChart.getLegend();
        legend.setEnabled(false);
        legend.setFormSize(13f);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setTextSize(13f);
        legend.setXEntrySpace(0.5f);
        legend.setYEntrySpace(0.5f);
    }


    /**
     * Sets up an interactive line chart and attaches a ChartMarkerView bound to it, so tapped
     * values show in that marker.
     */
    public static LineChart initLineChart(LineChart lineChart) {
        lineChart.getDescription().setText("");
        lineChart.setNoDataText("You need to provide data for the chart.");

        lineChart.setMaxVisibleValueCount(25);
        lineChart.setDrawBorders(true);
        lineChart.setBorderWidth(1f);
        lineChart.setDrawGridBackground(true);
        lineChart.setHighlightPerDragEnabled(true);

        lineChart.setTouchEnabled(true);

        lineChart.setDragDecelerationFrictionCoef(0.9f);

        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        // configure marker view
        ChartMarkerView customChartMarkerView = new ChartMarkerView(ApplicationMy.getContext());
        customChartMarkerView.setChartView(lineChart);
        lineChart.setMarker(customChartMarkerView);
        return lineChart;
    }


    /**
     * The legend shows above the chart only when the line data holds more than one set.
     * getLineData must be non-null before this runs.
     */
    private static void initLegend(LineChart lineChart) {
        Legend legend = lineChart.getLegend();
        if (lineChart.getLineData().getDataSetCount() > 1) {
            legend.setEnabled(true);
            legend.setFormSize(13f);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
            legend.setTextSize(13f);
            legend.setXEntrySpace(0.5f);
            legend.setYEntrySpace(0.5f);
        } else {
            legend.setEnabled(false);
        }
    }

    private static void setThresholdLine(Monitor monitor, CombinedChart combinedChart) {
        // The threshold comes from the monitor's alias text. A non-numeric alias throws
        // NumberFormatException, and a null alias throws NullPointerException.
        LimitLine ll1 = new LimitLine(Float.parseFloat(monitor.getAlias()), "");
        ll1.setLineWidth(3f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.addLimitLine(ll1);
    }

}
