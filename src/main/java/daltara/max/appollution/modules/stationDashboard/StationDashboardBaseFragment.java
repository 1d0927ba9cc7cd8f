/*
 * Base station dashboard screen. Subclasses create it through newInstance, which packs the station
 * id, an optional region id and a PollutantModeDrawMap into the arguments. onCreate reads these
 * back and finds the matching Station and its Region in the map fragment's region list.
 * onCreateViewBase inflates a subclass layout and wires the info button, and onActivityCreated
 * then fills the name, owner and region labels from that shared station state. The options menu
 * adds the station to favourites, buildDateTimeViews picks a timestamp to show, and onDestroy
 * releases the subscription set created with the view.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.BaseFragment;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LanguageUtils;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public abstract class StationDashboardBaseFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "FragmentAboutTahana";

    protected static final String ARG_StationId = "stId_ARG";
    protected static final String ARG_RegionId = "regionId_ARG";
    protected static final String ARG_PollutantModeDrawMap = "pollutantModeDrawMap_ARG";

    /**
     * Holds 0 when the region argument was omitted, because Bundle.getInt falls back to 0 for a
     * missing key.
     */
    protected int regionId;
    protected int stId;
    Button btTahInfo;
    ProgressBar progressBar;

    /**
     * station and region stay null when the id is invalid or not found. onActivityCreated checks
     * station, but the info button and favourite handler expect it to be set.
     */
    Station station;
    Region region;
    TextView tvTahName;
    TextView tvStationOwner;
    TextView tvStationRegion;
    TextView tvTire;
    TextView tvDateTime;
    TextView tvToDateTime;
    LinearLayout llTarih;
    Button btNext;
    Button btPrev;
    GuideView.Builder builderGuideView;
    GuideView guideView;

    /**
     * Created in onCreateViewBase and unsubscribed in onDestroy. It is null until a view has been
     * created.
     */
    private CompositeSubscription mSubscriptions = null;


    /**
     * Stays null on a fresh start and becomes true when onActivityCreated receives saved state. No
     * code here sets it back to false.
     */
    protected Boolean isSavedInstanceState = null;
    Boolean isForecast = false;


    protected PollutantModeDrawMap pollutantModeDrawMap = new PollutantModeDrawMap();


    /**
     * The fragment passed in must be a subclass instance, because the unchecked cast to T only
     * fails at the caller's assignment. A null regionId leaves the key absent, so onCreate later
     * reads 0.
     */
    public static <T extends StationDashboardBaseFragment> T newInstance(Fragment fragment, int stationId, Integer regionId, PollutantModeDrawMap pollutantModeDrawMap) {

        Bundle args = new Bundle();
        args.putInt(ARG_StationId, stationId);
        if ((regionId != null)) {
            args.putInt(ARG_RegionId, regionId);
        }

        args.putParcelable(ARG_PollutantModeDrawMap, pollutantModeDrawMap);
        fragment.setArguments(args);
        return (T) fragment;

    }

    /**
     * Works like the id overload but takes the id from the station, so station must be non-null.
     */
    public static <T extends StationDashboardBaseFragment> T newInstance(Fragment fragment, Station station, Integer regionId, PollutantModeDrawMap pollutantModeDrawMap) {

        Bundle args = new Bundle();
        args.putInt(ARG_StationId, station.getStationId());
        if ((regionId != null)) {
            args.putInt(ARG_RegionId, regionId);
        }

        args.putParcelable(ARG_PollutantModeDrawMap, pollutantModeDrawMap);
        fragment.setArguments(args);
        return (T) fragment;

    }


    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);

        super.onCreate(savedInstanceState);
        // Retaining the instance keeps station, region and the draw map across configuration
        // changes instead of rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            stId = getArguments().getInt(ARG_StationId);
            regionId = getArguments().getInt(ARG_RegionId);
            pollutantModeDrawMap = getArguments().getParcelable(ARG_PollutantModeDrawMap);
            // An invalid id stops here, so station and region stay null and the labels are not
            // filled.
            if (stId == ConstAppollution.InvalidValue) {
                LogUtil.e("stId:" + stId);
                return;
            }

            // Expects the host activity to hold a MapBaseFragment under the tag "FragmentMap". Its
            // regionListGlobal is the source of every station searched below.
            List<Region> regionList = ((MapBaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FragmentMap")).regionListGlobal;


            Station foundStation = null;
            // Linear search over the stations of all regions, where the first id match wins.
            // equals is used because getStationId is compared as an object against the unboxed
            // stId.
            for (Station station : Station.getStationsFromRegions(regionList)) {
                if (station.getStationId().equals(stId)) {
                    foundStation = station;
                    break;
                }
            }
            // Unknown station: leave station and region unset
            if (foundStation == null) {
                return;
            }
            this.station = foundStation;
            // The region is matched by the station's own region id, not by the regionId argument.
            // If none matches, region stays null and the label shows ---.
            for (Region region : regionList) {
                if (this.station.getRegionId().equals(region.getRegionId())) {
                    this.region = region;
                    break;
                }
            }


            isForecast = false;

        }

    }


    /**
     * Subclasses call this from their own onCreateView with their layout id. That layout must
     * contain every id that initViews looks up.
     */
    public View onCreateViewBase(int resId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.i("savedInstanceState=" + savedInstanceState);
        View view = inflater.inflate(resId, container, false);

        initViews(view);
        // A new subscription set is made for each view, and onDestroy unsubscribes only the last
        // one created.
        mSubscriptions = new CompositeSubscription();

        return view;
    }

    /**
     * Default layout, which subclasses may override.
     */
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana;
    }


    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvTahName = (TextView) view.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) view.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) view.findViewById(R.id.tvStationRegion);
        tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
        btTahInfo = (Button) view.findViewById(R.id.btNameTahInf);
        // The dialog text is built at click time from the current station, with owner, time base,
        // latitude and longitude on one line each.
        btTahInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (station == null)
                    return;

                StringBuilder strMessage = new StringBuilder();

                strMessage.append(getActivity().getResources().getString(R.string.station_owner) + station.getOwner()).append("\n");
                strMessage.append(getActivity().getResources().getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(station.getTimeBase(true))).append("\n");
                strMessage.append(getActivity().getResources().getString(R.string.Latitude) + station.getLocation().getLatitude()).append("\n");
                strMessage.append(getActivity().getResources().getString(R.string.Longitude) + station.getLocation().getLongitude()).append("\n");
                AlertDialog.Builder builder = new AlertDialog.Builder(StationDashboardBaseFragment.this.getActivity());
                builder.setTitle(station.getName());
                builder.setMessage(strMessage);
                builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        LogUtil.i("");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        savePrefs();

        super.onSaveInstanceState(outState);
    }

    void savePrefs() {
        SharedPreferences preferences = this.getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.apply();
    }


    private void loadPref() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        //load check box default value
        boolean chkBox = prefs.getBoolean("checkbox_preference", false);
        String editTxtValue = prefs.getString("edittext_preference", "");


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        // Only a non-null saved bundle changes the flag.
        if (savedInstanceState != null) {
            isSavedInstanceState = true;

        }


        // Set Views Values
        if (station != null) {
            // Runs after onCreateViewBase, so the views found in initViews are available here.
            tvTahName.setText(station.getName());
            LogUtil.e("station= " + station);
            tvStationOwner.setText(getString(R.string.station_owner) + station.getOwner());
            // Placeholder used when onCreate matched no region.
            String regionName = "---";
            if (region != null)
                regionName = region.getName();

            tvStationRegion.setText(getString(R.string.region) + ":" + regionName);


            // Overwrites the owner text set above, so the owner view finally shows both parts as
            // region label:name | owner label plus owner.
            tvStationOwner.setText(getString(R.string.region) + ":" + regionName + " | " + getString(R.string.station_owner) + station.getOwner());

        }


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
        // Logs a screen view on every resume, including returns from the background.
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Screen.StationDashboard, getActivity());

    }


    @Override
    public void onPause() {
        LogUtil.i("");
        savePrefs();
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

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
        // Ends all subscriptions gathered in the set so none keep delivering to this fragment
        // after it is destroyed.
        if (mSubscriptions != null)
            mSubscriptions.unsubscribe();

    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
    }


    @Override
    public boolean onBackPressed() {
        LogUtil.i("");

        // Consumes the back press by returning true only when a guide view is showing, and
        // dismisses it. Returning false leaves back handling to the caller.
        if ((guideView != null) && (guideView.isShowing())) {
            guideView.dismiss(null);
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");

        boolean drawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");
        // Requires the host to be a MapBaseActivity. While its navigation drawer is open, the menu
        // items are left as they are.
        boolean drawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
        if (false == drawerOpen) {
            // The menu must already contain these items, since the findItem results are used
            // without a null check.
            MenuItem item = menu.findItem(R.id.menu_StationFav);
            item.setVisible(true);
            item = menu.findItem(R.id.menu_Wind);
            item.setVisible(false);

            item = menu.findItem(R.id.menu_MyStations);
            item.setEnabled(true);
            item = menu.findItem(R.id.menu_List);
            item.setEnabled(true);
            item = menu.findItem(R.id.menu_Reports);
            item.setEnabled(true);
            item = menu.findItem(R.id.menu_Map);
            item.setEnabled(true);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.e(item.getTitle().toString());
        int id = item.getItemId();

        if (id == R.id.menu_StationFav) {
            LogUtil.i("menu_StationFav");
            // Invalidation makes the host rebuild the menu, which runs onPrepareOptionsMenu again.
            getActivity().invalidateOptionsMenu();


            Log.e("Daltara", "fragmentAboutTahana fragmentAboutTahana onOptionsItemSelected");
            if (station == null)
                return true;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            // The message joins the localized prefix with the station name and is shown before the
            // database insert below runs.
            dialogBuilder.setMessage(getResources().getString(R.string.added_to_my_stations) + station.getName());
            dialogBuilder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

            int stationId = station.getStationId();
            String stationName = station.getName();
            // The adapter is opened, used for a single insert and closed within this handler.
            StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
            stationFavDbAdapter.open();
            stationFavDbAdapter.createStationFav(stationId, stationName, station.getLocation());
            stationFavDbAdapter.close();
            // Close the confirmation dialog automatically after two seconds
            new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    alertDialog.dismiss();
                }
            }.start();

            // Returning true marks the item handled, so super is not consulted.
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();

    }

    public void onMenu(View v) {
        getActivity().openOptionsMenu();

    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Passes the current station and draw map to the chart screen through the fragment manager.
     */
    void openMonitorChartFragment(Monitor monitor) {

        FragmentMonitorChart.openFragmentMonitorChart(station, monitor, pollutantModeDrawMap, getFragmentManager());

    }

    public void showUserGuide() {

    }


    /**
     * Chooses the timestamp for tvDateTime in three tiers. First the latest index date, when an
     * index exists and its worst value is not -9999.0F. Next the first monitor with a valid latest
     * value, then the first monitor with any latest value. Example: with no index and monitors A
     * (no value), B (invalid) and C (valid), the date comes from C. Without C it comes from B, and
     * with only A it stays ---.
     */
    public void buildDateTimeViews(final Station station) {

        LogUtil.e(station.toString());
        if ((station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F)) {

            tvDateTime.setText(DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()));
        } else {
            // Default text, kept if no monitor below supplies a date.
            tvDateTime.setText("---");

            // Fall back to the latest monitor value, preferring a valid one
            for (Monitor monitor : station.getMonitors()) {
                LogUtil.e(String.valueOf(monitor));
                if (monitor == null || monitor.getMonitorLatestValue() == null || !monitor.getMonitorLatestValue().isValid())
                    continue;

                tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                return;

            }

            // Reached only when no monitor has a valid value. It takes the first value that is
            // present but invalid.
            for (Monitor monitor : station.getMonitors()) {
                if (monitor == null || monitor.getMonitorLatestValue() == null || monitor.getMonitorLatestValue().isValid())
                    continue;

                tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                break;

            }

        }


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

}
