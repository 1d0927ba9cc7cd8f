/*
 * Shows station measurements, index values, forecasts and meteorological overlays on a Google map
 * inside a retained fragment. When the map is ready, the fragment wires a cluster manager and
 * info-window adapter and picks a start camera from saved preferences. After the tiles load, a
 * background task builds the basin and stream overlays and then calls loadRegions. loadRegions
 * starts a periodic RxJava chain that reloads regions, refreshes each region's data index and
 * draws every station as a clustered marker whose icon shows the value, its colour and an optional
 * wind arrow. Choosing a parameter from a mode button's popup reinitialises the shared
 * pollutantModeDrawMap and monPollIdDraw, clears the map and redraws every station. Tapping a
 * marker shows a PopupAdapter window with a value table and, in forecast mode, a chart filled by a
 * later asynchronous callback.
 */
package daltara.max.appollution.modules.map;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;
import com.google.maps.android.ui.IconGenerator;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import daltara.lib.kmlreadermax.KmlReaderMax;
import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.KmlFile;
import daltara.max.apiadapter.models.ModelRunTime;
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
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.models.DrawMapMode;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.MultitaskingUtils;
import daltara.max.appollution.utils.PermissionUtils;
import daltara.max.appollution.utils.UiUtils;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MapGoogleMeteoFragment extends MapBaseFragment implements
        ClusterManager.OnClusterClickListener<StationMarker>,
        ClusterManager.OnClusterInfoWindowClickListener<StationMarker>,
        ClusterManager.OnClusterItemClickListener<StationMarker>,
        ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>,
        GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationSource {

    /**
     * Key under which the MapView's own state bundle is nested inside the fragment's outState.
     * onSaveInstanceState writes it and onCreateView reads it back with the same key, so both
     * sides must keep using this constant.
     */
    static final String MapViewSaveStateKey = "MapViewSaveStateKey";

    /**
     * Null until onMapReady assigns it. Several handlers (setMapType, the wind and map menu items,
     * updateMyLoc, onActivityResult) call it directly, so they may only run after the map has been
     * delivered.
     */
    public GoogleMap mMap;

    /**
     * Created in onMapReady right after the cluster manager. It renders every StationMarker and
     * maps items and clusters back to their Marker in the click handlers.
     */
    protected StationMarkerRenderer stationMarkerRenderer;
    /**
     * Holds every StationMarker on the map. The draw methods only add items; nothing appears or
     * changes until cluster() is called, which drawRegion does after each region.
     */
    ClusterManager<StationMarker> mClusterManager;
    /**
     * The single virtual marker placed by a map tap in forecast mode. Its id is
     * ConstAppollution.InvalidValue as text, which onInfoWindowClick and onPrepareOptionsMenu use
     * to tell it apart from real stations.
     */
    StationMarker stationMarkerForForecastOnly;
    Marker markerForForecastOnly;
    /**
     * Marker whose info window was opened last. onMarkerClick, onClusterItemClick and
     * PopupAdapter.getInfoWindow set it. The options menu, the popup item click and
     * isInfoWindowShown read it to close or query that window.
     */
    public Marker mLastShownInfoWindowMarker;
    protected Marker lastShownMarker;
    protected PopupAdapter popupAdapter;
    /**
     * Fill opacity of region polygons in percent, turned into a 0–255 alpha in drawRegion with
     * integer arithmetic: 50 gives 50*255/100 = 127 and 40 gives 102. updateLayersVisibility
     * switches between the two by zoom.
     */
    int alphaOfRegionLayerInPercent = 50;
    private OnFragmentInteractionListener mListener;
    /**
     * The three mode buttons. The id of the selected one, kept in btnlastPressed, decides how
     * stations are filtered and drawn and how the info window is built.
     */
    protected MapModeButton btDailySummary;
    protected MapModeButton btForecast;
    protected MapModeButton btMet;

    MapView mapView;

    /**
     * GeoJSON layer whose feature "name" property is matched against region names to colour
     * polygons. While it is null, drawRegion stops after the markers and the map menu item falls
     * back to the bounds from string resources.
     */
    GeoJsonLayer areaLayer;
    /**
     * Stream overlay, built from a raw resource in AsyncAreasQueryTask and rebuilt from a
     * downloaded KML for ids 901 and 902 in loadLayerMapPollutant.
     */
    OverlayLayer steamsLayer;
    /**
     * Basin overlay, assigned in AsyncAreasQueryTask.doInBackground. Once it is non-null, onResume
     * treats the first load as started and calls loadRegions itself.
     */
    OverlayLayer areasLayer;
    /**
     * Image overlay added for ids 910 and 911; the 901/902 branch removes it before showing the
     * stream overlay.
     */
    GroundOverlay groundOverlayLayer;
    GeoJsonLayer streamsLayer;
    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;
    private boolean isZooming = false;
    /**
     * Last zoom seen in the renderer's onCameraIdle, -1 before the first idle event. It controls
     * clustering (only at 9 or less) and region alpha (40% above 10). savePrefs stores it when the
     * map is gone.
     */
    private float zoomLevelCurr = -1;
    private Marker markerUser;
    /**
     * Listener handed over by the map through activate() and cleared by deactivate();
     * onLocationChanged pushes fixes to it so the blue dot moves.
     */
    private LocationSource.OnLocationChangedListener onLocationChangedListener;

    /**
     * Creates the fragment with no arguments, so onCreate leaves mParam1 and mParam2 as they are.
     */
    public static MapGoogleMeteoFragment newInstance() {
        return new MapGoogleMeteoFragment();
    }

    /**
     * Stores the two strings under "param1" and "param2"; onCreate reads them back under the same
     * keys.
     */
    public static MapGoogleMeteoFragment newInstance(String param1, String param2) {
        MapGoogleMeteoFragment fragment = new MapGoogleMeteoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so any set-up
     * data has to travel in the arguments bundle.
     */
    public MapGoogleMeteoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context activity) {
        LogUtil.i("");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // The instance and its fields (mMap, btnlastPressed, cluster manager) survive activity
        // recreation. This is why onActivityCreated only resets the mode button when
        // btnlastPressed is null.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        LogUtil.e("regionListGlobal=" + regionListGlobal);
        regionListGlobal.size();
    }

    /**
     * Without fine location permission, this asks for it with request code 33 and leaves the layer
     * off, since the answer arrives later. With permission, it turns on the map's location layer
     * only if the map already exists.
     */
    void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.INSTANCE.requestPermission(getActivity(), 33,
                    Manifest.permission.ACCESS_FINE_LOCATION, false);
        } else if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        View view = inflater.inflate(getLayoutId(), container, false);
        // initViews may return a different root than the inflated one. All later lookups, the
        // MapView among them, use the returned view.
        view = initViews(view, savedInstanceState);

        // Gets the MapView from the XML layout and creates it. A retained instance still holds the
        // previous MapView and its map, which are released so the new view requests its own map.
        if (mapView != null) {
            mapView.onDestroy();
            mMap = null;
        }
        mapView = (MapView) view.findViewById(R.id.mapView);
        // On recreation only the nested bundle saved under MapViewSaveStateKey goes to the
        // MapView; on a first start it gets null.
        Bundle mapViewSaveState = savedInstanceState != null ? savedInstanceState
                .getBundle(MapViewSaveStateKey) : null;
        // The MapView needs its lifecycle calls forwarded from the fragment. onCreate must run
        // before setUpMapIfNeeded calls getMapAsync in onActivityCreated or onResume.
        mapView.onCreate(mapViewSaveState);

        /**
         * MyLocation button OnClickListeners
         */
        final ImageButton btMyLocation = view.findViewById(R.id.btMyLocation);
        // Custom location button, used because onMapReady hides the map's own button. It first
        // asks for permission, returns when neither fine nor coarse location is granted, and
        // otherwise waits for a last-location result only as a trigger to call updateMyLoc, which
        // fetches the location again itself.
        btMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableMyLocation();
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        LogUtil.e("updateMyLoc ");
                        updateMyLoc();
                    }
                });
            }
        });

        // The reload handler is attached only if the "updated at" label is visible when the view
        // is built. Setting intervalSubscription to null makes loadRegions build a new periodic
        // chain whose first tick fires at once.
        if (tvUpdatedAt.getVisibility() == View.VISIBLE) {
            tvUpdatedAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (intervalSubscription != null) {
                        intervalSubscription.unsubscribe();
                    }
                    intervalSubscription = null;
                    regionDataIndexSubscriber = null;
                    loadRegions();
                }
            });
        }
        ((SingleSelectToggleGroup) view.findViewById(R.id.stationsPhysicalVirtualToggleGroup)).setVisibility(View.GONE);

        // One listener serves every mode button. It takes the parameter list for the tapped button
        // from AppConfig using the current pollutantModeDrawMap, stores it in listMadads for the
        // popup and the later drawing code, and opens the popup titled for that mode. Ids outside
        // the three cases do nothing.
        View.OnClickListener onModeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btDailySummary:
                        listMadads = AppConfig.Companion.getIndexModeMenu(MapBaseFragment.pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.DailySummary);
                        break;
                    case R.id.btForecast:
                        listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.Forecast);
                        break;
                    case R.id.btMeteo:
                        listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(view, R.string.meteorologia);
                        break;
                }
            }
        };

        btDailySummary = (MapModeButton) view.findViewById(R.id.btDailySummary);
        btDailySummary.setOnClickListener(onModeClickListener);

        btMet = (MapModeButton) view.findViewById(R.id.btMeteo);
        btMet.setOnClickListener(onModeClickListener);

        btForecast = (MapModeButton) view.findViewById(R.id.btForecast);
        btForecast.setOnClickListener(onModeClickListener);

        // sets false (highlight off)
        btDailySummary.setSelected(false);
        btMet.setSelected(false);
        btForecast.setSelected(false);

        // A mode with no configured parameters is hidden, so listPopWinByBtn is never opened on an
        // empty list for one of these three buttons.
        if (AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap).size() == 0) {
            btDailySummary.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap).size() == 0) {
            btMet.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap).size() == 0) {
            btForecast.setVisibility(View.GONE);
        }

        // Every child of llStationsModButtons gets the same listener, so extra buttons there only
        // react if their id is one of the three handled in the switch.
        LinearLayout llStationsModButtons = (LinearLayout) view.findViewById(R.id.llStationsModButtons);
        for (int i = 0; i < llStationsModButtons.getChildCount(); i++) {
            View btMode = llStationsModButtons.getChildAt(i);
            btMode.setOnClickListener(onModeClickListener);
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Save current state of the {@link MapView} and map's camera position for
     * app pause, screen orientation change, etc.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // The MapView saves into its own bundle, stored under MapViewSaveStateKey, so onCreateView
        // can hand exactly that bundle back to mapView.onCreate.
        final Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MapViewSaveStateKey, mapViewSaveState);

        // The current location fix is stored only when "LocStart" is 50. The default here is 54,
        // so nothing is stored while the preference is unset.
        if (prefs.getInt("LocStart", 54) == 50
                && mMap != null) {
            outState.putParcelable("myLocation", mMap.getMyLocation());
        }

        // Camera, zoom and tile type are also written in onPause, so the values survive even when
        // no instance state is saved.
        savePrefs();
        super.onSaveInstanceState(outState);
    }

    @Override
    void savePrefs() {
        SharedPreferences sp = getActivity().getSharedPreferences(
                "Vaymaks", 0);
        SharedPreferences.Editor editor = sp.edit();


        if (mMap != null)
            editor.putFloat("MAP_ZOOM_LEVEL", mMap
                    .getCameraPosition().zoom);
        else
            editor.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);

        // The centre is saved only for LocStart 52, the default in this check and the case that
        // restores MAP_CENTER_LAT and MAP_CENTER_LON in onMapReady. Each double goes through its
        // decimal text to a float, so it keeps only float precision.
        if (sp.getInt("LocStart", 52) == 52) {
            if (mMap != null) {
                LatLng lastCamPos = mMap.getCameraPosition().target;
                editor.putFloat("MAP_CENTER_LAT", Float
                        .valueOf("" + lastCamPos.latitude));
                editor.putFloat("MAP_CENTER_LON", Float
                        .valueOf("" + lastCamPos.longitude));
            }
        }

        if (mMap != null)
            editor.putInt("TILE_PROVIDER", mMap.getMapType());

        // commit() writes synchronously, so the values are stored before pause or state saving
        // continues.
        editor.commit();
    }


    private void loadPref() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPref.getBoolean("checkbox_preference", false);
        sharedPref.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // prefs and locationManager must be set before setUpMapIfNeeded, because onMapReady reads
        // tile type and start location from prefs and updateMyLoc falls back to locationManager.
        prefs = getActivity().getSharedPreferences(
                "Vaymaks", 0);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The API client and map are requested only when Play services are available. Otherwise
        // mMap stays null and onResume asks again through setUpMapIfNeeded.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
            setUpMapIfNeeded();
        }
        // Marker info window
        popupAdapter = new PopupAdapter(getActivity(), getActivity().getLayoutInflater());


        // Marks a recreated fragment. The onMapLoaded callback uses it, together with an empty
        // region list, to decide whether to start the overlay and region loading again.
        if (savedInstanceState != null) isSavedInstanceState = true;

        //Advisory Global
        String site_table = getString(R.string.site_table);
        // Requests the global advisories for the site table from the string resource. The listener
        // stores the result and posts all view work with runOnUiThread, returning early once the
        // fragment is no longer attached.
        EnvistaDataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false, site_table, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(Advisory advisory) {
                if (getActivity() == null) {
                    return;
                }
                advisoryGlobal = advisory;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment's view may be gone by the time the posted block runs, so
                        // all advisory UI set-up is skipped then.
                        if (getView() == null) return;

                        final Button btPagerPrev = (Button) advisoryLayout.findViewById(R.id.btPagerPrev);
                        final Button btPagerPlay_Pause = (Button) getView().findViewById(R.id.btPagerPlay_Pause);
                        final Button btPagerNext = (Button) getView().findViewById(R.id.btPagerNext);
                        final ViewFlipper viewFlipperAdvisory = (ViewFlipper) getView().findViewById(R.id.viewFlipperAdvisory);
                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));
                        // Each advisory item becomes a centred yellow TextView in the flipper.
                        // With two or more items it flips automatically every 5000 ms. With
                        // exactly one it stays still and the play/pause button shows the play
                        // icon, which starts flipping when pressed.
                        if (advisoryGlobal != null && advisoryGlobal.getAdvisoryItemList() != null && advisoryGlobal.getAdvisoryItemList().size() > 0) {
                            TextView tv;
                            for (Advisory.AdvisoryItem item : advisoryGlobal.getAdvisoryItemList()) {
                                tv = new TextView(getActivity());
                                int mar = UiUtils.convertToPixels(ApplicationMy.getAppContext(), 3);
                                int marPart = mar / 2;
                                tv.setPadding(mar, marPart, mar, marPart);
                                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                tv.setGravity(View.TEXT_ALIGNMENT_CENTER);
                                tv.setText(item.toString());
                                tv.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                                tv.setAlpha(0.9f);
                                tv.setTextColor(Color.YELLOW);
                                viewFlipperAdvisory.addView(tv);
                            }
                            if (advisoryGlobal.getAdvisoryItemList().size() >= 2) {
                                viewFlipperAdvisory.setAutoStart(true);
                                viewFlipperAdvisory.setFlipInterval(5000);
                                viewFlipperAdvisory.startFlipping(); // initial start
                            } else {
                                viewFlipperAdvisory.setAutoStart(false);
                                viewFlipperAdvisory.setFlipInterval(5000);
                                btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            }
                        } else {
                            TextView tv;
                            tv = new TextView(getActivity());
                            int mar = UiUtils.convertToPixels(ApplicationMy.getAppContext(), 3);
                            int marPart = mar / 2;
                            tv.setPadding(mar, marPart, mar, marPart);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            tv.setGravity(View.TEXT_ALIGNMENT_CENTER);
                            tv.setText(R.string.No_Current_Advisories);
                            tv.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                            tv.setAlpha(0.8f);
                            tv.setTextColor(Color.YELLOW);
                            viewFlipperAdvisory.addView(tv);

                            viewFlipperAdvisory.setAutoStart(false);
                            viewFlipperAdvisory.setFlipInterval(5000);
                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            btPagerPlay_Pause.setVisibility(View.INVISIBLE);
                            advisoryLayout.setVisibility(View.GONE);
                        }
                        // Next and previous set slide animations in the matching direction, step
                        // once and stop automatic flipping, showing the play icon. Play/pause
                        // toggles flipping and swaps the icon to show what the next press will do.
                        View.OnClickListener onClickPagerControl = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btPagerNext:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                        viewFlipperAdvisory.showNext();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPrev:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
                                        viewFlipperAdvisory.showPrevious();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPlay_Pause:
                                        if (viewFlipperAdvisory.isFlipping()) {
                                            viewFlipperAdvisory.stopFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        } else {
                                            viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                            viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                            viewFlipperAdvisory.startFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));
                                        }
                                        break;
                                }
                            }
                        };

                        btPagerNext.setOnClickListener(onClickPagerControl);
                        btPagerPrev.setOnClickListener(onClickPagerControl);
                        btPagerPlay_Pause.setOnClickListener(onClickPagerControl);

                        // Toggles the advisory strip. If the control row is visible, a 700 ms
                        // roll-out plays on the flipper and the control row is hidden when the
                        // animation ends. Otherwise the flipper and controls become visible at
                        // once and roll in.
                        final Button btAdvisory = (Button) getView().findViewById(R.id.btAdvisory);
                        btAdvisory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final LinearLayout llAdvisoryControlButtons = (LinearLayout) getView().findViewById(R.id.llAdvisoryControlButtons);
                                if (llAdvisoryControlButtons.getVisibility() == View.VISIBLE) {
                                    // Hide viewFlipperAdvisory
                                    YoYo.with(Techniques.RollOut)
                                            .duration(700)
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    llAdvisoryControlButtons.setVisibility(View.INVISIBLE);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {
                                                }
                                            })
                                            .playOn(viewFlipperAdvisory);
                                } else {
                                    // Show viewFlipperAdvisory
                                    viewFlipperAdvisory.setVisibility(View.VISIBLE);
                                    llAdvisoryControlButtons.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.RollIn)
                                            .duration(700)
                                            .playOn(viewFlipperAdvisory);
                                }
                            }
                        });
                    }
                });
            }
        });

        // This checkbox tracks whether a marker window is open. Each change rebuilds the options
        // menu, so onPrepareOptionsMenu runs again with the new state.
        chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getActivity().invalidateOptionsMenu();
            }
        });

        // Wind arrows start on. The wind menu item toggles this box and redraws all stations, and
        // getWindDirection checks it for every station.
        chbWind.setChecked(true);
        chbWind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // On a first start, or when the retained instance has no selected button, the button from
        // mapModeButtonDefaultResId becomes the active mode and is labelled with the current
        // pollutantModeDrawMap name. btnlastPressed must be set before any station is drawn,
        // because drawStation and the info window switch on its id.
        if (savedInstanceState == null || btnlastPressed == null) {
            btnlastPressed = ((MapModeButton) getView().findViewById(mapModeButtonDefaultResId));

            SpannableStringBuilder ssb = HelperMyViews.designValUnits(pollutantModeDrawMap.getName() + "\n", "TestPollName", getResources().getString(R.color.primary), 0.8f);
            btnlastPressed.setText(ssb);
            ((MapModeButton) btnlastPressed).setMapModePollutant(pollutantModeDrawMap.getName());

            btnlastPressed.setSelected(true);
            if (tvMapMode != null) tvMapMode.setText(buildMapModeText(btnlastPressed.getText().toString()));
        }
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // Connected here and disconnected in onStop, so the client is live only while the fragment
        // is visible. updateMyLoc's FusedLocationApi call relies on that.
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    @Override
    public void onResume() {
        LogUtil.i("FragmentMap");
        super.onResume();
        LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions()
                + " regionListGlobal=" + regionListGlobal);
        // Forwards the resume to the MapView, then asks for the map again in case
        // onActivityCreated did not (for example, Play services were unavailable then).
        mapView.onResume();
        setUpMapIfNeeded();
        LogUtil.e("areasLayer: " + areasLayer + " isSavedInstanceState: " + isSavedInstanceState);

        // On a later resume the regions reload here. On the first start areasLayer is still null,
        // and loading begins from AsyncAreasQueryTask.onPostExecute instead.
        if (areasLayer != null) {
            loadRegions();
        }
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Camera state is read from the map before the MapView is paused.
        savePrefs();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // Unsubscribing the composite stops the periodic region chain and the region subscriber
        // while the fragment is not visible.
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

    /**
     * Called when the fragment is being destroyed. Destroys the {@link MapView}.
     */
    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For request code 22 with RESULT_OK, the tile type is re-read from TILE_PROVIDER,
            // defaulting to a normal map. mMap must already exist here.
            if (requestCode == 22) {
                mMap.setMapType(prefs.getInt("TILE_PROVIDER",
                        GoogleMap.MAP_TYPE_NORMAL));

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back also triggers a full region reload: clearing intervalSubscription makes loadRegions
        // build a new periodic chain before the base class handles the key.
        if (intervalSubscription != null) {
            intervalSubscription.unsubscribe();
        }
        intervalSubscription = null;
        regionDataIndexSubscriber = null;
        loadRegions();
        LogUtil.i("");
        return super.onBackPressed();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
        // Icons are updated only while the navigation drawer is closed; the host activity must be
        // a MapBaseActivity. The wind icon mirrors chbWind. The favourite item is hidden while the
        // forecast-only marker is the virtual one, whose id equals InvalidValue.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            if (!chbWind.isChecked()) {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_off);
            } else {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_on);
            }
            if (stationMarkerForForecastOnly != null) {
                if (stationMarkerForForecastOnly.getId().equals("" + ConstAppollution.InvalidValue.intValue())) {
                    menu.findItem(R.id.menu_StationFav).setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        super.onOptionsItemSelected(item);
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_Map:
                // The first press only closes an open info window and returns false. With no
                // window open, it fits the camera, with 50 px padding, to the bounds from the
                // south/west/north/east string resources, or to the area layer's bounding box when
                // that layer exists.
                if (mLastShownInfoWindowMarker != null
                        && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                    return false;
                } else {
                    if (areaLayer == null) {
                        LatLng mapSouthWest = new LatLng(
                                Double.parseDouble(getString(R.string.south)),
                                Double.parseDouble(getString(R.string.west)));
                        LatLng mapNorthEast = new LatLng(
                                Double.parseDouble(getString(R.string.north)),
                                Double.parseDouble(getString(R.string.east)));
                        LatLngBounds bounds = new LatLngBounds(mapSouthWest,
                                mapNorthEast);
                        mMap.animateCamera(CameraUpdateFactory
                                .newLatLngBounds(bounds, 50));
                    } else {
                        LogUtil.e("mMap=" + mMap);
                        mMap.animateCamera(CameraUpdateFactory
                                .newLatLngBounds(areaLayer.getBoundingBox(), 50));
                    }
                }
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");
                getActivity().invalidateOptionsMenu();
                if (mLastShownInfoWindowMarker != null) {
                    // The renderer sets each marker's snippet to the station id, so parsing it
                    // recovers the id; a snippet that is not a number throws
                    // NumberFormatException.
                    Integer id = Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
                    String name = mLastShownInfoWindowMarker.getTitle();
                    addStationToFavorites(new Station(id, name));
                    return true;
                }
                break;
            case R.id.menu_Wind:
                // performClick flips the wind checkbox. Everything is then cleared and redrawn so
                // every station's icon is rebuilt with or without an arrow. mMap.clear() also
                // removes polygons and overlays already on the map.
                chbWind.performClick();
                mMap.clear();
                mClusterManager.clearItems();
                drawStationsFromGlobalRegions(monPollIdDraw);
                getActivity().invalidateOptionsMenu();
                return true;
            default:
                break;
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

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs when the MapView delivers its map. It sets up clustering, listeners and UI
        // settings, then picks the start camera from "LocStart". Region data is only requested
        // later, from the map-loaded callback at the end.
        if (googleMap == null) return;
        LogUtil.e("");
        mMap = googleMap;


        // Initialize Cluster manager
        mClusterManager = new ClusterManager<StationMarker>(getActivity(), mMap);

        // Set renderer
        stationMarkerRenderer = new StationMarkerRenderer();
        // Reads the clustering switch from the isToClusterMarkers boolean resource before the
        // renderer is attached.
        stationMarkerRenderer.setMarkersToCluster();
        mClusterManager.setRenderer(stationMarkerRenderer);

        mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm<StationMarker>());


        // Add station markers or items to Cluster manager
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnCameraMoveStartedListener(stationMarkerRenderer);
        mMap.setOnMarkerClickListener(mClusterManager);

        // Both marker collections use popupAdapter. The map's adapter is the MarkerManager, which
        // hands each request to the collection owning the marker, so every cluster and item window
        // is built by PopupAdapter.getInfoWindow.
        mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(popupAdapter);
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(popupAdapter);
        mMap.setOnInfoWindowClickListener(mClusterManager);
        mMap.setOnInfoWindowCloseListener(popupAdapter);
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        // This fragment handles all four cluster callbacks. Taps end in onMarkerClick and window
        // taps in onInfoWindowClick.
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // Add listeners
        mMap.setOnMapClickListener(this);

        // Add Location listeners
        // when location permission not granted
        if (checkLocationPermission()) {
            mMap.setMyLocationEnabled(true);
        }
        // With this fragment as location source, the blue dot moves only when onLocationChanged
        // passes a fix to the listener the map registers through activate().
        mMap.setLocationSource(this);

        // The built-in button is hidden because the layout's btMyLocation does the same job
        // through updateMyLoc.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        // The map looks cleaner without the default buildings and map toolbar
        mMap.setBuildingsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Load map tile provider from settings
        mMap.setMapType(prefs.getInt("TILE_PROVIDER",
                GoogleMap.MAP_TYPE_NORMAL));

        // Default Camera position
        LatLng mapSouthWest = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
        LatLng mapNorthEast = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
        LatLngBounds bounds = new LatLngBounds(mapSouthWest, mapNorthEast);
        mMap.setLatLngBoundsForCameraTarget(bounds);
        LatLng targetLatLng = bounds.getCenter();

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                locationMyLast = location;
                if (location != null && mMap != null && prefs.getInt("LocStart", 54) == 50) {
                    mMap.setMyLocationEnabled(true);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13), 3000, null);
                }
            }
        });

        if (locationMyLast != null) {
            targetLatLng = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
        }

        // For LocStart 52, which is also the default in this check, the saved centre replaces any
        // location-based target, falling back to the bounds centre when nothing is saved.
        if (prefs.getInt("LocStart", 52) == 52) {
            targetLatLng = new LatLng(prefs.getFloat("MAP_CENTER_LAT", (float) bounds.getCenter().latitude),
                    prefs.getFloat("MAP_CENTER_LON", (float) bounds.getCenter().longitude));
        }

        LogUtil.e("KoupioAir peredIfBounds " + targetLatLng.toString());
        // A target with a zero latitude or longitude counts as unset, and the camera is fitted to
        // the start bounds. Padding is 2% of screen width, so a 1080 px wide screen gives
        // (int)(1080 * 0.02) = 21 px.
        if (targetLatLng.latitude == 0 || targetLatLng.longitude == 0) {
            LogUtil.e("bounds " + bounds.toString());
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            int padding = (int) (width * 0.02); // offset from edges of the map, 2% of screen width
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
        } else LogUtil.e("notBounds " + targetLatLng.toString());

        // Start behaviour by "LocStart" (default 54 here, unlike 52 above). 52 restores the saved
        // centre and zoom (default zoom 12). 50 flies to the last known location at zoom 13 over
        // 3000 ms, then also animates to that point at the saved zoom. 51 leaves the camera alone.
        // 54 turns the location layer off and fits the bounds. Any other value animates to the
        // bounds without padding.
        switch (prefs.getInt("LocStart", 54)) {
            case 52:
                targetLatLng = new LatLng(prefs.getFloat("MAP_CENTER_LAT", (float) bounds.getCenter().latitude),
                        prefs.getFloat("MAP_CENTER_LON", (float) bounds.getCenter().longitude));
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(mMap.getCameraPosition())
                        .target(targetLatLng).zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12.0f)).build()));
                break;
            case 50:
                if (locationMyLast != null) {
                    mMap.setMyLocationEnabled(true);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude()), 13), 3000, null);
                }
                targetLatLng = locationMyLast != null ? new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude()) : bounds.getCenter();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(mMap.getCameraPosition())
                        .target(targetLatLng).zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12.0f)).build()));
                break;
            case 51:
                break;
            case 54: {
                mMap.setMyLocationEnabled(false);
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                int padding = (int) (width * 0.02);
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
                break;
            }
            default:
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                break;
        }

        // Loading waits for the map tiles. On a fresh start, or when no regions are held yet,
        // areaQuery begins the overlay task that later calls loadRegions. If "ScreenStart" is 2,
        // the station grid is added on top with card-flip animations and a back-stack entry.
        // commitAllowingStateLoss avoids an exception if this callback arrives after state was
        // saved.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LogUtil.e("onMapLoaded");
                getActivity().setTheme(R.style.AppTheme);
                LogUtil.e("isSavedInstanceState=" + isSavedInstanceState
                        + " regionListGlobal=" + regionListGlobal);
                if (isSavedInstanceState == null || regionListGlobal == null || regionListGlobal.size() == 0) {
                    areaQuery();
                    SharedPreferences sp = getActivity().getSharedPreferences("Vaymaks", 0);
                    if (sp.getInt("ScreenStart", 1) == 2) {
                        FragmentGridStations fStationsList = new FragmentGridStations();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(
                                R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                                R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                        ft.add(R.id.content_frame, fStationsList);
                        ft.addToBackStack(FragmentGridStations.TAG);
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        });

    }

    /**
     * Returns true only when fine location is granted. Otherwise it requests it with code 33 (both
     * rationale branches do the same) and returns false, so callers never see the result of the
     * request they trigger.
     */
    @Override
    public Boolean checkLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 33);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 33);
            }
            return false;
        } else {
            return true;
        }
    }

    private void setUpMap() {
    }

    /**
     * Asks for the map only while mMap is null, so calls after onMapReady do nothing.
     * MapsInitializer prepares the factory classes (camera updates, bitmap descriptors) before the
     * map is requested.
     */
    private void setUpMapIfNeeded() {
        LogUtil.e("");
        if (mMap == null) {
            MapsInitializer.initialize(getActivity());
            mapView.getMapAsync(this);
        }
    }

    /**
     * Only changes the alpha for later drawRegion calls; polygons already styled keep their fill
     * until the regions are drawn again. Zoom 11 gives 40% (alpha 102); zoom 10 or less gives 50%
     * (alpha 127).
     */
    public void updateLayersVisibility() {
        if (zoomLevelCurr > 10) {
            alphaOfRegionLayerInPercent = 40;
        } else {
            alphaOfRegionLayerInPercent = 50;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map counts as dismissing the open marker window.
        chbIsMrkerDism.setChecked(false);
        // In forecast mode a tap replaces the single virtual marker with a new one at the tapped
        // point, labelled with a generated text icon. Its z-index argument of Float.MAX_VALUE
        // keeps it above stations. Its id, InvalidValue, later makes onInfoWindowClick request a
        // forecast for that location.
        if (btnlastPressed != null && btnlastPressed.getId() == R.id.btForecast) {
            // In forecast mode a virtual marker is placed at the clicked point
            IconGenerator iconFactory = new IconGenerator(getActivity());
            TextView tvClick = new TextView(getActivity());
            tvClick.setGravity(Gravity.CENTER);
            tvClick.setText("Forecast \nClick For Details");
            tvClick.setTextColor(Color.GRAY);
            iconFactory.setContentView(tvClick);

            Bitmap iconBitmap = iconFactory.makeIcon();
            if (stationMarkerForForecastOnly != null) {
                mClusterManager.removeItem(stationMarkerForForecastOnly);
            }
            stationMarkerForForecastOnly = new StationMarker("", "", ConstAppollution.InvalidValue.intValue() + "", iconBitmap, Float.MAX_VALUE, latLng);
            mClusterManager.addItem(stationMarkerForForecastOnly);
            mClusterManager.cluster();
            // The renderer may not have created the marker yet right after cluster(), so the
            // marker collection is also searched by snippet, which the renderer sets to the item
            // id.
            markerForForecastOnly = stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
            for (Marker marker : mClusterManager.getMarkerCollection().getMarkers()) {
                if (marker.getSnippet().equals(stationMarkerForForecastOnly.getId())) {
                    LogUtil.e("getMarkers equals virtual stationMarkerForForecastOnly" + stationMarkerForForecastOnly.getName() + " " + stationMarkerForForecastOnly.getId());
                    markerForForecastOnly = marker;
                }
            }
            LogUtil.e("virtual markerForForecastOnly " + markerForForecastOnly);

        } else if (stationMarkerForForecastOnly != null) {
            mClusterManager.removeItem(stationMarkerForForecastOnly);
            mClusterManager.cluster();
        }
    }

    @Override
    public boolean onClusterClick(Cluster<StationMarker> cluster) {
        Marker marker = null;
        LogUtil.e("cluster:" + cluster);
        marker = stationMarkerRenderer.getMarker(cluster);
        if (marker == null) {
            String stri = "stationsInCluster:\n";
            for (StationMarker st : cluster.getItems()) {
                stri += st + "     ";
            }
            LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
            LogUtil.e(stri);
            marker = mLastShownInfoWindowMarker;
            for (StationMarker st : cluster.getItems()) {
                if (st.getPosition().equals(cluster.getPosition())) {
                    LogUtil.e("found my stationMarker clicked" + st.toString());

                    LogUtil.e("marker=" + stationMarkerRenderer.getMarker(st) + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
                    LogUtil.e(stri);
                    return false;
                }
            }
        }
        return onMarkerClick(marker);
    }

    @Override
    public boolean onClusterItemClick(StationMarker stationMarker) {
        Marker marker = null;
        LogUtil.e("stationMarker:" + stationMarker);
        mLastShownInfoWindowMarker = marker = stationMarkerRenderer.getMarker(stationMarker);
        return onMarkerClick(marker);
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<StationMarker> cluster) {
        LatLng centralPosition = cluster.getPosition();
        Marker marker = null;
        marker = stationMarkerRenderer.getMarker(cluster);
        if (marker != null) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            onInfoWindowClick(Integer.parseInt(marker.getSnippet()), marker.getTitle(), new daltara.max.apiadapter.models.Location(marker.getPosition().latitude, marker.getPosition().longitude));
        } else {
            for (StationMarker sMarker : cluster.getItems()) {
                if (sMarker.getPosition() == centralPosition) {
                    LogUtil.e(" stationMarker:" + sMarker.getTitle() + " " + sMarker.getSnippet());
                    onClusterItemInfoWindowClick(sMarker);
                    return;
                }
            }
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(StationMarker stationMarker) {
        LogUtil.e(" stationMarker:" + stationMarker.getTitle() + " " + stationMarker.getSnippet());
        onInfoWindowClick(Integer.parseInt(stationMarker.getId()), stationMarker.getTitle(), new daltara.max.apiadapter.models.Location(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude));
    }

    /**
     * Forecast mode, or the virtual marker, opens FragmentMonitorChart. A real station is charted
     * with its monitor for the current pollutant. The virtual one gets a synthetic station at the
     * tapped location with one active monitor built from the pollutant's description. Any other
     * mode passes the station to the host activity, which must implement
     * OnInfoWindowMarkerClickListener.
     */
    private void onInfoWindowClick(Integer stationId, String name, daltara.max.apiadapter.models.Location location) {
        if (stationId.equals(ConstAppollution.InvalidValue.intValue()) || pollutantModeDrawMap.getDrawMapMode() == DrawMapMode.Forecast) {
            LogUtil.e("Open FragmentMonitorChart Forecast mode");
            Station station = null;
            Monitor monitor = null;
            if (!stationId.equals(ConstAppollution.InvalidValue.intValue())) {
                station = Station.getStationFromRegionsList(regionListGlobal, null, stationId);
                monitor = station.getMonitorByPollutantId(pollutantModeDrawMap.getPollutantId());
            } else {
                station = new Station(stationId, "", new daltara.max.apiadapter.models.Location(location.getLatitude(), location.getLongitude()));
                monitor = new Monitor(Monitor.getMonitorForDescription(regionListGlobal, pollutantModeDrawMap.getPollutantId()));
                monitor.setActive(true);
                station.setMonitors(Collections.singletonList(monitor));
            }
            FragmentMonitorChart.openFragmentMonitorChart(station, monitor, pollutantModeDrawMap, getFragmentManager());
        } else
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(regionListGlobal, null, stationId));
    }

    /**
     * Markers without a snippet, and markerUser, are left to the map's default handling (false).
     * For the rest, the window opens and the camera moves over 800 ms so the marker ends up below
     * centre, leaving room for the tall popup. Returning true stops the map's own centring. The
     * host activity must implement OnMarkerMyClickListener.
     */
    public boolean onMarkerClick(Marker marker) {
        if (marker == null || marker.getSnippet() == null) {

            return false;
        } else {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());

            if (marker == markerUser)
                return false;
            else {
                mLastShownInfoWindowMarker = marker;
                chbIsMrkerDism.setChecked(true);
                ((OnMarkerMyClickListener) getActivity()).OnMarkerMyClick();
                RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.fragment_map);
                int height = layout.getHeight();

                // Calculate the markers location on the screen
                Projection projection = mMap.getProjection();
                Point markerScreenPosition = projection.toScreenLocation(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                // The new camera target is the screen point height / 2.5 pixels above the marker:
                // a 1000 px tall layout puts it 400 px higher. The division is done in double and
                // then truncated to int.
                Point pointHalfScreenAbove = new Point(markerScreenPosition.x, (int) (markerScreenPosition.y - (height / 2.5)));

                LatLng aboveMarkerLatLng = projection.fromScreenLocation(pointHalfScreenAbove);
                marker.showInfoWindow();
                // Move the map
                CameraUpdate center = CameraUpdateFactory.newLatLng(aboveMarkerLatLng);
                mMap.animateCamera(center, 800, null);

                return true;
            }
        }
    }

    public void onInfoWindowClickTest(Marker marker) {
        LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getId())));
    }

    @Override
    public Boolean isInfoWindowShown() {
        if (mLastShownInfoWindowMarker != null)
            return mLastShownInfoWindowMarker.isInfoWindowShown();
        else return false;
    }

    @Override
    public void hideInfoWindow() {
        chbIsMrkerDism.setChecked(false);
        mLastShownInfoWindowMarker.hideInfoWindow();

    }

    @Override
    public void setMapType(int maptype) {
        mMap.setMapType(maptype);
    }

    /*****************************
     * LocationListener Interface
     ********************************/

    /**
     * Handles location updates and forwards them to the map's location source listener
     */
    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("");
        onLocationChangedListener.onLocationChanged(location);
        locationMyLast = location;
    }

    /*****************************
     * LocationSource Interface
     ********************************/
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map calls this when its location layer turns on and keeps using the listener until
        // deactivate().
        LogUtil.e("");
        this.onLocationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        LogUtil.e("");
        onLocationChangedListener = null;
    }

    /*****************************
     * GoogleMap.OnMyLocationButtonClickListener
     ********************************/
    @Override
    public boolean onMyLocationButtonClick() {
        // The map centres on the user itself unless this returns true. updateMyLoc returns false
        // only when no location permission is granted.
        boolean handled = updateMyLoc();
        return handled;
    }

    @Override
    protected boolean updateMyLoc() {
        LogUtil.e(" MapGoogleMeteoFragment");
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    LatLng currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 13), 2000, null);
                    onLocationChanged(location);
                    LogUtil.e("MyLocation MY on onSuccess");
                }
            }
        });

        // FusedLocationApi.getLastLocation needs googleApiClient connected, which happens in
        // onStart.
        Location myLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (myLocation == null) {
            myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (myLocation == null) myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (myLocation != null) {
            LatLng targetLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 13), 2000, null);
            LogUtil.e("MyLocation MY");
        } else LogUtil.e("MyLocation DEF");
        return true;

    }


    // begin  AdapterMadad  PopupWindow

    public void listPopWinByBtn(View v, int strResId) {
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));
        final MapModeButton btnPressed = ((MapModeButton) getView().findViewById(v.getId()));
        // The button stays highlighted while the popup is open. On dismiss it is un-highlighted
        // unless an item pick made it btnlastPressed.
        btnPressed.setSelected(true); // Toggle

        // Localize madad names and descriptions
        PollutantsInfo pollutantsInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
        for (Madad madad : listMadads) {
            int pollutantId = madad.getMadadId();
            if (PollutantUtils.isIndexPollutant(pollutantId)) {
                pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
            }
            PollutantInfo pollutantInfo = pollutantsInfo.getPollutantInfoByPolId(pollutantId);
            if (pollutantInfo != null) {
                PollutantLocalInfo pollutantLocalInfo = pollutantInfo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage());
                madad.setMadadName(pollutantLocalInfo.getName());
                madad.setMadadDescription(pollutantLocalInfo.getDescription());
            }
        }

        adapterMadad = new AdapterMadad(getActivity(), listMadads, v.getId());
        adapterMadad.setMadadList(listMadads);
        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(v);
        listPopupWindow.setWidth(btnPressed.getWidth());

        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The measured height of all rows at the button's width replaces WRAP_CONTENT. After
        // show(), 50 px more is added so the last row is not clipped.
        int contentHeight = HelperMyViews.measureContentHeight(adapterMadad, btnPressed.getWidth());
        listPopupWindow.setHeight(contentHeight);

        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (btnPressed != btnlastPressed) {
                    btnPressed.setSelected(false);
                }
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item first closes any open marker window. It then resets the labels
                // and selection of every mode button and only afterwards marks the tapped one with
                // the chosen name; doing this the other way round would clear the new selection.
                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                }

                listPopupWindow.dismiss();
                monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                btDailySummary.setText(getResources().getString(R.string.DailySummary));
                btDailySummary.setSelected(false);
                btMet.setText(getResources().getString(R.string.meteorologia));
                btMet.setSelected(false);
                btForecast.setText(getResources().getString(R.string.Forecast));
                btForecast.setSelected(false);

                LinearLayout llStationsModButtons = getView().findViewById(R.id.llStationsModButtons);
                for (int i = 0; i < llStationsModButtons.getChildCount(); i++) {
                    llStationsModButtons.getChildAt(i).setSelected(false);
                }

                btnPressed.setMapModePollutant(adapterMadad.getItem(position).getMadadName()).setSelected(true);// Toggle
                btnlastPressed = btnPressed;
                tvMapMode.setText(buildMapModeText(btnPressed.getText().toString()));



                // The map is cleared, then pollutantModeDrawMap is rebuilt from the chosen id,
                // name, mode (from the button id) and targets, so everything drawn afterwards uses
                // the new mode.
                mapClear();
                pollutantModeDrawMap.initialise(monPollIdDraw, adapterMadad.getItem(position).getMadadName(), PollutantModeDrawMap.Utils.initDrawMapMode(btnPressed.getId()), adapterMadad.getItem(position).getMadadTargets());
                // Physical stations are the default. The toggle group is hidden in onCreateView,
                // so this stays true unless the virtual choice is checked.
                Boolean isPhysical = true;
                SingleSelectToggleGroup viewGroup = (SingleSelectToggleGroup) getView().findViewById(R.id.stationsPhysicalVirtualToggleGroup);
                switch (viewGroup.getCheckedId()) {
                    case R.id.choice_Physical:
                        isPhysical = true;
                        break;
                    case R.id.choice_Virtual:
                        isPhysical = false;
                        break;
                    default:
                        break;
                }
                pollutantModeDrawMap.setPhysicalStation(isPhysical);

                // The model run time for the chosen id arrives asynchronously. It is shown as
                // "creation" text in the dd MMM yyyy HH:mm pattern on the UI thread, or as empty
                // text when unknown, and nothing is updated once the fragment is detached.
                ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(monPollIdDraw, new ModelRunTime.ModelRunTimeReceivedListener() {
                    @Override
                    public void onModelRunTimeReceivedListener(Date dateModeRunTime) {


                        if (getActivity() == null) {
                            return;
                        }

                        final String data_date_creation;
                        if (dateModeRunTime != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateModeRunTime);
                            calendar.add(Calendar.SECOND, 5);
                            data_date_creation = getString(R.string.data_date_creation) + " " + DateUtil.dateToString(dateModeRunTime, "dd MMM yyyy HH:mm");
                        } else {
                            data_date_creation = "";
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView tvModelRunTime = (TextView) getActivity().findViewById(R.id.tvModelRunTime);
                                tvModelRunTime.setText(data_date_creation);
                            }
                        });
                    }
                });

                // Stations are drawn at once from the current regionListGlobal, without waiting
                // for the model time.
                drawStationsFromGlobalRegions(monPollIdDraw);
            }
        });
        listPopupWindow.show();
        // With a single parameter, the popup picks its only item itself, so the user sees the map
        // switch straight away.
        if (listPopupWindow.isShowing()) {
            listPopupWindow.setHeight(listPopupWindow.getHeight() + 50);
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
            int id = v.getId();
            if (listMadads.size() == 1) listPopupWindow.performItemClick(0);
        }
    }


    /**
     * Always redraws the legend first. For 901 and 902 a downloaded KML becomes the stream
     * overlay. For 910 and 911 a downloaded image is placed as a ground overlay inside the box
     * read from the bundled rain_map_kml resource. Other ids only change the legend.
     */
    protected void loadLayerMapPollutant(final int id) {
        drawLegendByPollId(id);
        switch (id) {
            case 901:
            case 902:
                KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), id, new KmlFile.KmlFileReceivedListener() {
                    @Override
                    public void onKmlFileReceivedListener(final InputStream kmlFile) {
                        if (steamsLayer == null) steamsLayer = new OverlayLayer(mMap);
                        // The static colour-inversion flag is set just for this build and reset
                        // right after, so other KML readings keep normal colours.
                        KmlReaderMax.isColorInverted = true;
                        steamsLayer.buildOverlayLayer(kmlFile, true);
                        KmlReaderMax.isColorInverted = false;


                        // The layer is parsed in the download callback, but added to the map on
                        // the UI thread because map objects may only be changed there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A visible ground overlay from 910/911 is removed first, so the
                                // two layer kinds are not shown together.
                                if (groundOverlayLayer != null && groundOverlayLayer.isVisible()) {
                                    groundOverlayLayer.remove();
                                }
                                steamsLayer.addLayerToMap();
                                steamsLayer.steamsDataVisibility(false);
                                mClusterManager.cluster();
                                LogUtil.e("streamsLayer(My OverlayLayer) added to map");
                            }
                        });
                    }
                });
                break;
            case 910:
            case 911:
                KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), id, new KmlFile.KmlFileReceivedListener() {
                    @Override
                    public void onKmlFileReceivedListener(final InputStream kmlFile) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The stream overlay drops its extra data and becomes visible
                                    // again before the image overlay is added.
                                    if (steamsLayer != null) {
                                        steamsLayer.removeAdditionData();
                                        steamsLayer.steamsDataVisibility(true);
                                    }

                                    Serializer serializer = new Serializer();
                                    // Only the LatLonBox of the bundled KML is used; its four
                                    // edges are parsed from text into the bounds for the image.
                                    LatLonBox latLonBox = ((daltara.lib.kmlreadermax.model.GroundOverlay) serializer.read(getActivity().getResources().openRawResource(R.raw.rain_map_kml)).getFeature()).getLatLonBox();
                                    LatLng mapSouthWest = new LatLng(Double.parseDouble(latLonBox.getSouth()), Double.parseDouble(latLonBox.getWest()));
                                    LatLng mapNorthEast = new LatLng(Double.parseDouble(latLonBox.getNorth()), Double.parseDouble(latLonBox.getEast()));
                                    LatLngBounds bounds = new LatLngBounds(mapSouthWest, mapNorthEast);
                                    // The downloaded stream itself is decoded as the bitmap and
                                    // then closed. Any parse, I/O or other failure is only
                                    // printed, and no overlay is added.
                                    groundOverlayLayer = mMap.addGroundOverlay(new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(kmlFile)))
                                            .positionFromBounds(bounds));

                                    kmlFile.close();
                                    mClusterManager.cluster();


                                } catch (XmlPullParserException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                });
                break;


            default:
                break;
        }


    }

    /**
     * Builds but does not show a focusable PopupWindow, 250 px wide, holding a ListView over
     * listMadads, and paints the anchor button white with primary-coloured text. A height of -2 is
     * WRAP_CONTENT, so large fonts are not cut off.
     */
    public PopupWindow popupWindowMadads(View v, int idParam) {
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        final MapModeButton btn = ((MapModeButton) getView().findViewById(v.getId()));
        btn.setTextColor(getResources().getColor(R.color.primary));
        btn.setBackgroundColor(Color.WHITE);

        // Create a ListView dynamically.
        ListView listView = new ListView(getActivity());
        listView.setScrollbarFadingEnabled(false);
        adapterMadad = new AdapterMadad(getActivity(), listMadads);
        adapterMadad.setMadadList(listMadads);
        listView.setAdapter(adapterMadad);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(250);
        popupWindow.setHeight(-2);// for Big Fonts
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        popupWindow.setContentView(listView);

        return popupWindow;
    }


    /**
     * Removes only cluster items, not polygons or overlays, then redraws the legend and every
     * region; each drawRegion re-clusters. An empty regionListGlobal leaves an empty map with just
     * the legend.
     */
    protected void drawStationsFromGlobalRegions(final Integer pollId) {

        mClusterManager.clearItems();
        drawLegendByPollId(pollId);
        for (Region region : regionListGlobal) {
            drawRegion(pollId, region);
        }
    }

    @Override
    protected void drawRegion(Integer pollId, Region receivedRegion) {
        // The branch is chosen on the id's decimal text, so any id whose digits contain "321"
        // (321, but also 1321) takes it. Compared with the other branch, it also treats
        // "#00FFFFFF" as transparent and sets a 5 px stroke.
        if (pollId.toString().contains(String.valueOf(Const.Pollutants.IndexKlali))) {
            for (Station receivedStation : receivedRegion.getStationsList()) {
                drawStation(pollId, receivedStation);
            }
            mClusterManager.cluster();
            if (areaLayer == null) return;
            // A region's polygon is the first GeoJSON feature whose "name" equals the region name,
            // ignoring case; only that feature is styled.
            for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                String name = feature.getProperty("name").toLowerCase();
                if (receivedRegion.getName().toLowerCase().equals(name)) {
                    String color = Pickers.getColorHexByValAndPollId(receivedRegion.getAverageColorByPollutantId(pollId), pollId);
                    String[] rgb = HelperMyViews.getRGBArray(color);
                    GeoJsonPolygonStyle style = new GeoJsonPolygonStyle();
                    // White gets alpha 0 so the polygon shows no fill. Other colours use the
                    // current percentage: "#FF0000" at 50% becomes argb(127, 255, 0, 0), each hex
                    // pair parsed in base 16.
                    if (color.equals("#FFFFFF") || color.equals("#00FFFFFF"))
                        style.setFillColor(Color.argb(0, Integer.parseInt(rgb[0], 16), Integer.parseInt(rgb[1], 16), Integer.parseInt(rgb[2], 16)));
                    else
                        style.setFillColor(Color.argb(alphaOfRegionLayerInPercent * 255 / 100, Integer.parseInt(rgb[0], 16), Integer.parseInt(rgb[1], 16), Integer.parseInt(rgb[2], 16)));
                    feature.setPolygonStyle(style);
                    style.setStrokeWidth(5);
                    LogUtil.e(color + " - " + receivedRegion);
                    break;
                }
            }
        } else {
            for (Station receivedStation : receivedRegion.getStationsList()) {
                drawStation(pollId, receivedStation);
            }
            mClusterManager.cluster();

            if (areaLayer == null) return;
            for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                String name = feature.getProperty("name").toLowerCase();
                if (receivedRegion.getName().toLowerCase().equals(name)) {
                    String color = Pickers.getColorHexByValAndPollId(receivedRegion.getAverageColorByPollutantId(pollId), pollId);
                    String[] rgb = HelperMyViews.getRGBArray(color);
                    GeoJsonPolygonStyle style = new GeoJsonPolygonStyle();
                    if (color.equals("#FFFFFF"))
                        style.setFillColor(Color.argb(0, Integer.parseInt(rgb[0], 16), Integer.parseInt(rgb[1], 16), Integer.parseInt(rgb[2], 16)));
                    else
                        style.setFillColor(Color.argb(alphaOfRegionLayerInPercent * 255 / 100, Integer.parseInt(rgb[0], 16), Integer.parseInt(rgb[1], 16), Integer.parseInt(rgb[2], 16)));
                    feature.setPolygonStyle(style);
                    LogUtil.e(receivedRegion.getName() + "-" + receivedRegion.getRegionId() + "  " + color);
                    break;
                }
            }
        }

    }


    /**
     * Decides whether and how a station is drawn. Stations outside the mode's category list are
     * skipped, unless that list contains the empty string. Inactive stations and those with an
     * empty location are skipped. Index ids go to drawIndexMonitorMarker with the latest index
     * entry; other ids are handled by the active mode button, then drawMonitorMarker.
     */
    protected void drawStation(Integer pollutantId, Station receivedStation) {
        Boolean isIndex = PollutantUtils.isIndexPollutant(pollutantId);

        if (!pollutantModeDrawMap.getCategoriesList().contains(receivedStation.getCategory())
                && pollutantModeDrawMap.getCategoriesList() != null && !pollutantModeDrawMap.getCategoriesList().contains("")) {

            return;// For filter from wrong category
        }

        if (!receivedStation.getActive() || receivedStation.getLocation().isEmpty())
            return;   // EMPTY Location

        if (isIndex) {
            drawIndexMonitorMarker(receivedStation, receivedStation.getIndexLatest(), pollutantId, isIndex);
        } else {
            switch (btnlastPressed.getId()) {
                case R.id.btMeteo:
                    // In meteorology mode, stations whose name contains "24" or the evaporation
                    // name resource are not drawn at all.
                    if (receivedStation.getName().contains("24") || receivedStation.getName().contains(getString(R.string.PENMAN_EVAPORATION_etadut))) {
                        return;
                    }
                    break;
                case R.id.btForecast:
                    String stationName = receivedStation.getName().replace(" 24", "").replace("-24", "");
                    break;
                case R.id.btDailySummary:
                    // Take the location of the station with the same base name
                    Station stationLatLon = addStationLocation(receivedStation);
                    if (stationLatLon != null)
                        receivedStation.setLocation(stationLatLon.getLocation());
                    break;
                default:
                    break;
            }
            drawMonitorMarker(receivedStation, receivedStation.getMonitorByPollutantId(pollutantId), isIndex);
        }
    }


    /**
     * Strips " 24" or "-24" from the received name and looks, across all regions, for the first
     * station whose name equals the result, ignoring case. For example, "Park-24" takes the
     * location of "Park". It returns the received station, not the match, or null when nothing
     * matches. A name without a suffix matches itself.
     */
    protected Station addStationLocation(Station receivedStation) {
        // Take the location of the station with the same base name
        for (Region region : regionListGlobal) {
            for (Station station : region.getStationsList()) {
                String stationName = receivedStation.getName()
                        .replace(" 24", "").replace("-24", "");
                if (station.getName().equalsIgnoreCase(stationName)) {
                    receivedStation.setLocation(station.getLocation());
                    return receivedStation;
                }
            }
        }
        return null;
    }


    /**
     * Returns without drawing if the latest entry or its worst index is missing, if the worst
     * index is -9999, or if the station has no index for this id. Id 321 uses the worst index and
     * its colour. Other ids use the first valid index value whose pollutant id matches the base
     * pollutant or whose name starts with the listMadads name for this id.
     */
    protected void drawIndexMonitorMarker(Station receivedStation, IndexDateEntry indexDateEntryLatest, Integer pollutantId, Boolean isMarkerLabel) {
        if (indexDateEntryLatest == null) return;
        if (indexDateEntryLatest.getWorstIndex() == null) return;
        if (indexDateEntryLatest.getWorstIndex().getIndexValue().floatValue() == -9999f)
            return; //Invalid
        if (receivedStation.getIndexByPollutantId(pollutantId) == null) return;

        long direction = getWindDirection(receivedStation);
        // An entry outside isInRangeByMinutes' default window is outdated. Its icon becomes a grey
        // "--" and its marker value -9999 instead of the index.
        boolean isOutdated = !DateUtils.isInRangeByMinutes(indexDateEntryLatest.getDate());
        int color;
        Float index;
        IndexValue indexValue = new IndexValue();
        if (pollutantId == Const.Pollutants.IndexKlali) {
            indexValue = indexDateEntryLatest.getWorstIndex();
            color = Color.parseColor(indexValue.getColor());
        } else {
            // If this id is not in listMadads, the name stays empty. Every name starts with "", so
            // the first valid index value is then taken.
            String siSubstancePollName = "";
            for (int i = 0; i < listMadads.size(); i++) {
                if (listMadads.get(i).getMadadId().equals(pollutantId)) {
                    siSubstancePollName = listMadads.get(i).getMadadName();
                    break;
                }
            }
            Integer pollutantId2 = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
            color = -1;
            for (IndexValue iv : indexDateEntryLatest.getIndexes()) {
                if (!iv.getPollutantId().equals(pollutantId2) && !iv.getPollutantName().startsWith(siSubstancePollName))
                    continue;
                if (iv.getIndexValue().floatValue() == -9999f)
                    continue; //Invalid
                color = Color.parseColor(iv.getColor());
                indexValue = iv;
                break;
            }
            if (color == -1) return;
        }
        index = indexValue.getIndexValue("KoupioAir").floatValue();

        if (color != -1 && indexValue.getIndexValue().floatValue() != -9999f)
            mClusterManager.addItem(new StationMarker(receivedStation.getName(), receivedStation.getCity(), receivedStation.getStationId().toString(), getBitmapGraphicForStation(isOutdated, isMarkerLabel, index, color, direction), isOutdated ? -9999 : index, new LatLng(receivedStation.getLocation().getLatitude(), receivedStation.getLocation().getLongitude())));
    }


    /**
     * Skips missing, inactive or invalid latest values; redirected monitors go to
     * drawFloodsMonitorMarker. In daily-summary mode, or forecast mode for pollutant 51, a value
     * older than 25 * 60 = 1500 minutes is drawn as a grey "--" marker (unless it is -9999). Other
     * modes use isInRangeByMinutes' default window the same way.
     */
    protected void drawMonitorMarker(Station receivedStation, Monitor monitorLatest, Boolean isMarkerLabel) {
        if (monitorLatest == null) return;
        if (!monitorLatest.isActive()) return;
        if (monitorLatest.getMonitorLatestValue() == null) return;
        if (!monitorLatest.getMonitorLatestValue().isValid()) return;
        //draw markers for redirected monitors
        if (monitorLatest.isRedirectMonitor()) {
            drawFloodsMonitorMarker(receivedStation, monitorLatest, isMarkerLabel);
            return;
        }

        MonitorValue monitorValueLatest = monitorLatest.getMonitorLatestValue();
        if ((btnlastPressed.getId() == R.id.btDailySummary || (btnlastPressed.getId() == R.id.btForecast && monitorLatest.getPollutantId() == 51))) {
            if (!DateUtils.isInRangeByMinutes(monitorValueLatest.getDate(), 25 * 60)) {
                if (monitorValueLatest.getValue().floatValue() != -9999) {
                    LogUtil.e("Old [24h]Station " + receivedStation.getStationId() + " " + receivedStation.getName() + " :mon " + monitorLatest.getName());
                    mClusterManager.addItem(new StationMarker(receivedStation.getName(), receivedStation.getCity(), receivedStation.getStationId().toString(), getBitmapGraphicForStation(
                            true, isMarkerLabel, (float) -9999, Color.GRAY, 400L), (float) -9999, new LatLng(
                            receivedStation.getLocation().getLatitude(), receivedStation.getLocation().getLongitude())));
                } else {
                    LogUtil.e("Old InvalidValue [24h]Station " + receivedStation.getStationId() + " " + receivedStation.getName() + " :mon " + monitorLatest.getName());
                }
                return;
            }
        } else if (!DateUtils.isInRangeByMinutes(monitorValueLatest.getDate())) {
            if (monitorValueLatest.getValue().floatValue() == -9999) {
                return; // Invalid value not show
            } else {
                mClusterManager.addItem(new StationMarker(receivedStation.getName(), receivedStation.getCity(), receivedStation.getStationId().toString(), getBitmapGraphicForStation(true, isMarkerLabel, -9999f, Color.GRAY, 400L), (float) -9999, new LatLng(
                        receivedStation.getLocation().getLatitude(), receivedStation.getLocation().getLongitude())));
                return;
            }
        }


        // Fresh values get a wind arrow if available, a colour picked by value and pollutant, and
        // a value typed as int or float by the monitor. That value is both the icon label and the
        // marker value. A colour of -1 or a value of -9999 is not drawn.
        long direction = getWindDirection(receivedStation);
        long pollId = monitorLatest.getPollutantId();
        int color = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValueLatest.getValue(), monitorLatest.getPollutantId()));
        if (color == -1 || monitorValueLatest.getValue().floatValue() == -9999)
            return; //Invalid value not show
        Float monValue = (monitorValueLatest.getValueWithCheckIntOrFloat(monitorLatest.isMonitorValueAsFloat()));

        mClusterManager.addItem(new StationMarker(receivedStation.getName(), receivedStation.getCity(), receivedStation.getStationId().toString(), getBitmapGraphicForStation(false, isMarkerLabel, monValue, color, direction), monValue, new LatLng(receivedStation.getLocation().getLatitude(), receivedStation.getLocation().getLongitude())));
    }

    /**
     * Draws a redirected monitor. The colour comes from the value of the monitor returned by
     * getMonitorByPollutantId(id, true), or from 0 when there is none, while the label shows this
     * monitor's own value. There is never a wind arrow (400). An outdated value gets a grey "--"
     * icon and marker value -9999. The region value map is updated with the raw value afterwards.
     */
    protected void drawFloodsMonitorMarker(Station receivedStation, Monitor monitorLatest, Boolean isMarkerLabel) {
        if (monitorLatest == null) return;
        if (!monitorLatest.isActive()) return;
        if (monitorLatest.getMonitorLatestValue() == null) return;
        if (!monitorLatest.getMonitorLatestValue().isValid()) return;

        MonitorValue monitorValue = monitorLatest.getMonitorLatestValue();
        boolean isOldMarker = false;

        if (!DateUtils.isInRangeByMinutes(monitorValue.getDate()) && monitorValue.getValue().floatValue() != -9999) { // Too OLD
            isOldMarker = true;
        }
        int color;
        if (monitorLatest.isRedirectMonitor()) {
            Monitor monitor = receivedStation.getMonitorByPollutantId(monitorLatest.getPollutantId(), true);
            color = Color.parseColor(Pickers.getColorHexByValAndPollId(
                    (monitor != null ? monitor.getMonitorLatestValue().getValue() : Float.valueOf(0)), monitorLatest.getPollutantId()));
        } else
            color = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitorLatest.getPollutantId()));
        if (color == -1 || monitorValue.getValue().floatValue() == -9999)
            return; //Invalid value not show
        final Float monitorValueAccurateTypeSomething = (monitorValue.getValueWithCheckIntOrFloat(monitorLatest.isMonitorValueAsFloat()));
        mClusterManager.addItem(new StationMarker(receivedStation.getName(), receivedStation.getCity(), receivedStation.getStationId().toString(), getBitmapGraphicForStation(isOldMarker, isMarkerLabel, monitorValueAccurateTypeSomething, color, 400L), isOldMarker ? -9999 : monitorValueAccurateTypeSomething, new LatLng(receivedStation.getLocation().getLatitude(), receivedStation.getLocation().getLongitude())));
        buildRegionValueMap(receivedStation.getRegionId(), isOldMarker, isMarkerLabel, monitorValue.getValue());
    }

    /**
     * Icon rules in order. A grey 30×30 "--" circle for outdated, null or -9999 values. A smiley
     * picked by value when labels are requested and "IndexAs" is 1 (default 2). A 45×45 arrow
     * rotated by direction when direction is not 400. Otherwise a 30×30 coloured circle. Whole
     * numbers lose their decimals: 12.0 prints "12", 12.5 prints "12.5".
     */
    protected Bitmap getBitmapGraphicForStation(boolean isOutdatedMarker, boolean isMarkerLabel, Float index, int color, Long direction) {
        if (getActivity() == null) {
            LogUtil.e("activity==null");
        }
        Bitmap outBitmap;
        if (isOutdatedMarker || index == null || index.equals(-9999f)) {
            outBitmap = HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
        } else if (isMarkerLabel && prefs.getInt("IndexAs", 2) == 1) {
            outBitmap = BitmapFactory.decodeResource(getResources(), Pickers.smileByValue(index, false));
        } else if (direction != 400) {
            outBitmap = (Validations.isInteger(index) ? HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + index.intValue(), color, direction) : HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + index, color, direction));
        } else {
            outBitmap = (Validations.isInteger(index) ? HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + index.intValue(), color) : HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + index, color));
        }
        return outBitmap;
    }


    /**
     * While wind arrows are on, this uses the first active, valid monitor with pollutant id 20 as
     * a bearing. If the "Coming From" preference matches the coming_from string (compared as a
     * regular expression), 180 is added first: 350 gives (350 + 180) % 360 = 170, otherwise 350
     * stays 350. The result is rounded. Returns 400 when off or when no such monitor exists.
     */
    protected long getWindDirection(Station receivedStation) {
        // 400 means no wind direction
        long direction = 400;
        if (chbWind.isChecked()) {
            for (Monitor monitorT : receivedStation.getMonitors()) {
                if (monitorT.getPollutantId() == 20 && monitorT.isActive() && monitorT.getMonitorLatestValue() != null && monitorT.getMonitorLatestValue().isValid()) {
                    direction = prefs.getString("Coming From", "").matches(getActivity().getResources().getString(R.string.coming_from)) ? Math.round((monitorT.getMonitorLatestValue().getValue() + 180.0f) % 360.0f) : Math.round(monitorT.getMonitorLatestValue().getValue() % 360.0f);
                    break;
                }
            }
        } else {
            direction = 400;
        }
        return direction;
    }

    /**
     * Starts a new AsyncAreasQueryTask with the basins resource; an AsyncTask runs only once, so
     * each call creates its own task.
     */
    public void areaQuery() {
        final Integer basinRawId = R.raw.basins_extra_small;
        AsyncAreasQueryTask queryAreasTask = new AsyncAreasQueryTask();
        queryAreasTask.execute(basinRawId);
    }

    @Override
    public void loadRegions() {
        LogUtil.e("started");
        drawLegendByPollId(monPollIdDraw);
        progressStatusInit();

        LogUtil.e("Region.getRegions start request");
        final Regions.RegionsReceivedListener regionsReceivedListener = new Regions.RegionsReceivedListener() {
            @Override
            public void onRegionsReceivedListener(final Regions regions) {
                MapGoogleMeteoFragment.this.onRegionsReceived(regions);
            }
        };

        final Subscriber regionsSubscriber = new Subscriber<Regions>() {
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
            public void onNext(Regions regions) {
                MapGoogleMeteoFragment.this.onRegionsReceived(regions);
            }
        };
        EnvistaDataManager.getInstance().getRegions(false, null);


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
                public void onNext(Region region) {
                    // Each region whose data index was updated advances the progress count and its
                    // label ("n/max regions"), then is drawn with the current parameter id.
                    progressStatusIncrement();
                    progressBar.setProgress(progressStatusValue());
                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));

                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread()
                            + progressStatusValue() + "/" + progressBar.getMax()
                            + " " + getString(R.string.regions) + " " + region.toString());


                    if (progressStatusValue() >= regionListGlobal.size()) {
                        progressBar.setVisibility(View.GONE);
                        tvProgressBar.setVisibility(View.GONE);
                    }

                    drawRegion(monPollIdDraw, region);

                }
            };

        rxSubscriptions.add(regionDataIndexSubscriber);

        if (intervalSubscription == null) {
            // Each stage below retries its upstream up to 20 times, one minute apart. After that
            // the error is logged and replaced by an empty result, so a failure ends that stage
            // quietly instead of reaching the subscriber. The regions request is retried the same
            // way within each tick, so its failure only skips that tick.
            int retryFor = 20;

            // Periodically reload the regions and update the data index of each region
            intervalSubscription = Observable.interval(0, getResources().getInteger(R.integer.IntervalDataIndexRequest), TimeUnit.MINUTES, Schedulers.io())
                    .flatMap(new Func1<Long, Observable<Regions>>() {
                        @Override
                        public Observable<Regions> call(Long ticker) {
                            LogUtil.e(" MAX ticker call # " + ticker + " " + MultitaskingUtils.printIsMainThread());
                            // Tick 0 takes regions without a reset, so cached data can be used at
                            // once; ticks 1, 2, … ask for a reset and fresh data.
                            final boolean isReset = ticker >= 1;
                            return getRegionsOfTick(isReset);
                        }
                    })
                    .retryWhen(new RetryWithDelay(retryFor, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Regions>>() {
                        @Override
                        public Observable<? extends Regions> call(Throwable throwable) {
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
                            // Every loaded list first replaces regionListGlobal, rewrites the
                            // station table and redraws, and only then is each region emitted on
                            // its own for the data index update.
                            onRegionsReceived(regions);
                            return Observable.from(regions.getRegions())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io());
                        }
                    })
                    .retryWhen(new RetryWithDelay(retryFor, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                        @Override
                        public Observable<? extends Region> call(Throwable throwable) {
                            LogUtil.e("afterOnRegionsReceived " + throwable.toString());
                            throwable.printStackTrace();
                            return Observable.empty();
                        }
                    })
                    .flatMap(new Func1<Region, Observable<Region>>() {
                        @Override
                        public Observable<Region> call(Region region) {
                            LogUtil.i("onBeforeRegion DataIndex Update " + MultitaskingUtils.printIsMainThread() + region.toString());
                            return EnvistaDataManager.getInstance().updateDataIndexForRegion(region);
                        }
                    })
                    .retryWhen(new RetryWithDelay(retryFor, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                        @Override
                        public Observable<? extends Region> call(Throwable throwable) {
                            LogUtil.e("afterUpdateDataIndexForRegion " + throwable.toString());
                            throwable.printStackTrace();
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(regionDataIndexSubscriber);
        }
        rxSubscriptions.add(intervalSubscription);
    }

    /**
     * Makes the received list the global one, in this fragment and in the data manager, and sets
     * the progress maximum to the region count. It empties the station location table and writes
     * one row per station, opening and closing the adapter for each region. It clears the map,
     * draws each region when the map and cluster manager exist, and stamps the update time.
     */
    private void onRegionsReceived(Regions regions) {
        LogUtil.e("regionsSubscriber Observer " + MultitaskingUtils.printIsMainThread() + " " + Thread.currentThread() + " " + regions.toString());

        regionListGlobal = regions.getRegions();
        progressBar.setVisibility(View.VISIBLE);
        tvProgressBar.setVisibility(View.VISIBLE);
        progressStatusInit();
        progressBar.setMax(regionListGlobal.size());
        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
        EnvistaDataManager.getInstance().setRegions(regions);

        LogUtil.e("DB deleteAllStationLocations start");

        // save RegionsList to DB
        StationLocationDbAdapter mDbAdapter = new StationLocationDbAdapter(getActivity());
        mDbAdapter.open();
        mDbAdapter.deleteAllStationLocations();
        mDbAdapter.close();

        LogUtil.e("DB deleteAllStationLocations finish");
        mapClear();
        for (Region region : regions.getRegions()) {
            mDbAdapter.open();
            for (Station station : region.getStationsList())
                mDbAdapter.createStationLocation(
                        station.getStationId(),
                        station.getName(),
                        station.getLocation().getLatitude(),
                        station.getLocation().getLongitude(),
                        station.getRegionId()
                );
            mDbAdapter.close();
            if (mMap != null && mClusterManager != null)
                drawRegion(monPollIdDraw, region);
        }
        if (tvUpdatedAt != null)
            tvUpdatedAt.setText(DateUtil.calendarToString(Calendar.getInstance(), "dd MMM yyyy HH:mm"));
    }


    @Override
    void mapClear() {
        LogUtil.e("");
        if (mMap != null) mMap.clear();
        if (mClusterManager != null) mClusterManager.clearItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_google_meteo;
    }


    /**************************    AsyncKmlLayerTask       *******************************************/

    private class AsyncKmlLayerTask extends AsyncTask<Integer, Void, KmlLayer> {
        ProgressDialog progressDialog;
        KmlLayer kmlLayerToBuild;

        public AsyncKmlLayerTask(KmlLayer kmlLayerToBuild) {
            this.kmlLayerToBuild = kmlLayerToBuild;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query KML task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected KmlLayer doInBackground(Integer... rawIds) {
            try {
                LogUtil.e("KmlLayer start");
                kmlLayerToBuild = new KmlLayer(mMap, rawIds[0], ApplicationMy.getAppContext());
                for (KmlContainer container : kmlLayerToBuild.getContainers()) {
                    container.getStyle("#PolyStyle002");
                    container.getProperties();
                    container.getPlacemarks();
                    for (KmlContainer nestedContainer : container.getContainers()) {
                        nestedContainer.getStyle("PolyStyle002");
                        nestedContainer.getPlacemarks();
                    }
                }
                for (KmlPlacemark placemark : kmlLayerToBuild.getPlacemarks()) {
                    placemark.getInlineStyle();
                    placemark.getProperties();
                    placemark.getProperty("LineStyle");
                }
                return kmlLayerToBuild;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parse and I/O failures are only printed and give null; onPostExecute then closes the
            // dialog and adds nothing.
            return null;
        }

        @Override
        protected void onPostExecute(KmlLayer kmlLayer) {
            super.onPostExecute(kmlLayer);
            progressDialog.dismiss();
            if (kmlLayer != null) {
                try {
                    kmlLayer.addLayerToMap();
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Takes the first container, its first nested container and its first placemark;
         * iterator().next() throws NoSuchElementException if any of them is empty, and the
         * placemark geometry must be a KmlPolygon.
         */
        private void moveCameraToKml(KmlLayer kmlLayer) {
            KmlContainer container = kmlLayer.getContainers().iterator().next();
            KmlContainer nestedContainer = container.getContainers().iterator().next();
            KmlPlacemark placemark = nestedContainer.getPlacemarks().iterator().next();
            KmlPolygon polygon = (KmlPolygon) placemark.getGeometry();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : polygon.getOuterBoundaryCoordinates()) {
                builder.include(latLng);
            }
        }
    }


    /**************************    AsyncAreasQueryTask       *******************************************/

    private class AsyncAreasQueryTask extends AsyncTask<Integer, Integer, OverlayLayer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading_string));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }


        @Override
        protected OverlayLayer doInBackground(Integer... arg) {
            // Both overlays only parse their resources here; they are put on the map in
            // onPostExecute on the UI thread.
            areasLayer = new OverlayLayer(mMap);
            areasLayer.buildOverlayLayer(ApplicationMy.getAppContext(), arg[0]);  // Basins
            steamsLayer = new OverlayLayer(mMap);
            steamsLayer.buildOverlayLayer(ApplicationMy.getAppContext(), R.raw.steams_extra_small);
            return areasLayer;
        }


        @Override
        protected void onPostExecute(OverlayLayer receivedAreaLayer) {
            // If the fragment is detached by then, nothing runs: the dialog is not dismissed and
            // regions are not loaded.
            if (getActivity() != null) {

                progressDialog.dismiss();
                String countRegions = "no areaRegions received";
                if (receivedAreaLayer != null) {
                    areasLayer = receivedAreaLayer;
                    areasLayer.addLayerToMap();
                    steamsLayer.addLayerToMap();
                    // The logged count adds basin polygons and stream polylines.
                    countRegions = String.valueOf(areasLayer.polygonList.size() + steamsLayer.polylineList.size()) + " regions ";
                }
                LogUtil.e(countRegions);
                isAreaQueryToDo = false;
                loadRegions();

            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /******************
     * Marker info window
     ***********************/

    class PopupAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {
        private View popup = null;
        private LayoutInflater inflater = null;
        private Marker lastMarker = null;

        PopupAdapter(Context context, LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            // Every request records the marker as the last shown one, even markers without a
            // snippet.
            mLastShownInfoWindowMarker = marker;
            if (popup == null) {
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
            }
            if (marker.getSnippet() == null) {
                // Returning null makes the map fall back to getInfoContents, which also returns
                // null, so the map's default window is used.
                return null;
            }
            // The window is rebuilt only when a different marker is shown
            if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
                lastMarker = marker;
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
                // The snippet is parsed as the station id. An unknown id, such as the virtual
                // forecast marker's, gets an empty Station placed at the marker's position, so the
                // forecast request below still has a location.
                Station station = Station.getStationFromRegionsList(regionListGlobal, null, Integer.parseInt(marker.getSnippet()));
                boolean isKnownStation;
                if (station != null) {
                    isKnownStation = true;
                } else {
                    station = new Station();
                    isKnownStation = false;
                }
                if (!isKnownStation) {
                    station.setLocation(new daltara.max.apiadapter.models.Location(marker.getPosition().latitude, marker.getPosition().longitude));
                }
                String title = marker.getTitle();
                TextView tvTitle = (TextView) popup.findViewById(R.id.title);
                if (title != null) {
                    tvTitle.setText(title);
                } else {
                    tvTitle.setText("TitleProblema");
                }
                ImageView btnIndexImg = (ImageView) popup.findViewById(R.id.btnIndexImg);
                TextView tvInd = (TextView) popup.findViewById(R.id.tvInd);
                TextView tvIndKoteret = (TextView) popup.findViewById(R.id.tvIndKoteret);
                // The index value and smiley are shown only in daily-summary mode with a valid
                // worst index; otherwise the index label, value and image are hidden.
                if (R.id.btDailySummary == btnlastPressed.getId()) {
                    if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999f) {
                        tvInd.setText(station.getIndexLatest().getWorstIndex().getIndexValue("KoupioAir").toString());
                        btnIndexImg.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                    } else {
                        tvIndKoteret.setVisibility(View.GONE);
                        tvInd.setVisibility(View.GONE);
                        btnIndexImg.setVisibility(View.GONE);
                    }
                } else {
                    tvIndKoteret.setVisibility(View.GONE);
                    tvInd.setVisibility(View.GONE);
                    btnIndexImg.setVisibility(View.GONE);
                }
                TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
                // Earlier rows are removed because the same layout can be reused when the popup is
                // built again.
                tableLayout.removeAllViews();
                TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                tvToDateTime.setVisibility(View.GONE);
                TextView tvTire = (TextView) popup.findViewById(R.id.tvTire);
                tvTire.setVisibility(View.GONE);
                switch (btnlastPressed.getId()) {
                    case R.id.btDailySummary:
                    case R.id.btMeteo: {
                        // If listMadads is still null, clicking the active mode button fills it
                        // (and opens its popup), which is dismissed at once.
                        if (listMadads == null) {
                            btnlastPressed.performClick();
                            listPopupWindow.dismiss();
                        }
                        // Monitors are sorted around monPollIdDraw and the listMadads ids. The
                        // header and date come from the first monitor that passes
                        // isMonitorGoodToShow, and each such monitor whose pollutant id is in
                        // listMadads gets a row.
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        boolean isHeaderAdded = false;
                        for (Monitor monitor : station.getMonitors()) {
                            if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                if (!isHeaderAdded) {
                                    tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    tableLayout.addView(buildHeadersTableRow(tableLayout, null, null, null));
                                    isHeaderAdded = true;
                                }
                                for (Madad madad : listMadads) {
                                    if (madad.getMadadId().equals(monitor.getPollutantId())) {
                                        tableLayout.addView(buildMonitorTableRow(tableLayout, station, monitor, null));
                                    }
                                }
                            }
                        }
                        if (station.getMonitorByPollutantId(51) != null) {
                            Calendar calendarFrom = Calendar.getInstance();
                            Calendar calendarTo = Calendar.getInstance();
                            calendarFrom.add(Calendar.DAY_OF_MONTH, -3);
                            calendarTo.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        break;
                    }
                    case R.id.btForecast: {
                        if (listMadads == null) {
                            btnlastPressed.performClick();
                            listPopupWindow.dismiss();
                        }
                        // Forecast windows show the from/to dates and the separator. A station
                        // with the current monitor gets a header and value row; otherwise a
                        // placeholder monitor named after the forecast target type gives the chart
                        // a name and pollutant id.
                        tvToDateTime.setVisibility(View.VISIBLE);
                        tvTire.setVisibility(View.VISIBLE);
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        Const.Api.ForecastTargetTypeEnum forecastTargetType = Const.Api.ForecastTargetTypeEnum.getForecastTargetTypeEnumByPollId(monPollIdDraw);
                        Monitor monitor = station.getMonitorByPollutantId(monPollIdDraw);
                        if (monitor != null) {
                            tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                            tableLayout.addView(buildHeadersTableRow(tableLayout, null, null, null));
                            tableLayout.addView(buildMonitorTableRow(tableLayout, station, monitor, null));
                        } else {
                            monitor = new Monitor();
                            monitor.setName(forecastTargetType.name());
                            monitor.setPollutantId(forecastTargetType.toInt());
                        }
                        Log.e("forecastTargetTypeEnum", "Lat:" + station.getLocation().getLatitude()
                                + "Long:" + station.getLocation().getLongitude()
                                + "forecastTargetTypeEnum: " + forecastTargetType);
                        // The forecast for the station's location arrives later. MarkerCallback
                        // then adds a chart to this popup and reopens the window.
                        Forecast.getForecastByLatLongTarget(station.getLocation(), forecastTargetType,
                                new MarkerCallback(marker, monitor));
                        break;
                    }
                    default:
                        break;
                }
            }
            return popup;
        }

        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }

        /**
         * An empty parameter makes this a header row: "Parameter" plus either the index label
         * alone (index mode) or the value and units headers. Any empty value or units cell is
         * hidden.
         */
        protected TableRow buildHeadersTableRowOLD(TableLayout tableLayout, String parameter, String value, String units) {
            TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayout, false);
            TextView tvParameter = (TextView) row.findViewById(R.id.tvParameter);
            TextView tvValue = (TextView) row.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) row.findViewById(R.id.tvUnits);
            if (TextUtils.isEmpty(parameter)) {
                tvParameter.setText(getString(R.string.Parameter));
                if (R.id.btIndex == btnlastPressed.getId()) {
                    value = getString(R.string.index);
                    units = null;
                } else {
                    value = getString(R.string.Value);
                    units = getString(R.string.Units);
                }
            } else {
                tvParameter.setText(parameter);
            }
            if (TextUtils.isEmpty(value)) {
                tvValue.setVisibility(View.GONE);
            } else {
                tvValue.setText(value);
            }
            if (TextUtils.isEmpty(units)) {
                tvUnits.setVisibility(View.GONE);
            } else {
                tvUnits.setText(units);
            }
            return row;
        }

        /**
         * Builds one coloured row. In index mode the colour comes from indexValue and units are
         * hidden; otherwise the row uses the monitor's name, value and units, coloured by Pickers
         * from the value (a redirected monitor uses its target's value, or 0). Text colour is
         * chosen from the background colour so it stays readable.
         */
        protected TableRow buildMonitorTableRowOLD(TableLayout tableLayout, Station station, Monitor monitor, IndexValue indexValue) {
            String parameterName = "---";
            boolean hasMonitor;
            if (monitor == null) {
                if (indexValue.getPollutantName() != null && !indexValue.getPollutantName().isEmpty()) {
                    parameterName = indexValue.getPollutantName();
                }
                hasMonitor = false;
            } else {
                hasMonitor = true;
            }
            TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayout, false);
            TextView tvParameter = (TextView) row.findViewById(R.id.tvParameter);
            TextView tvValue = (TextView) row.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) row.findViewById(R.id.tvUnits);
            tvParameter.setTextColor(Color.BLACK);
            tvParameter.setText(hasMonitor ? monitor.getName() : parameterName);
            tvValue.setTextColor(Color.BLACK);
            tvValue.setText(R.id.btIndex == btnlastPressed.getId()
                    ? String.format("%4d", indexValue.getIndexValue("KoupioAir"))
                    : monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true));
            if (btnlastPressed.getId() != R.id.btIndex) {
                tvUnits.setText(monitor.getUnitsWithBrackets());
            } else {
                tvUnits.setVisibility(View.GONE);
            }
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String color;
            if (R.id.btIndex == btnlastPressed.getId()) {
                color = indexValue.getColor();
                drawable.setColor(Color.parseColor(color));
            } else {
                if (monitor.isRedirectMonitor()) {
                    Monitor redirectedMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
                    color = Pickers.getColorHexByValAndPollId(
                            (redirectedMonitor != null ? redirectedMonitor.getMonitorLatestValue().getValue() : Float.valueOf(0)), monitor.getPollutantId());
                } else {
                    color = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
                }
                drawable.setColor(Color.parseColor(color));
            }
            row.setBackground(drawable);
            int textColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, color));
            tvParameter.setTextColor(textColor);
            tvValue.setTextColor(textColor);
            tvUnits.setTextColor(textColor);
            return row;
        }

        /**
         * Configures a line chart with dashed limit lines at 130 and -30 drawn behind the data, no
         * right axis, and a 2500 ms X animation, then fills it through setData with 45 points.
         */
        protected LineChart drawTableRowPollutantForecast(Monitor monitor, List<MonitorValue> monitorValues) {
            LogUtil.e(monitorValues.toString());
            LineChart chart = new LineChart(getActivity());
            chart.setDrawGridBackground(false);
            chart.getDescription().setText("");
            chart.setNoDataText("You need to provide data for the chart.");
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(true);
            chart.getXAxis();

            LimitLine upperLimit = new LimitLine(130f, "Upper Limit");
            upperLimit.setLineWidth(4f);
            upperLimit.enableDashedLine(10f, 10f, 0f);
            upperLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            upperLimit.setTextSize(10f);

            LimitLine lowerLimit = new LimitLine(-30f, "Lower Limit");
            lowerLimit.setLineWidth(4f);
            lowerLimit.enableDashedLine(10f, 10f, 0f);
            lowerLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            lowerLimit.setTextSize(10f);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(upperLimit);
            leftAxis.addLimitLine(lowerLimit);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setDrawLimitLinesBehindData(true);
            chart.getAxisRight().setEnabled(false);

            setData(chart, 45, 100f);
            chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
            return chart;
        }

        /**
         * Three cells: monitor name (or "---"), value and date. The background colour comes from
         * the value and pollutant, and the text colour is picked to contrast with it; the monitor
         * is needed for that colour.
         */
        private TableRow drawTableRowPollutantForecastRowsAsText(Monitor monitor, MonitorValue monitorValue) {
            LogUtil.e("");
            boolean hasMonitor = monitor != null;
            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(params);
            row.setPadding(2, 2, 2, 2);

            TextView tvName = new TextView(getActivity());
            tvName.setLayoutParams(params);
            tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            tvName.setPadding(5, 1, 5, 1);
            tvName.setTextColor(Color.BLACK);
            tvName.setText(hasMonitor ? monitor.getName() : "---");

            TextView tvValue = new TextView(getActivity());
            tvValue.setLayoutParams(params);
            tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
            tvValue.setPadding(5, 1, 1, 1);
            tvValue.setTextColor(Color.BLACK);
            tvValue.setText(monitorValue.getValueStringRepresentationWithCheckIntOrFloat(monitor, true));

            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String color = Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId());
            drawable.setColor(Color.parseColor(color));
            row.setBackground(drawable);
            int textColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, color));
            tvName.setTextColor(textColor);
            tvValue.setTextColor(textColor);
            row.addView(tvName);
            row.addView(tvValue);

            TextView tvDate = new TextView(getActivity());
            tvDate.setLayoutParams(params);
            tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
            tvDate.setPadding(5, 1, 5, 1);
            tvDate.setText(DateUtil.dateToString(monitorValue.getDate(), ApplicationMy.getContext()));
            tvDate.setTextColor(textColor);
            row.addView(tvDate);
            return row;
        }

        /**
         * Two cells, name and latest value, plus a units cell in meteorology, forecast and
         * daily-summary modes. A redirected monitor is coloured by its target's latest value, or
         * by 0 when there is no target.
         */
        private TableRow drawTableRowPollutants(Station station, Monitor monitor, IndexValue indexValue) {
            String parameterName = "---";
            boolean hasMonitor;
            if (monitor == null) {
                hasMonitor = false;
                if (indexValue.getPollutantName() != null && !indexValue.getPollutantName().isEmpty()) {
                    parameterName = indexValue.getPollutantName();
                }
            } else {
                hasMonitor = true;
            }
            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(params);
            row.setPadding(2, 2, 2, 2);

            TextView tvName = new TextView(getActivity());
            tvName.setLayoutParams(params);
            tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            tvName.setPadding(5, 1, 5, 1);
            tvName.setTextColor(Color.BLACK);
            tvName.setText(hasMonitor ? monitor.getName() : parameterName);

            TextView tvValue = new TextView(getActivity());
            tvValue.setLayoutParams(params);
            tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
            tvValue.setPadding(5, 1, 1, 1);
            tvValue.setTextColor(Color.BLACK);
            tvValue.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true));

            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String color;
            if (monitor.isRedirectMonitor()) {
                Monitor redirectedMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
                color = Pickers.getColorHexByValAndPollId(
                        (redirectedMonitor != null ? redirectedMonitor.getMonitorLatestValue().getValue() : Float.valueOf(0)), monitor.getPollutantId());
            } else {
                color = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
            }
            drawable.setColor(Color.parseColor(color));
            row.setBackground(drawable);
            int textColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, color));
            tvName.setTextColor(textColor);
            tvValue.setTextColor(textColor);
            row.addView(tvName);
            row.addView(tvValue);
            if (R.id.btMeteo == btnlastPressed.getId()
                    || R.id.btForecast == btnlastPressed.getId()
                    || R.id.btDailySummary == btnlastPressed.getId()) {
                TextView tvUnits = new TextView(getActivity());
                tvUnits.setLayoutParams(params);
                tvUnits.setGravity(Gravity.CENTER_HORIZONTAL);
                tvUnits.setPadding(5, 1, 5, 1);
                tvUnits.setText(monitor.getUnitsWithBrackets());
                tvUnits.setTextColor(textColor);
                row.addView(tvUnits);
            }
            return row;
        }

        /**
         * Applies the shared combined-chart set-up and turns the entry animation off (zero
         * duration) so the chart is complete when the window is captured.
         */
        public CombinedChart initCombinedChart(CombinedChart chart) {
            ChartUtil.initLineCombinedBarChart("FragmentMap", chart);
            chart.animateXY(0, 0);
            return chart;
        }

        private void setMyData(CombinedChart chart, Monitor monitor) {
            ChartUtil.setMyData("FragmentMap", chart, null, monitor, null);
        }

        /**
         * Pollutant 51 gets day-accumulated points; every other monitor gets plain values. Values
         * show one decimal place.
         */
        private LineData generateLineData(Monitor... monitors) {
            LineData lineData = new LineData();
            for (Monitor monitor : monitors) {
                LineDataSet dataSet;
                if (monitor.getPollutantId() == 51) {
                    dataSet = buildLineDataSetAccumulative(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);
                } else {
                    dataSet = buildLineDataSet(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null);
                }
                dataSet.setValueFormatter(new NumberValueFormatter(1));
                lineData.addDataSet(dataSet);
            }
            return lineData;
        }

        public LineDataSet buildLineDataSet(Monitor monitor, String colorHex, YAxis.AxisDependency axisDependency) {
            // In forecast mode invalid values are drawn as well
            boolean isValidOnly = btnlastPressed.getId() != R.id.btForecast;
            ArrayList<Entry> entries = new ArrayList<>();
            List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
            int size = monitorValuesList.size();
            String label = "";
            for (int i = 0; i < size; i++) {
                MonitorValue monitorValue = monitorValuesList.get(i);
                if (monitorValue.isValid() || !isValidOnly) {
                    if (i == 0 && label.equals("")) {
                        label = monitor.getName();
                    }
                    entries.add(new Entry(i, monitorValue.getValue()));
                }
            }
            LineDataSet dataSet = new LineDataSet(entries, label);
            int color = Color.parseColor(colorHex);
            dataSet.setColor(color);
            dataSet.setCircleColor(color);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setLineWidth(3f);
            dataSet.setValueTextSize(10f);
            dataSet.setFillAlpha(165);
            dataSet.setValueTextColor(color);
            dataSet.setDrawFilled(false);
            dataSet.setDrawValues(dataSet.getEntryCount() > 0);
            return dataSet;
        }

        /**
         * For pollutants 51 and 37 each point is the total of its whole day (grouped by days since
         * the epoch), not its own reading. Three readings on the same day are each drawn at that
         * day's total. In forecast mode pollutant 51's totals are multiplied by 3. Invalid values
         * are included in forecast and daily-summary modes.
         */
        public LineDataSet buildLineDataSetAccumulative(Monitor monitor, String colorHex, YAxis.AxisDependency axisDependency) {
            boolean isValidOnly = btnlastPressed.getId() != R.id.btForecast
                    && btnlastPressed.getId() != R.id.btDailySummary;
            boolean isAccumulative = monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37;
            List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
            // Values grouped by day
            Map<Integer, List<MonitorValue>> dayValuesMap = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            for (MonitorValue monitorValue : monitorValuesList) {
                calendar.setTime(monitorValue.getDate());
                Integer day = DateUtils.getDaysFromEpoch(calendar);
                if (dayValuesMap.get(day) == null) {
                    dayValuesMap.put(day, new ArrayList<MonitorValue>());
                }
                dayValuesMap.get(day).add(monitorValue);
            }
            ArrayList<Entry> entries = new ArrayList<>();
            int size = monitorValuesList.size();
            String label = "";
            for (int i = 0; i < size; i++) {
                MonitorValue monitorValue = monitorValuesList.get(i);
                if (monitorValue.isValid() || !isValidOnly) {
                    if (i == 0 && label.equals("")) {
                        label = monitor.getName();
                    }
                    if (isAccumulative) {
                        calendar.setTime(monitorValue.getDate());
                        Integer day = DateUtils.getDaysFromEpoch(calendar);
                        BarEntry entry = new BarEntry(i, ChartUtil.getAccumulativeValue(dayValuesMap.get(day)).floatValue());
                        if (monitor.getPollutantId() == 51 && btnlastPressed.getId() == R.id.btForecast) {
                            entry.setX(i);
                            entry.setY(entry.getY() * 3f);
                        }
                        entries.add(entry);
                    } else {
                        entries.add(new BarEntry(i, monitorValue.getValue()));
                    }
                }
            }
            ArrayList<BarEntry> dayEntries = new ArrayList<>();
            if (monitor.getPollutantId() == 51) {
                int i = 0;
                for (Integer day : dayValuesMap.keySet()) {
                    dayEntries.add(new BarEntry(i, ChartUtil.getAccumulativeValue(dayValuesMap.get(day)).floatValue()));
                    i++;
                }
            }
            LineDataSet dataSet = new LineDataSet(entries, label);
            int color = Color.parseColor(colorHex);
            dataSet.setColor(color);
            dataSet.setCircleColor(color);
            if (isAccumulative) {
                dataSet.setDrawCircles(false);
                dataSet.setCircleColor(color);
            } else {
                dataSet.setCircleRadius(2f);
            }
            dataSet.setDrawCircleHole(false);
            dataSet.setLineWidth(3f);
            dataSet.setValueTextSize(10f);
            dataSet.setValueTextColor(color);
            dataSet.setDrawFilled(false);
            dataSet.setDrawValues(dataSet.getEntryCount() > 0);
            return dataSet;
        }

        /**
         * Bar width 1 fills each x slot, since entries sit at consecutive integer positions.
         */
        private BarData generateBarData(Monitor... monitors) {
            BarData barData = new BarData();
            for (Monitor monitor : monitors) {
                barData.addDataSet(buildBarDataSet(monitor, ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null));
            }
            barData.setBarWidth(1f);
            return barData;
        }

        /**
         * Uses the same day grouping as the line version. Accumulated pollutants show their day
         * total on each bar, and pollutant 37 is coloured with the chart colour for id 53 instead
         * of the given one.
         */
        public BarDataSet buildBarDataSet(Monitor monitor, String colorHex, YAxis.AxisDependency axisDependency) {
            boolean isValidOnly = btnlastPressed.getId() != R.id.btForecast;
            boolean isAccumulative = monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37;
            String barColorHex = isAccumulative && monitor.getPollutantId() == 37
                    ? ChartUtil.getColorForDatasetChart(53) : colorHex;
            List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
            // Values grouped by day
            Map<Integer, List<MonitorValue>> dayValuesMap = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            for (MonitorValue monitorValue : monitorValuesList) {
                calendar.setTime(monitorValue.getDate());
                Integer day = DateUtils.getDaysFromEpoch(calendar);
                if (dayValuesMap.get(day) == null) {
                    dayValuesMap.put(day, new ArrayList<MonitorValue>());
                }
                dayValuesMap.get(day).add(monitorValue);
            }
            ArrayList<BarEntry> entries = new ArrayList<>();
            int size = monitorValuesList.size();
            String label = "";
            for (int i = 0; i < size; i++) {
                MonitorValue monitorValue = monitorValuesList.get(i);
                if (monitorValue.isValid() || !isValidOnly) {
                    if (i == 0 && label.equals("")) {
                        label = monitor.getName();
                    }
                    if (isAccumulative) {
                        calendar.setTime(monitorValue.getDate());
                        Integer day = DateUtils.getDaysFromEpoch(calendar);
                        BarEntry entry = new BarEntry(i, ChartUtil.getAccumulativeValue(dayValuesMap.get(day)).floatValue());
                        if (monitor.getPollutantId() == 51 && btnlastPressed.getId() == R.id.btForecast) {
                            entry.setX(i);
                            entry.setY(entry.getY());
                        }
                        entries.add(entry);
                    } else {
                        entries.add(new BarEntry(i, monitorValue.getValue()));
                    }
                }
            }
            BarDataSet dataSet = new BarDataSet(entries, label);
            int color = Color.parseColor(barColorHex);
            dataSet.setColor(color);
            dataSet.setValueTextColor(color);
            dataSet.setValueTextSize(10f);
            dataSet.setDrawValues(dataSet.getEntryCount() > 0);
            dataSet.setBarBorderWidth(0f);
            return dataSet;
        }

        /**
         * With a monitor that has values, this fills the chart through buildLineDataSet in red and
         * clears it when no entry survives, which brings back the no-data text. It styles the
         * legend (disabled) and both axes; the x label count becomes a third of the current count.
         * Without values it only sets the empty texts.
         */
        private void setMyData(LineChart chart, Monitor monitor) {
            if (monitor != null && monitor.getMonitorValuesList() != null) {
                ArrayList<String> xLabels = new ArrayList<>();
                ArrayList<Entry> entries = new ArrayList<>();
                List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
                int size = monitorValuesList.size();
                for (int i = 0; i < size; i++) {
                    MonitorValue monitorValue = monitorValuesList.get(i);
                    xLabels.add(DateUtil.dateToString(monitorValue.getDate(), "dd/MM HH:mm"));
                    entries.add(new Entry(i, monitorValue.getValue()));
                }
                LineDataSet dataSet = buildLineDataSet(chart, monitor, getString(R.color.Red), null);
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                LineData lineData = new LineData(dataSets);
                chart.setData(lineData);
                if (lineData.getEntryCount() == 0) {
                    chart.clear();
                }

                Legend legend = chart.getLegend();
                legend.setEnabled(false);
                legend.setFormSize(13f);
                legend.setForm(Legend.LegendForm.CIRCLE);
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                legend.setTextSize(13f);
                legend.setXEntrySpace(0.5f);
                legend.setYEntrySpace(0.5f);

                XAxis xAxis = chart.getXAxis();
                xAxis.setTextSize(12f);
                xAxis.setTextColor(Color.BLACK);
                xAxis.setDrawGridLines(true);
                xAxis.setDrawAxisLine(true);
                xAxis.setLabelRotationAngle(60f);
                xAxis.setDrawLabels(true);
                xAxis.setLabelCount(xAxis.getLabelCount() / 3);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAvoidFirstLastClipping(false);

                YAxis leftAxis = chart.getAxisLeft();
                leftAxis.setTextColor(Color.BLACK);
                leftAxis.setDrawGridLines(true);
                leftAxis.setDrawZeroLine(true);
                leftAxis.setTextSize(12f);
                leftAxis.setLabelCount(10, false);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

                YAxis rightAxis = chart.getAxisRight();
                rightAxis.setTextColor(Color.BLACK);
                rightAxis.setDrawGridLines(false);
                rightAxis.setDrawZeroLine(false);
                rightAxis.setTextSize(12f);
                rightAxis.setLabelCount(10, false);
                rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

                chart.invalidate();
                return;
            }
            chart.getDescription().setText("");
            chart.setNoDataText("You need to provide data for the chart.");
        }

        /**
         * Same filtering and gap rule as the other buildLineDataSet, but the point circles are
         * black.
         */
        public LineDataSet buildLineDataSet(LineChart chart, Monitor monitor, String colorHex, YAxis.AxisDependency axisDependency) {
            boolean isValidOnly = btnlastPressed.getId() != R.id.btForecast;
            ArrayList<String> xLabels = new ArrayList<>();
            ArrayList<Entry> entries = new ArrayList<>();
            List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
            int size = monitorValuesList.size();
            String label = "";
            for (int i = 0; i < size; i++) {
                MonitorValue monitorValue = monitorValuesList.get(i);
                xLabels.add(DateUtil.dateToString(monitorValue.getDate(), "dd/MM HH:mm"));
                if (monitorValue.isValid() || !isValidOnly) {
                    if (i == 0 && label.equals("")) {
                        label = monitor.getName();
                    }
                    entries.add(new Entry(i, monitorValue.getValue()));
                }
            }
            LineDataSet dataSet = new LineDataSet(entries, label);
            int color = Color.parseColor(colorHex);
            dataSet.setColor(color);
            dataSet.setCircleColor(Color.BLACK);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setLineWidth(3f);
            dataSet.setValueTextSize(10f);
            dataSet.setFillAlpha(165);
            dataSet.setValueTextColor(color);
            dataSet.setDrawFilled(false);
            dataSet.setDrawValues(dataSet.getEntryCount() > 0);
            return dataSet;
        }

        /**
         * Each of count points gets Math.random() * (1 + range) + 3, so with range 100 the values
         * fall between 3 and just under 104.
         */
        private void setData(LineChart chart, int count, float range) {
            ArrayList<String> xLabels = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                xLabels.add("" + i);
            }
            ArrayList<Entry> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                float value = (float) (Math.random() * (1f + range)) + 3f;
                entries.add(new Entry(i, value));
            }
            LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");
            dataSet.enableDashedLine(10f, 5f, 0f);
            dataSet.enableDashedHighlightLine(10f, 5f, 0f);
            dataSet.setColor(Color.BLACK);
            dataSet.setCircleColor(Color.BLACK);
            dataSet.setLineWidth(1f);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setValueTextSize(9f);
            dataSet.setDrawFilled(true);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            chart.setData(new LineData(dataSets));
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        /**
         * Receives forecast values for one marker and adds a chart to the shared popup on the UI
         * thread. It acts only while that marker's window is still open, because a window closed
         * or moved on meanwhile has no use for the chart.
         */
        class MarkerCallback implements Forecast.ForecastReceivedListener {
            Marker marker = null;
            Monitor monitorRow;

            MarkerCallback(Marker marker) {
                this.marker = marker;
            }

            MarkerCallback(Marker marker, Monitor monitorRow) {
                this.marker = marker;
                this.monitorRow = monitorRow;
            }

            @Override
            public void onForecastReceivedListener(final List<MonitorValue> forecastMonitorValuesList) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An info window is a rendered snapshot of the popup view, so after the
                        // chart is added, showInfoWindow must be called to draw it again.
                        if (marker != null && marker.isInfoWindowShown()) {
                            TextView tvTitle = (TextView) popup.findViewById(R.id.title);
                            if (tvTitle.getText().toString().isEmpty()) {
                                tvTitle.setVisibility(View.GONE);
                            }
                            // A null list only shows the no_forecast_data text in the title and
                            // reopens the window.
                            if (forecastMonitorValuesList == null) {
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText(getString(R.string.no_forecast_data));
                                marker.showInfoWindow();
                                return;
                            }
                            TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                            tvDateTime.setVisibility(View.VISIBLE);
                            TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                            tvToDateTime.setVisibility(View.VISIBLE);
                            ((TextView) popup.findViewById(R.id.tvTire)).setVisibility(View.VISIBLE);
                            // "dd-MM-yyyy HH:mm" is turned into two lines, dd/MM/yyyy then HH:mm,
                            // for the first and last forecast times.
                            tvDateTime.setText(DateUtil.dateToString(forecastMonitorValuesList.get(0).getDate(), "dd-MM-yyyy HH:mm")
                                    .replace(" ", "\n").replace("-", "/"));
                            tvToDateTime.setText(DateUtil.dateToString(forecastMonitorValuesList.get(forecastMonitorValuesList.size() - 1).getDate(), "dd-MM-yyyy HH:mm")
                                    .replace(" ", "\n").replace("-", "/"));
                            // Without a row monitor, a minimal active one for monPollIdDraw with
                            // "units" as its unit is used so the chart has a pollutant id.
                            if (monitorRow == null) {
                                monitorRow = new Monitor("", "", "units", 0, 0, true, monPollIdDraw, 0);
                            }
                            // The chart works on a copy of the row monitor carrying the forecast
                            // values, so the row monitor's own list stays untouched.
                            Monitor monitor = new Monitor(monitorRow);
                            monitor.setMonitorValuesList(forecastMonitorValuesList);
                            CombinedChart chart = new CombinedChart(getActivity());
                            ChartUtil.initLineCombinedBarChart("FragmentMap", chart);
                            chart.animateXY(0, 0);
                            ChartUtil.setMyData("FragmentMap", chart, null, monitor, null);
                            if (forecastMonitorValuesList != null) {
                                chart.setMinimumWidth(UiUtils.convertToPixels(getActivity(), 260));
                                chart.setMinimumHeight(UiUtils.convertToPixels(getActivity(), 300));
                            } else {
                                chart.setMinimumWidth(UiUtils.convertToPixels(getActivity(), 250));
                                chart.setMinimumHeight(UiUtils.convertToPixels(getActivity(), 50));
                            }
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.BELOW, tableLayout.getId());
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            // The negative 20 dp top margin pulls the chart up to overlap the
                            // space under the table.
                            params.setMargins(0, UiUtils.convertToPixels(getActivity(), 20) * -1, 0, 0);
                            chart.setLayoutParams(params);
                            ((RelativeLayout) popup).addView(chart);
                            LogUtil.e("setForecastData callback complete");
                            marker.showInfoWindow();
                        } else {
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                        }
                    }
                });
            }
        }

        /**
         * Receives daily history and adds a chart to the popup while the marker's window is open.
         * The end date comes from the last value of monitorRow, which must therefore have values.
         * The chart uses the copy made before monitorRow is replaced by the received monitor for
         * monPollIdDraw; the replaced one only decides the chart size. The station's value lists
         * are always cleared at the end.
         */
        class MarkerHistoryCallback implements Data.DataDailyReceivedListener {
            Marker marker = null;
            Monitor monitorRow;
            Station stationForInfoWin;

            MarkerHistoryCallback(Marker marker) {
                this.marker = marker;
            }

            MarkerHistoryCallback(Marker marker, Monitor monitorRow, Station stationForInfoWin) {
                this.marker = marker;
                this.monitorRow = monitorRow;
                this.stationForInfoWin = stationForInfoWin;
            }

            @Override
            public void onDataDailyReceivedListener(final List<Monitor> monitors) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (marker != null && marker.isInfoWindowShown()) {
                            TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                            TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                            tvToDateTime.setVisibility(View.VISIBLE);
                            ((TextView) popup.findViewById(R.id.tvTire)).setVisibility(View.VISIBLE);
                            tvDateTime.setText(tvDateTime.getText().toString().replace(" ", "\n"));
                            List<MonitorValue> rowValues = monitorRow.getMonitorValuesList();
                            tvToDateTime.setText(DateUtil.dateToString(rowValues.get(rowValues.size() - 1).getDate(), "dd-MM-yyyy HH:mm")
                                    .replace(" ", "\n").replace("-", "/"));
                            Monitor monitor = new Monitor(monitorRow);
                            for (Monitor receivedMonitor : monitors) {
                                if (receivedMonitor.getPollutantId() == monPollIdDraw) {
                                    monitorRow = receivedMonitor;
                                    break;
                                }
                            }
                            CombinedChart chart = new CombinedChart(getActivity());
                            initCombinedChart(chart);
                            setMyData(chart, monitor);
                            if (monitorRow.getMonitorValuesList() != null && monitorRow.getMonitorValuesList().size() > 0) {
                                chart.setMinimumWidth(UiUtils.convertToPixels(getActivity(), 260));
                                chart.setMinimumHeight(UiUtils.convertToPixels(getActivity(), 250));
                            } else {
                                chart.setMinimumWidth(UiUtils.convertToPixels(getActivity(), 250));
                                chart.setMinimumHeight(UiUtils.convertToPixels(getActivity(), 50));
                            }
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.BELOW, tableLayout.getId());
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            params.setMargins(0, UiUtils.convertToPixels(getActivity(), 20) * -1, 0, 0);
                            chart.setLayoutParams(params);
                            ((RelativeLayout) popup).addView(chart);
                            LogUtil.e("setForecastData callback complete");
                            marker.showInfoWindow();
                        } else {
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                        }
                        Station.clearMonitorsValuesList(stationForInfoWin);
                    }
                });
            }
        }
    }

    /**
     * Draws items as flat, centred markers with their own icon and the station id as snippet. A
     * cluster is drawn as its top station's icon scaled up. Clusters form only when the resource
     * flag allows, at zoom 9 or less, and with more than one item. Camera idle events from the
     * cluster manager keep zoomLevelCurr current.
     */
    private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {

        private boolean isToCluster = true;

        public StationMarkerRenderer() {
            // mMap and mClusterManager are read when the renderer is constructed, so it must be
            // built after both exist, as in onMapReady.
            super(ApplicationMy.getAppContext(), MapGoogleMeteoFragment.this.mMap, MapGoogleMeteoFragment.this.mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(StationMarker item, MarkerOptions markerOptions) {
            markerOptions.position(item.getPosition());
            markerOptions.title(item.getName());
            markerOptions.anchor(0.5f, 0.5f);
            // The snippet carries the station id; click, menu and info-window code parse it back
            // into the id.
            markerOptions.snippet(item.getId());
            markerOptions.flat(true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getIcon()));
            markerOptions.zIndex(item.getZIndex());
        }

        @Override
        protected void onClusterItemRendered(StationMarker clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<StationMarker> cluster, MarkerOptions markerOptions) {
            List<Station> stations = new ArrayList<Station>();
            for (StationMarker item : cluster.getItems())
                for (Region receivedRegion : regionListGlobal)
                    for (Station receivedStation : receivedRegion.getStationsList())
                        if (receivedStation.getStationId().toString().equals(item.getId())) {
                            stations.add(receivedStation);
                        }

            // The cluster is shown with the icon of its top station
            Collections.sort(stations, StationsComparatorFactory.getStationsComparator(StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor, "KoupioAir", monPollIdDraw));
            if (stations.size() >= 1) {
                Station station = stations.get(0);

                StationMarker st = cluster.getItems().iterator().next();
                for (StationMarker item : cluster.getItems())
                    if (item.getId().equals(station.getStationId().toString())) {
                        st = item;
                        break;
                    }

                // The chosen icon is scaled 1.5 times in both directions: a 30 px icon becomes
                // 45×45, so clusters stand out from single stations.
                Double dim = st.getIcon().getWidth() * 1.5;
                Bitmap bm = Bitmap.createScaledBitmap(st.getIcon(), dim.intValue(), dim.intValue(), true);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bm));

                markerOptions.position(st.getPosition());
                markerOptions.title(st.getName());
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.snippet(st.getId());
                markerOptions.flat(true);
                markerOptions.zIndex(st.getZIndex());
            }

        }

        private void setTextNumberMarker(Cluster<StationMarker> cluster) {
            cluster.getSize();
        }

        @Override
        protected void onClusterRendered(Cluster<StationMarker> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }

        @Override
        public Marker getMarker(StationMarker clusterItem) {
            return super.getMarker(clusterItem);
        }

        @Override
        public Marker getMarker(Cluster<StationMarker> cluster) {
            return super.getMarker(cluster);
        }

        @Override
        public Cluster<StationMarker> getCluster(Marker marker) {
            return super.getCluster(marker);
        }

        @Override
        public StationMarker getClusterItem(Marker marker) {
            return super.getClusterItem(marker);
        }


        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Cluster only more than one item and only up to map zoom level 9
            return this.isToCluster && zoomLevelCurr <= 9 && cluster.getSize() > 1;
        }

        public void setMarkersToCluster() {
            // Reads the clustering switch from the isToClusterMarkers boolean resource;
            // shouldRenderAsCluster returns false whenever it is off.
            isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
        }

        @Override
        public void onCameraIdle() {

            // Acts only when zoom really changed. It records the new zoom and updates the region
            // alpha for later drawing; regions already drawn are not restyled here.
            CameraPosition pos = MapGoogleMeteoFragment.this.mMap.getCameraPosition();
            LogUtil.e("Zoom: " + pos.zoom);
            if (zoomLevelCurr != pos.zoom) {
                zoomLevelCurr = pos.zoom;
                isZooming = true;
                updateLayersVisibility();
            }
        }

        @Override
        public void onCameraMoveStarted(int reason) {
            LogUtil.e(getReasonString(reason));

        }

        private String getReasonString(int reason) {
            String reasonString = "";
            switch (reason) {
                case GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION:
                    reasonString = "REASON_API_ANIMATION";
                    break;
                case GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION:
                    reasonString = "REASON_DEVELOPER_ANIMATION";
                    break;
                case GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE:
                    reasonString = "REASON_GESTURE";
                    break;
            }
            return reasonString;
        }


    }

}
