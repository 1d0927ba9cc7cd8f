/*
 * Shows one pollution report as a searchable list of stations for a chosen day, and expands a
 * station row on demand into monitor details that depend on the report. The fragment reads the
 * report and pollutant ids from its arguments and borrows the region list held by the map
 * fragment. Whenever the requested date changes, filterStationList rebuilds the shared station
 * list. The inner adapter reads that same list object and narrows it by name through its Filter.
 * On each row expansion it asks the station's index or data helpers for values asynchronously,
 * then builds monitor views on the UI thread, dropping results whose row has since been rebound to
 * another station.
 */
package daltara.max.appollution.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.datetimepicker.date.DatePickerDialog;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import daltara.max.apiadapter.comparators.monitors.MonitorValueComparator;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.DataSet;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.MathUtil;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.DateTimeSublimePickerDialogFragment;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.UiUtils;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Report universal to all reports
 */
public class FragmentReportDataUniversal extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Passed as the tag argument to the ChartUtil calls made when a monitor chart panel is opened.
     */
    public static final String TAG = "FragmentReportDataUniversal";

    /**
     * Bundle keys for the two int arguments written by both newInstance overloads and read back in
     * onActivityCreated; if the two sides disagree, getInt returns its default of 0 and
     * pollutantId then means all monitors.
     */
    private static final String reportTypeParam = "reportType";
    private static final String pollutantIdParam = "pollutantId";
    /**
     * Stations passing the current report's criteria for the requested date. The adapter receives
     * this same object, so the clear and re-add in filterStationList are what it shows. Both
     * filterStationList and StationFilter lock on it.
     */
    private List<Station> stationsList = new ArrayList<>();
    /**
     * Report chosen by the report-type argument. It selects the criteria in filterStationList, the
     * fetch made when a row expands, the layout of the monitor views, and whether the date
     * controls are active.
     */
    private ConstAppollution.Reports reportCurr;
    /**
     * Pollutant id from the arguments. 0 shows every monitor of a station (see isAllMon). A
     * non-zero id limits the monitor views to that pollutant and moves the units into the shared
     * header.
     */
    private int pollutantId;
    private ListView lv;
    private ReportDataUniversalAdapter reportDataUniversalAdapter;
    /**
     * Regions taken from the map fragment tagged "FragmentMap"; Station.getStationsFromRegions
     * turns them into the candidate stations on every refresh and for the unit lookup.
     */
    private List<Region> regionListGlobal;
    private SearchView searchView;
    private Button btMonitoringDataNextDate;
    private Button btMonitoringDataPrevDate;
    private TextView tvMonitoringDataDateText;
    private TextView tvMonitoringDataBigReportName;
    private TextView tvMonitoringDataBigUnits;
    /**
     * Day the report is requested for. It starts at the current time, is shifted one day by the
     * arrow buttons or replaced by the picker's Calendar, and is passed to every filter check and
     * every data request.
     */
    private Calendar calendarToRequest = Calendar.getInstance();

    /**
     * Public no-argument constructor required for the framework to recreate the fragment;
     * arguments reach it through setArguments in newInstance.
     */
    public FragmentReportDataUniversal() {
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param reportType  report id.
     * @param pollutantId pollutantId.
     * @return A new instance of this fragment.
     */
    public static FragmentReportDataUniversal newInstance(String reportType, String pollutantId) {
        FragmentReportDataUniversal fragment = new FragmentReportDataUniversal();
        Bundle args = new Bundle();
        // Both ids arrive as decimal strings and are parsed here, so "12" is stored as the int 12,
        // while a non-numeric string makes Integer.parseInt throw NumberFormatException before any
        // fragment is returned.
        args.putInt(reportTypeParam, Integer.parseInt(reportType));
        args.putInt(pollutantIdParam, Integer.parseInt(pollutantId));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param reportType  report id.
     * @param pollutantId pollutantId.
     * @return A new instance of this fragment.
     */
    public static FragmentReportDataUniversal newInstance(int reportType, int pollutantId) {
        // Stores the ids unchanged under the same keys as the String overload, so both overloads
        // produce identical arguments.
        FragmentReportDataUniversal fragment = new FragmentReportDataUniversal();
        Bundle args = new Bundle();
        args.putInt(reportTypeParam, reportType);
        args.putInt(pollutantIdParam, pollutantId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report_data_universal, container, false);
        // Only looks views up here; the adapter, the listeners and the data are wired in
        // onActivityCreated, which runs after this view exists.
        lv = (ListView) view.findViewById(R.id.lv);
        searchView = (SearchView) view.findViewById(R.id.searchView);

        tvMonitoringDataDateText = (TextView) (view.findViewById(R.id.tvMonitoringDataDateText));
        btMonitoringDataPrevDate = (Button) (view.findViewById(R.id.btMonitoringDataPrevDate));
        btMonitoringDataNextDate = (Button) (view.findViewById(R.id.btMonitoringDataNextDate));
        tvMonitoringDataBigReportName = (TextView) (view.findViewById(R.id.tvMonitoringDataBigReportName));
        tvMonitoringDataBigUnits = (TextView) (view.findViewById(R.id.tvMonitoringDataBigUnits));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables the options-menu callbacks, so onPrepareOptionsMenu below can adjust the host
        // activity's menu items.
        setHasOptionsMenu(true);

        // reportCurr is dereferenced below without a null check, so the fragment depends on the
        // arguments set by newInstance; without them reportCurr stays null and pollutantId stays
        // 0.
        if (getArguments() != null) {
            int reportType = getArguments().getInt(reportTypeParam);
            pollutantId = getArguments().getInt(pollutantIdParam);
            reportCurr = ConstAppollution.Reports.findReportByRepId(reportType);
        }

        // The adapter is handed stationsList itself, so later refreshes of that list are what the
        // rows draw from.
        reportDataUniversalAdapter = new ReportDataUniversalAdapter(getActivity(), stationsList);
        lv.setAdapter(reportDataUniversalAdapter);
        setupSearchView();
        // Stations are loaded only when the map fragment is found under the tag "FragmentMap".
        // onQueryTextChange("") then runs the adapter's filter with no constraint, so the list
        // shown is the whole freshly filtered list.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("FragmentMap") != null) {
            regionListGlobal = ((MapBaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FragmentMap")).regionListGlobal;
            filterStationList();
            onQueryTextChange("");
        }
        tvMonitoringDataBigReportName.setText(reportCurr.nameReport());

        // Units are hidden when all monitors are shown (pollutantId 0) or for
        // Const.Pollutants.IndexKlali. Otherwise they come from a monitor with this pollutant id
        // found among all stations of the borrowed regions.
        if (pollutantId == 0 || pollutantId == Const.Pollutants.IndexKlali) {
            tvMonitoringDataBigUnits.setVisibility(View.INVISIBLE);
        } else {

            tvMonitoringDataBigUnits.setVisibility(View.VISIBLE);
            Monitor currmonitor = Station.getMonitorByPollutantId(Station.getStationsFromRegions(regionListGlobal), pollutantId);

            if (currmonitor != null) {
                tvMonitoringDataBigUnits.setText(currmonitor.getUnitsWithBrackets());
            } else {
                // No station offers a monitor for this pollutant, so a dialog that cannot be
                // cancelled is shown. Its single button calls SelectItem(6) on the host, cast to
                // MapGoogleActivity, and then closes the dialog.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("No Reports\nDon't have this Monitor\nPlease chose other report...")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((MapGoogleActivity) getActivity()).SelectItem(6);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }

        // Writes the starting date into the header before any listener can change
        // calendarToRequest.
        updateCalendarToRequest();

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                calendarToRequest.set(year, monthOfYear, dayOfMonth);
                LogUtil.e("DatePickerDialogonDateSet:" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                updateCalendarToRequest();
                filterStationList();
                reportDataUniversalAdapter.notifyDataSetChanged();

            }
        };

        // The picker's result replaces calendarToRequest with the Calendar object it hands back.
        // The header, station list and rows are then refreshed in that order, so the list is
        // rebuilt for the new date before the adapter redraws.
        DateTimeSublimePickerDialogFragment.OnDateTimePickerSetListener onDateTimePickerSetListener = new DateTimeSublimePickerDialogFragment.OnDateTimePickerSetListener() {
            @Override
            public void onDateTimePickerSet(SublimePicker sublimePicker, Calendar cal) {
                calendarToRequest = cal;
                updateCalendarToRequest();
                filterStationList();
                reportDataUniversalAdapter.notifyDataSetChanged();
            }
        };

        // One listener serves the date text and both arrow buttons, switching on the clicked
        // view's id; notifyDataSetChanged runs after every branch.
        View.OnClickListener clickRec = new View.OnClickListener() {

            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.tvMonitoringDataDateText:
                        // Opening the picker changes nothing yet; the list is rebuilt in
                        // onDateTimePickerSetListener once a date is chosen.
                        DateTimeSublimePickerDialogFragment.show(getFragmentManager(), calendarToRequest, onDateTimePickerSetListener);
                        break;

                    case R.id.btMonitoringDataPrevDate:
                        // Calendar.add carries over into month and year, so stepping back from the
                        // first day of a month lands on the last day of the previous month.
                        calendarToRequest.add(Calendar.DATE, -1);
                        updateCalendarToRequest();
                        filterStationList();
                        break;

                    case R.id.btMonitoringDataNextDate:
                        calendarToRequest.add(Calendar.DATE, 1);
                        updateCalendarToRequest();
                        filterStationList();
                        break;

                }
                reportDataUniversalAdapter.notifyDataSetChanged();
            }
        };

        tvMonitoringDataDateText.setOnClickListener(clickRec);
        btMonitoringDataPrevDate.setOnClickListener(clickRec);
        btMonitoringDataNextDate.setOnClickListener(clickRec);

        // The hourly AQI report works from the latest index, so the picker listener is removed and
        // both arrows are hidden. This relies on the check running after the listeners were
        // attached above.
        if (this.reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_avg_1h.reportId())) {
            tvMonitoringDataDateText.setOnClickListener(null);
            btMonitoringDataPrevDate.setVisibility(View.INVISIBLE);
            btMonitoringDataNextDate.setVisibility(View.INVISIBLE);
        }
    }

    private void setupSearchView() {
        // Keeps the search field expanded instead of collapsed to an icon, routes text changes to
        // this fragment and shows no submit button.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_here));

        //hide the keyboard when the search field loads
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onQueryTextChange(String searchTextQuery) {
        // An empty query filters with null, which StationFilter answers with the whole station
        // list; any other text narrows the rows by station name. Returning true marks the change
        // as handled.
        if (TextUtils.isEmpty(searchTextQuery)) {
            reportDataUniversalAdapter.getFilter().filter(null);
        } else {
            reportDataUniversalAdapter.getFilter().filter(searchTextQuery);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        LogUtil.i("query:" + query);
        // Returning false leaves submit handling to the SearchView's default; the rows are already
        // filtered as the text changes.
        return false;
    }

    /**
     * Rebuilds stationsList for the current report and calendarToRequest. A station from the
     * borrowed regions is kept only if the data the report needs is present and
     * DateUtils.compareDate of its date against the requested date is at least 0. The rebuild and
     * the name sort run under the list's lock, the same lock StationFilter takes for its snapshot.
     * Returns the list object the adapter uses.
     */
    public List<Station> filterStationList() {
        synchronized (stationsList) {
        stationsList.clear();

        // Candidates are recomputed from regionListGlobal on every call, so changes to the
        // borrowed regions appear at the next refresh.
        List<Station> stationsFilteredListAll = Station.getStationsFromRegions(regionListGlobal);

        for (Station station : stationsFilteredListAll) {

            switch (this.reportCurr) {
                // Kept when its monitor with pollutant id 21 exists and is active, and its latest
                // value exists, is valid and compares at or after the requested date. A station
                // failing any of these is skipped.
                case reports_pm25_highest:
                    Monitor monitorByPollutantId2 = station.getMonitorByPollutantId(21);
                    if (monitorByPollutantId2 != null && monitorByPollutantId2.isActive() && monitorByPollutantId2.getMonitorLatestValue() != null &&
                            monitorByPollutantId2.getMonitorLatestValue().isValid() &&
                            DateUtils.compareDate(monitorByPollutantId2.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                        // The list receives new Station(station) rather than the region's own
                        // object; rows and their fetches work on these entries.
                        stationsList.add(new Station(station));
                    }

                    break;

                case reports_ozone_avg_8h:
                    // Same checks as the previous case, made against the monitor with pollutant id
                    // 2.
                    Monitor monitorByPollutantId1 = station.getMonitorByPollutantId(2);
                    if (monitorByPollutantId1 != null && monitorByPollutantId1.isActive() &&
                            monitorByPollutantId1.getMonitorLatestValue() != null &&
                            monitorByPollutantId1.getMonitorLatestValue().isValid() &&
                            DateUtils.compareDate(monitorByPollutantId1.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                        stationsList.add(new Station(station));
                    }

                    break;

                case reports_aqi_avg_1h:
                    // Index-based reports need a latest index whose worst value is not -9999.0F
                    // and whose date compares at or after the requested one; no particular monitor
                    // is required.
                    if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F) {

                        if (DateUtils.compareDate(station.getIndexLatest().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }

                    break;

                case reports_aqi_highest:
                    // Same index checks as the hourly AQI case.
                    if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F) {

                        if (DateUtils.compareDate(station.getIndexLatest().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }

                    break;

                case reports_ozone_highest:
                    // Unlike the other monitor-based cases, this one asks only that the latest
                    // value exists, the monitor is active and the date is recent enough; the value
                    // need not be valid.
                    Monitor monitorByPollutantId = station.getMonitorByPollutantId(2);
                    if (monitorByPollutantId != null &&
                            monitorByPollutantId.isActive() &&
                            monitorByPollutantId.getMonitorLatestValue() != null &&
                            DateUtils.compareDate(monitorByPollutantId.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                        stationsList.add(new Station(station));
                    }

                    break;

                case reports_pm25_avg_24h:
                    // Same checks as the first monitor-based case, again for the monitor with
                    // pollutant id 21.
                    Monitor monitorByPollutantId3 = station.getMonitorByPollutantId(21);
                    if (monitorByPollutantId3 != null &&
                            monitorByPollutantId3.isActive() &&
                            monitorByPollutantId3.getMonitorLatestValue() != null &&
                            monitorByPollutantId3.getMonitorLatestValue().isValid() &&
                            DateUtils.compareDate(monitorByPollutantId3.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                        stationsList.add(new Station(station));
                    }

                    break;

                case reports_monitoring_data_1h:
                    //Высветить только те, у кого есть хотя бы один работающий монитор
                    //Выбрать первый рабочий
                    for (Monitor monitor : station.getMonitors()) {
                        // isMonitorGoodToShowStationsList decides which monitors count. The break
                        // after the first match adds the station only once, so a station with
                        // three qualifying monitors still appears once.
                        if (monitor != null && monitor.getMonitorLatestValue() != null &&
                                monitor.isMonitorGoodToShowStationsList(monitor) &&
                                DateUtils.compareDate(monitor.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                            break;
                        }
                    }

                    break;
            }
        }
        // The sort runs after all cases, so rows are ordered by name whatever the report.
        Collections.sort(stationsList, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        }
        // The redraw and the search visibility check run outside the lock, once the list is final.
        reportDataUniversalAdapter.notifyDataSetChanged();
        isToHideSearch();

        return stationsList;
    }

    public void isToHideSearch() {
        // With 12 or fewer stations the search field is removed from the layout: 12 rows hide it,
        // 13 rows leave it as it was.
        if (stationsList.size() <= 12) {
            searchView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Items are adjusted only while the navigation drawer of the host MapBaseActivity is
        // closed; with the drawer open the menu is left as it was. findItem results are used
        // directly, so the menu must contain all six ids.
        boolean drawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
        if (!drawerOpen) {

            menu
                    .findItem(R.id.menu_Wind)
                    .setVisible(false);
            menu
                    .findItem(R.id.menu_StationFav)
                    .setVisible(false);
            menu
                    .findItem(R.id.menu_MyStations)
                    .setEnabled(true);
            menu
                    .findItem(R.id.menu_List)
                    .setEnabled(true);
            menu
                    .findItem(R.id.menu_Map)
                    .setEnabled(true);
            menu
                    .findItem(R.id.menu_Reports)
                    .setEnabled(true);

        }
    }

    private void updateCalendarToRequest() {
        // Shows only the date part of calendarToRequest, in the MEDIUM style of the default
        // locale; the time of day kept in the calendar is not displayed.
        DateFormat dateFormatWithoutTime = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        tvMonitoringDataDateText.setText(dateFormatWithoutTime.format(calendarToRequest.getTime()));

    }


    /**
     * Adapter over the fragment's station list. The unfiltered list and the list on screen start
     * as the same object, and StationFilter swaps the on-screen list for name matches. Rows expand
     * into monitor views built by the setUp methods below, whose layout follows the fragment's
     * reportCurr and pollutantId.
     */
    public class ReportDataUniversalAdapter extends BaseAdapter implements Filterable {

        /**
         * Same object as the fragment's stationsList and never reassigned, which is why the lock
         * in StationFilter is the one filterStationList holds.
         */
        public List<Station> stationsList;
        /**
         * List the rows are drawn from: either stationsList itself when there is no query, or a
         * separate list built by StationFilter. While a query is active, refreshing stationsList
         * does not change this list until the filter runs again.
         */
        public List<Station> stationsFilteredList;

        private StationFilter filter;
        private Context context;
        private LayoutInflater layoutInflater;

        public ReportDataUniversalAdapter(Context ctx, List<Station> stations) {
            context = ctx;
            stationsList = stations;
            stationsFilteredList = stations;
            layoutInflater = LayoutInflater.from(context);
            // Creates the adapter's StationFilter up front; getFilter returns this same instance
            // later.
            this.getFilter();
        }

        @Override
        public int getCount() {
            // A null on-screen list yields zero rows instead of an exception.
            if (stationsFilteredList != null) {
                return stationsFilteredList.size();
            } else {
                return 0;
            }

        }

        @Override
        public Station getItem(int position) {
            // Positions index the on-screen list, not the unfiltered one.
            return stationsFilteredList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids shift when a query changes which stations
            // are shown.
            return position;
        }

        private boolean isAllMon() {
            // Pollutant id 0 makes the hourly monitoring report show every active monitor of an
            // expanded station.
            return pollutantId == 0;
        }


        /**
         * Binds one station row and wires its expand handling. A recycled row is reset to
         * collapsed with its old monitor views removed, because the holder still holds views from
         * the station it showed before. The detail container is tagged with the station the row
         * now shows. Every asynchronous callback below compares that tag by identity and drops its
         * result if the row has been rebound meanwhile, for example after scrolling.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Station currentRowStation = getItem(position);
            final ViewHolderStation holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.station_item_with_monitor_chart_table, parent, false);
                holder = new ViewHolderStation();
                holder.btStationExpandLV = (Button) convertView.findViewById(R.id.btstationExpandLV);
                holder.tvStationShortName = (TextView) (convertView.findViewById(R.id.tvStationShortName));
                holder.tvStationShortId = (TextView) (convertView.findViewById(R.id.tvStationShortId));
                holder.llayoutListView = (LinearLayout) convertView.findViewById(R.id.llayoutListView);
                holder.tvStationLoadingProgressBar = (ProgressBar) convertView.findViewById(R.id.tvStationLoadingProgressBar);
                // The spinner starts hidden and is shown only while a fetch started by an expand
                // is pending.
                holder.tvStationLoadingProgressBar.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderStation) convertView.getTag();
                holder.llayoutListView.removeAllViews();
                holder.btStationExpandLV.setBackgroundResource(R.drawable.expand_my);
                holder.llayoutListView.setVisibility(View.GONE);
                holder.tvStationLoadingProgressBar.setVisibility(View.GONE);
            }

            // set the data to be displayed
            holder.tvStationShortId.setText(currentRowStation.getStationId() + "");
            holder.tvStationShortName.setText(currentRowStation.getName());
            holder.llayoutListView.setTag(currentRowStation);


            // Final alias so the anonymous listeners and runnables below can capture the holder.
            final ViewHolderStation viewHolderStation = holder;

            //CLICK Button EXPAND
            View.OnClickListener clickRec = new View.OnClickListener() {

                // Toggles the detail container. On opening it clears the container, shows the
                // spinner and starts the fetch for reportCurr. On closing it restores the expand
                // icon and removes the monitor views, so the next opening fetches again.
                public void onClick(View v) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    View tempview = toggleView(viewHolderStation.llayoutListView);

                    if (tempview.getVisibility() == View.VISIBLE) {
                        viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.VISIBLE);
                        viewHolderStation.llayoutListView.removeAllViews();
                        viewHolderStation.btStationExpandLV.setBackgroundResource(R.drawable.collapse_my);
                        LogUtil.e("station:" + currentRowStation.toString());

                        // A station without a monitor list fetches nothing, so its opened
                        // container stays empty with the spinner showing.
                        if (currentRowStation.getMonitors() != null) {
                            if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_highest.reportId())) {
                                // Daily AQI report: loads the day's index entries for
                                // calendarToRequest through the station's index helper, then
                                // builds a single AQI view from them on the UI thread.
                                currentRowStation.index.getDaily(calendarToRequest.getTime(), new Index.IndexDailyReceivedListener() {
                                            @Override
                                            public void onIndexDailyReceivedListener(final IndexDataSet indexDataSet) {
                                                // A callback arriving after the fragment is detached
                                                // has no activity to post to, so it is ignored.
                                                if (getActivity() == null) return;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // If the row now shows a different station object,
                                                        // this result belongs to an old binding and is
                                                        // discarded.
                                                        if (viewHolderStation.llayoutListView.getTag() != currentRowStation) return;
                                                        viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);

                                                        // Position 0 only picks the starting white
                                                        // background; a found index colour replaces it.
                                                        RelativeLayout monitorViewRootRelLayout = setUpMonitorHighestCurrentAQILayoutView(currentRowStation, 0);
                                                        addMonitorsViewToStationView(monitorViewRootRelLayout, viewHolderStation);
                                                    }
                                                });
                                            }
                                        }

                                );
                            } else // get monitor latest value
                            if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_avg_1h.reportId())) {
                                // Hourly AQI report: only asks for the latest index, which
                                // setUpMonitorHighestCurrentAQILayoutView then reads from the
                                // station.
                                currentRowStation.index.getLatest(new Index.IndexLatestReceivedListener() {
                                            @Override
                                            public void onIndexLatestReceivedListener(final IndexDateEntry indexDateEntry) {
                                                if (getActivity() == null) return;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (viewHolderStation.llayoutListView.getTag() != currentRowStation) return;
                                                        viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);

                                                        RelativeLayout monitorViewRootRelLayout = setUpMonitorHighestCurrentAQILayoutView(currentRowStation, 0);
                                                        addMonitorsViewToStationView(monitorViewRootRelLayout, viewHolderStation);
                                                    }
                                                });
                                            }
                                        }

                                );

                            } else {
                                if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_monitoring_data_1h.reportId())) {
                                    // Clears the station's stored values before the daily fetch,
                                    // so the views built in the callback show only the values this
                                    // request delivers.
                                    Station.clearMonitorsValuesList(currentRowStation);

                                    Data.DataDailyReceivedListener dataDailyReceivedListener = new Data.DataDailyReceivedListener() {
                                        @Override
                                        public void onDataDailyReceivedListener(List<Monitor> monitorsFilledList) {
                                            List<Monitor> pollutantMonitorsList = currentRowStation.getMonitors();
                                            if (getActivity() == null) return;
                                            getActivity()
                                                    .runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (viewHolderStation.llayoutListView.getTag() != currentRowStation) return;
                                                            viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);

                                                            for (final Monitor currentRowMonitor : currentRowStation.getMonitors()) {
                                                                // A monitor is shown when all monitors are requested
                                                                // or its pollutant id equals pollutantId; inactive
                                                                // monitors are skipped even when they match.
                                                                if (isAllMon() || currentRowMonitor.getPollutantId().intValue() == pollutantId) {
                                                                    if (!currentRowMonitor.isActive()) continue;

                                                                    RelativeLayout monitorViewRootRelLayout = setUpMonitorLayoutViewMonitoringData(currentRowStation, currentRowMonitor);
                                                                    addMonitorsViewToStationView(monitorViewRootRelLayout, viewHolderStation);
                                                                }

                                                            }
                                                        }
                                                    });
                                        }
                                    };
                                    // Requests the day's averaged data for calendarToRequest using
                                    // the station's time base; the listener defined above handles
                                    // the result.
                                    currentRowStation.data.getDataDailyAverage(calendarToRequest.getTime(), currentRowStation.getTimeBase(false), dataDailyReceivedListener);
                                } else
                                    if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_ozone_avg_8h.reportId())
                                            ||
                                            reportCurr.reportId().equals(ConstAppollution.Reports.reports_pm25_avg_24h.reportId()))
                                    {

                                        Station.clearMonitorsValuesList(currentRowStation);

                                        // Running-average reports request data only for the
                                        // station's monitor with this pollutant id.
                                        currentRowStation.data.getDataDailyRunningAverageByChannelId(currentRowStation.getMonitorByPollutantId(pollutantId), calendarToRequest.getTime(), new Data.DataDailyRunningAvgByPollutantReceivedListener() {
                                                    @Override
                                                    public void onDataDailyRunningAvgByPollutantReceivedListener(final Monitor monitor) {
                                                        if (getActivity() == null) return;

                                                        //Переносим Avg значения в дефолтное поле MonitorValuesList
                                                        monitor.setMonitorValuesList(monitor.getMonitorValuesListRunningAvg());

                                                        // The spinner is hidden in its own posted task, so
                                                        // it disappears even when the monitor turns out
                                                        // empty or inactive and no view is added.
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (viewHolderStation.llayoutListView.getTag() != currentRowStation) return;
                                                                viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);
                                                            }
                                                        });

                                                        // A view is added only for an active monitor with at
                                                        // least one value; otherwise the opened row stays
                                                        // empty.
                                                        if (monitor != null && monitor.isActive() && monitor.getMonitorValuesList() != null && monitor.getMonitorValuesList().size() != 0) {
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (viewHolderStation.llayoutListView.getTag() != currentRowStation) return;
                                                                    RelativeLayout monitorViewRootRelLayout = setUpMonitorLayoutViewMonitoringData(currentRowStation, monitor);
                                                                    addMonitorsViewToStationView(monitorViewRootRelLayout, viewHolderStation);
                                                                }
                                                            });
                                                        }

                                                    }
                                                }
                                        );


                                    } else
                                    if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_pm25_highest.reportId())
                                            ||
                                            reportCurr.reportId().equals(ConstAppollution.Reports.reports_ozone_highest.reportId())) {

                                        // Highest-value reports chain two requests: the daily data
                                        // first, then, inside its callback, the running average
                                        // for the pollutant's monitor. The view can then show both
                                        // the maximum running average and the maximum plain value.
                                        Station.clearMonitorsValuesList(currentRowStation);
                                        Data.DataDailyReceivedListener dataDailyReceivedListener = new Data.DataDailyReceivedListener() {
                                            @Override
                                            public void onDataDailyReceivedListener(List<Monitor> monitorsFilledList) {
                                                currentRowStation.data.getDataDailyRunningAverageByChannelId(currentRowStation.getMonitorByPollutantId(pollutantId), calendarToRequest.getTime(), new Data.DataDailyRunningAvgByPollutantReceivedListener() {
                                                            @Override
                                                            public void onDataDailyRunningAvgByPollutantReceivedListener(final Monitor monitor) {
                                                                if (getActivity() == null) return;
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (viewHolderStation.llayoutListView.getTag() != currentRowStation) return;
                                                                        viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);

                                                                        // The monitor is looked up again on the station
                                                                        // instead of taken from the callback; a null lookup
                                                                        // yields a null view, which adds nothing.
                                                                        RelativeLayout monitorViewRootRelLayout = setUpMonitorHighestPollutantLayoutView(currentRowStation, currentRowStation.getMonitorByPollutantId(pollutantId));
                                                                        addMonitorsViewToStationView(monitorViewRootRelLayout, viewHolderStation);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                );
                                            }
                                        };

                                        currentRowStation.data.getDataDailyAverage(calendarToRequest.getTime(), currentRowStation.getTimeBase(false), dataDailyReceivedListener);
                                    }
                            }
                        }
                    } else {
                        // Collapsing removes the monitor views, so a later expand rebuilds them
                        // from a new fetch.
                        viewHolderStation.btStationExpandLV.setBackgroundResource(R.drawable.expand_my);
                        viewHolderStation.llayoutListView.removeAllViews();
                    }
                }
            };

            //CLiCK EXPAND
            holder.tvStationShortName.setOnClickListener(clickRec);
            holder.btStationExpandLV.setOnClickListener(clickRec);
            // The name, the expand button and the whole row trigger the same toggle.
            convertView.setOnClickListener(clickRec);

            return convertView;
        }

        /**
         * Appends one monitor view followed by a blue separator 2 pixels high. A null view adds
         * nothing, not even the separator, so a missing monitor leaves no stray line.
         */
        private void addMonitorsViewToStationView(RelativeLayout monitorViewRootRelLayout, ViewHolderStation holder) {
            if (monitorViewRootRelLayout != null) {
                holder.llayoutListView.addView(monitorViewRootRelLayout);
                LinearLayout separatorMonitorLinLayout = new LinearLayout(context);
                LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                separatorMonitorLinLayout.setLayoutParams(separatorLayoutParams);
                separatorMonitorLinLayout.setBackgroundColor(Color.BLUE);
                holder.llayoutListView.addView(separatorMonitorLinLayout);
            }
        }

        /**
         * Switches VISIBLE to GONE and any other state, INVISIBLE included, to VISIBLE. It returns
         * the same view so callers can read the new state.
         */
        private View toggleView(View view) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return view;
        }


        /**
         * Builds the view for the highest-value reports from a monitor that carries both a
         * running-average list and a plain value list. A null monitor returns null, which
         * addMonitorsViewToStationView skips. The first value is the running-average maximum and
         * the second the plain maximum, each picked by MonitorValueComparator(true) and shown with
         * its HH:mm time.
         */
        public RelativeLayout setUpMonitorHighestPollutantLayoutView(Station monitorViewStation, Monitor monitorViewMonitor) {
            if (monitorViewMonitor == null) {
                return null;
            }
            RelativeLayout r;
            ViewHolderMonitorHighestPollutant holderMon;
            // A new view is inflated on each call, so the holder is created and attached here.
            r = (RelativeLayout) layoutInflater.inflate(R.layout.monitor_item_highest_pollutant, null);

            monitorViewStation.getTimeBase(true);

            if (r != null) {
                holderMon = new ViewHolderMonitorHighestPollutant();
                holderMon.tvMonShortName = (TextView) (r.findViewById(R.id.tvMonShortName));
                holderMon.tvMonReportValue1 = (TextView) (r.findViewById(R.id.tvMonReportValue1));
                holderMon.tvMonReportHourOfDay1 = (TextView) (r.findViewById(R.id.tvMonReportHourOfDay1));
                holderMon.tvMonReportRunningHour = (TextView) (r.findViewById(R.id.tvMonReportRunningHour));
                holderMon.tvMonReportValue2 = (TextView) (r.findViewById(R.id.tvMonReportValue2));
                holderMon.tvMonReportHourOfDay2 = (TextView) (r.findViewById(R.id.tvMonReportHourOfDay2));

                r.setTag(holderMon);
            } else {
                holderMon = (ViewHolderMonitorHighestPollutant) r.getTag();
            }

            // Only the monitor with channel id 1 gets a white background; every other channel id
            // gets the light tint.
            if (monitorViewMonitor.getChannelId() - 1 == 0) {
                r.setBackgroundColor(Color.WHITE);
            } else {
                r.setBackgroundColor(Color.parseColor("#F5F5FF"));
            }

            holderMon.tvMonShortName.setText(monitorViewMonitor.getName());

            // The running-hours label is set only for these two reports; any other report keeps
            // the text from the layout.
            switch (reportCurr) {
                case reports_ozone_highest:
                    holderMon.tvMonReportRunningHour.setText((getString(R.string.Hour_8)));
                    break;

                case reports_pm25_highest:
                    holderMon.tvMonReportRunningHour.setText((getString(R.string.Hour_24)));
                    break;
            }
            //MonitorChart
            if (monitorViewMonitor.getMonitorValuesList().size() != 0) {

                MonitorValue maxRunningAvgMonitorValueInList = Collections.max(monitorViewMonitor.getMonitorValuesListRunningAvg(), new MonitorValueComparator(true));
                LogUtil.e("FragmentMonitoringData:getView:MonitorChart pos " + monitorViewMonitor + " max(" + maxRunningAvgMonitorValueInList.toString() + DateUtil.dateToString(maxRunningAvgMonitorValueInList.getDate(), "HH:mm") + ")" + " RunAvg " + monitorViewMonitor.getMonitorValuesListRunningAvg());

                // A maximum that is invalid or equals -9999.0F shows "--", while an empty plain
                // list shows "---", so the two placeholders tell a list with no usable maximum
                // from an empty one.
                if (maxRunningAvgMonitorValueInList.getValue() != -9999.0F && maxRunningAvgMonitorValueInList.isValid()) {
                    holderMon.tvMonReportValue1.setText(maxRunningAvgMonitorValueInList.getValueStringRepresentationWithCheckIntOrFloat(monitorViewMonitor, false));
                    holderMon.tvMonReportHourOfDay1.setText(DateUtil.dateToString(maxRunningAvgMonitorValueInList.getDate(), "HH:mm"));
                } else {
                    holderMon.tvMonReportValue1.setText("--");
                    holderMon.tvMonReportHourOfDay1.setText("--");
                }
            } else {
                holderMon.tvMonReportValue1.setText("---");
                holderMon.tvMonReportHourOfDay1.setText("---");
            }

            // Same placeholder rules, applied to the maximum of the plain value list.
            if (monitorViewMonitor.getMonitorValuesList().size() != 0) {
                MonitorValue maxRunningAvgMonitorValueInList = Collections.max(monitorViewMonitor.getMonitorValuesList(), new MonitorValueComparator(true));

                LogUtil.e("FragmentMonitoringData:getView:MonitorChart pos " + monitorViewMonitor + " max(" + maxRunningAvgMonitorValueInList.toString() + DateUtil.dateToString(maxRunningAvgMonitorValueInList.getDate(), "HH:mm") + ")" + " Avg " + monitorViewMonitor.getMonitorValuesList());
                if (maxRunningAvgMonitorValueInList.getValue() != -9999.0F && maxRunningAvgMonitorValueInList.isValid()) {
                    holderMon.tvMonReportValue2.setText(maxRunningAvgMonitorValueInList.getValueStringRepresentationWithCheckIntOrFloat(monitorViewMonitor, false));
                    holderMon.tvMonReportHourOfDay2.setText(DateUtil.dateToString(maxRunningAvgMonitorValueInList.getDate(), "HH:mm"));
                } else {
                    holderMon.tvMonReportValue2.setText("--");
                    holderMon.tvMonReportHourOfDay2.setText("--");
                }


            } else {

                holderMon.tvMonReportValue2.setText("---");
                holderMon.tvMonReportHourOfDay2.setText("---");
            }


            return r;
        }

        /**
         * Linear scan keeping the element with the strictly greatest value. It starts from a newly
         * constructed MonitorValue, so only elements above that start replace it. Ties keep the
         * earlier element, so for values 4, 9, 9 the first 9 is returned. An empty list returns
         * the new instance itself.
         */
        public MonitorValue getMaxMonitorValueFromMonitorValueList(List<MonitorValue> monitorValueList) {

            MonitorValue maxMonitorValueInList = new MonitorValue();
            for (MonitorValue monitorValueLoopItem : monitorValueList) {
                if (monitorValueLoopItem.getValue() > maxMonitorValueInList.getValue()) {
                    maxMonitorValueInList = monitorValueLoopItem;
                }
            }

            return maxMonitorValueInList;
        }

        /**
         * Builds the AQI view either from the station's latest index (hourly AQI report) or from
         * the day's index entries (daily report). Pollutant name, units, description, colour and
         * HH:mm time come from the chosen worst index, and the colour string, parsed by
         * Color.parseColor, also replaces the row background. Without usable data the row turns
         * grey with "---" placeholders.
         */
        public RelativeLayout setUpMonitorHighestCurrentAQILayoutView(Station monitorViewStation, int position) {
            RelativeLayout r;
            ViewHolderMonitorHighestCurrentAQI holderMon;
            r = (RelativeLayout) layoutInflater.inflate(R.layout.monitor_item_highest_current_aqi, null);

            if (r != null) {
                holderMon = new ViewHolderMonitorHighestCurrentAQI();
                holderMon.tvMonShortName = (TextView) (r.findViewById(R.id.tvMonShortName));
                holderMon.tvMonShortUnits = (TextView) (r.findViewById(R.id.tvMonShortUnits));
                holderMon.tvMonReportIndexDescriptionColor = (TextView) (r.findViewById(R.id.tvMonReportIndexDescriptionColor));
                holderMon.tvMonReportOccurred = (TextView) (r.findViewById(R.id.tvMonReportOccurred));
                holderMon.tvMonReportAqi = (TextView) (r.findViewById(R.id.tvMonReportAqi));

                r.setTag(holderMon);
            } else {
                holderMon = (ViewHolderMonitorHighestCurrentAQI) r.getTag();
            }

            // Even positions start white and odd ones tinted; a found index colour overrides this
            // below.
            if (position % 2 == 0) {
                r.setBackgroundColor(Color.WHITE);
            } else {
                r.setBackgroundColor(Color.parseColor("#F5F5FF"));
            }

            // Hourly path, taken only for the hourly AQI report when the latest index has a worst
            // value other than -9999.0F.
            if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_avg_1h.reportId()) && monitorViewStation.getIndexLatest() != null && monitorViewStation.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F) {
                IndexValue iv = new IndexValue(monitorViewStation.getIndexLatest().getWorstIndex());
                Date currDate = monitorViewStation.getIndexLatest().getDate();

                // Units come from the station's monitor with the same pollutant id when there is
                // one; otherwise the units already held by the IndexValue are shown.
                if (monitorViewStation.getMonitorByPollutantId(iv.getPollutantId()) != null) {
                    iv.setUnits(monitorViewStation.getMonitorByPollutantId(iv.getPollutantId()).getUnits());
                }
                holderMon.tvMonShortName.setText(iv.getPollutantName());
                holderMon.tvMonShortUnits.setText(iv.getUnits());
                holderMon.tvMonReportIndexDescriptionColor.setText((iv.getDescription()));
                holderMon.tvMonReportIndexDescriptionColor.setBackgroundColor(Color.parseColor(iv.getColor()) );
                r.setBackgroundColor(Color.parseColor(iv.getColor()) );
                holderMon.tvMonReportOccurred.setText(DateUtil.dateToString(currDate, "HH:mm"));
                holderMon.tvMonReportAqi.setText("" + iv.getIndexValueByFlavor());

            } else {
                // Daily path: uses the IndexDataSet filled by the getDaily request; a missing or
                // empty set falls through to the grey placeholders.
                if (monitorViewStation.getIndexDataSet() != null && !monitorViewStation.getIndexDataSet().getIndexDateEntryList().isEmpty()) {

                    int stId = monitorViewStation.getStationId();
                    IndexDataSet indexDataSet = monitorViewStation.getIndexDataSet();

                    int stIdcurr = monitorViewStation.getIndexDataSet().getStationId();
                    LogUtil.e("pos " + position + " stId:" + monitorViewStation.getIndexDataSet().getStationId() + " " + monitorViewStation.getIndexDataSet().getIndexDateEntryList().toString());

                    Date currDate = null;
                    IndexValue iv = new IndexValue();
                    int indexListSize = monitorViewStation.getIndexDataSet().getIndexDateEntryList().size();
                    // The search starts from the last entry in list order; its date is recorded
                    // only when its worst value is not -9999.0F.
                    iv = new IndexValue(monitorViewStation.getIndexDataSet().getIndexDateEntryList().get(indexListSize - 1).getWorstIndex());


                    if (indexListSize >= 1 && monitorViewStation.getIndexDataSet().getIndexDateEntryList().get(indexListSize - 1).getWorstIndex().getIndexValue().floatValue() != -9999.0F) {
                        iv = new IndexValue(monitorViewStation.getIndexDataSet().getIndexDateEntryList().get(indexListSize - 1).getWorstIndex());
                        currDate = monitorViewStation.getIndexDataSet().getIndexDateEntryList().get(indexListSize - 1).getDate();

                    }

                    // find the highest index of the day
                    for (int i = monitorViewStation.getIndexDataSet().getIndexDateEntryList().size() - 1; i >= 0; i--) {
                        // Walking from the end with >= moves ties toward the earlier entry. For
                        // worst values 30, 55, 55, 20 the start is 20; index 2 gives 55, index 1
                        // also gives 55 and takes over, and index 0 is lower. The second entry's
                        // value and time are shown.
                        if (monitorViewStation.getIndexDataSet().getIndexDateEntryList().get(i).getWorstIndex().getIndexValue() >= iv.getIndexValue()) {

                            iv = new IndexValue(monitorViewStation.getIndexDataSet().getIndexDateEntryList().get(i).getWorstIndex());
                            currDate = monitorViewStation.getIndexDataSet().getIndexDateEntryList().get(i).getDate();
                        }
                    }

                    // With a recorded date the row takes the chosen index's texts and colour.
                    // Otherwise it turns grey and shows the pollutant name with the bracketed
                    // units of the station's monitor for that pollutant.
                    if (currDate != null) {
                        if (monitorViewStation.getMonitorByPollutantId(iv.getPollutantId()) != null) {
                            iv.setUnits(monitorViewStation.getMonitorByPollutantId(iv.getPollutantId()).getUnits());

                        }

                        holderMon.tvMonShortName.setText(iv.getPollutantName());
                        holderMon.tvMonShortUnits.setText(iv.getUnits());

                        holderMon.tvMonReportIndexDescriptionColor.setText((iv.getDescription()));
                        holderMon.tvMonReportIndexDescriptionColor.setBackgroundColor(Color.parseColor(iv.getColor()) );
                        r.setBackgroundColor(Color.parseColor(iv.getColor()) );
                        holderMon.tvMonReportOccurred.setText(DateUtil.dateToString(currDate, "HH:mm"));

                        holderMon.tvMonReportAqi.setText("" + iv.getIndexValueByFlavor());

                    } else {
                        r.setBackgroundColor(Color.parseColor("#969696"));
                        holderMon.tvMonShortName.setText((iv.getPollutantName()));
                        holderMon.tvMonShortUnits.setText(monitorViewStation.getMonitorByPollutantId(iv.getPollutantId()).getUnitsWithBrackets());
                        holderMon.tvMonReportIndexDescriptionColor.setText("---");
                        holderMon.tvMonReportOccurred.setText("---");
                        holderMon.tvMonReportAqi.setText("---");
                    }

                    // The daily set is dropped after display, so each later expand depends on a
                    // new getDaily result.
                    monitorViewStation.setIndexDataSet(null);

                } else {
                    r.setBackgroundColor(Color.parseColor("#969696"));

                    holderMon.tvMonShortName.setText("---");
                    holderMon.tvMonShortUnits.setText("");
                    holderMon.tvMonReportIndexDescriptionColor.setText("---");
                    holderMon.tvMonReportOccurred.setText("---");
                    holderMon.tvMonReportAqi.setText("---");
                }
            }


            return r;
        }

        public List<MonitorValue> convertToRunningAvg(DataSet dataSet) {

            List<MonitorValue> listOfRunningAvg = new ArrayList<>();

            return listOfRunningAvg;
        }

        public List<MonitorValue> convertTo1HTimeBase(DataSet europe) {

            List<MonitorValue> MonitorValuesList = new ArrayList<>();

            return MonitorValuesList;
        }

        /**
         * Builds one monitor view for the hourly monitoring and running-average reports. It shows
         * the name, the units, and the minimum, average, maximum and current value of the
         * monitor's value list, plus chart and table panels that open on demand. The view is
         * inflated fresh each call with both panels hidden.
         */
        public RelativeLayout setUpMonitorLayoutViewMonitoringData(final Station stationForViewMonitoringData, final Monitor monitorForViewMonitoringData) {
            RelativeLayout r;
            final ViewHolderMonitor holder;
            r = (RelativeLayout) layoutInflater.inflate(R.layout.monitor_item_with_chart_table, null);

            if (r != null) {
                holder = new ViewHolderMonitor();
                holder.lineChart = (CombinedChart) r.findViewById(R.id.chart);
                holder.lineChart.setVisibility(View.GONE);
                holder.horizontalScrollViewTable = (HorizontalScrollView) r.findViewById(R.id.horizontalScrollViewTable);
                holder.horizontalScrollViewTable.setVisibility(View.GONE);

                holder.tbRowChart_TableHours = (TableRow) r.findViewById(R.id.tbRowChart_TableHours);
                holder.tbRowChart_TableValues = (TableRow) r.findViewById(R.id.tbRowChart_TableValues);
                holder.tvMonShortName = (TextView) (r.findViewById(R.id.tvMonShortName));
                holder.tvMonShortUnits = (TextView) (r.findViewById(R.id.tvMonShortUnits));
                holder.tvMonShortMin = (TextView) (r.findViewById(R.id.tvMonShortMin));
                holder.tvMonShortAvg = (TextView) (r.findViewById(R.id.tvMonShortAvg));
                holder.tvMonShortMax = (TextView) (r.findViewById(R.id.tvMonShortMax));
                holder.tvMonShortCurrent = (TextView) (r.findViewById(R.id.tvMonShortCurrent));
                holder.btMonShortChart = (Button) (r.findViewById(R.id.btMonShortChart));
                holder.btMonShortTable = (Button) (r.findViewById(R.id.btMonShortTable));
                r.setTag(holder);
            } else {
                holder = (ViewHolderMonitor) r.getTag();
                holder.horizontalScrollViewTable.setVisibility(View.GONE);
                holder.lineChart.setVisibility(View.GONE);
            }

            // Alternating background by channel id: channel 1 gives (1-1)%2 = 0 and is white,
            // channel 2 gives 1 and is tinted, channel 3 is white again.
            if ((monitorForViewMonitoringData.getChannelId() - 1) % 2 == 0) {
                r.setBackgroundColor(Color.WHITE);
            } else {
                r.setBackgroundColor(Color.parseColor("#F5F5FF"));
            }
            int monitorId = monitorForViewMonitoringData.getChannelId();

            holder.tvMonShortName.setText(monitorForViewMonitoringData.getName());
            // With all monitors shown, each view carries its own units. For a single pollutant the
            // view's units are hidden and written into the fragment's shared header instead, so
            // this method also changes a view outside the row.
            if (pollutantId == 0) {
                holder.tvMonShortUnits.setText(monitorForViewMonitoringData.getUnitsWithBrackets());
                holder.tvMonShortUnits.setVisibility(View.VISIBLE);
            } else {
                holder.tvMonShortUnits.setVisibility(View.INVISIBLE);
                tvMonitoringDataBigUnits.setText(monitorForViewMonitoringData.getUnitsWithBrackets());
                tvMonitoringDataBigUnits.setVisibility(View.VISIBLE);

            }


            monitorForViewMonitoringData.getName();
            monitorForViewMonitoringData.getMonitorValuesList().size();
            LogUtil.e("FragmentMonitoringData:getView:MonitorChart" + ":pos " + monitorId + " " + monitorForViewMonitoringData.getName() + " " + monitorForViewMonitoringData.getMonitorValuesList());
            //MonitorChart
            if (monitorForViewMonitoringData.getMonitorValuesList().size() != 0 && monitorForViewMonitoringData.isActive()) {
                // Statistics are computed only for an active monitor with values; otherwise all
                // four fields show "---". min and max are seeded from the first valid value by the
                // loop below.
                Float minIp = Float.MAX_VALUE;
                Float maxIp = Float.MIN_VALUE;
                Float avgIp = 0f;
                int totalVal = 0;
                Float averageVal = 0f;

                boolean isFirstValueFound = false;

                // start min and max from the first valid value
                for (MonitorValue monVal : monitorForViewMonitoringData.getMonitorValuesList()) {
                    if (monVal.isValid()) {
                        minIp = monVal.getValue();
                        maxIp = monVal.getValue();
                        isFirstValueFound = true;
                        break;
                    }
                }


                // Second pass over the list. Invalid values are skipped, min and max are updated
                // through compareTo, and the sum and count give the average. For valid values 3, 5
                // and 1 with an invalid one between them: min 1, max 5, sum 9 over 3 values,
                // average 3.
                for (MonitorValue monVal : monitorForViewMonitoringData.getMonitorValuesList()) {
                    if (monVal.isValid()) {
                        if (minIp.compareTo(monVal.getValue()) >= 0) {
                            minIp = monVal.getValue();
                        }
                        if (maxIp.compareTo(monVal.getValue()) <= 0) {
                            maxIp = monVal.getValue();
                        }
                        totalVal++;
                        avgIp += monVal.getValue();
                    }
                }
                // With no valid value the count is 0 and this float division gives NaN, which is
                // not shown because isFirstValueFound is then false and the placeholders are used.
                averageVal = avgIp / totalVal;


                if (isFirstValueFound) {
                    // The current value comes from getMonitorLatestValue rather than from the
                    // list, and shows "---" when it equals -9999.0F; min, max and average are
                    // rounded by MathUtil.round to 2 places.
                    String currentIp = monitorForViewMonitoringData.getMonitorLatestValue().getValue() != -9999.0F ? monitorForViewMonitoringData.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitorForViewMonitoringData, false) : "---";

                    holder.tvMonShortCurrent.setText(currentIp);
                    holder.tvMonShortMin.setText("" + MathUtil.round(minIp, 2));
                    holder.tvMonShortMax.setText("" + MathUtil.round(maxIp, 2));
                    holder.tvMonShortAvg.setText("" + MathUtil.round(averageVal, 2));

                } else {
                    holder.tvMonShortMin.setText("---");
                    holder.tvMonShortMax.setText("---");
                    holder.tvMonShortAvg.setText("---");
                    holder.tvMonShortCurrent.setText("---");

                }


            } else {
                holder.tvMonShortMin.setText("---");
                holder.tvMonShortMax.setText("---");
                holder.tvMonShortAvg.setText("---");
                holder.tvMonShortCurrent.setText("---");

            }


            if (holder.lineChart.getVisibility() == View.VISIBLE) {
                holder.horizontalScrollViewTable.setVisibility(View.GONE);
            }
            if (holder.horizontalScrollViewTable.getVisibility() == View.VISIBLE) {
                holder.lineChart.setVisibility(View.GONE);
            }

            final ViewHolderMonitor viewHolderMonitor = holder;
            // The chart and table buttons each toggle their own panel, and opening one hides the
            // other. Each time a panel opens it is filled again, the chart through ChartUtil and
            // the table through setTableDataView, so both reflect the monitor's current value
            // list.
            View.OnClickListener clickRec = new View.OnClickListener() {

                public void onClick(View v) {
                    View tempview;
                    switch (v.getId()) {

                        case R.id.btMonShortChart:
                            tempview = toggleView(viewHolderMonitor.lineChart);
                            if (tempview.getVisibility() == View.VISIBLE) {
                                viewHolderMonitor.horizontalScrollViewTable.setVisibility(View.GONE);
                                ChartUtil.initLineCombinedBarChart(TAG, viewHolderMonitor.lineChart);

                                ChartUtil.setMyData(TAG, (CombinedChart) viewHolderMonitor.lineChart, stationForViewMonitoringData, monitorForViewMonitoringData, null);

                            }

                            break;

                        case R.id.btMonShortTable:
                            tempview = toggleView(viewHolderMonitor.horizontalScrollViewTable);
                            if (tempview.getVisibility() == View.VISIBLE) {
                                viewHolderMonitor.lineChart.setVisibility(View.GONE);
                                setTableDataView(viewHolderMonitor, monitorForViewMonitoringData);
                            }

                            break;


                    }

                }

            };

            holder.btMonShortChart.setOnClickListener(clickRec);
            holder.btMonShortTable.setOnClickListener(clickRec);
            return r;
        }

        /**
         * Fills the two table rows column by column. Each value in the monitor's list adds an
         * HH:mm cell to the hours row and a value cell below it, both tagged with the list index.
         * Both rows are emptied first so reopening the table does not duplicate columns. The log
         * collects pairs such as [10:00 12.5], for every value.
         */
        private void setTableDataView(ViewHolderMonitor holder, Monitor monitorForViewMonitoringData) {
            StringBuilder yVals1 = new StringBuilder();

            holder.tbRowChart_TableHours.removeAllViews();
            holder.tbRowChart_TableValues.removeAllViews();

            List<MonitorValue> monitorValueList = monitorForViewMonitoringData.getMonitorValuesList();

            Boolean isTIMEBase1Urte = false;
            for (int i = 0; i < monitorValueList.size(); i++) {
                MonitorValue currMonitorVal = monitorValueList.get(i);
                TextView tvRowDate = new TextView(getActivity());
                tvRowDate.setPadding(15, 25, 15, 10);
                tvRowDate.setTag(i);
                tvRowDate.setGravity(4);
                tvRowDate.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                tvRowDate.setTextColor(Color.GRAY);

                String dateHourMin = DateUtil.dateToString(currMonitorVal.getDate(), "HH:mm");
                yVals1.append("[");
                yVals1.append(dateHourMin);
                yVals1.append(" ");
                tvRowDate.setText(dateHourMin);


                TextView tvRowVal = new TextView(getActivity());
                tvRowVal.setPadding(15, 0, 15, 15);
                tvRowVal.setTag(i);
                tvRowVal.setGravity(4);
                tvRowVal.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvRowVal.setTextColor(Color.GRAY);
                String valueStringRepresentationWithCheckIntOrFloat;
                // Valid and invalid values go through the same steps; their text comes from
                // getValueStringRepresentationWithCheckIntOrFloat with isTIMEBase1Urte false.
                if (currMonitorVal.isValid()) {
                    valueStringRepresentationWithCheckIntOrFloat = currMonitorVal.getValueStringRepresentationWithCheckIntOrFloat(monitorForViewMonitoringData, isTIMEBase1Urte);
                    tvRowVal.setText(valueStringRepresentationWithCheckIntOrFloat);
                    yVals1.append(valueStringRepresentationWithCheckIntOrFloat);
                    yVals1.append("]");
                    yVals1.append(",");

                } else {
                    valueStringRepresentationWithCheckIntOrFloat = currMonitorVal.getValueStringRepresentationWithCheckIntOrFloat(monitorForViewMonitoringData, isTIMEBase1Urte);
                    tvRowVal.setText(valueStringRepresentationWithCheckIntOrFloat);
                    yVals1.append(valueStringRepresentationWithCheckIntOrFloat);
                    yVals1.append("]");
                    yVals1.append(",");

                }


                holder.tbRowChart_TableHours.addView(tvRowDate);
                holder.tbRowChart_TableValues.addView(tvRowVal);
            }
            LogUtil.e("FragmentChart:currMonitor " + monitorForViewMonitoringData + " chId " + monitorForViewMonitoringData.getChannelId());
            LogUtil.e("FragmentChart:" + "setTableDataView: " + yVals1);
        }

        /**
         * Table variant that reads a DataSet. Columns follow dataSet.dateEntryList, and the value
         * cell reads each entry's monitorValues at index currMonitor, so currMonitor must be a
         * valid index into every entry. Cells start as "---" and only valid values replace them
         * and enter the log.
         */
        public void setTableDataView(ViewHolderMonitor holder, DataSet dataSet, int currMonitor) {
            StringBuilder yVals1 = new StringBuilder();
            StringBuilder dateHourMinCurr;

            holder.tbRowChart_TableHours.removeAllViews();
            holder.tbRowChart_TableValues.removeAllViews();
            dateHourMinCurr = new StringBuilder();
            for (int h = 0; h < dataSet.dateEntryList.size(); h++) {
                TextView tvRowDate = new TextView(getActivity());
                tvRowDate.setPadding(15, 25, 15, 10);
                tvRowDate.setTag(h);

                String dateHourMin = DateUtil.dateToString(dataSet.dateEntryList.get(h).date, "HH:mm");
                dateHourMinCurr.append(dateHourMin);
                dateHourMinCurr.append(" ");
                tvRowDate.setText(dateHourMin);


                TextView tvRowVal = new TextView(getActivity());
                tvRowVal.setPadding(15, 0, 15, 15);
                tvRowVal.setTag(h);
                tvRowVal.setText("---");
                if (dataSet.dateEntryList.get(h).monitorValues.get(currMonitor).isValid()) {
                    tvRowVal.setText(String.valueOf(dataSet.dateEntryList.get(h).monitorValues.get(currMonitor).getValue()));
                    yVals1.append(dataSet.dateEntryList.get(h).monitorValues.get(currMonitor).getValue());
                    yVals1.append(",");
                }


                holder.tbRowChart_TableHours.addView(tvRowDate);
                holder.tbRowChart_TableValues.addView(tvRowVal);
            }
            LogUtil.e("FragmentChart:" + "currMonitor" + currMonitor);
            LogUtil.e("FragmentChart:" + "dateStr " + dateHourMinCurr);
            LogUtil.e("FragmentChart:" + "setTableDataView:" + "" + "yVals-" + yVals1);
        }

        /**
         * Enables touch, drag, scaling and pinch zoom, draws a 1-pixel-wide border, clears the
         * description and sets the text shown when there is no data, then returns the same chart
         * for chaining.
         */
        private LineChart initLineChart(LineChart chart) {
            chart.setMaxVisibleValueCount(10);
            chart.setDrawBorders(true);
            chart.setBorderWidth(1f);

            chart.getDescription().setText("");

            // if no data has been set
            chart.setNoDataText("You need to provide data for the chart.");
            chart.setDrawGridBackground(false);
            chart.setHighlightPerDragEnabled(true);

            chart.setTouchEnabled(true);

            chart.setDragDecelerationFrictionCoef(0.9f);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(true);
            return chart;
        }

        /**
         * Fills a LineChart from the monitor's value list; a null, inactive or empty monitor just
         * clears the chart. Each valid value becomes an entry whose x is its index in the full
         * list, so invalid values leave gaps. For example, valid, invalid, valid gives entries at
         * x 0 and 2, which the date formatter built from the station and monitor labels.
         */
        private void setMyData(LineChart chart, Station currStation, Monitor currMonitor) {
            if (currMonitor == null || !currMonitor.isActive() || currMonitor.getMonitorValuesList() == null || currMonitor.getMonitorValuesList().size() == 0) {
                chart.clear();
                return;
            }

            final XAxisDatesValueFormatter xAxisValueFormatter = new XAxisDatesValueFormatter(currStation, currMonitor);

            ArrayList<Entry> yVals1 = new ArrayList<>();
            List<MonitorValue> monitorValueList = currMonitor.getMonitorValuesList();
            int monitorValuesListSize = monitorValueList.size();
            for (int i = 0; i < monitorValuesListSize; i++) {
                MonitorValue monitorValue = monitorValueList.get(i);
                if (monitorValue.isValid()) {
                    yVals1.add(new Entry(i, monitorValue.getValue()));
                }
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(buildLineDataSet(currMonitor, yVals1, chart, YAxis.AxisDependency.LEFT));
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // The axes are configured from the assembled data before the chart receives it, with 6
            // passed as the count argument for the y axes.
            ChartUtil.initXAxis("FragmentReportDataUniversal", (LineChart) chart, xAxisValueFormatter, data);

            ChartUtil.initYAxises("FragmentMap", chart, data, 6);

            chart.setData(data);
            // Data without entries is cleared right away, so the chart falls back to its no-data
            // text instead of drawing empty axes.
            if (data.getEntryCount() == 0) {
                chart.clear();
            }
            ChartUtil.updateYAxis("FragmentReportDataUniversal", currMonitor, chart, data, YAxis.AxisDependency.LEFT);
            ChartUtil.initLegend(chart);

            chart.animateX(1000);
        }

        /**
         * Puts labels at the bottom with granularity 1, so each whole x index gets one label from
         * valsX through XAxisDatesValueFormatter; three times in valsX label x 0, 1 and 2.
         */
        protected void initXAxis(LineChart chart, final List<String> valsX) {
            XAxis xAxis = chart.getXAxis();

            xAxis.setDrawAxisLine(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(12f);
            xAxis.setTextColor(Color.BLACK);

            xAxis.setDrawGridLines(true);
            xAxis.setGridColor(Color.LTGRAY);
            xAxis.setLabelRotationAngle(0);

            xAxis.setDrawLabels(true);
            xAxis.setSpaceMin(0f);

            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);

            xAxis.setAvoidFirstLastClipping(false);

            xAxis.setValueFormatter(new XAxisDatesValueFormatter(valsX));
        }


        /**
         * The left axis is drawn outside the chart starting at zero, with grid and zero line. The
         * right axis is configured but disabled, so only the left scale is visible.
         */
        protected void initYAxis(LineChart chart, LineData data) {
            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.setEnabled(true);
            axisLeft.setTextSize(12f);
            axisLeft.setTextColor(Color.BLACK);
            axisLeft.setDrawGridLines(true);
            axisLeft.setDrawZeroLine(true);
            axisLeft.setStartAtZero(true);
            axisLeft.setDrawZeroLine(true);

            axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);


            final YAxis axisRight = chart.getAxisRight();
            axisRight.setEnabled(false);
            axisRight.setTextSize(12f);
            axisRight.setTextColor(Color.BLACK);
            axisRight.setDrawGridLines(false);
            axisRight.setDrawZeroLine(false);
            axisRight.setLabelCount(10, false);
        }

        /**
         * Sets the given axis range by pollutant id: 20 fixes 0 to 360, 18 fixes 0 to 100, and 15
         * lets the axis go below zero. Any other id only pins the minimum at 0, so the maximum
         * follows the data.
         */
        void updateYAxis(Monitor currMonitor, LineChart chart, YAxis.AxisDependency axis) {
            YAxis yAxis = chart.getAxis(axis);

            switch (currMonitor.getPollutantId()) {
                case 20:
                    yAxis.setAxisMaximum(360);
                    yAxis.setAxisMinimum(0);

                    break;

                case 15:
                    yAxis.setDrawZeroLine(false);
                    yAxis.setStartAtZero(false);
                    break;

                case 18:
                    yAxis.setAxisMaximum(100);
                    yAxis.setAxisMinimum(0);
                    break;

                default:
                    yAxis.setAxisMinimum(0f);
                    break;
            }

        }


        /**
         * Single red line without circles or fill; value labels are drawn only when the set has at
         * least one entry, formatted by NumberValueFormatter(1).
         */
        protected LineDataSet buildLineDataSet(Monitor currMonitor, List<Entry> yVals1, LineChart mChart, YAxis.AxisDependency axis) {
            LineDataSet set = new LineDataSet(yVals1, currMonitor.getName());
            set.setAxisDependency(axis);
            set.setColor(Color.RED);
            set.setCircleColor(Color.BLACK);
            set.setDrawCircles(false);
            set.setDrawCircleHole(false);
            set.setLineWidth(2.5f);
            set.setValueTextSize(10f);
            set.setFillAlpha(165);
            set.setHighLightColor(Color.RED);
            set.setDrawFilled(false);
            set.setDrawValues(set.getEntryCount() > 0);

            set.setValueFormatter(new NumberValueFormatter(1));

            return set;
        }

        /**
         * Builds a coloured line from the monitor's valid values, x being the index in the full
         * list as in setMyData. color must be a string Color.parseColor accepts, such as
         * "#FF0000", otherwise it throws IllegalArgumentException. With a non-null axis the set is
         * bound to it, and that axis takes the line's colour and a range per pollutant id; id 15
         * has no case here.
         */
        public LineDataSet buildLineDataSet(LineChart mChart, Monitor currMonitor, String color, YAxis.AxisDependency axis) {
            ArrayList<Entry> yVals = new ArrayList<>();
            String monitorValueDescription = currMonitor.getName();

            List<MonitorValue> monitorValueList = currMonitor.getMonitorValuesList();
            for (int i = 0; i < monitorValueList.size(); i++) {
                MonitorValue currMonitorVal = monitorValueList.get(i);
                if (currMonitorVal.isValid()) {
                    yVals.add(new Entry(i, currMonitorVal.getValue()));
                }
            }


            LineDataSet set = new LineDataSet(yVals, monitorValueDescription);

            int colorId = Color.parseColor(color);
            set.setColor(colorId);
            set.setCircleColor(colorId);
            set.setCircleRadius(3f);
            set.setDrawCircleHole(false);
            set.setLineWidth(2f);
            set.setValueTextSize(10f);
            set.setFillAlpha(85);
            set.setFillColor(colorId);
            set.setDrawFilled(false);
            set.setDrawValues(set.getEntryCount() > 0);

            if (axis != null) {
                set.setAxisDependency(axis);
                YAxis yAx = mChart.getAxis(axis);
                yAx.setTextColor(colorId);
                switch (currMonitor.getPollutantId()) {
                    case 20:
                        yAx.setAxisMaximum(360);
                        yAx.setAxisMinimum(0);

                        break;

                    // For id 18 the left axis is fixed to 0 to 100 as well, so when axis is RIGHT
                    // both sides use the same scale.
                    case 18:
                        yAx.setAxisMaximum(100);
                        yAx.setAxisMinimum(0);

                        YAxis yAxisLeft = mChart.getAxisLeft();
                        yAxisLeft.setAxisMaximum(100);
                        yAxisLeft.setAxisMinimum(0);

                        break;

                    default:
                        yAx.setAxisMinimum(0f);
                        break;
                }
            }
            return set;
        }

        /**
         * Builds a red line from one DataSet column. HH:mm labels are collected for every entry,
         * while only valid values become entries at their entry index. The legend label is set
         * only when the first entry's value is valid, otherwise it stays empty. A set without
         * entries clears the chart before it is redrawn.
         */
        private void setMyData(LineChart chart, DataSet dataSet, int currMonitor) {
            Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<Entry> yVals1 = new ArrayList<>();
            String label = "";
            for (int h = 0; h < dataSet.dateEntryList.size(); h++) {
                xVals.add(DateUtil.dateToString(dataSet.dateEntryList.get(h).date, "HH:mm"));
                if (dataSet.dateEntryList.get(h).monitorValues.get(currMonitor).isValid()) {
                    if (h == 0) {
                        label = "MaXxXLabel";
                    }
                    yVals1.add(new Entry(h, dataSet.dateEntryList.get(h).monitorValues.get(currMonitor).getValue().floatValue()));
                }
            }

            LineDataSet set1 = new LineDataSet(yVals1, label);
            set1.setLineWidth(2.5f);
            set1.setCircleSize(0f);
            set1.setColor(Color.RED);
            set1.setCircleColor(Color.RED);
            set1.setHighLightColor(Color.RED);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            chart.setData(data);
            if (data.getEntryCount() == 0) {
                chart.clear();
            }
            chart.invalidate();
        }

        /**
         * A LineData built with no data sets has zero entries, so the chart is cleared right after
         * receiving it and redrawn in its no-data state.
         */
        private void addEmptyData(LineChart chart) {

            String[] mobile = new String[1];
            for (int i = 0; i < mobile.length; i++) {
                mobile[i] = "NoData";
            }

            LineData data = new LineData();
            chart.setData(data);
            if (data.getEntryCount() == 0) {
                chart.clear();
            }
            chart.invalidate();
        }

        /**
         * Creates the StationFilter on first use and returns that same instance on every later
         * call.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new StationFilter();
            }
            return filter;
        }

        /**
         * Filters by case-insensitive substring of the station name, so "tr" matches a station
         * named "Central". Android's Filter runs performFiltering on a worker thread and
         * publishResults on the UI thread, which is why the list is copied under its lock before
         * matching.
         */
        private class StationFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // An empty query arrives here as null (see onQueryTextChange) and takes the else
                // branch.
                if (constraint != null && constraint.length() > 0) {
                    List<Station> filterList = new ArrayList<Station>();
                    List<Station> stationsSnapshot;
                    // Only the copy is made under the lock, so the lock is held briefly and the
                    // matching then runs on a stable copy while filterStationList may rebuild the
                    // list.
                    synchronized (stationsList) {
                        stationsSnapshot = new ArrayList<Station>(stationsList);
                    }
                    for (Station stationInSearchView : stationsSnapshot) {
                        // Each station's name is lower-cased without a check, so every station in
                        // the list needs a non-null name.
                        if ((stationInSearchView.getName().toLowerCase()).contains(constraint.toString().toLowerCase())) {
                            filterList.add(stationInSearchView);
                        }
                    }

                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    // No constraint returns the live list itself, so after publishing, the
                    // on-screen list and stationsList are the same object again.
                    results.count = stationsList.size();
                    results.values = stationsList;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, where the rows read stationsFilteredList, and the redraw
                // follows the swap.
                stationsFilteredList = (List<Station>) results.values;
                notifyDataSetChanged();
            }
        }

        /**
         * Holder for one station row: expand button, name and id texts, the container that
         * receives monitor views, and the spinner shown while a fetch is pending.
         */
        public class ViewHolderStation {
            public Button btStationExpandLV;
            public TextView tvStationShortName;
            public TextView tvStationShortId;
            public LinearLayout llayoutListView;
            public ProgressBar tvStationLoadingProgressBar;
        }

        /**
         * Holder for the highest-value view: monitor name, the running-average maximum and its
         * time, the running-hours label, and the plain maximum and its time.
         */
        public class ViewHolderMonitorHighestPollutant {
            public TextView tvMonShortName;
            public TextView tvMonReportValue1;
            public TextView tvMonReportHourOfDay1;
            public TextView tvMonReportRunningHour;
            public TextView tvMonReportValue2;
            public TextView tvMonReportHourOfDay2;
        }

        /**
         * Holder for a monitoring-data view: chart and scrollable table panels, the two table
         * rows, the summary fields and the buttons that open the panels.
         */
        public class ViewHolderMonitor {
            /**
             * Typed as CombinedChart; ChartUtil sets it up and fills it each time the chart panel
             * opens.
             */
            public CombinedChart lineChart;
            public HorizontalScrollView horizontalScrollViewTable;

            /**
             * The table's two rows: hours above, values below, filled column by column by
             * setTableDataView.
             */
            public TableRow tbRowChart_TableHours;
            public TableRow tbRowChart_TableValues;

            public TextView tvMonShortName;
            public TextView tvMonShortUnits;
            public TextView tvMonShortMin;
            public TextView tvMonShortAvg;
            public TextView tvMonShortMax;
            public TextView tvMonShortCurrent;
            public Button btMonShortChart;
            public Button btMonShortTable;
        }

        /**
         * Holder for an AQI view: pollutant name and units, the description cell that also takes
         * the index colour, the time the value occurred, and the value from getIndexValueByFlavor.
         */
        public class ViewHolderMonitorHighestCurrentAQI {
            public TextView tvMonShortName;
            public TextView tvMonShortUnits;

            public TextView tvMonReportIndexDescriptionColor;
            public TextView tvMonReportOccurred;
            public TextView tvMonReportAqi;
        }
    }
}
