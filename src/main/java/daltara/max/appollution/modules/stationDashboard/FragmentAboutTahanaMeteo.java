/*
 * Shows a monitoring station's dashboard: an index gauge and range graph, temperature, wind and
 * rain or solar readings, two lists of monitor groups and a grid of monitors that opens a chart on
 * tap. When the activity is created, it first draws whatever station is already held. It then
 * requests the station again, along with its latest index and latest data, and redraws the
 * matching parts on the UI thread as each answer arrives. sortMadads splits the station's monitors
 * into listMez and listMet and sets temp and tempMon. buildMeteorologyViews and the list adapters
 * read those values, so sortMadads must run before them every time.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.RangeGraph;
import daltara.max.appollution.views.MyViews.SpeedometerGauge;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the grid's item click listener itself, so each rebuilt grid adapter can reuse this
 * same instance as its listener.
 */
public class FragmentAboutTahanaMeteo extends StationDashboardBaseFragment implements AdapterView.OnItemClickListener {

    TextView tvIndex, tvRain, tvTemp, tvWind, tvWindTitle, tvTempTitle, tvRainTitle, tvAirQualityTitle, tvIndText;
    Button btIndImg;
    SpeedometerGauge speedometer;
    RangeGraph rangeGraph;
    /**
     * Index into station.getMonitors() of the monitor with pollutant id 15, set by sortMadads; it
     * only matches the order that sorting left, so it must be read after the same sort.
     */
    int tempMon;
    ListView lvMet, lvMez;
    GridView gvMonitors;
    AdapterGridMonitors adapterGridMonitors;
    /**
     * Monitors whose pollutant id is in the nine-id group of sortMadads, shown through adapterMez
     * in lvMez.
     */
    List<Monitor> listMez = new ArrayList<>();
    /**
     * Monitors in the seven-id group of sortMadads, read by buildMeteorologyViews for wind and
     * rain and shown through adapterMet in lvMet.
     */
    List<Monitor> listMet = new ArrayList<>();
    LinearLayout linearLayoutTemp, linearLayoutWind, linearLayoutRain_Srad;
    /**
     * Latest valid reading of the id-15 monitor; -9999 marks that there is none, and it is then
     * shown as "---".
     */
    Float temp = -9999f;
    AdapterMonitor adapterMet ,adapterMez ;

    /**
     * Delegates to the shared factory with a fresh instance, so the result can be cast back to
     * this type.
     */
    private static FragmentAboutTahanaMeteo newInstance(int stId, Integer regionId, PollutantModeDrawMap pollutantModeDrawMap) {
        return (FragmentAboutTahanaMeteo) newInstance(new FragmentAboutTahanaMeteo(), stId, regionId, pollutantModeDrawMap);
    }

    public static FragmentAboutTahanaMeteo newInstance(Station st, PollutantModeDrawMap pollutantModeDrawMap) {
        return (FragmentAboutTahanaMeteo) newInstance(new FragmentAboutTahanaMeteo(), st.getStationId(), st.getRegionId(), pollutantModeDrawMap);
    }

    /**
     * Stores only the station id, under "stId_ARG"; region and draw mode are not passed here,
     * unlike in the other two factories.
     */
    public static FragmentAboutTahanaMeteo newInstance(int stId) {
        FragmentAboutTahanaMeteo fragment = new FragmentAboutTahanaMeteo();
        Bundle args = new Bundle();
        args.putInt("stId_ARG", stId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        speedometer = (SpeedometerGauge) v.findViewById(R.id.speedometer);
        rangeGraph=(RangeGraph) v.findViewById(R.id.rangeGraph) ;

        Button aboutTahanaReports = (Button) v.findViewById(R.id.btAboutTahanaReports);
        aboutTahanaReports.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        lvMet = (ListView) v.findViewById(R.id.lvMet);
        lvMez = (ListView) v.findViewById(R.id.lvMez);
        gvMonitors = (GridView) v.findViewById(R.id.gvMonitors);
        linearLayoutTemp = (LinearLayout) v.findViewById(R.id.linearLayoutTemp);
        tvTemp = (TextView) v.findViewById(R.id.tvTemp);
        tvTempTitle = (TextView) v.findViewById(R.id.tvTempTitle);
        tvWind = (TextView) v.findViewById(R.id.tvWind);
        tvWindTitle = (TextView) v.findViewById(R.id.tvWindTitle);
        linearLayoutRain_Srad = (LinearLayout) v.findViewById(R.id.linearLayoutRain_Srad);
        tvRain = (TextView) v.findViewById(R.id.tvRain);
        tvRainTitle = (TextView) v.findViewById(R.id.tvRainTitle);
        // Keeps the layout's original rain title in the view tag, so buildMeteorologyViews can
        // restore it after replacing it with "Srad".
        tvRainTitle.setTag(tvRainTitle.getText());
        tvIndex = (TextView) v.findViewById(R.id.tvIndex);
        tvIndText = (TextView) v.findViewById(R.id.tvIndText);
        btIndImg = (Button) v.findViewById(R.id.btIndImg);
        tvAirQualityTitle = (TextView) v.findViewById(R.id.tvAirQualityTitle);
        // These header views are declared outside this class and assigned here, before the station
        // callback in onActivityCreated writes to them.
        tvTahName = (TextView) v.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) v.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) v.findViewById(R.id.tvStationRegion);
        tvDateTime = (TextView) v.findViewById(R.id.tvDateTime);
        btTahInfo = (Button) v.findViewById(R.id.btNameTahInf);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as station, temp, listMet and listMez across
        // configuration changes.
        setRetainInstance(true);


        // A station that is already held is drawn at once, before the request below answers;
        // sortMadads comes before buildMeteorologyViews because the latter reads temp, tempMon and
        // listMet.
        if (station != null) {

            LogUtil.e("station= " + station);
            sortMadads(station);
            buildIndexViews(station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
            adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
            gvMonitors.setAdapter(adapterGridMonitors);
            gvMonitors.setOnItemClickListener(this);
        }
        // The station is requested on every activity creation. Each callback first returns if the
        // fragment has no activity, and touches views only through runOnUiThread.
        Station.getStation(stId, new Station.StationReceivedListener() {

            @Override
            public void onStationReceivedListener(final Station station) {
                if (getActivity() == null || station == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(station.getTitle());
                    }
                });
                // Replaces the held station, so the dialog, later callbacks and the grid adapter
                // work from the fetched copy.
                FragmentAboutTahanaMeteo.this.station = station;

                // The dialog message joins owner, time base and coordinates, one per line, under
                // the station name as title.
                btTahInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getActivity().getResources().getString(R.string.station_owner)).append(station.getOwner()).append("\n");
                        sb.append(getActivity().getResources().getString(R.string.timebase)).append(LanguageUtils.timeBaseFriendlyString(FragmentAboutTahanaMeteo.this.station.getTimeBase(true))).append("\n");
                        sb.append(getActivity().getResources().getString(R.string.Latitude)).append(station.getLocation().getLatitude()).append("\n");
                        sb.append(getActivity().getResources().getString(R.string.Longitude)).append(station.getLocation().getLongitude()).append("\n");
                        AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
                        alertadd.setTitle(station.getName());
                        alertadd.setMessage(sb);
                        alertadd.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        alertadd.create().show();
                    }
                });

                // The index and data requests are issued together and may finish in either order;
                // each one redraws only its own views.
                station.index.getLatest(new Index.IndexLatestReceivedListener() {

                    @Override
                    public void onIndexLatestReceivedListener(final IndexDateEntry index) {
                        if (index == null || getActivity() == null)
                            return;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Redraws from the station itself, not from the received entry.
                                buildIndexViews(station);
                            }
                        });

                        String stationName = station.getName();
                        Integer stationId = index.getStationId();

                    }
                });

                station.data.getLatest(new Data.DataLatestReceivedListener() {

                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> list) {
                        if (getActivity() == null)  return;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Order matters: the sort must run before buildMeteorologyViews,
                                // which reads the temp, tempMon and listMet it sets. The second
                                // sort runs on the field, which here holds the same station.
                                buildDateTimeViews(station);
                                sortMadads(station);
                                buildMeteorologyViews(station);
                                sortMadads(FragmentAboutTahanaMeteo.this.station);
                                // The list adapters are created only after Station.getStation has
                                // been called, so they are null-checked in case this runs before
                                // that.
                                if (adapterMez != null) { adapterMez.setMonitorList(listMez); adapterMez.notifyDataSetChanged(); }
                                if (adapterMet != null) { adapterMet.setMonitorList(listMet); adapterMet.notifyDataSetChanged(); }
                                // A new grid adapter is built rather than refreshed, so the grid
                                // follows the re-sorted monitors.
                                adapterGridMonitors = new AdapterGridMonitors(getActivity(), FragmentAboutTahanaMeteo.this.station);
                                gvMonitors.setAdapter(adapterGridMonitors);
                                gvMonitors.setOnItemClickListener(FragmentAboutTahanaMeteo.this);
                            }
                        });

                        String stationName = station.getName();
                        int size = list.size();
                    }
                });


                // Listener for daily data: on the UI thread it re-sorts, rebuilds the grid and
                // hands the station to buildChartsViews.
                Data.DataDailyReceivedListener onDailyDataReceivedListener = new Data.DataDailyReceivedListener() {

                    @Override
                    public void onDataDailyReceivedListener(List<Monitor> list) {
                        if (getActivity() == null)
                            return;

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                sortMadads(FragmentAboutTahanaMeteo.this.station);
                                adapterGridMonitors = new AdapterGridMonitors(getActivity(), FragmentAboutTahanaMeteo.this.station);
                                gvMonitors.setAdapter(adapterGridMonitors);
                                gvMonitors.setOnItemClickListener(FragmentAboutTahanaMeteo.this);
                                buildChartsViews(station);
                            }
                        });
                    }
                };
            }
        });
        // Both list adapters are built on listMez and listMet and given them again through
        // setMonitorList, the same call the data callback uses to refresh them.
        adapterMez = new AdapterMonitor(getActivity(), listMez);
        adapterMez.setNotifyOnChange(true);
        adapterMet = new AdapterMonitor(getActivity(), listMet);
        adapterMet.setNotifyOnChange(true);
        // Attach the adapter to a ListView
        adapterMez.setMonitorList(listMez);
        lvMez.setAdapter(adapterMez);
        adapterMet.setMonitorList(listMet);
        lvMet.setAdapter(adapterMet);
    }

    /**
     * Sets the gauge to 0–100 with a major tick every 20 and whole-number labels. It then shows
     * the station's worst index or, when there is none, "---" with the gauge, face button,
     * description and title hidden.
     */
    public void buildIndexViews(Station station) {
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {

            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return String.valueOf((int) Math.round(progress));
            }
        });

        speedometer.setMaxSpeed(100);

        speedometer.setMajorTickStep(20);

        // Below, only the first and last entries of ranges_IND are used, as the two ends of the
        // index scale.
        int[] ranges = getResources().getIntArray(R.array.ranges_IND);
        String[] colors = getResources().getStringArray(R.array.colors_IND);

        for (int i = 0; i < ranges.length; i++) {
        }

        // A worst index of -9999 marks a missing value and is handled like having no index at all.
        if (station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getValue() == -9999f) {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText("---");
            btIndImg.setVisibility(View.GONE);
            tvIndText.setVisibility(View.GONE);
            tvAirQualityTitle.setVisibility(View.GONE);
            speedometer.setVisibility(View.GONE);


        } else {
            IndexValue indexValue = station.getIndexLatest().getWorstIndex();

            // Maps the index onto the gauge's 0–100 as its distance from the last range entry over
            // the span between the first and last entries. For example, with a first entry of 100
            // and a last entry of 0, an index of 42 gives 42. With a first entry of 0 and a last
            // entry of 100, it gives -58, which is flipped to 58 below.
            double realSpeed = 0;
            int max = ranges[0];
            int min = ranges[ranges.length - 1];


            int range = 0;
            if (max > min) {
                range = max - min;
            } else {
                range = min - max;
            }

            realSpeed = indexValue.getIndexValue() - min;
            realSpeed = ((realSpeed / range) * 100);

            // Taking the absolute value lets a scale whose first entry is smaller than its last
            // still yield a positive gauge position.
            if (realSpeed < 0.00)
                realSpeed = realSpeed * -1;

            speedometer.setSpeed(realSpeed, true);
            speedometer.setVisibility(View.VISIBLE);
            tvAirQualityTitle.setVisibility(View.VISIBLE);
            tvIndText.setVisibility(View.VISIBLE);
            btIndImg.setVisibility(View.VISIBLE);
            // The face image is picked from the raw index value.
            btIndImg.setBackgroundResource(Pickers.smileByValue(indexValue.getIndexValue(), true));
            // The shown number and the range graph use the "KoupioAir" form of the value, not the
            // raw one used for the gauge. That string must be a plain integer, or parseInt below
            // throws NumberFormatException; the graph's range is fixed at 0 to 50.
            tvIndex.setText(indexValue.getIndexValue("KoupioAir").toString());
            rangeGraph.setMin(0);
            rangeGraph.setMax(50);
            rangeGraph.setValue(Integer.parseInt(indexValue.getIndexValue("KoupioAir").toString()));
            tvIndText.setText(Pickers.getIndexDescriptionResource(indexValue));
        }
    }

    /**
     * Turns an index value into a 0–100 gauge position, ordering the first and last range entries
     * so that min is the smaller. For example, with ends 0 and 200, a value of 50 gives 25.0;
     * values outside the scale fall below 0 or above 100.
     */
    public double convertToNolSto(int pos) {
        double max, min;
        int[] ranges = getResources().getIntArray(R.array.ranges_IND);

        if (ranges[0] > ranges[ranges.length - 1]) {
            max = ranges[0];
            min = ranges[ranges.length - 1];
        } else {
            max = ranges[ranges.length - 1];
            min = ranges[0];
        }

        return (pos - min) / (float) (max - min) * 100.0;
    }

    /**
     * Turns a 0–100 position back into an index value, taking the last entry as min and the first
     * as max as they stand. For example, with a first entry of 200 and a last entry of 0, a
     * position of 25 gives 50.0.
     */
    public double convertToValue(int nolsto) {
        double value = -9999.0;

        int[] ranges = getResources().getIntArray(R.array.ranges_IND);
        double min = ranges[ranges.length - 1], max = ranges[0];

        value = nolsto * (float) (max - min) / 100f;
        value = value + min;

        return value;
    }

    /**
     * Shows the temperature from temp and tempMon. Then, walking listMet, it draws the wind arrow
     * from pollutant ids 19 and 20 and the rain or solar value from ids 37 and 38; other ids are
     * ignored here.
     */
    public void buildMeteorologyViews(Station station) {

        if (temp == -9999f) {
            tvTemp.setText("---");
        } else
            tvTemp.setText(HelperMyViews.designValUnits(temp.toString(), station.getMonitors().get(tempMon).getUnits(), "#FFFFFF", null));

        for (Monitor monitor : listMet) {
            switch (monitor.getPollutantId()) {
                case 19:
                    if (monitor.getMonitorLatestValue() == null || monitor.getMonitorLatestValue().getValue() == -9999f || !monitor.getMonitorLatestValue().isValid()) {
                        tvWind.setText("---");
                    } else {
                        tvWind.setText("");
                        // 400 lies outside 0–359 and stays as the angle when no valid id-20
                        // monitor exists.
                        Float degree = 400f;
                        SharedPreferences preferences = ApplicationMy.getContext().getSharedPreferences("Vaymaks", 0);

                        for (int j = 0; j < listMet.size(); j++) {

                            if (listMet.get(j).getPollutantId() == 20) {
                                if (listMet.get(j).getMonitorLatestValue() != null && listMet.get(j).getMonitorLatestValue().isValid()) {
                                    // If the "Coming From" preference matches the coming_from
                                    // string, the direction is turned by 180 degrees, so 90
                                    // becomes 270 and 200 becomes 20. Otherwise the reading is
                                    // only rounded and wrapped, so 370 becomes 10.
                                    if (preferences.getString("Coming From", "").matches(ApplicationMy.getContext().getString(R.string.coming_from)))
                                        degree = Float.valueOf((Math.round(listMet.get(j).getMonitorLatestValue().getValue()) + 180f) % 360f);
                                    else
                                        degree = Float.valueOf((Math.round(listMet.get(j).getMonitorLatestValue().getValue())) % 360f);

                                    break;
                                }
                            }

                        }
                        // Draws a 55 by 55 white arrow carrying the id-19 value as text, rotated
                        // by degree, and sets it as the wind view's background.
                        tvWind.setBackground(new BitmapDrawable(ApplicationMy.getAppContext().getResources(), HelperMyViews.drawArrowText(ApplicationMy.getAppContext(), 55, 55, monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true), ApplicationMy.getAppContext().getResources().getColor(R.color.white), degree)));
                    }
                    break;
                case 37:
                    // A rain value that is missing, -9999, below 0.5 or invalid counts as no rain.
                    // The first valid id-38 monitor is then shown instead under the title "Srad";
                    // if there is none, "---" stays.
                    if (monitor.getMonitorLatestValue() == null || monitor.getMonitorLatestValue().getValue() == -9999f || monitor.getMonitorLatestValue().getValue() < .5 || !monitor.getMonitorLatestValue().isValid()) {
                        tvRain.setText("---");
                        for (int x = 0; x < listMet.size(); x++) {
                            if (listMet.get(x).getPollutantId() == 38 && listMet.get(x).getMonitorLatestValue() != null && listMet.get(x).getMonitorLatestValue().isValid()) {
                                ((TextView) getView().findViewById(R.id.tvRainTitle)).setText("Srad");
                                tvRain.setText(listMet.get(x).getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(listMet.get(x), true));
                                break;
                            }
                        }
                        break;
                    } else {
                        // Restores the title saved in the tag when the view was created, undoing
                        // any earlier switch to "Srad".
                        tvRainTitle.setText((CharSequence) tvRainTitle.getTag());
                        tvRain.setVisibility(View.VISIBLE);
                        tvRain.setText(HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true), monitor.getUnits(), "#FFFFFF", null));
                    }
            }
        }
    }

    /**
     * First reorders the station's monitors by the pollutant id list of the current meteo mode
     * menu. It then walks them once: ids in the nine-entry group go to listMez, ids in the
     * seven-entry group go to listMet, and any other id goes to neither. For example, sorted ids
     * [1, 15, 99] give listMez [1] and listMet [15], with tempMon set to 1.
     */
    public void sortMadads(Station station) {

        station.sortMonitorsByPollIdsList(null, Madad.getPollIdList(AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap)));

        int[] menuPropertiesMet = new int[]{15, 18, 20, 19, 36, 38, 37};
        int[] menuPropertiesMez = new int[]{9, 8, 1, 3, 2, 4, 22, 21, 24};
        List<Monitor> monitors = station.getMonitors();

        // The lists are rebuilt on every call
        listMez.clear();
        listMet.clear();

        int x, s;

        for (int i = 0; i < monitors.size(); i++) {
            boolean itemAdded = false;
            // Each monitor joins at most one list, because the Mez group is tested first and a
            // match skips the Met loop.
            for (x = 0; itemAdded != true && x < 9; x++) {
                if (monitors.get(i).getPollutantId() == menuPropertiesMez[x]) {
                    listMez.add(monitors.get(i));
                    itemAdded = true;
                }
            }
            if (itemAdded)
                continue;
            for (s = 0; itemAdded != true && s < 7; s++) {
                if (monitors.get(i).getPollutantId() == menuPropertiesMet[s]) {
                    listMet.add(monitors.get(i));
                    // temp and tempMon are written only here, so without an id-15 monitor they
                    // keep their earlier values.
                    if (menuPropertiesMet[s] == 15) {
                        tempMon = i;
                        if (monitors.get(i).getMonitorLatestValue() != null && monitors.get(i).getMonitorLatestValue().isValid()) {
                            temp = monitors.get(i).getMonitorLatestValue().getValue();
                        } else {
                            temp = -9999.0f;
                        }
                    }
                    itemAdded = true;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in whichever grid adapter was set most recently.
        Monitor item = adapterGridMonitors.getItem(position);
        openMonitorChartFragment(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana_meteo;
    }

    public void buildChartsViews(Station station) {
    }
}
