/*
 * Shows a dashboard for one station: header texts, a grid of its monitors and a list of charts,
 * one per monitor that passes its display check. When the activity is created it fetches the
 * station by id, then its latest data, then today's daily values. Each of these callbacks stores
 * the fetched station in the shared field and rebuilds views on the UI thread, and the last step
 * ends in addCharts. Chart series are built from a monitor's value list as lines, as bars, or as
 * lines whose points hold the total of their day. A tap on either the grid or the chart list
 * resolves to a monitor and opens its chart screen.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.monitorChart.CombineChartMonitorItem;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationDashboardFloodsFragment
    extends StationDashboardBaseFragment
{
    /**
     * Passed to every CombineChartMonitorItem that addCharts creates.
     */
    public static final String TAG = "StationDashboardFloodsFragment";

    GridView gvMonitors;
    LinearLayout llCharts;
    ListView lvCharts;
    /**
     * Replaced on each buildMeteorologyViews call; onItemClick reads the tapped monitor from it by
     * position, so it must match what the grid currently shows.
     */
    AdapterGridMonitors adapterGridMonitors;



    /**
     * Gives a new instance to the base factory along with the station's id, region id and draw-map
     * mode, then casts the returned fragment back to this type.
     */
    public static StationDashboardFloodsFragment newInstance(Station station, PollutantModeDrawMap pollutantModeDrawMap) {
        return (StationDashboardFloodsFragment) StationDashboardBaseFragment.newInstance(new StationDashboardFloodsFragment(),
            station.getStationId(),
            station.getRegionId(),
            pollutantModeDrawMap);
    }

    /**
     * Stores only the station id, under the key "stId_ARG"; no region id or draw-map mode is
     * passed by this factory.
     */
    public static StationDashboardFloodsFragment newInstance(int stationId) {
        StationDashboardFloodsFragment fragment = new StationDashboardFloodsFragment();
        Bundle args = new Bundle();
        args.putInt("stId_ARG", stationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_station_dashboard_floods;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        // The view is inflated with attachToRoot false because the fragment framework attaches the
        // returned view to the container itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        // These inherited view fields are filled here and read later by buildDateTimeViews and the
        // station callbacks, so onCreateView must run before onActivityCreated uses them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvTahName = (TextView) view.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) view.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) view.findViewById(R.id.tvStationRegion);
        btTahInfo = (Button) view.findViewById(R.id.btNameTahInf);
        llTarih = (LinearLayout) view.findViewById(R.id.linearLayoutTarih);
        tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
        tvTire = (TextView) view.findViewById(R.id.tvTire);
        tvToDateTime = (TextView) view.findViewById(R.id.tvToDateTime);

        // Both views must be set before buildMeteorologyViews and addCharts run, since those
        // methods set adapters and click listeners on them without null checks.
        gvMonitors = (GridView) view.findViewById(R.id.gvMonitors);
        lvCharts = (ListView) view.findViewById(R.id.lvCharts);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // Nothing beyond the base class state is saved; the station is fetched again by id in
        // onActivityCreated.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);



        // If the station field is already set when the activity is created, the header and grid
        // are built from it at once, before the fetch below returns.
        if(station != null) {
            LogUtil.e("station= " + station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
        }


        // get the station
        Station.getStation(stId, new Station.StationReceivedListener() {

            @Override
            public void onStationReceivedListener(final Station stationResponse) {
                // The callback can arrive after the fragment has been detached; getActivity is
                // then null and all further work is dropped.
                if(getActivity() == null) return;
                if(stationResponse == null) return;



                // The title is posted to the UI thread so the view is only touched on the main
                // thread, whatever thread delivers the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(stationResponse.getTitle());
                    }
                });

                // The field is replaced before the latest-data request, because getDataBig and its
                // callback read this.station rather than stationResponse.
                StationDashboardFloodsFragment.this.station = stationResponse;

                // get the station data.
                stationResponse.data.getLatest(new Data.DataLatestReceivedListener() {

                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> monitors) {
                        if(getActivity() == null) return;
                        // getDataBig starts the daily request before the header and grid rebuild
                        // below is posted.
                        StationDashboardFloodsFragment.this.getDataBig();


                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // build the dateTime Views
                                buildDateTimeViews(stationResponse);
                                buildMeteorologyViews(stationResponse);

                            }
                        });

                        stationResponse.getName();

                    }
                });

            }
        });




    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
    }

    public void buildMeteorologyViews(Station station){
        // A new adapter is made on every call, and taps are sent to onItemClick, which tells this
        // grid apart by its view id.
        adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
        gvMonitors.setAdapter(adapterGridMonitors);
        gvMonitors.setOnItemClickListener(this);
    }



    protected void addCharts(Station station){
        List<ChartMonitorItem> chartMonitorItems = new ArrayList<>();
        for(Monitor m : station.getMonitors()){
            // A monitor that fails isMonitorGoodToShow(false) gets no chart row, so list positions
            // need not match the monitor order.
            if(!m.isMonitorGoodToShow(false))
                continue;
            // Ids 37, 65, 73 and 76 get bar data and every other id gets line data; either way
            // each monitor gets its own CombinedData. For example, a monitor with id 51 gets a
            // line chart here.
            switch(m.getPollutantId()){
            // these pollutants are drawn as bars
            case 37:
            case 65:
            case 73:
            case 76:
                    CombinedData combinedData = new CombinedData();
                    combinedData.setData(ChartUtil.generateBarData(m));
                    chartMonitorItems.add(new CombineChartMonitorItem(TAG,station,m, m.monitorRangeInfo,combinedData, getActivity()));
                break;
            default:
                    combinedData = new CombinedData();
                    combinedData.setData(ChartUtil.generateLineData(m));
                    chartMonitorItems.add(new CombineChartMonitorItem(TAG,station,m, m.monitorRangeInfo,combinedData, getActivity()));
                    break;
            }
        }

        ChartMonitorsAdapter adapterListCharts = new ChartMonitorsAdapter(getActivity(), chartMonitorItems);
        lvCharts.setAdapter(adapterListCharts);
        // The same onItemClick handles taps on this list; it reads each row's monitor back from
        // the adapter.
        lvCharts.setOnItemClickListener(this);
    }

    /**
     * Builds one data set per monitor, in argument order, with a colour chosen from the pollutant
     * id; only id 51 goes through the day-total builder.
     */
    private LineData generateLineData(Monitor... ms) {

        LineData d = new LineData();
        for(Monitor monitor : ms) {

            LineDataSet set ;

            if(monitor.getPollutantId() == 51){
                set = buildLineDataSetAccumulative(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);
            }else
                set = buildLineDataSet(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);

            d.addDataSet(set);
        }
        return d;
    }

    /**
     * Each point's x is the value's index in the full list, so skipped invalid values leave gaps.
     * For values [5, invalid, 7] the entries are (0,5) and (2,7).
     */
    public LineDataSet buildLineDataSet(Monitor monitor, String color, YAxis.AxisDependency axis){
        ArrayList<Entry> entries = new ArrayList<>();
        String monitorTitle = "";

        List<MonitorValue> values = monitor.getMonitorValuesList();
        for(int i=0, j = values.size(); i<j;i++) {
            MonitorValue monitorValue = values.get(i);
            if(!monitorValue.isValid()){
                continue;
            }
            // The label is only set when the value at index 0 is valid; if it is invalid the data
            // set keeps an empty label.
            if(i == 0 && monitorTitle.equals("")){
                monitorTitle = monitor.getName();
            }
            Entry entry = new Entry(
                i,
                monitorValue.getValue().floatValue()
            );
            entries.add(entry);
        }




        LineDataSet set = new LineDataSet(entries, monitorTitle);
        // Color.parseColor throws IllegalArgumentException when the string is not a colour it can
        // parse.
        int setColor = Color.parseColor(color);
        set.setColor(setColor);
        set.setCircleColor(setColor);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);

        set.setLineWidth(3f);
        set.setValueTextSize(10f);
        set.setFillAlpha(165);
        set.setValueTextColor(setColor);


        set.setDrawFilled(false);

        // Value labels are drawn only when at least one valid point was added.
        set.setDrawValues(set.getEntryCount() > 0);

        return set;
    }

    // for pollutants 51 and 37 each entry holds the accumulated value of its day
    public LineDataSet buildLineDataSetAccumulative(Monitor monitor, String color, YAxis.AxisDependency axis){
        ArrayList<Entry> entries = new ArrayList<>();
        String monitorTitle = "", color1 = color;

        boolean isRain = false;
        // For ids 51 and 37 the colour argument is replaced by the string of R.color.Orange, and
        // the day-total path below is used.
        if( monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37 ) {
            color1 = getString(R.color.Orange);
            isRain = true;
        }


        List<MonitorValue> values = monitor.getMonitorValuesList();

        // group the values by day
        Map<Integer,List<MonitorValue>> map = new HashMap<>();
        Calendar calTmp = Calendar.getInstance();
        for(MonitorValue val : values){
            calTmp.setTime(val.getDate());
            // Values whose dates give the same day count from DateUtils.getDaysFromEpoch share one
            // list.
            Integer epochDay = DateUtils.getDaysFromEpoch(calTmp);
            if(map.get(epochDay) == null){
                map.put(epochDay, new ArrayList<MonitorValue>());
            }
            map.get(epochDay).add(val);
        }


        for (int i = 0, j = values.size(); i < j; i++) {
            MonitorValue monitorValue = values.get(i);

            if(!monitorValue.isValid()){
                continue;
            }



            // this is just to catch the first time
            if(i == 0 && monitorTitle.equals("")){
                monitorTitle = monitor.getName();
            }

            // Outside the two day-total ids, each valid value is plotted as it is; BarEntry is a
            // kind of Entry, so the line set accepts it.
            if(!isRain)
                entries.add(new BarEntry(
                    i,
                    monitorValue.getValue().floatValue()
                ));
            else{
                // Every point of a day gets the same y, the total of that day's list, so the line
                // runs flat across each day. A day of three points with total 4 gives three points
                // at y 4.
                calTmp.setTime(monitorValue.getDate());
                Integer epochDay = DateUtils.getDaysFromEpoch(calTmp);
                BarEntry entry1 = new BarEntry(
                        i,
                        ChartUtil.getAccumulativeValue(map.get(epochDay)).floatValue()
                );
                // Only id 51 is scaled: with a day total of 4 its points sit at y 12.
                if(monitor.getPollutantId() == 51)
                    entry1.setY(entry1.getY() * 3);

                entries.add(entry1);
            }
        }

        List<BarEntry> entries1 = new ArrayList<>();
        // One entry per day key, with x counting up from 0 in HashMap key order, which is not
        // sorted by day.
        if(monitor.getPollutantId() ==51){
            int x = 0;
            for(Integer epochDay : map.keySet()){
                entries1.add(new BarEntry(
                        x++,
                        ChartUtil.getAccumulativeValue(map.get(epochDay)).floatValue()
                ));
            }
        }


        LineDataSet set = new LineDataSet(entries, monitorTitle);
        int setColor = Color.parseColor(color1);
        set.setColor(setColor);
        set.setCircleColor(setColor);


        // Day-total lines are drawn without circles; other lines keep circles of radius 2.
        if(isRain) {
            set.setDrawCircles(false);
            set.setCircleColor(setColor);
        }
        else
            set.setCircleRadius(2f);

        set.setDrawCircleHole(false);
        set.setLineWidth(3f);

        set.setValueTextSize(10f);

        set.setFillAlpha(165);
        set.setValueTextColor(setColor);


        set.setDrawFilled(false);

        set.setDrawValues(set.getEntryCount() > 0);
        set.setValueFormatter(new NumberValueFormatter(1));

        return set;
    }

    /**
     * Adds one bar data set per monitor, in argument order, each coloured by its pollutant id.
     */
    private BarData generateBarData(Monitor... ms) {
        BarData d = new BarData();

        for(Monitor m : ms) {
            d.addDataSet(buildBarDataSet(m,ChartUtil.getColorForDatasetChart(m.getPollutantId()), null)) ;


        }

        // Bar width is in x-axis units, and the points sit one index apart, so width 1 makes
        // neighbouring bars touch.
        d.setBarWidth(1f);

        return d;

    }

    /**
     * Entries use the same x rule as buildLineDataSet: the value's index in the full list, with
     * invalid values skipped. Each bar is a raw value, not a day total.
     */
    public BarDataSet buildBarDataSet(Monitor monitor, String colorS, YAxis.AxisDependency axis){
        ArrayList<BarEntry> entries = new ArrayList<>();
        List<MonitorValue> values = monitor.getMonitorValuesList();

        // group the values by day
        Map<Integer,List<MonitorValue>> map = new HashMap<>();
        Calendar calTmp = Calendar.getInstance();
        for(MonitorValue val : values){
            calTmp.setTime(val.getDate());
            Integer epochDay = DateUtils.getDaysFromEpoch(calTmp);
            if(map.get((epochDay)) == null){
                map.put(epochDay, new ArrayList<>());
            }
            map.get(epochDay).add(val);
        }

        String monitorTitle = "";


        for(int i=0, j = values.size(); i<j;i++) {
            MonitorValue monitorValue = values.get(i);
            if(!monitorValue.isValid()){
                continue;
            }
            // As in the line builder, the label stays empty when the value at index 0 is invalid.
            if(i == 0 && monitorTitle.equals("")){
                monitorTitle = monitor.getName();
            }

            BarEntry entry = new BarEntry(
                i,
                monitorValue.getValue().floatValue()
            );

            entries.add(entry);
        }




        BarDataSet set = new BarDataSet(entries, monitorTitle);
        int color = Color.parseColor(colorS);
        set.setColor(color);
        set.setValueTextColor(color);
        set.setValueTextSize(10f);


        // Value labels appear only when the set has entries; the bars have no border.
        set.setDrawValues(set.getEntryCount() > 0);


        set.setBarBorderWidth(0f);

        return set;
    }



    // not used
    private void addEntryBackUp(){

    }

    private LineData generateDataLine(Monitor monitor) {

        ArrayList<Entry> e1 = new ArrayList<Entry>();
        ArrayList<String> xValue = new ArrayList<String>();;
        for (int i = 0; i < 12; i++) {
            // (int)(Math.random() * 65) ranges from 0 to 64, so each of the 12 points lies between
            // 40 and 104.
            e1.add(new Entry(i, (int) (Math.random() * 65) + 40));
            xValue.add(""+i);
        }

        LineDataSet d1 = new LineDataSet(e1, monitor.getName());
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(4.5f);
        d1.setHighLightColor(Color.GREEN);
        d1.setDrawValues(d1.getEntryCount() > 0);



        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);

        LineData cd = new LineData(sets);
        cd.setValueTextColor(Color.BLUE);
        return cd;
    }

    private LineData generateLineDataEmpty(Monitor monitor) {

        ArrayList<Entry> e1 = new ArrayList<Entry>();
        // Seven random points, each from 40 to 104 by the same formula as generateDataLine.
        for (int i = 0; i < 7; i++) {
            e1.add(new Entry(i, (int) (Math.random() * 65) + 40));
        }

        LineDataSet d1 = new LineDataSet(e1, monitor.getName());
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(4.5f);
        d1.setHighLightColor(Color.rgb(244, 117, 117));
        d1.setDrawValues(d1.getEntryCount() > 0);



        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);

        LineData cd = new LineData();
        cd.setValueTextColor(Color.BLUE);
        return cd;
    }

    private BarData generateDataBar(int cnt) {

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        for (int i = 0; i < 12; i++) {
            // (int)(Math.random() * 70) + 30 gives whole values from 30 to 99; cnt appears only in
            // the data set label.
            entries.add(new BarEntry(i, (int) (Math.random() * 70) + 30));
        }

        BarDataSet d = new BarDataSet(entries, "New DataSet " + cnt);
        d.setColors(ColorTemplate.VORDIPLOM_COLORS);
        d.setHighLightAlpha(255);


        BarData cd = new BarData();
        return cd;
    }

    private PieData generateDataPie(int cnt) {
        return new PieData();
    }


    /**
     * Appends one value to the first data set of a chart that already has data; a chart whose data
     * is null is left unchanged.
     */
    private void addEntry(LineChart chart,MonitorValue monitorValue) {

        LineData data = chart.getData();

        if (data != null) {

            ILineDataSet set1 = data.getDataSetByIndex(0);

            // If the chart data has no set at index 0, a styled empty set from createSet is added
            // first so the entry has a set to go into.
            if (set1 == null) {
                set1 = createSet();
                data.addDataSet(set1);
            }

            // Using the current entry count as x places the new point right after the last one;
            // intValue drops the fraction, so 3.7 is plotted as 3.
            data.addEntry(new Entry(set1.getEntryCount(), monitorValue.getValue().intValue()), 0);
            // The data is told of the change first, so its minimum and maximum are recomputed
            // before the chart is told to redraw.
            data.notifyDataChanged();




            // let the chart know its data has changed
            chart.notifyDataSetChanged();

            // limit the number of visible entries
            chart.setVisibleXRangeMaximum(120);

        }
    }

    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(ColorTemplate.getHoloBlue());
        set.setCircleColor(Color.WHITE);
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        set.setDrawValues(set.getEntryCount() > 0);
        return set;
    }

    /**
     * Needs station to be set, because it reads station.data and the time base from it.
     */
    private void getDataBig() {

        // The progress bar stays visible until the daily-data callback hides it on the UI thread.
        progressBar.setVisibility(View.VISIBLE);

        // Today's values of the station; the callback hides the progress bar and builds the charts.
        station.data.getDataDailyAverage(Calendar.getInstance().getTime(), station.getTimeBase(false), new Data.DataDailyReceivedListener() {

            @Override
            public void onDataDailyReceivedListener(List<Monitor> data) {

                // No views are touched once the fragment has lost its activity; the progress bar
                // then stays as it was.
                if (getActivity() == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // Header, chart views and chart list are rebuilt from the station field,
                        // not from the callback's monitor list.
                        buildDateTimeViews(station);
                        buildChartsViews(station);
                        addCharts(station);
                    }
                });
            }



        });

    }

    public void buildChartsViews(Station station) {
    }



    /**
     * Handles taps from both the monitor grid and the chart list, since both register this
     * fragment as their listener.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Monitor m=null;

        // The view id of the tapped adapter view tells which list was tapped; any other id leaves
        // m null and nothing opens.
        switch(adapterView.getId()) {

            case R.id.gvMonitors: {
                LogUtil.i("gvMonitors Clicked");
                m = adapterGridMonitors.getItem(position);
            }
                break;
            case R.id.lvCharts: {
                LogUtil.i("lvCharts Clicked");
                // Chart rows come from ChartMonitorsAdapter, so each item is cast to
                // ChartMonitorItem and its monitor is read from mMonitor.
                ChartMonitorItem item = (ChartMonitorItem)lvCharts.getAdapter().getItem(position);
                m = item.mMonitor;
            }
                break;
        }
        if (m != null) {
            openMonitorChartFragment(m);
        }
    }
}
