/*
 * Draws air-quality readings on an ArcGIS MapView. Region polygons come from a feature service
 * into one overlay, station markers coloured by the selected pollutant go into another, and each
 * polygon's fill is tinted from its stations' values. onActivityCreated builds the map; when the
 * map reports LOADED, loadStatusChanged creates the overlays and either calls loadRegions directly
 * or runs the polygon query, which itself ends in loadRegions. loadRegions starts an RxJava
 * interval that on each tick fetches the region list, redraws everything through
 * onRegionsReceived, then refreshes each region's data and redraws that region alone. The drawing
 * methods share regionListGlobal, monPollIdDraw, regionValueMap and the three overlays, and the
 * overlays stay null until the map has loaded; taps open a station callout or zoom to a region,
 * and a guided tour walks through the screen's controls.
 */
package daltara.max.appollution.modules.map;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.LicenseResult;
import com.esri.arcgisruntime.LicenseStatus;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.geometry.Unit;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.DrawStatus;
import com.esri.arcgisruntime.mapping.view.DrawStatusChangedEvent;
import com.esri.arcgisruntime.mapping.view.DrawStatusChangedListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.PollutantLocalInfo;
import daltara.max.apiadapter.models.PollutantsInfo;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.apiadapter.utils.RetryWithDelay;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.fragments.MessageDialogFragment;
import daltara.max.appollution.managers.MadadsDropdownOnItemClickListener;
import daltara.max.appollution.managers.SharedPreferencesManager;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.MultitaskingUtils;
import daltara.max.appollution.utils.NetworkUtil;
import daltara.max.appollution.utils.ResourceUtils;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.GuideViewSequence;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Hosts the map screen and receives the map's load events and the Google client's connection and
 * location callbacks. Fields such as rxSubscriptions, regionListGlobal, monPollIdDraw, chbWind,
 * chbIsMrkerDism and tvUpdatedAt are used here but inherited from MapBaseFragment.
 */
public class MapArcgisFragment extends MapBaseFragment implements LoadStatusChangedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String KEY_MAP_STATE = "com.esri.MapState";
    String mMapState;
    MapModeButton btInd, btMet, btMez;
    public MapView mMapView;
    /**
     * Static, so it is shared by every instance of this fragment; set true when the map loads and
     * false when loading fails, and checked before overlays are cleared because they do not exist
     * until the load.
     */
    static boolean isMapLoaded;
    private OnFragmentInteractionListener mListener;
    /**
     * The station graphic whose callout was opened last; its NAME and ID attributes are read by
     * the favorites menu and by the callout's click handler.
     */
    public Graphic mLastShownInfoWindowMarker;

    /**
     * Taken from the map view in onActivityCreated; showInfoWindow stores back the callout it has
     * just shown.
     */
    public Callout mCallout = null;
    /**
     * Opened on the "Vaymaks" file in onActivityCreated, before setUpMapIfNeeded reads
     * TILE_PROVIDER from it; the marker code later reads IndexAs and Coming From.
     */
    SharedPreferences prefs;

    /**
     * Holds the region polygons from the feature query; each graphic keeps the feature's
     * attributes, whose NAME value is what region names are matched against.
     */
    GraphicsOverlay areaLayer;
    /**
     * Shown at half opacity while zoomed out and hidden while stations are shown; it is cleared on
     * every full redraw.
     */
    GraphicsOverlay regionLayer;
    /**
     * Holds one marker per drawn station; its graphics carry NAME and ID attributes that taps, the
     * favorites menu and the callout read.
     */
    GraphicsOverlay stationLayer;

    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;
    ProgressDialog progress;
    /**
     * 0 while zoomed out to regions, 1 while zoomed in to stations, as set by
     * updateLayersVisibility.
     */
    int mode = 0;
    /**
     * Visibility of the advisory layout saved before the tour forces it visible, so later tour
     * steps can put it back.
     */
    int advisoryLayoutVisibility = RelativeLayout.VISIBLE;
    /**
     * The view the tour is currently highlighting; -1 means there is no further step.
     */
    int currentTargetViewId;
    /**
     * Keyed by region id; drawStation fills it through buildRegionValueMap while a region's
     * stations are drawn, and drawRegion then reads it to pick that region's fill colour.
     */
    protected Map<Integer, Float> regionValueMap = new HashMap<>(); //Info for region colour drawing

    public MapArcgisFragment() {

    }

    public static MapArcgisFragment newInstance() {
        MapArcgisFragment fragment = new MapArcgisFragment();
        return fragment;
    }

    /**
     * Neither parameter is read; the fragment only gets an empty argument Bundle.
     */
    public static MapArcgisFragment newInstance(String param1, String param2) {
        MapArcgisFragment fragment = new MapArcgisFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("");
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including the overlays, the region list and the
        // subscriptions, across activity recreation instead of rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        // initViews comes from the base class and binds the shared views, such as tvUpdatedAt,
        // before the map view is looked up.
        View fragmentView = inflater.inflate(getLayoutId(), container, false);
        fragmentView = initViews(fragmentView, savedInstanceState);
        mMapView = (MapView) fragmentView.findViewById(R.id.map);
        // The refresh-on-tap handler is installed only if the time label is visible when the view
        // is created.
        if (tvUpdatedAt.getVisibility() == View.VISIBLE) {
            tvUpdatedAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After unsubscribe, an RxJava 1 CompositeSubscription immediately
                    // unsubscribes anything added to it later, so a fresh one replaces it. Nulling
                    // both chain fields makes loadRegions build a new interval, whose first tick
                    // fires at once and fetches the region list again.
                    rxSubscriptions.unsubscribe();
                    rxSubscriptions.clear();
                    rxSubscriptions = new CompositeSubscription();
                    intervalSubscription = null;
                    regionDataIndexSubscriber = null;
                    loadRegions();
                }
            });
        }

        // Each mode button fills listMadads with its category's menu, built from
        // pollutantModeDrawMap, and opens the popup under itself; a view with any other id does
        // nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btIndex:
                        listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.index);
                        break;
                    case R.id.btMeteo:
                        listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.meteorologia);
                        break;
                    case R.id.btMezahmim:
                        listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.mezahmim);
                        break;
                }
            }
        };

        btInd = (MapModeButton) fragmentView.findViewById(R.id.btIndex);
        btInd.setOnClickListener(onClickListener);
        btInd.setSelected(false);
        btMet = (MapModeButton) fragmentView.findViewById(R.id.btMeteo);
        btMet.setOnClickListener(onClickListener);
        btMet.setSelected(false);
        btMez = (MapModeButton) fragmentView.findViewById(R.id.btMezahmim);
        btMez.setOnClickListener(onClickListener);
        btMez.setSelected(false);

        // A category whose menu would be empty has its button hidden, so the popup is never opened
        // without entries.
        if (AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap).size() == 0) {
            btInd.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap).size() == 0) {
            btMet.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap).size() == 0) {
            btMez.setVisibility(View.GONE);
        }

        // The bar's children share the same listener, so only a child whose id equals one of the
        // three mode button ids opens a menu.
        LinearLayout llStationsModButtons = fragmentView.findViewById(R.id.llStationsModButtons);
        for (int i = 0; i < llStationsModButtons.getChildCount(); i++) {
            llStationsModButtons.getChildAt(i).setOnClickListener(onClickListener);
        }
        return fragmentView;
    }

    //TODO OrientChange
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        super.onSaveInstanceState(outState);
        // Nothing is written into outState; savePrefs is the only work done when state is saved.
        savePrefs();
    }

    @Override
    void savePrefs() {

        // The editor is applied without any put calls, so the file's content is left as it was.
        SharedPreferences mPrefs = getActivity().getSharedPreferences(
                "Vaymaks", 0);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.apply();
    }

    private void loadPref() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean chbIsWindShow = mPrefs.getBoolean("checkbox_preference", false);
        String lastToastDate = mPrefs.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Must be assigned before setUpMapIfNeeded below, which reads the basemap choice from it.
        prefs = getActivity().getSharedPreferences("Vaymaks", 0);
        // The Google API client is built only when Play services is available; onStart and onStop
        // touch it only if it exists.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
        }

        final LicenseResult licenseResult = ArcGISRuntimeEnvironment.setLicense("YOUR_ARCGIS_RUNTIME_LICENSE_KEY");
        LogUtil.e("licenseLevel=" + ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() + "   licenseResult=" + licenseResult.getLicenseStatus());
        // A license status other than VALID produces a message, but setup continues and the map is
        // still created.
        if (licenseResult.getLicenseStatus() != LicenseStatus.VALID) {
            MessageDialogFragment.showMessage("Failed to to initialize map, contact with app manager", getFragmentManager());
        }
        // Creates the ArcGISMap and sets it on the view; the load listener added below is attached
        // to that map, so this call has to come first.
        setUpMapIfNeeded();
        // loadStatusChanged uses this flag, together with a non-empty region list, to skip the
        // polygon query and go straight to loadRegions.
        if (savedInstanceState != null)
            isSavedInstanceState = true;

        buildAdvisoryPagerView();


        // Lets the map pan continuously across the 180th meridian where the spatial reference
        // supports it.
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        mCallout = mMapView.getCallout();
        mMapView.getMap().addLoadStatusChangedListener(this);

        // custom touch listener
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getActivity(), mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return MapArcgisFragment.this.onSingleTap(e);
            }
        });

        if (TextUtils.isEmpty(mMapState)) {
            if (savedInstanceState != null) {

            }
        }

        // On a fresh start the button named by mapModeButtonDefaultResId becomes the active mode:
        // it is labelled with the current pollutant's name, selected, and its text feeds the mode
        // caption.
        if (savedInstanceState != null && btnlastPressed != null) {

        } else {
            btnlastPressed = (MapModeButton) getView().findViewById(mapModeButtonDefaultResId);
            btnlastPressed.setText(HelperMyViews.designValUnits(
                    pollutantModeDrawMap.getName() + "\n", "TestPollName",
                    getResources().getString(R.color.primary), 0.8f));
            btnlastPressed.setMapModePollutant(pollutantModeDrawMap.getName());

            btnlastPressed.setSelected(true);
            if (tvMapMode != null)
                tvMapMode.setText(buildMapModeText(btnlastPressed.getText().toString()));
        }

    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // Connected here and disconnected in onStop, so the client is active only while the
        // fragment is started.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions() + " regionListGlobal=" + regionListGlobal);
        // Paired with pause in onPause.
        mMapView.resume();
        // Restart the polling that onStop stopped, once this MapView already has its overlays
        if (intervalSubscription == null && stationLayer != null
                && mMapView.getGraphicsOverlays().contains(stationLayer)) {
            loadRegions();
        }
        rxSubscriptions.isUnsubscribed();
        rxSubscriptions.hasSubscriptions();

        LogUtil.e("isSavedInstanceState:" + isSavedInstanceState);
        if (isSavedInstanceState != null) {
            if (isSavedInstanceState) {

            }
        }
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Preferences are saved before the map view is paused.
        savePrefs();
        mMapView.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        // The client is disconnected and every subscription, including the polling chain, is
        // stopped when the fragment leaves the screen.
        if (googleApiClient != null)
            googleApiClient.disconnect();
        if (rxSubscriptions != null) {
            rxSubscriptions.unsubscribe();
            rxSubscriptions.clear();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources; the view cannot be used afterwards.
        mMapView.dispose();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Each back press drops the current polling chain and starts a new one before the base
        // class decides whether the press was consumed.
        LogUtil.i("mCallout.isShowing:" + mCallout.isShowing());
        // The old chain is removed and the fields nulled, so loadRegions starts a new polling chain.
        if (intervalSubscription != null) {
            rxSubscriptions.remove(intervalSubscription);
        }
        intervalSubscription = null;
        regionDataIndexSubscriber = null;
        loadRegions();
        return super.onBackPressed();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);

        // The host activity is cast to MapBaseActivity, so this fragment must be attached to one.
        boolean drawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            // While a callout is open the first press only closes it. Otherwise the map zooms to
            // the loaded polygons, or to the bounds from the south, west, north and east string
            // resources when no polygon has loaded yet.
            case R.id.menu_Map:
                double maxX, maxY, minX, minY;
                if (mCallout != null) {
                    if (mCallout.isShowing()) {
                        mCallout.dismiss();
                        chbIsMrkerDism.setChecked(false);
                        return true;
                    }
                }
                // The bound strings must parse as decimal numbers; a non-numeric value throws
                // NumberFormatException.
                minY = Double.parseDouble(getString(R.string.south));
                minX = Double.parseDouble(getString(R.string.west));
                maxY = Double.parseDouble(getString(R.string.north));
                maxX = Double.parseDouble(getString(R.string.east));
                Point pSouthWest = new Point(minX, minY, SpatialReferences.getWgs84());
                Point pNorthEast = new Point(maxX, maxY, SpatialReferences.getWgs84());
                Envelope env = new Envelope(pSouthWest, pNorthEast);
                // The three overlays are created together, so a non-null areaLayer means
                // regionLayer and stationLayer exist as well; 20 is the padding in pixels around
                // the extent.
                if (areaLayer != null && areaLayer.getGraphics().size() >= 1) {
                    mMapView.setViewpointGeometryAsync(areaLayer.getExtent(), 20);
                    areaLayer.setVisible(true);
                    regionLayer.setVisible(true);
                    regionLayer.setOpacity(0.5f);
                    stationLayer.setVisible(false);
                } else mMapView.setViewpointGeometryAsync(env, 20);

                // The zoom is asynchronous, so this call still sees the old scale and may
                // overwrite the visibility set just above; the scale listener recomputes it once
                // the new scale applies.
                updateLayersVisibility();
                getActivity().invalidateOptionsMenu();
                return true;

            // Uses the last marker that opened a callout; its ID attribute is a numeric string,
            // and Integer.valueOf throws if it is not. With no such marker the case breaks and the
            // base handler is asked again below.
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");

                getActivity().invalidateOptionsMenu();
                if (mLastShownInfoWindowMarker != null) {
                    Map<String, Object> stationArr = mLastShownInfoWindowMarker.getAttributes();
                    String id, name = "";
                    id = (String) stationArr.get("ID");
                    name = (String) stationArr.get("NAME");
                    int stationId = Integer.valueOf(id);
                    Station station = new Station(stationId, name);
                    addStationToFavorites(station);
                    return true;
                }
                break;

            // performClick toggles the wind checkbox and runs its listeners; the markers are then
            // rebuilt because getWindDirection reads that checkbox to choose between an arrow and
            // a circle.
            case R.id.menu_Wind:
                chbWind.performClick();
                if (stationLayer != null) {
                    stationLayer.getGraphics().clear();
                    drawStationsFromGlobalRegions(monPollIdDraw);
                }
                getActivity().invalidateOptionsMenu();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }

    @Override
    public void onMenu(View view) {
        getActivity().openOptionsMenu();
    }

    /**
     * On LOADED it builds the overlays and starts loading data; on FAILED_TO_LOAD it shows the
     * map's load error along with the current connectivity.
     */
    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        LogUtil.e("Source: " + loadStatusChangedEvent.getSource() + "   Status: " + loadStatusChangedEvent.getNewLoadStatus());
        if (loadStatusChangedEvent.getNewLoadStatus() == LoadStatus.LOADED) {
            getActivity().setTheme(R.style.AppTheme);
            isMapLoaded = true;
            double maxX, maxY, minX, minY;
            minY = Double.parseDouble(getString(R.string.south));
            minX = Double.parseDouble(getString(R.string.west));
            maxY = Double.parseDouble(getString(R.string.north));
            maxX = Double.parseDouble(getString(R.string.east));

            Point pSouthWest = new Point(minY, minX);
            Point pNorthEast = new Point(maxY, maxX);
            Envelope env = new Envelope(pSouthWest, pNorthEast);

            // Station markers start hidden; updateLayersVisibility shows them once the scale drops
            // to the station threshold.
            stationLayer = new GraphicsOverlay();
            stationLayer.setOpacity(1);
            stationLayer.setVisible(false);

            regionLayer = new GraphicsOverlay();
            regionLayer.setOpacity(0.5f);

            areaLayer = new GraphicsOverlay();
            areaLayer.setOpacity(0.5f);
            areaLayer.setVisible(true);

            // Added as area, region, station; later overlays in the list draw above earlier ones,
            // so markers sit on top of the polygons.
            mMapView.getGraphicsOverlays().add(areaLayer);
            mMapView.getGraphicsOverlays().add(regionLayer);
            mMapView.getGraphicsOverlays().add(stationLayer);

            List<GraphicsOverlay> graphicsOverlays = mMapView.getGraphicsOverlays();
            // With saved state and a region list already present the polygon query is skipped;
            // otherwise areaQuery loads the polygons and calls loadRegions itself when done.
            if (isSavedInstanceState != null && regionListGlobal != null && regionListGlobal.size() != 0)
                loadRegions();
            else {
                areaQuery();
                int ScreenPosition;
                SharedPreferences prefs = getActivity().getSharedPreferences("Vaymaks", 0);
                ScreenPosition = prefs.getInt("ScreenStart", 1);

                ScreenPosition = prefs.getInt("ScreenStart", 1);
                // A ScreenStart value of 2 opens the station grid over the map with a card-flip
                // animation and a back-stack entry, so back returns to the map; any other value, 1
                // by default, leaves the map showing.
                if (ScreenPosition == 2) {
                    FragmentGridStations fragment = new FragmentGridStations();
                    FragmentManager fragmentManager = getFragmentManager();
                    @SuppressLint("ResourceType") FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                    transaction.add(R.id.content_frame, fragment);
                    transaction.addToBackStack(FragmentGridStations.TAG) ;
                    // commitAllowingStateLoss lets the transaction proceed even if this callback
                    // arrives after the activity has saved its state, where commit would throw.
                    transaction.commitAllowingStateLoss();
                }
            }

        } else if (loadStatusChangedEvent.getNewLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
            isMapLoaded = false;
            boolean isInternet = NetworkUtil.isConnectedToInternet();
            HelperMyViews.showDialog(getActivity(), loadStatusChangedEvent.getNewLoadStatus().toString() + "  " + mMapView.getMap().getLoadError().getMessage() + " isInternet: " + isInternet);
        }
    }

    /**
     * Acts only when the map view exists: it installs the draw-status and scale listeners and then
     * builds a map centred on the configured bounds.
     */
    private void setUpMapIfNeeded() {
        if (mMapView != null) {
            mMapView.addDrawStatusChangedListener(new DrawStatusChangedListener() {
                @Override
                public void drawStatusChanged(DrawStatusChangedEvent drawStatusChangedEvent) {

                    LogUtil.e("drawStatusChanged: " + drawStatusChangedEvent.getDrawStatus() + "  " + drawStatusChangedEvent.getSource());
                    if (drawStatusChangedEvent.getDrawStatus() != DrawStatus.IN_PROGRESS) {

                    } else if (drawStatusChangedEvent.getDrawStatus() == DrawStatus.IN_PROGRESS) {

                    }
                }
            });

            // Every scale change re-evaluates which overlays are shown, so zooming alone switches
            // between region and station display.
            mMapView.addMapScaleChangedListener(new MapScaleChangedListener() {
                @Override
                public void mapScaleChanged(MapScaleChangedEvent mapScaleChangedEvent) {
                    updateLayersVisibility();
                }
            });
            double maxX, maxY, minX, minY;
            minY = Double.parseDouble(getString(R.string.south));
            minX = Double.parseDouble(getString(R.string.west));
            maxY = Double.parseDouble(getString(R.string.north));
            maxX = Double.parseDouble(getString(R.string.east));

            Point pSouthWest = new Point(minX, minY, SpatialReferences.getWgs84());
            Point pNorthEast = new Point(maxX, maxY, SpatialReferences.getWgs84());
            Envelope env = new Envelope(pSouthWest, pNorthEast);
            Viewpoint initViewpoint = new Viewpoint(env);
            double latitude = env.getCenter().getY();
            double longitude = env.getCenter().getX();
            int levelOfDetail = 4;
            // This constructor takes latitude before longitude; the initial viewpoint set below
            // then replaces this centre and level with the full bounds.
            ArcGISMap newMap = new ArcGISMap(Basemap.Type.STREETS_WITH_RELIEF_VECTOR, latitude, longitude, levelOfDetail);
            // The saved TILE_PROVIDER code, 1 when absent, replaces the basemap given to the
            // constructor.
            newMap.setBasemap(getMapTypeByGoogleMapType(prefs.getInt("TILE_PROVIDER", 1)));
            newMap.setInitialViewpoint(initViewpoint);
            mMapView.setMap(newMap);
        }
    }

    /**
     * Chooses the display by map scale. A scale denominator above 6111000, such as 1:10,000,000,
     * shows the region layer and hides stations; anything at or below it, such as 1:500,000, hides
     * the region layer and shows stations. The area polygons stay visible either way and only
     * their opacity moves from 0.5 to 0.3. The scale is NaN before the view has a viewpoint, and
     * then nothing changes.
     */
    public void updateLayersVisibility() {
        LogUtil.e("mMapView.getMapScale(): " + mMapView.getMapScale()+ " getGraphicsOverlays: " + mMapView.getGraphicsOverlays().toString());
        if (!Double.isNaN(mMapView.getMapScale())) {
            if (mMapView.getMapScale() > 6111000) {
                regionLayer.setVisible(true);
                regionLayer.setOpacity(0.3f);
                areaLayer.setOpacity(0.5f);
                stationLayer.setVisible(false);
                mode = 0;
            } else {
                regionLayer.setVisible(false);
                regionLayer.setOpacity(0.3f);
                areaLayer.setOpacity(0.3f);
                stationLayer.setVisible(true);
                mode = 1;
            }
        }
    }

    /**
     * Handles a single tap on the MapView: identifies asynchronously the graphics under the tapped point.
     *
     * @param event event of MapView SingleTap
     * @return always false
     */
    private boolean onSingleTap(MotionEvent event) {

        final float x = event.getX();
        final float y = event.getY();
        // The marker flag is cleared and any callout closed before identification, so a tap on
        // empty map just closes the callout.
        chbIsMrkerDism.setChecked(false);
        if (mCallout.isShowing()) {
            mCallout.dismiss();
        }
        // Refreshing visibility first makes the checks below use the current scale; after it, at
        // most one of stationLayer and regionLayer is visible.
        updateLayersVisibility();
        if (stationLayer != null && stationLayer.isVisible()) {

            // 5 is the tolerance in pixels around the tap; the identify is asynchronous, so this
            // callback runs after the method has already returned false.
            findClosestGraphic(x, y, stationLayer, 5, new OnGraphicFindListener() {
                @Override
                public void onGraphicFind(Graphic graph) {
                    if (graph != null) {
                        Map<String, Object> stationArr = graph.getAttributes();
                        String graphStationName = stationArr.get("NAME").toString();
                        String graphStationIdStr = stationArr.get("ID").toString();
                        LogUtil.e("mapClick " + graphStationName + " graphStationId:");
                        // The callout is anchored at the tapped position converted to map
                        // coordinates, not at the marker's own geometry.
                        android.graphics.Point screenPoint = new android.graphics.Point(Math.round(x), Math.round(y));
                        Point mapPoint = mMapView.screenToLocation(screenPoint);
                        Point wgs84point = (Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
                        onMarkerClick(graph, mapPoint);
                    }
                }
            });
        }
        if (regionLayer != null && regionLayer.isVisible()) {
            // Region taps identify against the polygon overlay, not regionLayer; a hit zooms to
            // the polygon with 150 pixels of padding and names the region in a toast.
            findClosestGraphic(x, y, areaLayer, 5, new OnGraphicFindListener() {
                @Override
                public void onGraphicFind(Graphic graph) {
                    if (graph != null) {
                        mMapView.setViewpointGeometryAsync(graph.getGeometry(), 150);
                        Map<String, Object> stationArr = graph.getAttributes();
                        String graphRegionName = stationArr.get("NAME").toString();
                        LogUtil.e("mapClick" + graphRegionName + " areaGraphID:");
                        Toast.makeText(getActivity(), "Region: " + graphRegionName, Toast.LENGTH_SHORT).show();

                        updateLayersVisibility();
                    }
                }
            });
        }
        // Returning false leaves the tap to the default listener as well.
        return false;
    }

    @Override
    public Boolean isInfoWindowShown() {
        // chbIsMrkerDism serves as the callout-shown flag; a missing checkbox counts as not shown.
        Boolean result = false;
        if (chbIsMrkerDism != null)
            result = chbIsMrkerDism.isChecked();
        return result;
    }

    @Override
    public void hideInfoWindow() {
        // Clears the flag and closes the callout; both fields must already be set.
        chbIsMrkerDism.setChecked(false);
        mCallout.dismiss();
    }


    @Override
    public void setMapType(int mt) {
        // Swaps only the basemap of the current map, keeping its overlays and viewpoint.
        if (mMapView != null) {
            Basemap mapType = getMapTypeByGoogleMapType(mt);
            mMapView.getMap().setBasemap(mapType);
        }
    }

    /**
     * Maps the stored map-type code to a vector basemap; codes other than 3 and 4, such as 0 or 2,
     * fall through to the streets basemap.
     */
    public Basemap getMapTypeByGoogleMapType(int mt) {
        Basemap mapType;
        switch (mt) {
            case 3: // terrain
                mapType = Basemap.createTopographicVector();
                break;
            case 4: // hybrid
                mapType = Basemap.createNavigationVector();
                break;
            case 1: // normal
            default:
                mapType = Basemap.createStreetsVector();
                break;
        }
        return mapType;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.i("");
        super.onConnected(bundle);
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("");

    }

    @Override
    public boolean onMyLocationButtonClick() {
        // The value from updateMyLoc is what the button click reports as handled.
        return updateMyLoc();
    }

    public class LoadAllMadads extends AsyncTask<String, Void, List<Madad>> {

        @Override
        protected List<Madad> doInBackground(String... strings) {
            // Returning null means onPostExecute passes null to the adapter's setMadadList before
            // refreshing it.
            return null;
        }

        @Override
        protected void onPostExecute(List<Madad> madads) {
            super.onPostExecute(madads);
            adapterMadad.setMadadList(madads);
            adapterMadad.notifyDataSetChanged();
        }

        /**
         * Reads the Id, Name and Desc keys; any missing key throws JSONException.
         */
        private Madad convertMadad(JSONObject jsonObjectMadad) throws JSONException {
            int id = jsonObjectMadad.getInt("Id");
            String name = jsonObjectMadad.getString("Name");
            String description = jsonObjectMadad.getString("Desc");
            Madad madad = new Madad(id, name, description);
            return madad;
        }
    }

    /**
     * Builds and shows the pollutant menu under a mode button; the button is selected while the
     * menu is open and stays selected only if an entry is picked or it is already the active mode.
     */
    public void listPopWinByBtn(final View btView, int strIdd) {
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));
        final MapModeButton btnPressed = (MapModeButton) getView().findViewById(btView.getId());
        btnPressed.setSelected(true);
        PollutantsInfo pollsInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
        // Each entry's name and description are replaced from the pollutants info in the device
        // language; an index pollutant id is first turned into its base pollutant id for the
        // lookup, and entries with no info keep their text.
        for (Madad madad : listMadads) {
            int polId = madad.getMadadId();
            if (PollutantUtils.isIndexPollutant(polId)) {
                polId = PollutantUtils.getPollutantIdFromIndexPollId(polId);
            }
            PollutantInfo pollInfo = pollsInfo.getPollutantInfoByPolId(polId);
            if (pollInfo != null) {
                PollutantLocalInfo pollLocalInfo = pollInfo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage());

                String namee = pollLocalInfo.getName();
                madad.setMadadName(namee);
                String descriptionn = pollLocalInfo.getDescription();
                madad.setMadadDescription(descriptionn);
            }


        }


        adapterMadad = new AdapterMadad(getActivity(), listMadads, btView.getId());
        adapterMadad.setMadadList(listMadads);
        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(btView);
        // The popup is as wide as the button's measured width and sits 10 pixels below it.
        listPopupWindow.setWidth(btnPressed.getWidth());
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal without a pick deselects the button unless it is already the active
                // mode button.
                if (btnPressed != btnlastPressed) {
                    btnPressed.setSelected(false);
                }
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking an entry closes any open callout, stores the pollutant id in
                // monPollIdDraw, makes this button the only selected one and redraws all regions
                // for the new pollutant.
                if (mCallout != null) {
                    if (mCallout.isShowing()) {
                        mCallout.dismiss();
                        chbIsMrkerDism.setChecked(false);
                    }
                }
                listPopupWindow.dismiss();

                monPollIdDraw = adapterMadad.getItem(position).getMadadId();

                LinearLayout llStationsModButtons = getView().findViewById(R.id.llStationsModButtons);
                for (int i = 0; i < llStationsModButtons.getChildCount(); i++) {
                    llStationsModButtons.getChildAt(i).setSelected(false);
                }
                btInd.setSelected(false);
                btMet.setSelected(false);
                btMez.setSelected(false);
                btnPressed.setMapModePollutant(adapterMadad.getItem(position).getMadadName())
                        .setSelected(true);
                btnlastPressed = btnPressed;
                tvMapMode.setText(buildMapModeText(btnPressed.getText().toString()));
                // The overlays exist only after the map has loaded, so clearing is skipped before
                // that.
                if (isMapLoaded) {
                    stationLayer.getGraphics().clear();
                    regionLayer.getGraphics().clear();
                }
                drawStationsFromGlobalRegions(monPollIdDraw);
            }
        });
        listPopupWindow.show();

        // ListPopupWindow has a list view only once it is showing, so the scrollbar setting has to
        // follow show.
        if (listPopupWindow.isShowing()) {
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
        }
    }

    /**
     * Builds a plain PopupWindow holding a list with two fixed entries; it also replaces the
     * fragment's listMadads with those entries.
     */
    public PopupWindow popupWindowMadads() {
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewMadads = new ListView(getActivity());
        listViewMadads.setScrollbarFadingEnabled(false);

        // set our adapter and pass our pop up window contents
        AdapterMadad adapterMadad = new AdapterMadad(getActivity(), new ArrayList<>());
        listViewMadads.setAdapter(adapterMadad);

        listMadads = new ArrayList<>();
        listMadads.add(new Madad(1, "co", "co2"));
        listMadads.add(new Madad(1, "ck", "ck2"));
        adapterMadad.setMadadList(listMadads);
        adapterMadad.notifyDataSetChanged();

        // set on item selected
        listViewMadads.setOnItemClickListener(new MadadsDropdownOnItemClickListener());


        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // The width is in pixels; the height wraps the list.
        popupWindow.setWidth(250);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // set the listview as popup content
        popupWindow.setContentView(listViewMadads);

        return popupWindow;
    }

    /**
     * Start the User Tour
     */
    @Override
    public void showUserGuide() {
        // The tour starts at the toolbar logo; the advisory layout's visibility is saved first
        // because one step forces it visible.
        advisoryLayoutVisibility = advisoryLayout.getVisibility();

        currentTargetViewId = R.id.toolBarLogo;

        final GuideViewSequence guideViewSequence = new GuideViewSequence();
        // The queue order is the step order; the sequence returns the next target id for a
        // dismissed target and a direction, and -1 is treated as no next step.
        guideViewSequence.setShowcaseQueue(Arrays.asList(
                R.id.toolBarLogo,
                R.id.menu_MyStations,//MyStations
                R.id.menu_List,//List
                daltara.max.appollution.R.id.toolbar,//toolbar
                R.id.menu_Map,//Map option
                R.id.menu_Wind,//Windicon
                R.id.advisoryLayout,
                R.id.llayoutLegend,
                R.id.svStationsModButtonsBar,
                R.id.stationDashboard
        ));
        final Toolbar toolbar = ((Toolbar) getActivity().findViewById(daltara.max.appollution.R.id.toolbar));
        final View view = getView();

        // On each dismissal the next target is looked up and generateGuideViewByViewId retargets
        // the shared builder. At the last step or at -1 the generator runs only for its side
        // effects and the guide closes; otherwise a new guide view is built from the builder and
        // shown.
        final GuideListener guideListener = new GuideListener() {
            @Override
            public void onDismiss(View targetView, GuideView.Direction direction) {

                String resList = " to show-> "
                        + ResourceUtils.getResourceNameById(guideViewSequence.getShowcaseByTargetId_Direction(targetView.getId(), direction));

                currentTargetViewId = guideViewSequence.getShowcaseByTargetId_Direction(targetView.getId(), direction);
                String currentTargetView = ResourceUtils.getResourceNameById(targetView.getId());

                LogUtil.e("DismissedTargetView: " + currentTargetView +
                        " direction: " + direction + resList);

                if (currentTargetViewId == -1 || guideViewSequence.isLast(currentTargetViewId)) {
                    generateGuideViewByViewId(currentTargetViewId);
                    guideView.dismiss(null);
                    LogUtil.e("currentTargetViewId------1111");
                } else {
                    generateGuideViewByViewId(currentTargetViewId);
                    guideView = builderGuideView.build();
                    guideView.show();
                }

            }
        };

        // An arrow press dismisses the current view with that direction, and the dismissal event
        // that follows is what advances the tour.
        GuideView.ArrowClickListener arrowClickListener = new GuideView.ArrowClickListener() {
            @Override
            public void onArrowClicked(GuideView.Direction direction) {
                LogUtil.e("ArrowClickListener:" + direction.name() + " currentTargetView: "
                        + ResourceUtils.getResourceNameById(currentTargetViewId));
                guideView.dismiss(direction);
            }
        };

        // Skipping turns the tour off in the shared preferences and dismisses with no direction.
        GuideView.SkipTapped skipTapped = new GuideView.SkipTapped() {
            @Override
            public void onSkipTapped() {
                LogUtil.e("onSkipTapped: currentTargetView: "
                        + ResourceUtils.getResourceNameById(currentTargetViewId));
                SharedPreferencesManager.Companion.getInstance().setShowUserGuide(false);
                guideView.dismiss(null);
            }
        };

        // One builder is kept in builderGuideView and reused for every step; later steps change
        // only its target, title and text.
        builderGuideView = new GuideView.Builder(getActivity())
                        .setGravity(Gravity.center)
                        .setDismissType(DismissType.anywhere)
                        .setArrowClickListener(arrowClickListener)
                        .setOnSkipTapped(skipTapped)
                        .setGuideListener(guideListener)
                        .setTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.user_guide_general))
                        .setTargetView(toolbar.findViewById(R.id.toolBarLogo));

        guideView = builderGuideView.build();
        guideView.show();
    }

    /**
     * Points the shared builder at the view for a target id and sets its texts; toolbar items are
     * looked up in the toolbar, the rest in the fragment's view. It keeps currentTargetViewId in
     * step and handles the advisory layout's visibility around its own step.
     */
    private GuideView.Builder generateGuideViewByViewId(int targetViewId) {

        LogUtil.e("generateGuideView for:" + ResourceUtils.getResourceNameById(targetViewId) + "            targetViewId:" + targetViewId);
        final Toolbar toolbar = ((Toolbar) getActivity().findViewById(daltara.max.appollution.R.id.toolbar));
        final View view = getView();
        switch (targetViewId) {
            case R.id.toolBarLogo:
                currentTargetViewId = R.id.toolBarLogo;
                View targetView = toolbar.findViewById(R.id.toolBarLogo);
                builderGuideView.setTargetView(targetView);
                builderGuideView.setTitle(getString(R.string.app_name));
                builderGuideView.setContentText(getString(R.string.user_guide_general));
                break;
            case R.id.menu_MyStations:
                currentTargetViewId = R.id.menu_MyStations;
                targetView = toolbar.findViewById(R.id.menu_MyStations);
                builderGuideView.setTargetView(targetView);
                builderGuideView.setTitle(getString(R.string.menu_my_stations));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_FavoriteStations));
                break;
            case R.id.menu_List:
                currentTargetViewId = R.id.menu_List;
                targetView = toolbar.findViewById(R.id.menu_List);
                builderGuideView.setTargetView(targetView);
                builderGuideView.setTitle(getString(R.string.menu_list));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_Stations));
                break;
            case daltara.max.appollution.R.id.toolbar:
                currentTargetViewId = daltara.max.appollution.R.id.toolbar;
                targetView = toolbar.findViewById(daltara.max.appollution.R.id.toolbar);
                builderGuideView.setTargetView(targetView);
                builderGuideView.setTitle(getString(R.string.menu_settings));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_Settings));
                break;
            case R.id.menu_Map:
                currentTargetViewId = R.id.menu_Map;
                builderGuideView.setTargetView(toolbar.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.menu_map));
                builderGuideView.setContentText(getString(R.string.user_guide_map_screen));
                break;
            case R.id.menu_Wind:
                currentTargetViewId = R.id.menu_Wind;
                builderGuideView.setTargetView(toolbar.findViewById(currentTargetViewId));
                // The title of the wind step is pollutant 20's description, looked up with the
                // full locale string rather than just the language.
                String windName = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(20).
                        getPollutantLocalInfoByLocale(Locale.getDefault().toString()).getDescription();

                builderGuideView.setTitle(windName);
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_WD));
                // The wind and legend steps are the neighbours of the advisory step in the queue,
                // so each restores the visibility saved when that step began.
                advisoryLayout.setVisibility(advisoryLayoutVisibility);
                break;
            case R.id.advisoryLayout:
                // The advisory layout is forced visible so it can be highlighted, after its
                // previous visibility is saved.
                advisoryLayoutVisibility = advisoryLayout.getVisibility();
                advisoryLayout.setVisibility(RelativeLayout.VISIBLE);
                currentTargetViewId = R.id.advisoryLayout;
                builderGuideView.setTargetView(view.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.menu_messages));
                builderGuideView.setContentText(getString(R.string.user_guide_map_pager));
                break;
            case R.id.llayoutLegend:
                currentTargetViewId = R.id.llayoutLegend;
                builderGuideView.setTargetView(view.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.legend));
                builderGuideView.setContentText(getString(R.string.user_guide_map_legend));
                advisoryLayout.setVisibility(advisoryLayoutVisibility);
                break;
            case R.id.svStationsModButtonsBar:
                currentTargetViewId = R.id.svStationsModButtonsBar;
                builderGuideView.setTargetView(view.findViewById(R.id.svStationsModButtonsBar));
                builderGuideView.setTitle(getString(R.string.user_guide_map_title_bottom_menu));
                builderGuideView.setContentText(getString(R.string.user_guide_map_bottom_menu));
                break;
            case R.id.stationDashboard:
                // The last step has no real target: a detached view with id -1 stands in, and the
                // station whose whole name matches the given text as a regular expression is
                // opened through the activity. With no match a new empty Station is passed.
                currentTargetViewId = -1;
                View fakeTarget = new View(getActivity());
                fakeTarget.setId(-1);
                builderGuideView.setTargetView(fakeTarget);
                builderGuideView.setTitle("!!!");
                builderGuideView.setContentText("");

                List<Station> stations = Station.getStationsFromRegions(regionListGlobal);
                Station horiconWildlifeArea = new Station();
                for (Station station : stations) {
                    if (station.getName().matches("Horicon Wildlife Area")) {
                        horiconWildlifeArea = station;
                        break;
                    }
                }
                ((MapBaseActivity) getActivity()).OnInfoWindowMarkerClick(horiconWildlifeArea);

                LogUtil.e("Close!!!!");

                break;

            case R.id.llayoutLegendAlternative:
                currentTargetViewId = R.id.llayoutLegendAlternative;
                builderGuideView.setTargetView(view.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.legend));
                builderGuideView.setContentText(getString(R.string.user_guide_map_legend));
                break;
                default:
                    // Any id not handled above ends the tour by setting -1.
                    currentTargetViewId = -1;
                    LogUtil.e(" default Close!!!!");
                    break;
        }
        return builderGuideView;
    }

    public Boolean isToAddMadadToList(List<Madad> list, Monitor monitor) {
        // A null monitor, pollutant id or name gives false. With a non-empty list pollutant 20 is
        // never added: list [5] with pollutant 20 gives false, while list [5] with pollutant 7
        // gives true.
        Boolean isToAdd = false;
        if (monitor != null && monitor.getPollutantId() != null && monitor.getName() != null) {
            // every list entry is compared
            for (Madad mad : list) {
                // Any matching entry gives false; an
                // empty list with a valid monitor gives true.
                if (mad.getMadadId().equals(monitor.getPollutantId()) || monitor.getPollutantId().equals(20))
                    return false;
            }
            isToAdd = true;
        }
        return isToAdd;
    }

    /**
     * An empty list gives true here, as in the Monitor overload.
     */
    public Boolean isToAddMadadToList(List<Madad> list, IndexValue indexValue) {
        // Only the pollutant id is compared; unlike the Monitor overload there is no exception for
        // pollutant 20, and a null value, id or name gives false.
        Boolean isToAdd = false;
        if (indexValue != null && indexValue.getPollutantId() != null && indexValue.getPollutantName() != null) {
            // every list entry is compared
            for (Madad mad : list) {
                if (mad.getMadadId().equals(indexValue.getPollutantId()))
                    return false;
            }
            isToAdd = true;
        }
        return isToAdd;
    }


    //Map Drawers
    //================================================================================
    protected void drawStationsFromGlobalRegions(Integer polId) {
        // Redraws every region for one pollutant: the legend first, then each region's stations
        // and fill. The value map is emptied before and after, so this pass starts from no
        // aggregates and leaves none behind.
        regionValueMap.clear();
        drawLegendByPollId(polId);
        for (Region region : regionListGlobal) {
            drawRegion(polId, region);
        }
        regionValueMap.clear();
    }

    @Override
    protected void drawRegion(Integer polId, Region region) {
        // Stations are drawn first because drawing them fills regionValueMap for this region,
        // which the fill colour below reads.
        for (Station station : region.getStationsList()) {
            drawStation(polId, station);
        }
        // The polygon is found by name; a region with no matching polygon still gets its station
        // markers.
        Graphic areaGraph = findGraphicByName(areaLayer, region.getName());
        if (areaGraph != null) {
            //TODO COLOR AS WHAT - MONITOR OR AREA
            Float regionvalue = regionValueMap.get(region.getRegionId()); //REGION VALUE
            String areaColor = "";
            // The aggregate from drawn stations wins; with none, for example when every station
            // was stale, the region's average for the pollutant is used.
            if (regionvalue != null) {
                areaColor = Pickers.getColorHexByValAndPollId(regionvalue, polId);
            } else {
                areaColor = Pickers.getColorHexByValAndPollId(region.getAverageColorByPollutantId(polId), polId); //REGION COLOR
            }
            // A colour string that contains the not-valid monitor colour becomes "#00FFFFFF",
            // whose 00 alpha makes the fill fully transparent.
            if (areaColor.contains(ApplicationMy.getAppContext().getResources().getString(R.color.notValidMonitorColor))) {
                areaColor = "#00FFFFFF";
            }
            int intColor = Color.parseColor(areaColor);
            SimpleFillSymbol simpleFillSymbol = (SimpleFillSymbol) areaGraph.getSymbol();
            simpleFillSymbol.setColor(intColor);
            // Each advisory item lists region names separated by commas; a region whose name
            // contains any of them gets a cross-hatched fill, so an item "North,East" hatches a
            // region named "North Shore". The style goes back to SOLID only in mapClear.
            for (Advisory.AdvisoryItem advisoryItem : advisoryGlobal.getAdvisoryItemList()) {
                String[] regionsList = advisoryItem.getCountry().split(",");//List of regions from advisory item
                for (String regiontName : regionsList) {
                    if (region.getName().contains(regiontName)) {
                        simpleFillSymbol.setStyle(SimpleFillSymbol.Style.DIAGONAL_CROSS);
                        break;
                    }
                }

            }
            simpleFillSymbol.setColor(intColor);
            areaGraph.setSymbol(simpleFillSymbol);
            LogUtil.e(areaColor + " - " + region);
        }
    }

    @Override
    protected void buildRegionValueMap(int regionId, boolean isForIndOrRealTimeData, Boolean isIndexPollutant, Float value) {
        // Callers pass whether the reading is stale or invalid in this flag, so such readings
        // never enter the aggregate.
        if (isForIndOrRealTimeData) return;
        // The first value for a region is stored as is; later values replace it according to the
        // pollutant type.
        if (regionValueMap.get(regionId) == null) {
            regionValueMap.put(regionId, value);
        } else {
            if (isIndexPollutant) {
                // For an index, the smaller value is kept when indexMaxValue exceeds indexMinValue
                // and the larger otherwise: with 0 and 100, a stored 40 and a new 25 leave 25. For
                // other pollutants the larger value is kept, so 12 then 30 leaves 30.
                boolean minToMax = getResources().getInteger(R.integer.indexMaxValue) > getResources().getInteger(R.integer.indexMinValue);
                Float currentValue = regionValueMap.get(regionId);
                if (minToMax) {
                    if (currentValue > value)
                        regionValueMap.put(regionId, value);
                } else if (currentValue < value)
                    regionValueMap.put(regionId, value);
            } else {
                if (regionValueMap.get(regionId) < value)
                    regionValueMap.put(regionId, value);
            }
        }
    }

    protected void drawStation(Integer polId, Station station){
        // Only active stations with a non-empty location get a marker; index pollutants are drawn
        // from the station's latest index entry, others from its monitor for the pollutant.
        Boolean isIndex = PollutantUtils.isIndexPollutant(polId);
        if (station.getActive()
                && !station.getLocation().isEmpty()
        ) {
            if (isIndex) {
                drawIndexMonitorMarker(station, station.getIndexLatest(), polId, isIndex);
            } else {
                drawMonitorMarker(station, station.getMonitorByPollutantId(polId.intValue()), isIndex);
            }
        }
    }

    protected void drawIndexMonitorMarker(Station station, IndexDateEntry indexDateEntry, Integer polId, Boolean isIndex) {
        // Draws an index marker for one station and records its value in the region aggregate
        // unless the reading is stale.
        boolean isDummyMonitor = true;
        // -9999 is the no-value marker here and in the other drawers; a missing entry, a missing
        // worst index or that marker means no marker is drawn.
        if (indexDateEntry == null || indexDateEntry.getWorstIndex() == null || indexDateEntry.getWorstIndex().getIndexValue() == -9999f) {
            return;
        }
        IndexValue indexValueByPol = station.getIndexByPollutantId(polId);
        // The station also needs an index for this exact pollutant id, even though the number and
        // colour below come from the entry's list.
        if (indexValueByPol == null) return;
        Long windDirection = getWindDirection(station);

        // A reading outside the recent-time range that still has a value is drawn as a placeholder
        // and kept out of the region aggregate.
        isDummyMonitor = !DateUtils.isInRangeByMinutes(indexDateEntry.getDate()) && indexDateEntry.getWorstIndex().getValue() != -9999f;
        int outerColor = -1;
        IndexValue indexValue = new IndexValue();
        // 321 is the worst-index pollutant
        if (polId != Const.Pollutants.IndexKlali) {
            // For a single-pollutant index, the first entry index with the matching base pollutant
            // and a real value supplies both the number and the colour.
            Integer polIdWithoutIndex = PollutantUtils.getPollutantIdFromIndexPollId(polId);
            for (IndexValue indexVal : indexDateEntry.getIndexes()) {
                if (indexVal.getPollutantId().equals(polIdWithoutIndex)) {
                    if (indexVal.getIndexValue() != -9999f) {
                        String strColorRef = indexVal.getColor();
                        outerColor = Color.parseColor(strColorRef);
                        indexValue = indexVal;
                        break;
                    }
                }
            }
        } else {
            // For the overall index, the worst index supplies both the number and the colour.
            indexValue=indexDateEntry.getWorstIndex();
            String strColorRef = indexValue.getColor();
            outerColor = Color.parseColor(strColorRef);
        }
        // outerColor stays -1 when no matching index was found, and then nothing is drawn.
        if (outerColor != -1 && indexValue.getIndexValue() != -9999f) {
            Graphic marker = getGraphicForStation(station, isDummyMonitor, isIndex,
                    indexValue.getIndexValue(), outerColor,
                    windDirection);
            stationLayer.getGraphics().add(marker);
            buildRegionValueMap(station.getRegionId(), isDummyMonitor, isIndex, indexValue.getIndexValue());
        }
    }

    protected void drawMonitorMarker(Station station, Monitor monitor, Boolean isIndex) {
        // Draws a measured-value marker; the monitor must pass isMonitorGoodToShow under the
        // configured setting for showing invalid monitors.
        if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            boolean isDummyMonitor = false;
            MonitorValue monitorValue = monitor.getMonitorLatestValue();
            if (monitorValue != null) {
                // A value older than the recent range counts as a placeholder unless it is the
                // -9999 marker.
                isDummyMonitor = !DateUtils.isInRangeByMinutes(monitorValue.getDate()) && monitorValue.getValue() != -9999f;
            }
            Long windDirection = getWindDirection(station);
            int outerColor = -1;
            int polIdWithoutIndex = monitor.getPollutantId();
            if (monitor.getMonitorLatestValue() != null) {
                String colorHex = "";
                // A redirect monitor is coloured from the station's other monitor for the same
                // pollutant, found with the flag true, or from 0 when there is none.
                if (monitor.isRedirectMonitor()) {
                    Monitor redirectMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), new Boolean(true));
                    colorHex = Pickers.getColorHexByValAndPollId(redirectMonitor != null ? redirectMonitor.getMonitorLatestValue().getValue() : 0, monitor.getPollutantId());
                } else {
                    colorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
                }
                outerColor = Color.parseColor(colorHex);
            }
            // An invalid latest value also makes the marker a placeholder.
            isDummyMonitor = (monitor.getMonitorLatestValue() != null && !monitor.getMonitorLatestValue().isValid()) || isDummyMonitor;
            if (outerColor != -1) {
                // The displayed number goes through getValueWithCheckIntOrFloat, while the region
                // aggregate below receives the raw value.
                Float monVal = monitorValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
                Graphic marker = getGraphicForStation(station, isDummyMonitor, isIndex,
                        monVal, outerColor,
                        windDirection);
                stationLayer.getGraphics().add(marker);
                buildRegionValueMap(station.getRegionId(), isDummyMonitor, isIndex, monitorValue.getValue());
            }
        }
    }

    /**
     * Builds a station graphic carrying NAME and the id. The symbol is chosen in order: a grey
     * "--" circle for placeholders, a null value or -9999; a smile for an index when the IndexAs
     * preference is 1; a 45-pixel arrow when a wind direction exists; otherwise a 30-pixel circle
     * with the value.
     */
    protected Graphic getGraphicForStation(Station station,
                                                        boolean isDummy,
                                                        boolean isIndex,
                                                        Float value,
                                                        int outerFillColor, Long windDirection) {
        //Prepare point
        com.esri.arcgisruntime.geometry.Point mapPoint = new com.esri.arcgisruntime.geometry.Point(station.getLocation().getLongitude(), station.getLocation().getLatitude());
        // x is the longitude and y the latitude.
        mapPoint = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
        //Prepare Attributes
        HashMap<String, Object> attr = new HashMap<String, Object>();
        attr.put("NAME", station.getName());
        // ID is stored as a String; the menu, tap and callout code parse it back to an int.
        attr.put("ID", station.getStationId().toString());
        Graphic graphic;
        //Prepare Value
        if (isDummy || value == null || value == -9999f) {
            BitmapDrawable dr = new BitmapDrawable(getResources(), HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", -7829368));
            PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(dr);
            graphic = new Graphic(mapPoint, attr, pictureMarkerSymbol);
        } else if (isIndex && prefs.getInt("IndexAs",2) == 1) {
            graphic = new Graphic(mapPoint, attr, drawSmile(Pickers.smileByValue(value, false)));
        } else if (windDirection != 400) {
            // Whole values print without decimals, so 42.0 shows "42" while 42.5 shows "42.5".
            Bitmap bitmap = Validations.isInteger(value.floatValue()) ?
                    HelperMyViews.drawArrowText(getActivity(), 45, 45, value.intValue() + "", outerFillColor, windDirection) :
                    HelperMyViews.drawArrowText(getActivity(), 45, 45, value + "", outerFillColor, windDirection);
            BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
            PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(dr);
            graphic = new Graphic(mapPoint, attr, pictureMarkerSymbol);
        } else {
            Bitmap bitmap = Validations.isInteger(value.floatValue()) ?
                    HelperMyViews.drawCircleText(getActivity(), 30, 30, value.intValue() + "", outerFillColor) :
                    HelperMyViews.drawCircleText(getActivity(), 30, 30, value + "", outerFillColor);
            BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
            PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(dr);
            graphic = new Graphic(mapPoint, attr, pictureMarkerSymbol);
        }
        return graphic;
    }

    /**
     * Gives the arrow direction in degrees only while the wind checkbox is checked, using the
     * first active monitor for pollutant 20 that has a valid latest value.
     */
    protected long getWindDirection(Station station) {
        // 400 means no wind direction
        long windDirection = 400;
        if (chbWind.isChecked()) {
            Monitor windDir;
            for (Monitor m : station.getMonitors()) {
                // pollutant 20 is the wind direction
                if (m.getPollutantId() == 20 && m.isActive() && m.getMonitorLatestValue() != null && m.getMonitorLatestValue().isValid()) {
                    windDir = m;
                    String name = prefs.getString("Coming From", "");
                    // When the "Coming From" preference matches the coming_from string as a
                    // whole-string regular expression, 180 is added: a reading of 250 becomes (250
                    // + 180) % 360 = 70; otherwise 250 stays 250.
                    if (name.matches(getActivity().getResources().getString(R.string.coming_from)))
                        windDirection = Math.round((windDir.getMonitorLatestValue().getValue() + 180) % 360);
                    else windDirection = Math.round(windDir.getMonitorLatestValue().getValue() % 360);
                    return windDirection;
                }
            }
        }
        return windDirection;
    }

    //Drawers
    //================================================================================
    protected void drawRegionsWithIndexColor(List<Region> regionList) {
        for (Region region : regionList) {
        }
    }

    /**
     * Takes latitude first but builds the point with x as longitude and y as latitude.
     */
    private Point convertLatLongPointToEsriMapPoint(double latitude, double longitude) {
        Point mapPoint = new Point(longitude, latitude);
        mapPoint = (Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
        return mapPoint;
    }

    /**
     * Looks for the first polygon whose lower-case NAME is contained in the lower-case region
     * name.
     */
    protected void fillRegionUidArea(Region region) {
        Graphic areaGraph = null;
        String regionName = null;
        for (Graphic graph : areaLayer.getGraphics()) {
            Map<String, Object> stationArr = graph.getAttributes();
            regionName = ((String) stationArr.get("NAME")).toLowerCase();
            if (region.getName().toLowerCase().contains(regionName)) {
                areaGraph = graph;
                break;
            }
        }
    }

    @Deprecated
    private Graphic findAreaGraphicByRegionNameDeprecated(String regionName) {
        // Matches in the opposite direction from findGraphicByName: the polygon's name must
        // contain the region name.
        regionName = regionName.toLowerCase();
        for (Graphic graph : areaLayer.getGraphics()) {
            Map<String, Object> stationArr = graph.getAttributes();
            String attrRegionName = ((String) stationArr.get("NAME")).toLowerCase();
            if (attrRegionName.contains(regionName)) {
                return graph;
            }
        }
        return null;
    }

    private Graphic findGraphicByName(GraphicsOverlay layer, String regionName) {
        // Returns the first graphic whose NAME, ignoring case, is contained in the given name, or
        // null. A region "Dane County" matches a polygon named "Dane"; since the first hit wins, a
        // short name earlier in the overlay can match before a longer, exact one. Every graphic
        // needs a NAME attribute.
        regionName = regionName.toLowerCase();
        for (Graphic graph : layer.getGraphics()) {
            Map<String, Object> stationArr = graph.getAttributes();
            String attrRegionName = ((String) stationArr.get("NAME"));
            if (regionName.toLowerCase().contains(attrRegionName.toLowerCase())) {
                return graph;
            }
        }
        return null;
    }

    public void areaQuery() {
        // Starts the polygon load; queryFeaturesFromTable does the work.
        LogUtil.e("");

        String query_service = getResources().getString(R.string.query_service);
        String serviceUrl = query_service.concat("/3");
        queryFeaturesFromTable();
    }

    /**
     * Loads the feature table, queries the matching features with geometry, and adds each one to
     * the polygon overlay with a transparent fill and a 2-pixel black outline.
     */
    private void queryFeaturesFromTable() {
        String query_service = getResources().getString(R.string.query_service);
        final ServiceFeatureTable serviceFeatureTable = new ServiceFeatureTable("http://sampleserver1.arcgisonline.com/ArcGIS/rest/services/Demographics/ESRI_Census_USA/MapServer/3");
        serviceFeatureTable.loadAsync();
        // This listener runs once loading finishes, successfully or not; a load error is only
        // logged and the query is still issued.
        serviceFeatureTable.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                QueryParameters queryParams = new QueryParameters();
                queryParams.setWhereClause("STATE_NAME='Wisconsin'");
                queryParams.setReturnGeometry(true);
                ArcGISRuntimeException e = serviceFeatureTable.getLoadError();
                LogUtil.e("Error load error *tableQueryResult* Service Table:  message: " + (e != null ? e.getMessage() : "NoError") + "   \ncause: " + (e != null ? e.getCause() : "NoError"));
                @SuppressLint("StaticFieldLeak") final ListenableFuture<FeatureQueryResult> tableQueryResult = serviceFeatureTable.queryFeaturesAsync(queryParams);
                tableQueryResult.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<Graphic> graphics = new ArrayList<>();
                            FeatureQueryResult result = tableQueryResult.get();
                            SimpleLineSymbol outlineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLACK, 2.0f);
                            for (Feature feature : result) {
                                SimpleFillSymbol regionRegCountrySymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.TRANSPARENT, outlineSymbol);
                                // The feature's attributes are copied onto the graphic, which is
                                // how NAME reaches the name lookups.
                                Graphic oneRegGraphic = new Graphic(feature.getGeometry(), feature.getAttributes(), regionRegCountrySymbol);
                                graphics.add(oneRegGraphic);
                            }
                            // All graphics are added in one call after the loop.
                            areaLayer.getGraphics().addAll(graphics);
                        } catch (InterruptedException | ExecutionException e) {
                            String err = ("Error querying *tableQueryResult* Service Table:  " + e.getMessage() + "   \ncause: " + e.getCause());
                            LogUtil.e(err);
                            HelperMyViews.showToast(getActivity(), err);
                        } finally {
                            // The finally block starts loadRegions whether or not the query
                            // succeeded, so station data still loads without polygons.
                            loadRegions();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void loadRegions() {

        // Sets the legend and progress state, then starts the polling chain that keeps regions
        // current; the chain is built only while intervalSubscription is null, so a repeated call
        // keeps a running one.
        LogUtil.e("started");
        drawLegendByPollId(monPollIdDraw);

        progressStatusInit();

        //REGIONS
        Regions.RegionListReceivedListener regionListReceivedListener =
                new Regions.RegionListReceivedListener() {
                    @Override
                    public void onRegionListReceivedListener(List<Region> regionages) {

                        // Callbacks can arrive after the fragment is detached; with no activity
                        // they return without work.
                        if (getActivity() == null) {
                            return;
                        }
                        if (regionages == null) {

                            return;
                        }
                        regionListGlobal = regionages;
                        StationLocationDbAdapter locationsDb = new StationLocationDbAdapter(getActivity());
                        locationsDb.open();
                        // The table is emptied first and refilled region by region below, so it
                        // ends up matching the new list.
                        locationsDb.deleteAllStationLocations();
                        locationsDb.close();

                        LogUtil.e("regionList.size" + regionListGlobal.size());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progressBar.setMax(regionListGlobal.size());
                                tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                            }
                        });

                        for (final Region region : regionListGlobal) {
                            region.data.getLatestDataAllByRegionId(region, new Region.RegionDataLatestReceivedListener() {
                                @Override
                                public void onRegionDataLatestReceivedListener(Region regionWithDataReceived) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                }
                            });

                            region.index.getLatestIndexAllByRegionId(region, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionIndexLatestReceivedListener() {
                                @Override
                                public void onRegionIndexLatestReceivedListener(final Region regionWithIndexReceived) {
                                    // Progress counts index replies, so the bar hides when the
                                    // count reaches the number of regions.
                                    progressStatusIncrement();

                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            progressBar.setProgress(progressStatusValue());
                                            tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                                            if (regionListGlobal.size() == progressStatusValue()) {
                                                progressBar.setVisibility(View.GONE);
                                                tvProgressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                                    if (regionWithIndexReceived != null) {
                                        int regionId = regionWithIndexReceived.getRegionId();
                                        int regionId2 = region.getRegionId();
                                        getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            drawRegion(monPollIdDraw, region);
                                                                        }
                                                                    }
                                        );
                                    }
                                }
                            });//GET ALL INDEX FOR REGION ON START

                            locationsDb.open();
                            for (Station station : region.getStationsList()) {
                                locationsDb.createStationLocation(station.getStationId(), station.getName(),
                                        station.getLocation().getLatitude(), station.getLocation().getLongitude(),
                                        station.getRegionId());
                            }
                            locationsDb.close();
                        }
                    }
                };

        // A subscriber for whole region lists that passes each list to onRegionsReceived.
        new Subscriber<Regions>() {
            @Override
            public void onCompleted() {
                LogUtil.e("regionsSubscriber Observer");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("regionsSubscriber Observer " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(final Regions regions) {
                onRegionsReceived(regions);

            }
        };
        // The per-region subscriber is created once and kept, so rebuilt chains deliver to the
        // same handler.
        if (regionDataIndexSubscriber == null)
            regionDataIndexSubscriber = new Subscriber<Region>() {
                @Override
                public void onCompleted() {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread());
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() + e.toString());
                    e.printStackTrace();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    LogUtil.e("regionDataIndexSubscriber onStart " + MultitaskingUtils.printIsMainThread());
                }

                @Override
                public void onNext(Region region) {
                    // Runs on the main thread; each updated region advances the bar, which hides
                    // once the count reaches the list size, and the region is redrawn with its new
                    // data.
                    progressStatusIncrement();
                    progressBar.setProgress(progressStatusValue());
                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() + (progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions)) + " " + region.toString());
                    if (regionListGlobal.size() <= progressStatusValue()) {
                        progressBar.setVisibility(View.GONE);
                        tvProgressBar.setVisibility(View.GONE);
                    }

                    drawRegion(monPollIdDraw, region);
                }
            };
        rxSubscriptions.add(regionDataIndexSubscriber);
        // Ticks start at once and repeat every IntervalDataIndexRequest minutes on the io
        // scheduler.
        if (intervalSubscription == null)
            intervalSubscription = Observable.interval(0, getResources().getInteger(R.integer.IntervalDataIndexRequest), TimeUnit.MINUTES, Schedulers.io())
                    .flatMap(new Func1<Long, Observable<Regions>>() {
                        @Override
                        public Observable<Regions> call(Long tick) {
                            LogUtil.e(" MAX ticker call # " + tick + " " + MultitaskingUtils.printIsMainThread());

                            // Tick 0 asks getRegionsOfTick with false and every later tick with
                            // true.
                            Boolean isUpdate = false;
                            if (tick >= 1)
                                isUpdate = true;
                            return getRegionsOfTick(isUpdate);
                        }
                    })
                    .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Regions>>() {
                        @Override
                        public Observable<Regions> call(Throwable throwable) {
                            // Reached only after RetryWithDelay, given 20 and 60000 milliseconds,
                            // stops retrying. Returning empty completes the chain, so the
                            // subscriber sees onCompleted rather than onError and no further ticks
                            // arrive; a retry resubscribes to the interval, which restarts at tick
                            // 0.
                            LogUtil.e("afterGetRegions " + throwable.toString());
                            throwable.printStackTrace();
                            return Observable.empty();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Regions, Observable<Region>>() {
                        @Override
                        public Observable<Region> call(final Regions regions) {

                            LogUtil.e("onRegionsReceived " + MultitaskingUtils.printIsMainThread() + " " + regions.toString());
                            // onRegionsReceived touches the progress bar and other views, so this
                            // flatMap runs on the main thread.
                            onRegionsReceived(regions);
                            // The list is split into one emission per region on the io scheduler,
                            // so each region's update runs off the main thread.
                            return Observable.from(regions.getRegions())
                                    .subscribeOn(Schedulers.io())// Transform to Observable<Region>
                                    .observeOn(Schedulers.io());
                        }
                    })
                    .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                        @Override
                        public Observable<Region> call(Throwable throwable) {
                            // As in the step before, an error that outlasts the retries completes
                            // the chain instead of reaching the subscriber.
                            LogUtil.e("afterOnRegionsReceived " + throwable.toString());
                            throwable.printStackTrace();
                            return Observable.empty();
                        }
                    })
                    .flatMap(new Func1<Region, Observable<Region>>() { //get existing region and change its data like index with new one.
                        @Override
                        public Observable<Region> call(Region region) {
                            LogUtil.i("onBeforeRegion DataIndex Update " + MultitaskingUtils.printIsMainThread() + region.toString());
                            // flatMap merges the per-region updates, so regions can finish in any
                            // order and each is drawn as it completes.
                            return EnvistaDataManager.getInstance().updateDataIndexForRegion(region);
                        }
                    })
                    .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                        @Override
                        public Observable<Region> call(Throwable throwable) {
                            // A failed region update that outlasts the retries also ends the whole
                            // chain here.
                            LogUtil.e("afterUpdateDataIndexForRegion " + throwable.toString());
                            throwable.printStackTrace();
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(regionDataIndexSubscriber);
        // The whole polling chain is registered here, so onStop's unsubscribe halts it; the base
        // class's onStop nulls intervalSubscription, so a later call builds a new chain.
        rxSubscriptions.add(intervalSubscription);
    }

    private void onRegionsReceived(Regions regions) {
        // Runs on the main thread for each fetched list: it replaces regionListGlobal, shows and
        // resets the progress bar with the region count as maximum, and hands the list to
        // EnvistaDataManager.
        LogUtil.e("regionsSubscriber Observer " + regions.source + " " + Thread.currentThread());
        regionListGlobal = regions.getRegions();
        LogUtil.e("received regionList size:" + regions.getRegions().size() + " =" + regions.getRegions());

        progressBar.setVisibility(View.VISIBLE);
        tvProgressBar.setVisibility(View.VISIBLE);
        progressStatusInit();
        progressBar.setMax(regionListGlobal.size());
        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
        EnvistaDataManager.getInstance().setRegions(regions);

        // The station-location table is emptied and refilled region by region, opened and closed
        // around each region's inserts.
        StationLocationDbAdapter locationsDb = new StationLocationDbAdapter(getActivity());
        locationsDb.open();
        locationsDb.deleteAllStationLocations();
        locationsDb.close();

        // Removes the old markers and resets the polygon fills before the redraw below.
        mapClear();

        for (final Region region : regions.getRegions()) {
            locationsDb.open();
            for (Station station : region.getStationsList()) {
                locationsDb.createStationLocation(station.getStationId(), station.getName(),
                        station.getLocation().getLatitude(), station.getLocation().getLongitude(),
                        station.getRegionId());
            }
            locationsDb.close();

            fillRegionUidArea(region);
            // Each region is drawn with the data the fetched list already holds; the per-region
            // updates redraw it later.
            drawRegion(monPollIdDraw, region);
        }
        // The time of this refresh is shown in "dd MMM yyyy HH:mm" form.
        if (tvUpdatedAt != null)
            tvUpdatedAt.setText(DateUtil.calendarToString(Calendar.getInstance(), "dd MMM yyyy HH:mm"));
    }


    @Override
    void mapClear() {
        LogUtil.e("");
        // region (area) graphics are kept, only station and region layers are cleared
        if (isMapLoaded) {
            stationLayer.getGraphics().clear();
            regionLayer.getGraphics().clear();
            updateLayersVisibility();
            //Update Graph
            final int alpha = Color.parseColor("#00FFFFFF");
            SimpleFillSymbol simpleFillSymbol = new SimpleFillSymbol();
            simpleFillSymbol.setColor(alpha);

            for (Region region : regionListGlobal) {
                Graphic graph = findGraphicByName(areaLayer, region.getName());
                if (graph != null) {
                    Geometry geometry = graph.getGeometry();
                    Map<String, Object> attributes = graph.getAttributes();
                    // The replacement graphic is never added to any overlay; the area's own
                    // symbol is reset in place instead.
                    Graphic graphReplace = new Graphic(geometry, attributes, simpleFillSymbol);
                    graphReplace.setSymbol(simpleFillSymbol);
                    SimpleFillSymbol areaSymbol = (SimpleFillSymbol) graph.getSymbol();
                    // Resetting to SOLID removes any advisory cross-hatch that drawRegion set.
                    areaSymbol.setStyle(SimpleFillSymbol.Style.SOLID);
                    areaSymbol.setColor(alpha);
                    graph.setSymbol(areaSymbol);
                }
            }
        }
    }


    /**
     * Callback used by onButtonPressed; it is called only while mListener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //FINDER
    //================================================================================

    @SuppressLint("RestrictedApi")
    public Graphic findClosestGraphic(final Float x, final Float y,
                                      final GraphicsOverlay gOverlayList, int radius,
                                      final OnGraphicFindListener onGraphicFindListener) {
        // Returns null at once, and the result arrives through the listener; the float screen
        // position is truncated to whole pixels.
        final android.graphics.Point screenPt = new android.graphics.Point(x.intValue(), y.intValue());
        // radius is the tolerance in pixels, false asks for graphics rather than popups only, and
        // 2 caps the number of graphics returned.
        final ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic = mMapView.identifyGraphicsOverlayAsync(gOverlayList, screenPt, radius, false, 2);

        identifyGraphic.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // call get on the future to get the result
                    IdentifyGraphicsOverlayResult result = identifyGraphic.get();
                    List<Graphic> graphicsList = result.getGraphics();
                    // The first identified graphic is reported; with no hit the listener is not
                    // called, while a failed identify calls it with null.
                    if (graphicsList.size() != 0) {
                        Graphic graph = graphicsList.get(0); //Find closest
                        onGraphicFindListener.onGraphicFind(graph);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    onGraphicFindListener.onGraphicFind(null);
                }
            }
        });
        return null;
    }

    public interface OnGraphicFindListener {
        void onGraphicFind(Graphic graph);
    }

    protected void zoomToLocation(Location location, double radiusKmToZoom) {

        // Centres the view on a location with an envelope radiusKmToZoom wide and high, after
        // converting kilometres into the map spatial reference's unit; 10 km gives 10000 in a
        // metre-based reference. If that unit is angular, the cast to LinearUnit throws, and like
        // any other exception here it is logged and the viewpoint stays as it was.
        double latitude, longitude;
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        Point mapPoint = new Point(longitude, latitude);
        Point wgs84point = (Point) GeometryEngine.project(mapPoint, SpatialReferences.getWgs84());
        Envelope env = null;
        try {
            SpatialReference sr = mMapView.getSpatialReference();
            Unit srUnit = sr.getUnit();
            LinearUnit weUnit = new LinearUnit(LinearUnitId.KILOMETERS);
            double envWeight = weUnit.convertTo((LinearUnit) Unit.fromUnitId(srUnit.getUnitId()), radiusKmToZoom);
            double envHeight = weUnit.convertTo((LinearUnit) Unit.fromUnitId(srUnit.getUnitId()), radiusKmToZoom);
            env = new Envelope(wgs84point, envWeight, envHeight);

            mMapView.setViewpointAsync(new Viewpoint(env));

        } catch (Exception e) {
            LogUtil.e("EsriQuickStartLib zoomToLocation() + " + e.toString());
        }
    }

    public CompositeSymbol drawCircleText(String text, int color) {

        // A 40-point circle in the given colour with 20-point black text centred on it; the text
        // is added second, so it draws over the circle.
        CompositeSymbol compositeSymbol = new CompositeSymbol();

        SimpleMarkerSymbol simpleMarkerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, color, 40);

        TextSymbol textSymbol = new TextSymbol();
        textSymbol.setColor(Color.BLACK);
        textSymbol.setSize(20);
        textSymbol.setText(text);
        textSymbol.setHorizontalAlignment(TextSymbol.HorizontalAlignment.CENTER);
        textSymbol.setVerticalAlignment(TextSymbol.VerticalAlignment.MIDDLE);

        compositeSymbol.getSymbols().add(simpleMarkerSymbol);
        compositeSymbol.getSymbols().add(textSymbol);

        return compositeSymbol;
    }

    @SuppressWarnings("deprecation")
    public PictureMarkerSymbol drawSmile(int resourcesTo) {

        // The resource must be a BitmapDrawable, or the cast throws.
        PictureMarkerSymbol symbolPicture = new PictureMarkerSymbol((BitmapDrawable) getResources().getDrawable(resourcesTo));
        return symbolPicture;
    }

    public PictureMarkerSymbol drawSmile(SmileGradientDrawable smileGradientDrawable) {
        // The gradient drawable is rendered to a bitmap first, because the marker symbol takes a
        // BitmapDrawable.
        BitmapDrawable bdr = new BitmapDrawable(smileGradientDrawable.toBitmap());
        PictureMarkerSymbol symbolPicture = new PictureMarkerSymbol(bdr);
        return symbolPicture;
    }

    public boolean onMarkerClick(final Graphic ballon, final Point point) {
        // Remembers the tapped marker, sets the callout flag, recentres the map and opens the
        // callout; it returns true.
        mLastShownInfoWindowMarker = ballon;
        chbIsMrkerDism.setChecked(true);
        RelativeLayout rlayout = getView().findViewById(R.id.fragment_map);
        float calloutPointOnMapPosFromTop;
        // The new centre is one third of the layout height above the marker, so the marker ends up
        // that far below centre with room for the callout above it. A height of 900 gives 300, and
        // a marker at screen y 500 makes the point at y 200 the new centre. The division is on
        // ints before the float assignment.
        calloutPointOnMapPosFromTop = rlayout.getHeight() / 3;// offset from the marker to the new map center
        android.graphics.Point pointInScreen = mMapView.locationToScreen(point);

        android.graphics.Point pointAbove = new android.graphics.Point(pointInScreen.x, (int) (pointInScreen.y - calloutPointOnMapPosFromTop));
        Point centerAbove = mMapView.screenToLocation(pointAbove);
        mMapView.setViewpointCenterAsync(centerAbove);
        LogUtil.e("mCallout.isShowing:" + mCallout.isShowing());
        showInfoWindow(mCallout, ballon, point);
        return true;
    }

    public void onInfoWindowClick(View view) {
        // Installs a click listener on the callout view; the station id is read now, and a click
        // looks that station up in regionListGlobal and hands it to the activity as an
        // OnInfoWindowMarkerClickListener.
        final Integer stationId = Integer.valueOf(mLastShownInfoWindowMarker.getAttributes().get("ID").toString());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(regionListGlobal, null, stationId));
            }
        });
    }

    private void showInfoWindow(Callout calloutt, Graphic ballon, Point localtionScreen) {
        // Finds the station by the marker's ID and builds the callout content from it; with no
        // match a new empty Station is used.
        LogUtil.e("marker stId " + ballon.getAttributes().get("ID"));
        String putStationName = (String) ballon.getAttributes().get("NAME");
        String graphStationId = (String) ballon.getAttributes().get("ID");
        Station station = new Station();
        List<Station> stationList = Station.getStationsFromRegions(regionListGlobal);
        for (Station station1 : stationList) {
            Integer staIdInt = station1.getStationId();
            // The Integer is unboxed, so the ids compare by value.
            if (staIdInt == Integer.parseInt(graphStationId)) {
                station = station1; //Find Station By ID From List
                break;
            }
        }

        mLastShownInfoWindowMarker = ballon;
        View stationPopup = buildStationPopupInfo(station, true);
        onInfoWindowClick(stationPopup);
        // The location is the map point of the tap passed on by onMarkerClick.
        calloutt.setLocation(localtionScreen);
        Callout.Style calloutStyle = new Callout.Style(getActivity(), R.xml.identify_calloutstyle);
        calloutt.setStyle(calloutStyle);
        Callout.ShowOptions showOptions = new Callout.ShowOptions();

        showOptions.setAnimateCallout(true);
        // Recentring is off because onMarkerClick has already moved the map.
        showOptions.setRecenterMap(false);
        showOptions.setAnimateRecenter(true);

        calloutt.setShowOptions(showOptions);
        calloutt.setContent(stationPopup);
        calloutt.show();
        chbIsMrkerDism.setChecked(true);
        // The activity must implement OnMarkerMyClickListener; it is notified after the callout is
        // shown.
        mCallout = calloutt;
        LogUtil.e("mCallout.isShowing:" + mCallout.isShowing());
        ((OnMarkerMyClickListener) getActivity()).OnMarkerMyClick();

    }

    private void setUpMap() {
        if (mMapView != null) {

        }
    }

    public float convert(int value, int inMin, int inMax, int outMax) {
        // Linear rescale of value from inMin..inMax to 0..outMax: 50 in 0..100 with outMax 255
        // gives 127.5. Equal bounds divide by zero in float and give infinity or NaN instead of an
        // exception.
        return ((float) (value - inMin) / (float) (inMax - inMin)) * outMax;
    }



    @Override
    protected int getLayoutId() {
        // The layout that onCreateView inflates.
        return R.layout.fragment_map_arcgis;
    }

    @Override
    protected boolean updateMyLoc() {
        // Returns true without further work, and onMyLocationButtonClick reports that value.
        return true;
    }


}
