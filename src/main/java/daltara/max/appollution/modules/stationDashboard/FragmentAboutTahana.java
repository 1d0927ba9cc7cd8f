/*
 * Shows one monitoring station on a dashboard: an air-quality gauge, temperature, wind and rain or
 * solar-radiation tiles, and two monitor lists. onCreateView binds the views and click handlers.
 * onActivityCreated draws whatever station is already held, creates the list adapters and starts
 * downloadStationInfoAndUpdate. That method fetches the station and then its latest index and
 * data, and posts each redraw to the UI thread. sortMadads refills listMez and listMet, the same
 * list objects the adapters hold, and buildMeteorologyViews reads listMet, so sortMadads must run
 * first. Tapping a tile or a pollutant row opens that monitor's chart, and the reports button
 * opens a popup menu of reports.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.fragments.FragmentReportDataUniversal;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.reports.AdapterGridReports;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.RangeGraph;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.MyViews.SpeedometerGauge;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * Station dashboard page. The station, station id and mode are read from base-class state; the
 * lists and adapters below are shared by every redraw path.
 */
public class FragmentAboutTahana extends StationDashboardBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Adapter over listMet; it is attached to lvMet and is notified after each data download.
     */
    AdapterMonitor adapterMet;
    /**
     * Adapter over listMez; onItemClick also uses it to map a tapped row back to its Monitor.
     */
    AdapterMonitor adapterMez;

    /**
     * Value and title views of the temperature, wind and rain/solar tiles, plus the index number
     * and description.
     */
    TextView tvTemp, tvTempTitle, tvIndex, tvIndText, tvRain, tvRainTitle;
    TextView   tvWind, tvWindTitle;
    Button btIndImg;
    SpeedometerGauge speedometer;
    RangeGraph rangeGraph;
    ListView lvMez, lvMet;
    LinearLayout linearLayoutRain_Srad;
    LinearLayout linearLayoutWind;      //to open chart
    LinearLayout linearLayoutTemp;
    /**
     * Non-meteorology monitors that pass the validity check. sortMadads clears and refills this
     * object in place, and adapterMez keeps a reference to it, so the field is never reassigned.
     */
    List<Monitor> listMez = new ArrayList<>();
    /**
     * Monitors whose pollutant id is in the meteorology set in sortMadads, in station order after
     * sorting. Validity is checked later, per tile.
     */
    List<Monitor> listMet = new ArrayList<>();

    /**
     * Latest temperature value, set by sortMadads from monitor 15. -9999f means no usable reading.
     */
    Float temp = -9999f;
    /**
     * Position of the temperature monitor in the station's sorted monitor list, as recorded by
     * sortMadads.
     */
    int tempMon;
    TextView tvAirQualityTitle;

    /**
     * Public factory: passes a new instance, the station and region ids and the map mode to the
     * base-class factory, which fills in the arguments.
     */
    public static FragmentAboutTahana newInstance(Station station, PollutantModeDrawMap pollutantModeDrawMap) {
        return (FragmentAboutTahana) newInstance(new FragmentAboutTahana(), station.getStationId(), station.getRegionId(), pollutantModeDrawMap);
    }

    /**
     * Builds a fragment whose arguments bundle carries the station id under the key stId_ARG.
     */
    private static FragmentAboutTahana newInstance(int stId) {
        FragmentAboutTahana fragment = new FragmentAboutTahana();
        Bundle args = new Bundle();
        args.putInt("stId_ARG", stId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment whose arguments bundle carries the station id under the key stId_ARG.
     */
    private static FragmentAboutTahana newInstance(int stId, Integer regionId) {
        FragmentAboutTahana fragment = new FragmentAboutTahana();
        Bundle args = new Bundle();
        args.putInt("stId_ARG", stId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; state
     * travels through the arguments bundle.
     */
    public FragmentAboutTahana() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options-menu callbacks below, and keeps this instance, with its station and
        // lists, across configuration changes.
        setHasOptionsMenu(true);
        setRetainInstance(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View layout = inflater.inflate(getLayoutId(), container, false);

        speedometer = (SpeedometerGauge) layout.findViewById(R.id.speedometer);
        rangeGraph = (RangeGraph) layout.findViewById(R.id.rangeGraph);
        Button btAboutTahanaReports = (Button) layout.findViewById(R.id.btAboutTahanaReports);

        // The reports button opens the popup built in reportsListPopupWindow, anchored to the
        // button.
        btAboutTahanaReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportsListPopupWindow(view);
            }
        });


        lvMet = (ListView) layout.findViewById(R.id.lvMet);
        lvMez = (ListView) layout.findViewById(R.id.lvMez);



        // Only the pollutants list opens charts on tap. lvMet has no item listener; the
        // meteorology values are reached through the tiles.
        lvMez.setOnItemClickListener(this);


        // Shared by the three tiles: it maps the tapped layout to a monitor by pollutant id and
        // opens its chart. The rain tile picks 37 or 38 from its current title, because
        // buildMeteorologyViews may have retitled it for solar radiation; with the GSR_solar
        // title, a tap opens monitor 38.
        View.OnClickListener monClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Monitor mon = null;
                int id = v.getId();
                if (id == R.id.linearLayoutRain_Srad) {
                    if (tvRainTitle.getText().equals(getString(R.string.Rain))) {
                        mon = station.getMonitorByPollutantId(37);
                    } else {
                        mon = station.getMonitorByPollutantId(38);
                    }
                } else if (id == R.id.linearLayoutWind) {
                    mon = station.getMonitorByPollutantId(19);
                } else if (id == R.id.linearLayoutTemp) {
                    mon = station.getMonitorByPollutantId(15);
                }
                // getMonitorByPollutantId gives null when the station lacks that monitor; the tap
                // then does nothing.
                if (mon != null)
                    openMonitorChartFragment(mon);
            }
        };

        linearLayoutTemp = (LinearLayout) layout.findViewById(R.id.linearLayoutTemp);
        linearLayoutTemp.setOnClickListener(monClickListener);
        tvTemp = (TextView) layout.findViewById(R.id.tvTemp);
        tvTempTitle = (TextView) layout.findViewById(R.id.tvTempTitle);

        linearLayoutWind = (LinearLayout) layout.findViewById(R.id.linearLayoutWind);
        linearLayoutWind.setOnClickListener(monClickListener);
        tvWind = (TextView) layout.findViewById(R.id.tvWind);
        tvWindTitle = (TextView) layout.findViewById(R.id.tvWindTitle);

        linearLayoutRain_Srad = (LinearLayout) layout.findViewById(R.id.linearLayoutRain_Srad);
        linearLayoutRain_Srad.setOnClickListener(monClickListener);
        tvRain = (TextView) layout.findViewById(R.id.tvRain);
        tvRainTitle = (TextView) layout.findViewById(R.id.tvRainTitle);


        tvIndex = (TextView) layout.findViewById(R.id.tvIndex);
        tvIndText = (TextView) layout.findViewById(R.id.tvIndText);
        btIndImg = (Button) layout.findViewById(R.id.btIndImg);
        tvAirQualityTitle = (TextView) layout.findViewById(R.id.tvAirQualityTitle);


        // These name, owner, region and date views, and btTahInfo, are not declared in this class;
        // they are inherited fields that the base fragment's date/title code writes to.
        tvTahName = (TextView) layout.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) layout.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) layout.findViewById(R.id.tvStationRegion);
        tvDateTime = (TextView) layout.findViewById(R.id.tvDateTime);
        btTahInfo = (Button) layout.findViewById(R.id.btNameTahInf);


        // Shows a dialog with owner, time base, latitude and longitude, one per line; each label
        // comes from string resources and the value is appended directly.
        btTahInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder summary = new StringBuilder();

                summary.append( getActivity().getResources().getString(R.string.station_owner) + station.getOwner()).append("\n")
                        .append(getActivity().getResources().getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(station.getTimeBase(true))).append("\n")
                        .append(getActivity().getResources().getString(R.string.Latitude) + station.getLocation().getLatitude()).append("\n")
                        .append(getActivity().getResources().getString(R.string.Longitude) + station.getLocation().getLongitude()).append("\n");

                // Titled with the station name; the single button only dismisses the dialog.
                AlertDialog.Builder inf = new AlertDialog.Builder(getActivity());
                inf.setTitle(station.getName());
                inf.setMessage(summary);
                inf.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertInf = inf.create();
                alertInf.show();
            }
        });

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The setHasOptionsMenu and setRetainInstance calls repeat those in onCreate; both only
        // set flags, so calling them twice has no extra effect.
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // With a station already held, the screen is drawn at once from it while the download
        // runs. sortMadads goes first because the meteorology tiles iterate listMet.
        if (station != null) {
            LogUtil.e("station= " + station);
            sortMadads(station);
            buildIndexViews(station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
        }


        // Both adapters are created before the download starts, so the UI runnables that call
        // notifyDataSetChanged on them find them set.
        adapterMez = new AdapterMonitor(getActivity(), listMez);
        adapterMez.setNotifyOnChange(true);
        adapterMet = new AdapterMonitor(getActivity(), listMet);
        adapterMet.setNotifyOnChange(true);
        // stId is base-class state. The results arrive through callbacks, which redraw the views
        // and reuse the adapters created above.
        downloadStationInfoAndUpdate(stId);


        // Handing the same lists to the adapters before attaching them makes the first draw show
        // what sortMadads produced above, or empty lists when no station was held.
        adapterMez.setMonitorList(listMez);
        lvMez.setAdapter(adapterMez);
        adapterMet.setMonitorList(listMet);
        lvMet.setAdapter(adapterMet);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the chosen item's title, then lets the base class handle the selection.
        LogUtil.e(item.getTitle().toString());

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana;
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the station for stId, then starts two requests on it: latest index and latest data.
     * Each callback returns early once getActivity() is null, so no view is touched after the
     * fragment is detached. View work is posted with runOnUiThread because the callbacks may run
     * off the main thread.
     */
    public void downloadStationInfoAndUpdate(int stId) {
        Station.getStation(stId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(final Station station) {
                // A null station leaves the screen as it was, including any cached station drawn
                // in onActivityCreated.
                if (getActivity() == null || station == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(station.getTitle());
                    }
                });
                // Replaces the held station so later taps on tiles, rows and the info button use
                // the fresh one. The runnables use the final parameter, not this field.
                FragmentAboutTahana.this.station = station;
                // Redraws only the index gauge and texts. A null index entry leaves the previous
                // index views in place.
                station.index.getLatest(new Index.IndexLatestReceivedListener() {
                    @Override
                    public void onIndexLatestReceivedListener(IndexDateEntry indexLatest) {
                        if (getActivity() == null || indexLatest == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildIndexViews(station);
                            }
                        });
                        final String key1 = station.getName();
                        final Integer key2 = indexLatest.getStationId();
                    }
                });
                // Redraws date, lists and tiles in the order sortMadads then
                // buildMeteorologyViews, because the tiles read listMet.
                station.data.getLatest(new Data.DataLatestReceivedListener() {
                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> monitors) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildDateTimeViews(station);
                                // sortMadads refills the same lists the adapters hold. Handing the
                                // lists back (to rebuild the hidden rows) and notifying the adapters
                                // afterwards makes both ListViews redraw from the new contents.
                                sortMadads(station);
                                buildMeteorologyViews(station);
                                adapterMez.setMonitorList(listMez);
                                adapterMez.notifyDataSetChanged();
                                adapterMet.setMonitorList(listMet);
                                adapterMet.notifyDataSetChanged();
                            }
                        });
                        String key1 = station.getName();
                    }
                });
            }
        });
    }


    /**
     * Configures the gauge and shows the station's worst index, or placeholders when none is
     * available. The label converter rounds each tick value, so 37.6 is labelled "38".
     */
    public void buildIndexViews(Station stationResponse) {
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
                                          @Override
                                          public String getLabelFor(double progress, double maxProgress) {
                                              return String.valueOf((int) Math.round(progress));
                                          }
                                      }
        );


        // configure value range and ticks
        speedometer.setMaxSpeed(100d);
        // With a maximum of 100 and a step of 20, the gauge shows six major ticks: 0, 20, 40, 60,
        // 80 and 100.
        speedometer.setMajorTickStep(20d);


        // ranges_IND gives the index scale; only its first and last entries are used below.
        int[] ranges_IND = this.getResources().getIntArray(R.array.ranges_IND);
        java.lang.String[] colors_IND = this.getResources().getStringArray(R.array.colors_IND);
        for (int i = 0; i < ranges_IND.length; i++) {
        }


        // -9999 marks a missing worst index. The number shows "---" with the empty smiley, and the
        // gauge and title are hidden.
        if (stationResponse.getIndexLatest() == null || stationResponse.getIndexLatest().getWorstIndex().getValue() == -9999) {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText("---");
            btIndImg.setBackgroundResource(Pickers.smileByValue(null, true));
            tvIndText.setVisibility(View.GONE);
            tvAirQualityTitle.setVisibility(View.GONE);
            speedometer.setVisibility(View.GONE);
        } else {

            IndexValue worstIndex = stationResponse.getIndexLatest().getWorstIndex();


            // The gauge reading is the distance of the value from the last ranges_IND entry, as a
            // percentage of the full span. With first 100 and last -400, the span is 500, so a
            // value of 0 gives (0+400)/500*100 = 80.
            int maxRange = ranges_IND[ranges_IND.length - 1];
            int minRange = ranges_IND[0];

            int maxToMinDiff = minRange > maxRange ? minRange - maxRange : maxRange - minRange;

            double index = (double) (worstIndex.getIndexValue() - maxRange) / maxToMinDiff * 100;
            // Taking the absolute value makes the reading come out positive whichever end of
            // ranges_IND is larger.
            if (index < 0) index = index * -1;
            speedometer.setSpeed(index, true);
            speedometer.setVisibility(View.VISIBLE);
            tvAirQualityTitle.setVisibility(View.VISIBLE);


            tvIndText.setVisibility(View.VISIBLE);
            // The smiley button background is drawn from the worst index value.
            btIndImg.setBackground(new SmileGradientDrawable(getActivity(),  worstIndex));

            // The "KoupioAir" variant of the index is shown as text and also fed to rangeGraph. It
            // must print as an integer, or parseInt throws NumberFormatException.
            tvIndex.setText(worstIndex.getIndexValue("KoupioAir").toString());
            // rangeGraph uses a fixed 0 to 50 scale, independent of ranges_IND.
            rangeGraph.setMin(0);
            rangeGraph.setMax(50);
            rangeGraph.setValue(Integer.parseInt(worstIndex.getIndexValue("KoupioAir").toString()));
            tvIndText.setText(Pickers.getIndexDescriptionResource(worstIndex));
            Float colorVal = Float.valueOf(10);
            String colStr = Pickers.getColorHexByValAndPollId(colorVal,Integer.valueOf(Const.Pollutants.IndexKlali));
            tvIndText.setText(Pickers.getIndexDescriptionResource(worstIndex));
            // The title joins the Air_Quality string with the description resource for the worst
            // index.
            tvAirQualityTitle.setText(getResources().getString(R.string.Air_Quality) + " " + Pickers.getIndexDescriptionResource(worstIndex));
            tvIndText.setVisibility(View.GONE);

            // The range-info lookups can throw NullPointerException when no range info is loaded.
            // The exception is only printed, and the title set above stays.
            try {

                Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali).getMonitorRangeList();

                MonitorRangeInfo monitorRangeInfo ;

                if (Pickers.monitorsRangesInfo != null && Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali) != null) {

                    monitorRangeInfo = Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali);


                    // When the index value falls inside a known range, the same title is set again
                    // and the description text stays hidden.
                    if (monitorRangeInfo != null &&  monitorRangeInfo.getMonitorRangeByValue(worstIndex.getIndexValue()) != null) {
                        tvAirQualityTitle.setText(getResources().getString(R.string.Air_Quality) + " " + Pickers.getIndexDescriptionResource(worstIndex));
                        tvIndText.setVisibility(View.GONE);
                    }
                }



            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

        }
    }

    /**
     * Maps an index value to a 0 to 100 percentage of the ranges_IND span, first swapping the ends
     * so index_0 is the smaller one. With ends 100 and -400, f=0 gives (0+400)/500*100 = 80.
     */
    public double convertToNolSto(int f) {
        int[] ranges_IND = getResources().getIntArray(R.array.ranges_IND);
        int index_0 = ranges_IND[0];
        int index_top = ranges_IND[ranges_IND.length - 1];
        if (index_0 > index_top) {
            index_top = ranges_IND[0];
            index_0 = ranges_IND[ranges_IND.length - 1];
        }

        return (double) (f - index_0) / (float) (index_top - index_0) * 100;
    }

    /**
     * Maps a percentage back to an index value using the first entry as top and the last as
     * bottom. With first 100 and last -400, 80 gives 80*500/100-400 = 0, undoing convertToNolSto
     * for that array.
     */
    public double convertToValue(int f) {
        int[] ranges_IND = getResources().getIntArray(R.array.ranges_IND);
        int index_0 = ranges_IND[ranges_IND.length - 1];
        int index_top = ranges_IND[0];
        return (float) f * (float) (index_top - index_0) / 100 + (double) index_0;
    }

    /**
     * Walks listMet and writes each tile from its monitor. Ids 15, 19, 37 and 38 have cases; 18,
     * 20 and 36 have none, and 20 is only read inside case 19 as the wind direction.
     */
    public void buildMeteorologyViews(Station stationResponse) {
        for (int i = 0; i < listMet.size(); i++) {
            Monitor monParam = listMet.get(i);
            switch (monParam.getPollutantId()) {
                case 15:

                    // Invalid monitors show "---". Valid values are formatted with their units
                    // through designValUnits, in white with the units at half size.
                    if (monParam.isMonitorGoodToShow(false)) {
                        tvTemp.setText(HelperMyViews.designValUnits(monParam.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monParam, true),  monParam.getUnits(), "#FFFFFF", 0.5f));
                    } else {
                        tvTemp.setText("---");
                    }
                    break;
                case 19:    //linearLayoutWind
                    if (monParam.isMonitorGoodToShow(false)) {
                        tvWind.setText("");
                        // 400 marks "no direction read". It is replaced only when monitor 20 is
                        // valid, by its value rounded to a whole number.
                        Float windDir = 400f;

                        Monitor pollutantIdList_0 = stationResponse.getMonitorByPollutantId(20);
                        if (pollutantIdList_0 != null && pollutantIdList_0.isMonitorGoodToShow(false)) {
                            windDir = (float) Math.round(pollutantIdList_0.getMonitorLatestValue().getValue());
                        }
                        if (windDir != 400f) {
                            // With a direction, the wind speed is drawn as text on a 43 by 43
                            // arrow bitmap rotated by the direction. The bitmap becomes the
                            // background, and the text was cleared just above so it does not
                            // overlap.
                            tvWind.setBackground(
                                            new BitmapDrawable(getResources(), HelperMyViews.drawArrowText(getActivity(), 43, 43,
                                                            monParam.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monParam, true),
                                                            getActivity().getResources().getColor(R.color.white), windDir
                                                    )
                                            )
                            );
                        } else {
                            // Without a direction, the tile is titled WS and shows the speed as
                            // plain text.
                            tvWindTitle.setText(getString(R.string.WS));
                            if (monParam.isMonitorGoodToShow(false)) {
                                tvWind.setText(HelperMyViews.designValUnits(monParam.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monParam, true),   monParam.getUnits(), "#FFFFFF", 0.5f));
                            } else {
                                tvWind.setText("---");
                            }
                        }

                    } else {
                        tvWind.setText("---");
                    }
                    break;
                case 37:
                    // Rain takes the tile only when valid and at least 0.5; a reading of 0.3 falls
                    // to the else branch.
                    if (monParam.isMonitorGoodToShow(false) && !(monParam.getMonitorLatestValue().getValue() < 0.5)) {
                        tvRain.setVisibility(View.VISIBLE);
                        tvRainTitle.setText(getString(R.string.Rain));
                        if (monParam.isMonitorGoodToShow(false)) {
                            tvRain.setText(HelperMyViews.designValUnits(monParam.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monParam, true), monParam.getUnits(), "#FFFFFF", 0.5f));
                        } else {
                            tvRain.setText("---");
                        }
                    } else {
                        // The else branch first tries solar radiation (38). If that is missing or
                        // invalid, it shows the rain value anyway, so 0.3 appears under the
                        // current title.
                        tvRain.setText("---");
                        Monitor mon_SR = stationResponse.getMonitorByPollutantId(38);
                        if (mon_SR != null && mon_SR.isMonitorGoodToShow(false)) {
                            tvRainTitle.setText(getString(R.string.GSR_solar));
                            tvRain.setText(HelperMyViews.designValUnits(mon_SR.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(mon_SR, true), mon_SR.getUnits(), "#FFFFFF", 0.5f));

                        } else {
                            tvRain.setVisibility(View.VISIBLE);
                            if (monParam.isMonitorGoodToShow(false)) {
                                tvRain.setText(HelperMyViews.designValUnits(monParam.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monParam, true), monParam.getUnits(), "#FFFFFF", 0.5f));
                            } else {
                                tvRain.setText("---");
                            }
                        }
                    }
                    break;
                case 38:
                    // Solar radiation takes the tile only if the station has no monitor 37 or the
                    // rain text is still "---". The result depends on whether monitor 37 came
                    // earlier in listMet.
                    if ((stationResponse.getMonitorByPollutantId(37) == null || tvRain.getText().equals("---"))
                            && monParam.isMonitorGoodToShow(false)) {
                        tvRainTitle.setText(getString(R.string.GSR_solar));
                        tvRain.setText(HelperMyViews.designValUnits(monParam.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monParam, true), monParam.getUnits(), "#FFFFFF", 0.5f));
                    }
                    break;
            }

        }
    }


    /**
     * Builds a full-screen modal popup listing the reports from AdapterGridReports. Any tap
     * dismisses it first, and only position 0 opens a report.
     */
    public void reportsListPopupWindow(View view) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        final AdapterGridReports adapterGridReports = new AdapterGridReports(getActivity());
        listPopupWindow.setAdapter(adapterGridReports);
        listPopupWindow.setAnchorView(view);

        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_stat_fav_gradient));
        listPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupWindow.setVerticalOffset(0);

        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);

        listPopupWindow.setModal(true);     //to diter touch outside

        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                listPopupWindow.dismiss();
                switch (position) {
                    case 0:
                        // add, not replace, keeps this dashboard under the report. The back-stack
                        // entry lets Back remove the report and show the dashboard again.
                        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                        fragTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                        fragTransaction.addToBackStack("FragmentMonitoringData");
                        // The first item is the monitoring data report, as in the reports grid.
                        fragTransaction.add(R.id.content_frame, FragmentReportDataUniversal.newInstance(
                                ConstAppollution.Reports.reports_monitoring_data_1h.reportId(), 0), "FragmentMonitoringData");
                        fragTransaction.commit();
                        break;

                    default:
                        break;
                }
            }
        });
        listPopupWindow.show();
    }


    /**
     * Rebuilds both lists from s. It takes the pollutant ids from the mode menu for the current
     * pollutantModeDrawMap, reorders the station's monitors by them, then splits them: meteorology
     * ids go to listMet, and any other monitor goes to listMez only if it passes the validity
     * check.
     */
    public void sortMadads(Station s) {
        // Clearing in place keeps the adapters' references valid; calling this twice gives the
        // same lists, with no duplicates.
        listMez.clear();
        listMet.clear();
        List<Integer> listPolId = new ArrayList<>();
        for (Madad m : AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap)) {
            listPolId.add(m.getMadadId());
        }


        // Sorting first makes both lists follow the menu order instead of the order the station
        // returned.
        s.sortMonitorsByPollIdsList(null, listPolId);

        LogUtil.e("sortMonitorsByPollIdsList created");

        // meteorology pollutant ids, shown in the meteorology list instead of the pollutants list
        int[] meteorologyArray = new int[]{15, 18, 20, 19, 36, 38, 37};
        List<Monitor> listMonParam = s.getMonitors();
        for (int i = 0; i < listMonParam.size(); i++) {
            boolean isInMeteo = false;
            // The loop stops at the first matching id, so a monitor is added to listMet at most
            // once.
            for (int j = 0; !isInMeteo && j < meteorologyArray.length; j++) {
                if (listMonParam.get(i).getPollutantId().equals(meteorologyArray[j])) {
                    ((List<Monitor>) listMet).add(listMonParam.get(i));
                    isInMeteo = true;
                    if (meteorologyArray[j] == 15) {
                        // temp is overwritten on every id-15 monitor; an invalid one resets it to
                        // -9999f.
                        tempMon = i;
                        if (listMonParam.get(i).isMonitorGoodToShow(false)) {
                            temp = listMonParam.get(i).getMonitorLatestValue().getValue();
                        } else temp = -9999f;
                    }
                }
            }
            // The app setting decides whether monitors that are not valid still appear in the
            // pollutants list.
            if (!isInMeteo && listMonParam.get(i).isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                ((List<Monitor>) listMez).add(listMonParam.get(i));
            }
        }
    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match adapterMez because this listener is attached only to lvMez, whose
        // adapter it is.
        Monitor monItem = adapterMez.getItem(position);


        openMonitorChartFragment(monItem);
    }




}
