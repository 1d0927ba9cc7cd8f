/*
 * Shows monitoring stations and region areas on a Google map, coloured by the index, meteorology
 * or pollutant entry picked from the bottom mode buttons. Region data arrives through an RxJava
 * interval pipeline built in loadRegions: each tick fetches the regions, onRegionsReceived stores
 * them in regionListGlobal and in the station-location table, and each refreshed region reaches
 * drawRegion, which adds its stations as cluster items and fills its overlay polygons. The map is
 * requested in setUpMapIfNeeded and configured in setUpMap once onMapReady delivers it; after the
 * tiles load, a background task builds the area overlay and then calls loadRegions again. Station
 * markers are grouped by a ClusterManager whose renderer uses bitmaps built here, and
 * MyInfoWindowAdapter draws the station popup. The lifecycle methods keep the MapView, the
 * location API client and the subscriptions in step with the fragment.
 */
package daltara.max.appollution.modules.map;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;

import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Forecast;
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
import daltara.max.apiadapter.utils.ComparatorTestForTransitivity;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.apiadapter.utils.RetryWithDelay;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.managers.MadadsDropdownOnItemClickListener;
import daltara.max.appollution.managers.SharedPreferencesManager;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.login.LoginFragment;
import daltara.max.appollution.modules.login.LoginUtils;
import daltara.max.appollution.modules.login.UserValidationHelper;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.MultitaskingUtils;
import daltara.max.appollution.utils.PermissionUtils;
import daltara.max.appollution.utils.ResourceUtils;
import daltara.max.appollution.utils.UiUtils;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.GuideViewSequence;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * setUpMap registers this fragment as the cluster manager's click and info-window listener and as
 * the map's click, long-click and my-location-button listener, so those map events reach the on...
 * methods below; marker clicks and info-window clicks pass through the cluster manager first.
 */
public class MapGoogleFragment extends MapBaseFragment
        implements ClusterManager.OnClusterClickListener<StationMarker>,
        ClusterManager.OnClusterInfoWindowClickListener<StationMarker>, ClusterManager.OnClusterItemClickListener<StationMarker>,
        ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Key under which onSaveInstanceState nests the MapView's own saved state; onCreateView reads
     * the same key back and hands only that nested bundle to mapView.onCreate.
     */
    static final String MapViewSaveStateKey = "MapViewSaveStateKey";
    MapView mapView;
    /**
     * One adapter instance is set on both the cluster-marker and the item-marker collections in
     * setUpMap, so every marker drawn by the cluster manager gets its info window from
     * MyInfoWindowAdapter.
     */
    MyInfoWindowAdapter myInfoWindowAdapter = new MyInfoWindowAdapter();
    public GoogleMap mMap;
    StationMarkerRenderer stationMarkerRenderer;
    /**
     * Created in setUpMap only after the map exists; every station marker, the long-click marker
     * included, is added to it as a StationMarker item and drawn by stationMarkerRenderer.
     */
    private ClusterManager<StationMarker> mClusterManager;

    /**
     * GeoJSON regions layer filled by AsyncQueryTask; while it is non-null, the menu_Map item fits
     * the camera to its bounding box and drawRegion styles its features by region name.
     */
    GeoJsonLayer areaLayer;
    /**
     * Polygon overlay built by AsyncAreasQueryTask from a raw resource; drawRegion matches each
     * polygon's tag to a region name to colour it, and loadRegions logs the tags.
     */
    OverlayLayer areasLayer;
    ProgressDialog connectionProgressDialog;

    Subscriber<Regions> tempRegionsSubscriber;
    Regions.RegionListReceivedListener tempRegionsReceivedListener;

    /**
     * The three main mode buttons are kept as fields because onMonitorClick deselects them and the
     * popup adapter may click them to build a menu; the two water buttons exist only as locals in
     * onCreateView.
     */
    MapModeButton btInd, btMet, btMez;

    /**
     * Resource id of the view the user guide currently points at; -1 marks the end of the tour in
     * generateGuideViewByViewId and in the guide's dismiss listener.
     */
    int currentTargetViewId;
    protected Marker lastShownMarker;
    /**
     * Marker whose info window was opened last; set by onMarkerClick, onClusterItemClick and both
     * info-window adapters, and read by the options menu, hideInfoWindow and onMonitorClick to
     * close the window.
     */
    public Marker mLastShownInfoWindowMarker;
    private OnFragmentInteractionListener mListener;
    Marker markerForForecastOnly;
    /**
     * onMarkerClick compares each clicked marker with this one by reference and returns false for
     * it, leaving that click to the map's default handling.
     */
    private Marker markerUser;
    SharedPreferences prefs;
    /**
     * Temporary item placed by a long click; onMapLongClick removes the previous one from the
     * cluster manager before adding a new one, so the field names at most one such item on the
     * map.
     */
    StationMarker stationMarkerForForecastOnly;

    /**
     * Fill opacity of region polygons in percent; updateLayersVisibility sets 40 above zoom 10 and
     * 50 at or below, and drawRegion scales it to 0..255, so 40 gives 40*255/100 = 102 with
     * integer division.
     */
    int alphaOfRegionLayerInPercent = 40;
    /**
     * True until one of the two area-loading tasks finishes; drawRegionWithIndexColor returns at
     * once while it is still true.
     */
    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;
    private boolean isZooming = false;
    /**
     * Zoom of the last camera-idle event, -1 until the first one; shouldRenderAsCluster groups
     * markers only at zoom 9 or less, so the initial -1 also allows grouping, and savePrefs stores
     * this value when no map exists.
     */
    private float zoomLevelCurr = -1.0f;
    /**
     * Per-region value gathered while stations are drawn: buildRegionValueMap folds each station's
     * value in under its region id, and drawRegion reads it to pick the polygon colour before
     * falling back to the region's own average.
     */
    protected Map<Integer, Float> regionValueMap = new HashMap<>();
    /**
     * Advisory layout visibility remembered before the user guide forces the layout visible at its
     * step; the wind and legend steps restore it.
     */
    int advisoryLayoutVisibility = 0;
    /**
     * Camera-target bounds read from string resources in setUpMap; getLatLngCorrection measures
     * the visible area against them and the default LocStart case animates the camera to them.
     */
    private LatLngBounds BOUNDS = null;
    /**
     * Zoom range used by OverscrollHandler, which clamps the camera zoom into MIN_ZOOM..MAX_ZOOM,
     * set to 1..20 by the constructor.
     */
    private final int MAX_ZOOM;
    private final int MIN_ZOOM;

    public MapGoogleFragment() {
        MIN_ZOOM = 1;
        MAX_ZOOM = 20;
    }

    public static MapGoogleFragment newInstance() {
        return new MapGoogleFragment();
    }

    private static MapGoogleFragment newInstance(String param1, String param2) {
        MapGoogleFragment fragment = new MapGoogleFragment();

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
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object, and so fields such as btnlastPressed,
        // the subscribers and the interval subscription, when the activity is recreated;
        // onActivityCreated and onStart then set a default mode button only when none survived.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // The map settings read in this class (LocStart, camera centre, zoom, TILE_PROVIDER,
        // IndexAs, ScreenStart, Coming From) come from this private "Vaymaks" file, and savePrefs
        // writes the camera keys back into the same file.
        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("savedInstanceState.isNull=" + savedInstanceState);
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // initViews from the base class receives the inflated root and the saved state, and the
        // view it returns is the one searched for the map and buttons and returned to the
        // framework.
        View view = initViews(rootView, savedInstanceState);

        mapView = view.findViewById(R.id.map);

        // Only the MapView's nested bundle is passed, the one onSaveInstanceState stored under
        // MapViewSaveStateKey; on a first creation there is no saved state and the MapView gets
        // null.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle(MapViewSaveStateKey) : null;
        mapView.onCreate(mapViewSavedInstanceState);
        mapView.onResume(); // needed to get the map to display immediately

        final ImageButton myloc_button = view.findViewById(R.id.btMyLocation);
        // The button first enables the map's my-location layer, asking for fine-location
        // permission when it is missing, and then moves the camera to the best known position
        // through updateMyLoc.
        myloc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableMyLocation();
                updateMyLoc();
            }
        });

        // Visibility follows AppConfig; the click listener above stays attached even when the
        // button is hidden.
        if (AppConfig.Companion.isShowMyLocationBtn() == false) {
            myloc_button.setVisibility(View.GONE);
        } else {
            myloc_button.setVisibility(View.VISIBLE);
        }

        // Tapping the "updated at" text forces an immediate refresh: dropping and nulling the
        // interval subscription and the subscriber makes loadRegions build a new pipeline whose
        // first tick fires with no delay. The listener is attached only if the text is visible at
        // this point.
        if (tvUpdatedAt.getVisibility() == View.VISIBLE) {
            tvUpdatedAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != intervalSubscription) {
                        intervalSubscription.unsubscribe();
                    }
                    intervalSubscription = null;
                    regionDataIndexSubscriber = null;
                    loadRegions();
                }
            });
        }

        final List<Madad> listMadadsIndexWater = new ArrayList<Madad>();
        final List<Madad> listMadadsWater = new ArrayList<Madad>();
        // Each mode button points listMadads at the menu for its mode and opens the drop-down
        // under itself; the index, meteorology and pollutant menus are asked from AppConfig on
        // every click, so they follow the current pollutantModeDrawMap.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                switch (v.getId()) {
                    case R.id.btWaterIndex:
                        listMadads = listMadadsIndexWater;
                        listPopWinByBtn(v, R.string.IndexWater);
                        break;
                    case R.id.btWater:
                        listMadads = listMadadsWater;
                        listPopWinByBtn(v, R.string.Water);
                        break;
                    case R.id.btIndex:
                        listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.index);
                        break;
                    case R.id.btMeteo:
                        listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.meteorologia);
                        break;
                    case R.id.btMezahmim:
                        listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.mezahmim);
                        break;
                }
            }
        };

        btInd = view.findViewById(R.id.btIndex);
        btInd.setOnClickListener(listener);
        btMet = view.findViewById(R.id.btMeteo);
        btMet.setOnClickListener(listener);
        btMez = view.findViewById(R.id.btMezahmim);
        btMez.setOnClickListener(listener);
        MapModeButton btWaterIndex = view.findViewById(R.id.btWaterIndex);
        btWaterIndex.setOnClickListener(listener);
        MapModeButton btWater = view.findViewById(R.id.btWater);
        btWater.setOnClickListener(listener);

        btInd.setSelected(false);
        btMet.setSelected(false);
        btMez.setSelected(false);
        btWaterIndex.setSelected(false);
        btWater.setSelected(false);

        // A mode button is hidden when AppConfig gives an empty menu for it, so only modes with
        // entries appear in the bar.
        if (AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap).size() == 0) {
            btInd.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap).size() == 0) {
            btMet.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap).size() == 0) {
            btMez.setVisibility(View.GONE);
        }
        if (listMadadsIndexWater.size() == 0) {
            btWaterIndex.setVisibility(View.GONE);
        }
        if (listMadadsWater.size() == 0) {
            btWater.setVisibility(View.GONE);
        }

        // Every child of the mode-button bar also receives the same listener; a child whose id is
        // not named in the switch does nothing when clicked.
        LinearLayout parentLayoutBtMode = (LinearLayout) view.findViewById(R.id.llStationsModButtons);
        for (int i = 0; i < parentLayoutBtMode.getChildCount(); i++) {
            View textView = parentLayoutBtMode.getChildAt(i);
            textView.setOnClickListener(listener);
        }

        return view;
    }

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

        // new Bundle(outState) starts the MapView's bundle as a copy of what outState already
        // holds; the MapView adds its own entries to it, and the whole bundle is nested under
        // MapViewSaveStateKey.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MapViewSaveStateKey, mapViewSaveState);

        int userLocationBehavior;
        // LocStart is read here with default 54; only the value 50 stores the map's current
        // location fix under "myLocation", and only when a map exists.
        userLocationBehavior = prefs.getInt("LocStart", 54);

        if (mMap != null && userLocationBehavior == 50) //My Location
            outState.putParcelable("myLocation", mMap.getMyLocation());

        savePrefs();

        super.onSaveInstanceState(outState);
    }

    /**
     * Writes the camera state to the "Vaymaks" file: the zoom always (zoomLevelCurr, possibly -1,
     * when no map exists), the centre only when LocStart is 52 (default 52 here) and a map exists,
     * and the map type only with a map. setUpMap reads the same keys back; apply() writes in the
     * background.
     */
    @Override
    void savePrefs() {
        SharedPreferences _prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = _prefs.edit();
        if (null != mMap) {
            editor.putFloat("MAP_ZOOM_LEVEL", mMap.getCameraPosition().zoom);
        } else {
            editor.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);
        }

        int userLocationBehavior;
        userLocationBehavior = _prefs.getInt("LocStart", 52);
        if (userLocationBehavior == 52) {
            if (null != mMap) {
                LatLng cameraCenter;
                cameraCenter = mMap.getCameraPosition().target;
                // Each double coordinate is turned into text and parsed as a Float because the
                // preference store holds floats, so only about seven significant digits of the
                // position survive the round trip.
                editor.putFloat("MAP_CENTER_LAT", Float.valueOf("" + cameraCenter.latitude));
                editor.putFloat("MAP_CENTER_LON", Float.valueOf("" + cameraCenter.longitude));
            }
        }
        if (null != mMap)
            editor.putInt("TILE_PROVIDER", mMap.getMapType());
        editor.apply();
    }

    private void loadPref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean mCheckBoxPreference = prefs.getBoolean("checkbox_preference", false);
        String mListPreference = prefs.getString("edittext_preference", "");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.e("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        // isSavedInstanceState is only ever set to true here; the map-loaded callback in setUpMap
        // compares it with null, so after a restore the area query is skipped unless no regions
        // are held.
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }

        LogUtil.e("savedInstanceState:" + savedInstanceState
                + "  btnlastPressed:" + btnlastPressed
                + "  mapModeButtonDefaultResId:" + ResourceUtils.getResourceNameById(mapModeButtonDefaultResId)
                + "\n\n");

        // With no saved state, or with no remembered mode button, the button named by
        // mapModeButtonDefaultResId becomes the selected mode, labelled with the current pollutant
        // mode's name, and the mode text view is updated from that label.
        if ((savedInstanceState == null || btnlastPressed == null)) {
            btnlastPressed = (MapModeButton) getView().findViewById(mapModeButtonDefaultResId);
            SpannableStringBuilder tempSpan = HelperMyViews.designValUnits(pollutantModeDrawMap.getName() + "\n", "TestPollName"
                    , getResources().getString(R.color.primary), 0.8f);
            btnlastPressed.setText(tempSpan);
            ((MapModeButton) btnlastPressed).setMapModePollutant(pollutantModeDrawMap.getName());
            btnlastPressed.setSelected(true);
            LogUtil.e("btnlastPressed:" + btnlastPressed + "  btPressedTitle:" + btnlastPressed.getText() + "  btPressedTitleMy:" + tempSpan);
            if (tvMapMode != null) {
                String mapMode = buildMapModeText(btnlastPressed.getText().toString());
                tvMapMode.setText(mapMode);
            }
        }
    }


    @Override
    public void onStart() {
        LogUtil.i("isSavedInstanceState= " + isSavedInstanceState);
        super.onStart();
        // The location client is built and the map requested only when the Play services check
        // passes; connect is attempted whenever a client exists, including one built earlier.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
            setUpMapIfNeeded();
        }
        if (null != googleApiClient)
            googleApiClient.connect();

        LogUtil.e("savedInstanceState:" + isSavedInstanceState
                + "  btnlastPressed:" + btnlastPressed
                + "  mapModeButtonDefaultResId:" + ResourceUtils.getResourceNameById(mapModeButtonDefaultResId)
                + "\n\n");

        // Repeats the default mode-button selection from onActivityCreated whenever btnlastPressed
        // is still null at start.
        if (btnlastPressed == null) {
            btnlastPressed = (MapModeButton) getView().findViewById(mapModeButtonDefaultResId);
            SpannableStringBuilder tempSpan = HelperMyViews.designValUnits(pollutantModeDrawMap.getName() + "\n", "TestPollName"
                    , getResources().getString(R.color.primary), 0.8f);
            btnlastPressed.setText(tempSpan);
            ((MapModeButton) btnlastPressed).setMapModePollutant(pollutantModeDrawMap.getName());
            btnlastPressed.setSelected(true);
            LogUtil.e("btnlastPressed:" + btnlastPressed + "  btPressedTitle:" + btnlastPressed.getText() + "  btPressedTitleMy:" + tempSpan);
            if (tvMapMode != null) {
                String mapMode = buildMapModeText(btnlastPressed.getText().toString());
                tvMapMode.setText(mapMode);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("getRegions= " + EnvistaDataManager.getInstance().getRegions()
                + " regionListGlobal= " + regionListGlobal);

        // onResume reconnects the client, resumes the MapView, requests the map again if it was
        // released, and calls loadRegions, which reuses the interval subscription and subscriber
        // when they are still held and builds them otherwise.
        googleApiClient.connect();
        mapView.onResume();
        setUpMapIfNeeded();
        if (!rxSubscriptions.isUnsubscribed()) {
            Boolean rxSubscriptionHasSubscriptions = rxSubscriptions.hasSubscriptions();
        }
        LogUtil.e("areasLayer: " + areasLayer
                + " isSavedInstanceState: " + isSavedInstanceState);
        loadRegions();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Camera state is written before the client disconnects and the MapView pauses, while mMap
        // can still report its camera position.
        savePrefs();
        if (googleApiClient.isConnected())
            googleApiClient.disconnect();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        if (null != googleApiClient) {
            googleApiClient.disconnect();
        }
        // Stops every subscription gathered in rxSubscriptions, which loadRegions fills with the
        // region subscriber and the interval subscription.
        if (null != rxSubscriptions) {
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
    public void onDestroyView() {
        // Clears every marker and overlay from the map and releases both the map and the MapView,
        // so the next view's setUpMapIfNeeded requests a fresh map.
        super.onDestroyView();
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (null != mMap) {
            // Without either location permission the map is cleared here, and the client and the
            // subscribers below are still released.
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()).getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()).getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(false);
                mMap.clear();
                mMap = null;
            } else {
                if (checkLocationPermission()) {
                    mMap.setMyLocationEnabled(false);
                    mMap.clear();
                    mMap = null;
                }
            }
        }
        // Callbacks are unregistered before the client disconnects and is released, so it can no
        // longer call back into this fragment.
        if (null != googleApiClient) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
        // Both region subscribers are ended so no further results are drawn into the destroyed
        // fragment.
        if (null != tempRegionsSubscriber) {
            tempRegionsSubscriber.unsubscribe();
        }
        if (null != regionDataIndexSubscriber) {
            regionDataIndexSubscriber.unsubscribe();
        }
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        // The MapView needs the low-memory signal forwarded by hand, as it is not a fragment.
        mapView.onLowMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("");
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 22 returns OK, the map type stored under
        // TILE_PROVIDER is applied again, with MAP_TYPE_NORMAL when none is stored.
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            mMap.setMapType(prefs.getInt("TILE_PROVIDER", GoogleMap.MAP_TYPE_NORMAL));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back press restarts the region refresh the same way as tapping the "updated at" text,
        // asks for the map if it was released, and returns the base class's answer.
        if (null != intervalSubscription) {
            intervalSubscription.unsubscribe();
        }
        intervalSubscription = null;
        regionDataIndexSubscriber = null;
        setUpMapIfNeeded();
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
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
        boolean drawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());

        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menu_Map: {
                // The first press of the map item only closes an open info window and unchecks the
                // marker box; a later press moves the camera.
                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                    return true;
                }
                // Without the GeoJSON layer the camera animates to the default position from
                // resources; with it, it fits the layer's bounding box with 2% of the width as
                // padding, e.g. 21 px on a 1080-px display since (int)(1080*0.02) = 21.
                if (areaLayer == null) {
                    setDefaultLocation();
                } else {
                    LogUtil.e("mMap=" + mMap);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(areaLayer.getBoundingBox(), width, height, (int) (width * 0.02)));
                }
                getActivity().invalidateOptionsMenu();
                return true;
            }
            case R.id.menu_StationFav: {
                LogUtil.i("menu_StationFav do");
                getActivity().invalidateOptionsMenu();
                Marker clickedMarker;
                // The info-window marker's snippet holds the station id, which the renderer copied
                // from the StationMarker id, so it is parsed back into an int and paired with the
                // marker title to add the favourite.
                if ((clickedMarker = mLastShownInfoWindowMarker) != null) {
                    int stationId = Integer.valueOf(clickedMarker.getSnippet());
                    String stationName = mLastShownInfoWindowMarker.getTitle();
                    addStationToFavorites(new Station(stationId, stationName));
                    return true;
                }
                break;
            }
            case R.id.menu_Wind: {
                // performClick toggles the wind checkbox and runs its own listener; markers are
                // then rebuilt because getWindDirection reads that checkbox to choose arrow or
                // circle icons.
                chbWind.performClick();
                mapClear();
                drawStationsFromGlobalRegions(monPollIdDraw);
                getActivity().invalidateOptionsMenu();
                return true;
            }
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
        // Called by the MapView after getMapAsync; storing the map and running setUpMap is the
        // path that creates the cluster manager and the renderer.
        mMap = googleMap;
        setUpMap();
    }

    /**
     * Requests the map asynchronously if it has not been obtained yet;
     * {@link #onMapReady(GoogleMap)} then sets it up.
     */
    private void setUpMapIfNeeded() {
        // Initialises the Maps SDK so factory classes such as CameraUpdateFactory and
        // BitmapDescriptorFactory can be used before a map is obtained; getMapAsync runs only
        // while mMap is still null.
        MapsInitializer.initialize(getActivity());
        LogUtil.e("mMap=" + mMap);
        if (mMap == null) {
            mapView.getMapAsync(this);
        }
    }

    /**
     * Configures clustering, listeners, UI settings and the initial camera position.
     */
    private void setUpMap() {
        LogUtil.e("mMap=" + mMap);
        if (mMap != null) {
            // The cluster manager must be assigned before the renderer is built, because
            // StationMarkerRenderer's constructor hands the mClusterManager field to
            // DefaultClusterRenderer; built the other way round it would receive null.
            mClusterManager = new ClusterManager<StationMarker>(getActivity(), mMap);
            stationMarkerRenderer = new StationMarkerRenderer();
            // Reads the isToClusterMarkers boolean resource, which shouldRenderAsCluster checks
            // before grouping any markers.
            stationMarkerRenderer.setMarkersToCluster();
            mClusterManager.setRenderer(stationMarkerRenderer);

            mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm<StationMarker>());

            // The cluster manager takes the map's camera-idle, marker-click and info-window-click
            // events and dispatches them to its renderer and to this fragment's cluster listeners;
            // the map's info-window adapter is the cluster manager's MarkerManager, which asks the
            // adapter of the collection a marker belongs to.
            mMap.setOnCameraIdleListener(this.mClusterManager);
            mMap.setOnMarkerClickListener(this.mClusterManager);
            mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(myInfoWindowAdapter);

            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(myInfoWindowAdapter);

            mMap.setOnInfoWindowClickListener(this.mClusterManager);

            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnMapLongClickListener(this);

            // The location dot is shown only when permission is held; the map's built-in
            // my-location button stays hidden, as the layout's own btMyLocation button is used
            // instead.
            if (checkLocationPermission()) {
                mMap.setMyLocationEnabled(true);
            }
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setOnMyLocationButtonClickListener(this);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            // Rotation and tilt gestures are off, keeping the map north-up and flat; zoom and
            // scroll gestures stay on and the zoom buttons are hidden.
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.setBuildingsEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.setMapType(prefs.getInt("TILE_PROVIDER", GoogleMap.MAP_TYPE_NORMAL));

            // The four bounds come from string resources parsed as doubles;
            // setLatLngBoundsForCameraTarget then keeps the camera centre inside them during
            // gestures.
            final double south = Double.parseDouble(getString(R.string.south));
            final double west = Double.parseDouble(getString(R.string.west));
            final LatLng southWest = new LatLng(south, west);
            final double north = Double.parseDouble(getString(R.string.north));
            final double east = Double.parseDouble(getString(R.string.east));
            final LatLng northEast = new LatLng(north, east);
            LatLngBounds localLatLngBounds = new LatLngBounds(southWest, northEast);
            BOUNDS = localLatLngBounds;
            mMap.setLatLngBoundsForCameraTarget(localLatLngBounds);

            LatLng cameraCenter = localLatLngBounds.getCenter();
            int userLocationBehavior;

            // The starting centre is the middle of the bounds unless LocStart is 52 (default 52
            // here); then the centre stored by savePrefs is used, each missing coordinate falling
            // back to the bounds' centre.
            userLocationBehavior = prefs.getInt("LocStart", 52);
            if (userLocationBehavior == 52) {
                cameraCenter = new LatLng(prefs.getFloat("MAP_CENTER_LAT", (float) localLatLngBounds.getCenter().latitude),
                        prefs.getFloat("MAP_CENTER_LON", (float) localLatLngBounds.getCenter().longitude));
            }
            LogUtil.e("KoupioAir " + "peredIfBounds " + cameraCenter.toString()
                    + " " + "MAP_ZOOM_LEVEL(from Prefs):" + prefs.getFloat("MAP_ZOOM_LEVEL", 12));

            // A centre with a zero latitude or longitude moves the camera at once to fit the whole
            // bounds with 2% padding; any other centre is only logged and the switch below decides
            // the move.
            if (cameraCenter.latitude == 0 || cameraCenter.longitude == 0) {
                LogUtil.e("bounds " + localLatLngBounds.toString());
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(localLatLngBounds, width, height, (int) (width * 0.02)));
            } else {
                LogUtil.e("notBounds " + cameraCenter.toString());
            }

            // Here LocStart is read with default 54, so with nothing stored the camera animates to
            // the default location from resources.
            switch (prefs.getInt("LocStart", 54)) {
                case 50: // my location
                    // Case 50 with no remembered fix only enables the location layer and stores
                    // the GPS provider's last fix in locationMyLast; the camera moves to zoom 12
                    // only when a fix was already held.
                    if (locationMyLast == null) {
                        if (!checkLocationPermission()) {
                            break;
                        }
                        mMap.setMyLocationEnabled(true);
                        Location locTemp = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        locationMyLast = locTemp;
                        if (locationMyLast != null) {
                            locationMyLast.setLatitude(locTemp.getLatitude());
                            locationMyLast.setLongitude(locTemp.getLongitude());
                        }
                        break;
                    }
                    LatLng center = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(mMap.getCameraPosition()).target(center).zoom(12).build()));

                    break;
                case 51:
                    break;
                case 52: { // last camera position
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(mMap.getCameraPosition()).target(cameraCenter).zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12)).build()));

                    break;
                }
                case 54: // no movement, default location
                    mMap.setMyLocationEnabled(false);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    setDefaultLocation();
                    break;
                default:
                    // Any other stored LocStart animates to fit BOUNDS with no padding.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(BOUNDS, 0));
                    break;
            }
            // The load callback runs after the map has finished rendering; it applies AppTheme to
            // the activity and starts the area query on a fresh start or when no regions are held.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    MapGoogleFragment.this.getActivity().setTheme(R.style.AppTheme);
                    LogUtil.e("isSavedInstanceState=" + isSavedInstanceState + " regionListGlobal=" + regionListGlobal);
                    if (isSavedInstanceState == null || (regionListGlobal == null) || regionListGlobal.size() == 0) {

                        areaQuery();

                        SharedPreferences prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                        // ScreenStart 2 (default 1) opens the stations grid over the map with a
                        // card-flip animation and puts it on the back stack;
                        // commitAllowingStateLoss lets the commit proceed even after the
                        // activity's state was saved.
                        int screenStart = prefs.getInt("ScreenStart", 1);
                        screenStart = prefs.getInt("ScreenStart", 1);
                        if (screenStart == 2) {
                            FragmentGridStations gridStationsFragment = new FragmentGridStations();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(
                                    R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                                    R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                            fragmentTransaction.add(R.id.content_frame, gridStationsFragment);
                            fragmentTransaction.addToBackStack(FragmentGridStations.TAG);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }

                }
            });

        } else {
            LogUtil.e("mMap == null Why ?");
        }
    }


    public void setDefaultLocation() {
        // Position and zoom come from string resources parsed as numbers, so a non-numeric
        // resource throws NumberFormatException; the camera animates rather than jumping.
        float zoom = Float.parseFloat(getString(R.string.defaultZoom));
        final double latitude = Double.parseDouble(getString(R.string.defaultLatitude));
        final double longitude = Double.parseDouble(getString(R.string.defaultLongitude));
        final LatLng AirQualityWAdDefaultPosition = new LatLng(latitude, longitude);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AirQualityWAdDefaultPosition, zoom));
    }

    /**
     * Moves the camera instantly, unlike setDefaultLocation which animates; the camera position is
     * logged before and after the move.
     */
    public void moveCamera(LatLng latLng, float zoom) {
        Log.d("FragmentMap", "moveCamera() => AirQualityWAdDefaultPosition = { " + latLng.latitude + " } { " + latLng.longitude + " } ");
        Log.d("FragmentMap", "Before moveCamera() => mMap.getCameraPosition() =>  " + mMap.getCameraPosition());
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        Log.d("FragmentMap", "After moveCamera() => mMap.getCameraPosition() =>  " + mMap.getCameraPosition());
    }

    public void updateLayersVisibility() {
        // Worked example: zoom 12 sets 40, zoom 10 or 8 sets 50; the new opacity is used by the
        // next drawRegion call, not applied to polygons here.
        if (zoomLevelCurr > 10) {
            alphaOfRegionLayerInPercent = 40;
        } else {
            alphaOfRegionLayerInPercent = 50;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map unchecks the marker box that onMarkerClick checks when a station is
        // selected.
        chbIsMrkerDism.setChecked(false);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        LogUtil.d("latitude:" + latLng.latitude + " longitude:" + latLng.longitude);

        // A location can be added to favorites only if it is in range
        if (AddFavoriteLocationFragment.isLocationInRange(
                new daltara.max.apiadapter.models.Location(latLng.latitude, latLng.longitude)
                , ApplicationMy.getAppContext()) == false)
            return;

        // The temporary item uses the plus-circle icon, an id built from
        // ConstAppollution.InvalidValue and a zIndex of Float.MAX_VALUE, so it draws above every
        // station marker.
        Bitmap iconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_circle_plus);
        if (stationMarkerForForecastOnly != null) {
            mClusterManager.removeItem(stationMarkerForForecastOnly);
            LogUtil.e("removed:Old Marker to add to Fav Stations");
        }

        stationMarkerForForecastOnly = new StationMarker(
                ""
                , ""
                , "" + ConstAppollution.InvalidValue
                , iconBitmap
                , Float.MAX_VALUE
                , latLng);

        markerForForecastOnly = stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
        mClusterManager.addItem(stationMarkerForForecastOnly);
        // cluster() re-runs the clustering at once, so the new item appears now rather than after
        // the next camera change.
        mClusterManager.cluster();
    }

    @Override
    public boolean onClusterClick(Cluster<StationMarker> cluster) {

        // Logs the cluster's size and items, then looks up the cluster's own marker; if the
        // renderer has none, the last info-window marker is used instead, unless one item sits
        // exactly at the cluster position, where false leaves the click to the cluster manager's
        // default. Otherwise the result comes from onMarkerClick.
        StringBuilder sb = new StringBuilder();
        sb.append(" size: ").append(cluster.getSize()).append(" - [");
        for (StationMarker stationMarker : cluster.getItems()) {
            sb.append(stationMarker.toString()).append(" , ");
        }
        LogUtil.e("cluster:" + sb.append("]"));
        Marker clickedMarker = stationMarkerRenderer.getMarker(cluster);

        if (clickedMarker == null) {
            StringBuilder sb_stations = new StringBuilder();
            sb_stations.append("stationsInCluster:\n");
            for (StationMarker stationMarker : cluster.getItems()) {
                sb_stations.append(stationMarker).append("     ");
            }
            LogUtil.e("marker=" + clickedMarker + "   mLastShownInfoWindowMarker="
                    + mLastShownInfoWindowMarker);
            LogUtil.e(sb_stations.toString());
            clickedMarker = mLastShownInfoWindowMarker;
            for (StationMarker stationMarker : cluster.getItems()) {
                if (stationMarker.getPosition().equals(cluster.getPosition())) {
                    LogUtil.e("found my stationMarker clicked" + stationMarker.toString());
                    LogUtil.e("marker=" + stationMarkerRenderer.getMarker(stationMarker) + "   mLastShownInfoWindowMarker="
                            + mLastShownInfoWindowMarker);
                    LogUtil.e(sb_stations.toString());
                    return false;
                }
            }
        }

        return onMarkerClick(clickedMarker);
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<StationMarker> cluster) {

        LogUtil.e("cluster:" + cluster);
        // The cluster marker's snippet carries the id of the station chosen in
        // onBeforeClusterRendered; that id is looked up in regionListGlobal and the Station is
        // passed to the activity.
        LatLng clusterPosition = cluster.getPosition();
        Marker clickedMarker = stationMarkerRenderer.getMarker(cluster);
        if (clickedMarker != null) {
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick((
                    Station.getStationFromRegionsList(regionListGlobal, null
                            , Integer.valueOf(clickedMarker.getSnippet()))
            ));
            LogUtil.e("marker " + clickedMarker.getSnippet() + " " + clickedMarker.getTitle());
        } else {
            // When the cluster has no marker, the items are scanned for one whose position is the
            // cluster position, and the station is then taken from the last info-window marker's
            // snippet.
            for (StationMarker stationMarker : cluster.getItems()) {
                if (stationMarker.getPosition() == clusterPosition) {
                    ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick((
                            Station.getStationFromRegionsList(regionListGlobal, null
                                    , Integer.valueOf(mLastShownInfoWindowMarker.getSnippet()))));
                    LogUtil.e("mLastShownInfoWindowMarker " + mLastShownInfoWindowMarker.getSnippet() + " " + mLastShownInfoWindowMarker.getTitle());
                    break;
                }
            }
        }
    }

    @Override
    public boolean onClusterItemClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        // The long-click item is recognised by its id text: that id is built from
        // ConstAppollution.InvalidValue, and this branch matches only when the text is "-9999.0".
        // It opens the add-favourite dialog at the item's position, removes the marker and
        // reclusters; true consumes the click.
        if (stationMarker.getId().equals("-9999.0")) {
            LogUtil.e("Virtual Station clicked to add to favorites");
            daltara.max.apiadapter.models.Location location = new daltara.max.apiadapter.models.Location(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude);
            AddFavoriteLocationFragment.showDialog(
                    getFragmentManager()
                    , location
            );
            Marker startLatLongMarker = stationMarkerRenderer.getMarker(stationMarker);
            startLatLongMarker.remove();
            mClusterManager.cluster();
            return true;
        }
        // A real station's marker is remembered first, because onMarkerClick and the info-window
        // adapters read mLastShownInfoWindowMarker.
        mLastShownInfoWindowMarker = stationMarkerRenderer.getMarker(stationMarker);
        boolean onMarkerClickResult = onMarkerClick(mLastShownInfoWindowMarker);
        return onMarkerClickResult;
    }

    @Override
    public void onClusterItemInfoWindowClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick((
                Station.getStationFromRegionsList(regionListGlobal, null
                        , Integer.valueOf(stationMarker.getId()))));
    }

    public boolean onMarkerClick(Marker marker) {
        // Returns false, leaving default handling, for a null marker or the user's marker;
        // otherwise records the marker, checks the marker box, notifies the activity, opens the
        // info window and pans the map.
        if (marker == null) return false;
        LogUtil.e(" " +
                "marker:" + marker.getTitle() + " " + marker.getSnippet());
        if (marker == markerUser) {
            return false;
        }
        mLastShownInfoWindowMarker = marker;
        chbIsMrkerDism.setChecked(true);
        ((OnMarkerMyClickListener) getActivity()).OnMarkerMyClick();

        RelativeLayout my_content = (RelativeLayout) getView().findViewById(R.id.fragment_map);
        // The camera centres on a screen point 1/2.5 of the fragment's height above the marker, so
        // the marker ends up that far below the centre with room for the window above it; a
        // 1000-px layout puts the target 400 px above the marker.
        int cView = my_content.getHeight();

        Projection proj = mMap.getProjection();
        Point markerPoint = proj.toScreenLocation(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        Point targetPoint = new Point(markerPoint.x, (int) (markerPoint.y - cView / 2.5));

        //latlong of target point
        LatLng targetLatLng = proj.fromScreenLocation(targetPoint);
        marker.showInfoWindow();

        CameraUpdate center = CameraUpdateFactory.newLatLng(targetLatLng);
        // The pan takes 800 ms; returning true stops the map from also running its own centring on
        // the marker.
        mMap.animateCamera(center, 800, null);
        return true;
    }

    public void onInfoWindowClick(Marker marker) {
        LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick((
                Station.getStationFromRegionsList(regionListGlobal, null
                        , Integer.valueOf(marker.getId()))));
    }

    /**
     * Return true if the infowindow for the specified marker is
     * currently being displayed.
     */
    @Override
    public Boolean isInfoWindowShown() {
        if (mLastShownInfoWindowMarker != null)
            return mLastShownInfoWindowMarker.isInfoWindowShown();
        else return false;
    }

    /**
     * Hide the infowindow for current marker
     */
    @Override
    public void hideInfoWindow() {
        // Expects mLastShownInfoWindowMarker to be set; it is dereferenced without a check after
        // the marker box is unchecked.
        chbIsMrkerDism.setChecked(false);
        mLastShownInfoWindowMarker.hideInfoWindow();
    }

    /**
     * set type of map
     */
    @Override
    public void setMapType(int type) {
        mMap.setMapType(type);
    }


    void enableMyLocation() {
        // Without fine-location permission it asks for it with request code 33 and returns; a
        // later call after the grant enables the layer. With permission the layer is enabled only
        // when the map exists.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing, request it
            PermissionUtils.INSTANCE.requestPermission(getActivity(), 33,
                    Manifest.permission.ACCESS_FINE_LOCATION, false);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Called when the My Location button in GoogleMap component is pressed
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return (updateMyLoc());
    }

    @Override
    protected boolean updateMyLoc() {
        LogUtil.e("");
        // Picks a target in order: locationMyLast, else the GPS provider's last fix, else the
        // network provider's, else (0,0). Without both location permissions it returns false and
        // moves nothing; otherwise it animates over 2000 ms to zoom 13 and returns true, which
        // onMyLocationButtonClick hands back to the map.
        LatLng userLluserLLoc = new LatLng(0, 0);
        Location myLocation = null;
        if (locationMyLast != null) {
            LatLng center = new LatLng(locationMyLast.getLatitude(),
                    locationMyLast.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 13), 2000, null);
            LogUtil.e("MyLocation MY");
            return true;
        } else if ((ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                &&
                (ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (myLocation != null) {
            userLluserLLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        } else {
            myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (myLocation != null) {
                userLluserLLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            }
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLluserLLoc, 13), 2000, null);
        return true;
    }

    public void listPopWinByBtn(View v, int stringRes) {
        // Opens a modal drop-down under the pressed mode button, as wide as the button, listing
        // listMadads with names and descriptions in the device language. A pick sets
        // monPollIdDraw, shows or hides the pollutant info icon and redraws through
        // onMonitorClick; dismissing deselects the button unless it is still the active mode.
        final MapModeButton btnPressed;
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));
        btnPressed = (MapModeButton) getView().findViewById(v.getId());
        btnPressed.setSelected(true);
        PollutantsInfo templolocale = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
        My:
        for (Madad madad : listMadads) {
            int id = madad.getMadadId();
            // Index entries are looked up by their underlying pollutant id, so an index and its
            // pollutant get the same localised text.
            if (PollutantUtils.isIndexPollutant(id)) {
                id = PollutantUtils.getPollutantIdFromIndexPollId(id);
            }
            PollutantInfo templo = templolocale.getPollutantInfoByPolId(id);
            // An entry without pollutant info, or without text for the device language, keeps the
            // name and description it already had.
            if (templo == null) continue My;
            PollutantLocalInfo templocalemy = templo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage());
            if (templocalemy == null) continue My;
            // matches is a whole-string regular-expression test, so these branches need the full
            // name, and the dot in "PM2.5_s" matches any single character; these two names get
            // fixed English labels instead of the localised text.
            if (templocalemy.getName().matches("Benzen")) {
                madad.setMadadName("Benzene");
            } else if (templocalemy.getName().matches("PM2.5_s")) {
                madad.setMadadName("Neph");
                madad.setMadadDescription("Visibility");
            } else {
                madad.setMadadName(templocalemy.getName());
                madad.setMadadDescription(templocalemy.getDescription());
            }
        }
        adapterMadad = new AdapterMadad(getActivity(), listMadads, v.getId());

        adapterMadad.setMadadList(listMadads);
        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(v);
        listPopupWindow.setWidth(btnPressed.getWidth());
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!btnPressed.equals(btnlastPressed)) {
                    btnPressed.setSelected(false);
                }
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parrent, View view, int position, long id) {
                monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                filterView(monPollIdDraw);
                onMonitorClick(btnPressed, position);
            }
        });

        listPopupWindow.show();
        // Once shown the list view exists, so its scrollbar is set to stay visible instead of
        // fading.
        if (listPopupWindow.isShowing()) {
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
            int id = btnPressed.getId();
        }
    }

    public void listPopWinByBtnESCIL(View v, int stringRes) {
        // Same drop-down as listPopWinByBtn with the popup_container background; each entry takes
        // the localised name and description directly, and a pick goes straight to onMonitorClick
        // without filterView.
        final MapModeButton btnPressed;
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_container));
        btnPressed = (MapModeButton) getView().findViewById(v.getId());
        btnPressed.setSelected(true);
        PollutantsInfo templolocale = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
        My:
        for (Madad madad : listMadads) {
            int id = madad.getMadadId();
            if (PollutantUtils.isIndexPollutant(id)) {
                id = PollutantUtils.getPollutantIdFromIndexPollId(id);
            }
            PollutantInfo templo = templolocale.getPollutantInfoByPolId(id);
            if (templo == null) continue My;
            PollutantLocalInfo templocalemy = templo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage());
            madad.setMadadName(templocalemy.getName());
            madad.setMadadDescription(templocalemy.getDescription());
        }
        adapterMadad = new AdapterMadad(getActivity(), listMadads, v.getId());

        adapterMadad.setMadadList(listMadads);
        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(v);
        listPopupWindow.setWidth(btnPressed.getWidth());
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!btnPressed.equals(btnlastPressed)) {
                    btnPressed.setSelected(false);
                }
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parrent, View view, int position, long id) {

                onMonitorClick(btnPressed, position);
            }
        });

        listPopupWindow.show();
        if (listPopupWindow.isShowing()) {
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
        }
    }

    public void filterView(int monPollIdDraw) {
        // Hides the pollutant-info icon for a fixed set of ids and shows it for any other id.
        View view = getView().findViewById(R.id.ivPollutantInfo);
        if (monPollIdDraw == 15 || monPollIdDraw == 18 || monPollIdDraw == 19 || monPollIdDraw == 37 || monPollIdDraw == 8 || monPollIdDraw == 24 || monPollIdDraw == 59 || monPollIdDraw == 40 || monPollIdDraw == 6
                || monPollIdDraw == 36 || monPollIdDraw == 35 || monPollIdDraw == 33 || monPollIdDraw == 32 || monPollIdDraw == 31) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void onMonitorClick(MapModeButton btnPressed, int position) {
        // An open info window is closed first, since its table was built for the previous mode.
        if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
            mLastShownInfoWindowMarker.hideInfoWindow();
            chbIsMrkerDism.setChecked(false);
        }
        // The popup is dismissed before btnlastPressed changes, so its dismiss listener may
        // deselect this button while the old mode is still recorded; the button is selected again
        // below.
        listPopupWindow.dismiss();
        monPollIdDraw = adapterMadad.getItem(position).getMadadId();
        LinearLayout parentLayoutBtMode = (LinearLayout) getView().findViewById(R.id.llStationsModButtons);

        // Every button in the bar and the three main buttons are deselected, then only the pressed
        // one is selected and labelled with the chosen entry's name.
        for (int i = 0; i < parentLayoutBtMode.getChildCount(); i++) {
            View textView = parentLayoutBtMode.getChildAt(i);
            textView.setSelected(false);
        }
        btInd.setSelected(false);
        btMet.setSelected(false);
        btMez.setSelected(false);

        btnPressed.setMapModePollutant(adapterMadad.getItem(position).getMadadName())
                .setSelected(true);

        btnlastPressed = btnPressed;
        tvMapMode.setText(buildMapModeText(btnPressed.getText().toString()));
        // Markers are cleared and rebuilt for the new id; mapClear keeps the polygons, and
        // drawRegion recolours them.
        mapClear();
        drawStationsFromGlobalRegions(monPollIdDraw);
    }

    public PopupWindow popupWindowMadads() {
        // Builds a focusable 250-px-wide popup whose list holds two fixed entries; listMadads is
        // replaced by those entries as a side effect.
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listMadadsView = new ListView(getActivity());
        listMadadsView.setScrollbarFadingEnabled(false);
        AdapterMadad adapterMadad = new AdapterMadad(getActivity(), new ArrayList<Madad>());

        listMadadsView.setAdapter(adapterMadad);
        listMadads = new ArrayList<>();
        listMadads.add(new Madad(1, "co", "co2"));
        listMadads.add(new Madad(1, "ck", "ck2"));
        adapterMadad.setMadadList(listMadads);
        adapterMadad.notifyDataSetChanged();

        listMadadsView.setOnItemClickListener(new MadadsDropdownOnItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setWidth(250);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listMadadsView);
        return popupWindow;

    }

    // Every madad of the list is compared
    public Boolean isToAddMadadToList(List<Madad> listMadads, Monitor monitor) {
        Boolean isToAdd = false;
        if (null != monitor && monitor.getPollutantId() != null && null != monitor.getName()) {
            for (Madad madad : listMadads) {
                // Returns false as soon as an entry has the monitor's pollutant id, or as soon as
                // the loop runs when that id is 20; true only when the loop ends without a return.
                // A null monitor, pollutant id or name gives false.
                if (madad.getMadadId().equals(monitor.getPollutantId()) || monitor.getPollutantId().equals(20))
                    return isToAdd;
            }
            return true;
        }
        return isToAdd;
    }

    // Every madad of the list is compared
    public Boolean isToAddMadadToList(List<Madad> listMadads, IndexValue monitor) {
        Boolean isToAdd = false;
        if (null != monitor && monitor.getPollutantId() != null && null != monitor.getPollutantName()) {
            for (Madad madad : listMadads) {
                // Same test for an index value, comparing pollutant ids only; a null value,
                // pollutant id or pollutant name gives false.
                if (madad.getMadadId().equals(monitor.getPollutantId()))
                    return isToAdd;
            }
            return true;
        }
        return isToAdd;
    }

    protected void drawStationsFromGlobalRegions(Integer monPollIdDraw) {

        // regionValueMap is emptied before and after the loop, so a full redraw starts from no
        // region values and leaves none behind; the legend follows monPollIdDraw before any region
        // is drawn.
        regionValueMap.clear();
        drawLegendByPollId(monPollIdDraw);

        for (Region region : regionListGlobal) {
            drawRegion(monPollIdDraw, region);
        }
        regionValueMap.clear();
    }

    @Override
    protected void drawRegion(Integer monPollIdDraw, Region region) {
        //DrawStations
        if (AppConfig.Companion.existNameRegionNone()) {
            if (region == null) {
                return;
            }
        } else {
            if (region.getName().equals("None") || region == null) {
                return;
            }
        }

        for (Station station : region.getStationsList()) {
            drawStation(monPollIdDraw, station);
        }
        mClusterManager.cluster();

        if (null == areasLayer) {
            return;
        }
        //DrawAreas
        for (Polygon polygon : areasLayer.polygonList) {
            String strPolygonTag = (String) polygon.getTag();
            // Polygons match a region by tag, ignoring case; untagged polygons are skipped, and
            // only the first match is coloured since the loop breaks after it.
            if (strPolygonTag != null ? !(region.getName().toLowerCase().equals(strPolygonTag.toLowerCase())) : true)
                continue;

            String strColor;
            // The colour comes from the value gathered from this region's drawn stations, else
            // from the region's own average for the pollutant; a colour containing the not-valid
            // monitor colour text becomes white.
            Float averageRegion = regionValueMap.get(region.getRegionId());
            if (averageRegion != null) {
                strColor = Pickers.getColorHexByValAndPollId(averageRegion, monPollIdDraw);
            } else {
                strColor = Pickers.getColorHexByValAndPollId(region.getAverageColorByPollutantId(monPollIdDraw), monPollIdDraw);
            }
            if (strColor.contains(ApplicationMy.getAppContext().getResources().getString(R.color.notValidMonitorColor))) {
                strColor = "#FFFFFF";
            }
            String[] strArr = HelperMyViews.getRGBArray(strColor);
            // White, opaque or fully transparent, gives alpha 0 so the area is invisible; any
            // other colour uses the percentage opacity, e.g. 50 gives 50*255/100 = 127 with
            // integer division.
            if (strColor.equals("#FFFFFF") || strColor.equals("#00FFFFFF")) {
                polygon.setFillColor(Color.argb(0, Integer.parseInt(strArr[0], 16), Integer.parseInt(strArr[1], 16), Integer.parseInt(strArr[2], 16)));
            } else {
                int convertedPercent = alphaOfRegionLayerInPercent * 255 / 100;
                polygon.setFillColor(Color.argb(convertedPercent, Integer.parseInt(strArr[0], 16), Integer.parseInt(strArr[1], 16), Integer.parseInt(strArr[2], 16)));
            }
            polygon.setStrokeWidth(4);
            LogUtil.e(strColor + " - " + region);
            break;
        }

        if (null == areaLayer) {
            return;
        }

        //Draw GeojsonAreas
        for (GeoJsonFeature feature : areaLayer.getFeatures()) {
            // GeoJSON features match by their "name" property, ignoring case, and get the same
            // colour choice with a stroke width of 5; the first match ends the loop.
            String strPolygonTag = feature.getProperty("name").toLowerCase();

            if (region.getName().toLowerCase().equals(strPolygonTag)) {
                int regionFeatureId = region.getRegionId();
                String strColor;
                if (regionValueMap.get(regionFeatureId) != null) {
                    strColor = Pickers.getColorHexByValAndPollId(regionValueMap.get(regionFeatureId), monPollIdDraw);
                } else {
                    strColor = Pickers.getColorHexByValAndPollId(region.getAverageColorByPollutantId(monPollIdDraw), monPollIdDraw);
                }

                String[] strArr = HelperMyViews.getRGBArray(strColor);
                GeoJsonPolygonStyle geoJsonPolygonStyle = new GeoJsonPolygonStyle();
                if (strColor.equals("#FFFFFF") || strColor.equals("#00FFFFFF")) {
                    geoJsonPolygonStyle.setFillColor(Color.argb(0, Integer.parseInt(strArr[0], 16), Integer.parseInt(strArr[1], 16), Integer.parseInt(strArr[2], 16)));
                } else {
                    int convertedPercent = alphaOfRegionLayerInPercent * 255 / 100;
                    geoJsonPolygonStyle.setFillColor(Color.argb(convertedPercent, Integer.parseInt(strArr[0], 16), Integer.parseInt(strArr[1], 16), Integer.parseInt(strArr[2], 16)));
                }
                geoJsonPolygonStyle.setStrokeWidth(5);
                feature.setPolygonStyle(geoJsonPolygonStyle);
                LogUtil.e(strColor + " - " + region);
                break;
            }
        }

    }

    @Override
    protected void buildRegionValueMap(int regionId, boolean isNotValid, Boolean isIndex, Float value) {
        // Folds one station value into regionValueMap: invalid values are ignored and the first
        // valid one is stored as is. Later non-index values keep the larger (3 then 5 keeps 5);
        // index values keep the smaller when the indexMaxValue resource exceeds indexMinValue,
        // else the larger.
        if (isNotValid) {
            return;
        }
        if (regionValueMap.get(regionId) == null) {
            regionValueMap.put(regionId, value);
            return;
        }
        if (isIndex == true) {
            boolean isWorstAsCommingNumber;
            if (getResources().getInteger(R.integer.indexMaxValue) > getResources().getInteger(R.integer.indexMinValue)) {
                isWorstAsCommingNumber = true;
            } else {
                isWorstAsCommingNumber = false;
            }
            float valueOld = regionValueMap.get(regionId);

            if (isWorstAsCommingNumber) {
                if (valueOld > value) {
                    regionValueMap.put(regionId, value);
                }
            } else {
                if (valueOld < value) {
                    regionValueMap.put(regionId, value);
                }
            }
        } else {
            if (regionValueMap.get(regionId) < value) {
                regionValueMap.put(regionId, value);
            }
        }
    }

    protected void drawStation(Integer monPollIdDraw, Station station) {

        // Draws a station only if the current mode's categories include its category or include
        // "", and it is active, has coordinates and is flagged for the map; index ids use its
        // latest index entry, other ids its monitor for that pollutant.
        Boolean isIndex = PollutantUtils.isIndexPollutant(monPollIdDraw);
        if (pollutantModeDrawMap.getCategoriesList().contains(station.getCategory())
                || pollutantModeDrawMap.getCategoriesList() == null
                || pollutantModeDrawMap.getCategoriesList().contains(""))
            ;
        else {
            return;
        }

        if (!station.getActive())
            return;
        if (station.getLocation().isEmpty())
            return; //NO STATS WITHOUT COORDINATES
        if (!station.getIsMapView())
            return; //Don't want to drawOnMap
        if (isIndex) {
            drawIndexMonitorMarker(station, station.getIndexLatest(), monPollIdDraw, isIndex);
        } else {
            drawMonitorMarker(station, station.getMonitorByPollutantId(monPollIdDraw.intValue()), isIndex);
        }
    }

    protected void drawIndexMonitorMarker(Station station, IndexDateEntry indexDateEntry, Integer monPollIdDraw, Boolean isIndex) {
        if (indexDateEntry == null || indexDateEntry.getWorstIndex() == null)
            return;
        // A worst index of -9999.0 adds a grey "--" marker with value 0 and records nothing for
        // the region, since it is passed as not valid.
        if (indexDateEntry.getWorstIndex().getIndexValue() == -9999.0F) {
            StationMarker stationMarker;
            stationMarker = new StationMarker(station.getName(), station.getCity(), station.getStationId().toString()
                    , getBitmapGraphicForStation(true, isIndex, 0f, 0, Long.valueOf(0))
                    , 0f
                    , new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
            mClusterManager.addItem(stationMarker);
            buildRegionValueMap(station.getRegionId(), true, isIndex, 0f);

            return;
        }

        if (station.getIndexByPollutantId(monPollIdDraw) == null)
            return;
        Long monitorDirection = getWindDirection(station);
        IndexDateEntry indexLatest = station.getIndexLatest();

        // The value counts as valid when the latest index date is within the allowed minutes, or
        // when the worst value is -9999.0.
        boolean isNotValid = true;
        if (DateUtils.isInRangeByMinutes(indexLatest.getDate())
                || indexLatest.getWorstIndex().getValue().floatValue() == -9999.0F) {
            isNotValid = false;
        }

        IndexValue indexValue = new IndexValue();
        int indexToShow_Color;
        // For a specific index, the first entry whose pollutant id matches the one behind the
        // index id, or whose name starts with the chosen menu name, and whose value is not -9999.0
        // gives the colour; the overall index uses the worst index and its colour.
        if (monPollIdDraw != Const.Pollutants.IndexKlali) {

            String madadName = "";
            for (int i = 0; i < listMadads.size(); i++) {
                if (listMadads.get(i).getMadadId().equals(monPollIdDraw)) {
                    madadName = listMadads.get(i).getMadadName();
                    break;
                }
            }

            Integer pollutantId;

            pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(monPollIdDraw);
            indexToShow_Color = Color.WHITE;
            for (IndexValue index : indexLatest.getIndexes()) {
                if (index.getPollutantId().equals(pollutantId) || (!madadName.isEmpty() && index.getPollutantName().startsWith(madadName))) {
                    if (index.getIndexValue() == -9999.0F) {
                        continue;
                    }
                    indexToShow_Color = Color.parseColor(index.getColor());
                    indexValue = index;
                    break;
                }
            }

        } else {
            indexValue = indexLatest.getWorstIndex();
            indexToShow_Color = Color.parseColor(indexValue.getColor());
        }

        // A marker is added only when a colour was found (not white) and the value is not -9999.0;
        // a not-valid marker stores -9999 as its value but still shows its icon.
        if (indexToShow_Color != Color.WHITE && indexValue.getIndexValue() != -9999.0F) {
            float storedValueInvalid = isNotValid ? -9999 : indexValue.getIndexValue("KoupioAir").floatValue();
            StationMarker stationMarker;
            stationMarker = new StationMarker(station.getName(), station.getCity(), station.getStationId().toString()
                    , getBitmapGraphicForStation(isNotValid, isIndex, (float) indexValue.getIndexValue("KoupioAir").intValue(), indexToShow_Color, monitorDirection)
                    , storedValueInvalid
                    , new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
            mClusterManager.addItem(stationMarker);
            buildRegionValueMap(station.getRegionId(), isNotValid, isIndex, indexValue.getIndexValue());
        }
    }

    protected void drawMonitorMarker(Station station, Monitor monitor, Boolean isIndex) {
        // Skips monitors without a latest value or failing isMonitorGoodToShow with the AppConfig
        // setting; a value is not valid when it is outside the time range and not -9999.0, or when
        // it reports itself invalid.
        if (null == monitor || monitor.getMonitorLatestValue() == null)
            return;
        if (!monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()))
            return;

        String backgroundColor;
        MonitorValue monitorLatestValue = monitor.getMonitorLatestValue();
        boolean isNotValid = false;
        if (!DateUtils.isInRangeByMinutes(monitorLatestValue.getDate())
                && monitorLatestValue.getValue().floatValue() != -9999.0F) {
            isNotValid = true;
        }
        Long monitorDirection = getWindDirection(station);

        // A redirect monitor takes its colour from the station's calculation monitor for the same
        // pollutant, or from value 0 when the station has none.
        if (monitor.isRedirectMonitor()) {
            Monitor monitorCalculation = station.getMonitorByPollutantId(monitor.getPollutantId().intValue(), true);
            backgroundColor = Pickers.getColorHexByValAndPollId(monitorCalculation != null ? monitorCalculation.getMonitorLatestValue().getValue().floatValue() : 0f, monitor.getPollutantId());
        } else {
            backgroundColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
        }

        int backgroundColorInt = Color.parseColor(backgroundColor);
        boolean isValid_new = monitor.getMonitorLatestValue().isValid();
        if (isValid_new == false) {
            isNotValid = true;
        }
        // White from the colour picker means no marker; otherwise the stored value is taken as int
        // or float per the monitor, or -9999 when not valid.
        if (backgroundColorInt != Color.WHITE) {
            Float storedValue = monitorLatestValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
            StationMarker stationMarker;
            stationMarker = new StationMarker(station.getName(), station.getCity(), station.getStationId().toString()
                    , getBitmapGraphicForStation(isNotValid, isIndex, storedValue, backgroundColorInt, monitorDirection)
                    , isNotValid ? -9999.0F : storedValue.floatValue()
                    , new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
            mClusterManager.addItem(stationMarker);
            buildRegionValueMap(station.getRegionId(), isNotValid, isIndex, monitorLatestValue.getValue());
        }
    }

    protected void drawMonitorMarkerESCIL(Station station, Monitor monitor, Boolean isIndex) {
        // The colour comes from getMonitorMarkerBackgroundColorESCIL for the calculation monitor,
        // and grey means no marker; the station name is parsed as a number for both the icon and
        // the region value, so a name "12.5" gives 12.5.
        if (null != station && monitor != null) {
            MonitorValue monitorLatestValue = monitor.getMonitorLatestValue();
            boolean isNotValid = false;
            if (!DateUtils.isInRangeByMinutes(monitorLatestValue.getDate())
                    && monitorLatestValue.getValue().floatValue() != -9999.0F) {
                isNotValid = true;
            }

            // station 4 is not drawn as a marker, it fills the temperature and wind indicator
            if (station.getStationId().intValue() != 4) {
                Long monitorDirection = getWindDirection(station);

                int backgroundColorInt;
                if (null != monitor && monitor.getMonitorLatestValue().getValue() != null) {
                    Monitor monitorCalculation = station.getMonitorByPollutantId(monitor.getPollutantId().intValue(), true);
                    backgroundColorInt = getMonitorMarkerBackgroundColorESCIL(station, monitorCalculation);
                } else
                    backgroundColorInt = R.color.legend_malfunction_status_color;

                boolean isValid_new = monitor.getMonitorLatestValue().isValid();
                if (isValid_new == false) {
                    isNotValid = true;
                }
                if (backgroundColorInt != Color.GRAY) {
                    Float storedValue = monitorLatestValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
                    StationMarker stationMarker;
                    stationMarker = new StationMarker(station.getName(), station.getCity(), station.getStationId().toString()
                            , getBitmapGraphicForStation(isNotValid, isIndex, Float.parseFloat(station.getName()), backgroundColorInt, monitorDirection)
                            , isNotValid ? -9999.0F : storedValue.floatValue()
                            , new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
                    mClusterManager.addItem(stationMarker);
                    buildRegionValueMap(station.getRegionId(), isNotValid, isIndex, Float.parseFloat(station.getName()));
                }
            }
        }

        //Draw temperature and Wind Speed
        if (station != null && station.getStationId().intValue() == 4) {
            ConstraintLayout clWindTemp = (ConstraintLayout) getView().findViewById(R.id.llTempWindIndicatorContainer);
            if (clWindTemp != null) {
                TextView textViewWindSpeed = clWindTemp.findViewById(R.id.tvWindSpeed);
                TextView textViewTemperature = clWindTemp.findViewById(R.id.tvTemperature);
                if (null != textViewWindSpeed && null != textViewTemperature) {
                    // Channel 3 fills the temperature with the ℃ sign before the rounded value
                    // (23.6 gives "℃24"); channel 2 fills the wind speed with the value's own
                    // text. A later monitor on the same channel overwrites an earlier one.
                    for (Monitor tempMonitor : station.getMonitors()) {
                        if (tempMonitor.getChannelId().intValue() == 3)
                            textViewTemperature.setText("\u2103" + String.valueOf(Math.round(tempMonitor.getMonitorLatestValue().getValue().floatValue())));
                        if (tempMonitor.getChannelId().intValue() == 2)
                            textViewWindSpeed.setText(String.valueOf(tempMonitor.getMonitorLatestValue().getValue()));
                    }
                }
            }
        }
    }

    protected Bitmap getBitmapGraphicForStation(boolean isNotValid, boolean isIndex, Float monitorStationValue, int backgroundColor, Long monitorDirection) {
        Bitmap returnBmp;
        if (getActivity() == null) {
            LogUtil.e("activity==null");
        }
        // Icons in order: not valid, null or -9999.0 gives a grey 30×30 "--" circle; index mode
        // with IndexAs 1 (default 2) a smiley drawable; a direction other than 400 a 45×45 arrow;
        // else a 30×30 circle. Whole values print without decimals (12.0 as "12"), others in full
        // (12.5).
        if (isNotValid || monitorStationValue == null || monitorStationValue.floatValue() == -9999.0F) {
            returnBmp = HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
        } else if (isIndex && prefs.getInt("IndexAs", 2) == 1) {
            // The int colour is written as "#" plus its hex digits, e.g. 0xFFFF0000 becomes
            // "#ffff0000", because IndexValue takes colours as text.
            IndexValue tempvalue = new IndexValue("pName", Const.Pollutants.IndexKlali, "units"
                    , monitorStationValue.floatValue(), monitorStationValue.floatValue(), "#" + Integer.toHexString(backgroundColor), "desc", 0);
            SmileGradientDrawable smileGradientDrawable = new SmileGradientDrawable(getActivity(), tempvalue);
            returnBmp = smileGradientDrawable.toBitmap();
        } else if (monitorDirection.longValue() != 400) {
            if (Validations.isInteger(monitorStationValue.floatValue())) {
                String valueString = "" + monitorStationValue.intValue();
                returnBmp = HelperMyViews.drawArrowText(getActivity(), 45, 45, valueString, backgroundColor, monitorDirection.longValue());
            } else {
                String valueString = "" + monitorStationValue;
                returnBmp = HelperMyViews.drawArrowText(getActivity(), 45, 45, valueString, backgroundColor, monitorDirection.longValue());
            }
        } else {
            if (Validations.isInteger(monitorStationValue.floatValue())) {
                String valueString = "" + monitorStationValue.intValue();
                returnBmp = HelperMyViews.drawCircleText(getActivity(), 30, 30, valueString, backgroundColor);
            } else {
                String valueString = "" + monitorStationValue;
                returnBmp = HelperMyViews.drawCircleText(getActivity(), 30, 30, valueString, backgroundColor);
            }
        }
        return returnBmp;


    }

    protected long getWindDirection(Station station) {
        // Returns 400 unless the wind box is checked and an active monitor with pollutant id 20
        // has a valid latest value; then that value mod 360, rounded, with 180 added first when
        // "Coming From" matches the coming_from string, so 270 gives 90. The modulo never yields
        // 400, so callers read 400 as "no arrow".
        long monitorDirection = 400;
        if (chbWind.isChecked()) {
            for (Monitor monitorWind : station.getMonitors()) {
                if (monitorWind.getPollutantId().intValue() == 20 && monitorWind.isActive()
                        && monitorWind.getMonitorLatestValue() != null
                        && monitorWind.getMonitorLatestValue().isValid()) {
                    if (prefs.getString("Coming From", "")
                            .matches(getActivity().getResources().getString(R.string.coming_from))) {
                        // direction the wind comes from
                        monitorDirection = Math.round((monitorWind.getMonitorLatestValue().getValue().floatValue() + 180) % 360);
                    } else {
                        monitorDirection = Math.round(monitorWind.getMonitorLatestValue().getValue().floatValue() % 360);
                    }
                    break;
                }
            }
        }
        return monitorDirection;
    }

    public static Integer getPollutantIdFromIndexPollutantId(List<Madad> listMadads, String madadName) {
        Integer pollId = null;
        // Removes every occurrence of the IndexKlali id's digits from the name and parses the rest
        // as the pollutant id; a name without those digits gives null, and the list argument is
        // not consulted.
        if (madadName.contains(String.valueOf(Const.Pollutants.IndexKlali))) {
            pollId = Integer.valueOf(madadName.replaceAll(String.valueOf(Const.Pollutants.IndexKlali), ""));//split index from pollId
        }
        return pollId;
    }

    protected MarkerOptions getGraphicForStation(MarkerOptions markerOption, boolean isValid_IsOnline, Float monitorStationValue, int backgroundColor, Long monitorDirection) {
        Bitmap returnBmp;
        // Sets the marker icon: null or -9999.0 gives grey "--"; isValid_IsOnline with IndexAs 1 a
        // smiley in the HotPink colour; otherwise the rounded value (12.6 as "13") on a 50×50
        // arrow when a direction is given, else a 30×30 circle.
        if (null == monitorStationValue || monitorStationValue.floatValue() == -9999.0F) {
            BitmapDrawable bmd = new BitmapDrawable(this.getResources(), HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY));
            returnBmp = bmd.getBitmap();
            return markerOption.icon(BitmapDescriptorFactory.fromBitmap(returnBmp));
        } else if (isValid_IsOnline && prefs.getInt("IndexAs", 2) == 1) {
            IndexValue tempvalue = new IndexValue("pName", Const.Pollutants.IndexKlali, "units"
                    , monitorStationValue.floatValue(), monitorStationValue.floatValue(), ApplicationMy.getAppContext().getString(R.color.HotPink), "desc", 0);
            SmileGradientDrawable smileGradientDrawable = new SmileGradientDrawable(getActivity(), tempvalue);
            returnBmp = smileGradientDrawable.toBitmap();
            return markerOption.icon(BitmapDescriptorFactory.fromBitmap(returnBmp));
        } else {
            int valueRounded = Math.round(monitorStationValue.floatValue());
            if (monitorDirection.longValue() != 400) {//for wind_dir
                String valueString = "" + valueRounded;
                returnBmp = HelperMyViews.drawArrowText(getActivity(), 50, 50, valueString, backgroundColor, monitorDirection.longValue());
            } else {
                String valueString = "" + valueRounded;
                returnBmp = HelperMyViews.drawCircleText(getActivity(), 30, 30, valueString, backgroundColor);
            }
            return markerOption.icon(BitmapDescriptorFactory.fromBitmap(returnBmp));
        }
    }

    protected void drawRegionsWithIndexColor(List<Region> regions) {
        for (Region region : regions) {
            drawRegionWithIndexColor(region);
        }
    }

    protected void drawRegionWithIndexColor(Region region) {
        // Does nothing before the area layer has loaded. The first GeoJSON feature whose
        // lower-case name is contained in the region's name gets the worst index colour at alpha
        // 100 of 255 when the latest index exists, is not -9999.0 and is recent; otherwise it
        // turns transparent.
        if (isAreaQueryToDo) {
            return;
        }
        for (GeoJsonFeature feature : areaLayer.getFeatures()) {
            String strPolygonTag = feature.getProperty("name").toLowerCase();
            if (region.getName().toLowerCase().contains(strPolygonTag)) {
                if (region.getIndexDateEntryRegionLatest() != null
                        && region.getIndexDateEntryRegionLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F
                        && DateUtils.isInRangeByMinutes(region.getIndexDateEntryRegionLatest().getDate())
                ) {
                    Color.parseColor(region.getIndexDateEntryRegionLatest().getWorstIndex().getColor());
                    String color = region.getIndexDateEntryRegionLatest().getWorstIndex().getColor();
                    String[] strArr = HelperMyViews.getRGBArray(color);
                    GeoJsonPolygonStyle geoJsonPolygonStyle = new GeoJsonPolygonStyle();
                    geoJsonPolygonStyle.setFillColor(Color.argb(100, Integer.parseInt(strArr[0], 16), Integer.parseInt(strArr[1], 16), Integer.parseInt(strArr[2], 16)));

                    feature.setPolygonStyle(geoJsonPolygonStyle);
                    LogUtil.e(region.getName() + region.getRegionId() + " " + region.getIndexDateEntryRegionLatest().getWorstIndex().getColor());
                    return;
                }
                feature.getPolygonStyle().setFillColor(Color.TRANSPARENT);
                LogUtil.e(region.getName() + region.getRegionId() + "  TRANSPARENT");
                return;
            }
        }
    }

    public void areaQuery() {
        // The polygon overlay is built in the background from the basins raw resource; the task
        // calls loadRegions when it finishes.
        new AsyncAreasQueryTask().execute(R.raw.basins_extra_small);
    }

    @Override
    public void loadRegions() {
        // Resets progress and asks Regions for the list through a listener that fills
        // regionListGlobal and requests each region's latest data and index; the subscriber and
        // interval pipeline are built only when not already held, yet both are added to
        // rxSubscriptions on every call.
        LogUtil.e("started");

        if (areasLayer != null) {
            StringBuilder sb = new StringBuilder();
            for (Polygon polygon : areasLayer.polygonList) {
                sb.append(polygon.getTag()).append("  ");
            }
            LogUtil.e("polygonTags: " + sb);
        } else {
            LogUtil.e("areaLayerx:\n " + areasLayer);
        }

        drawLegendByPollId(monPollIdDraw);
        progressStatusInit();
        LogUtil.e("Region.getRegions start request");

        tempRegionsReceivedListener = new Regions.RegionListReceivedListener() {
            @Override
            public void onRegionListReceivedListener(List<Region> regionList) {
                // The listener returns early once the fragment has no activity or the list is
                // null; the progress views are touched only on the UI thread.
                if (getActivity() == null) {
                    return;
                }
                if (regionList == null) {
                    return;
                }
                progressStatusInit();

                filterStationsFromRegion(regionList);

                LogUtil.e("received regionList.size=" + regionList.size());

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setMax(regionListGlobal.size());
                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                    }
                });
                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (Region region : regionList) {
                    region.data.getLatestDataAllByRegionId(region, new Region.RegionDataLatestReceivedListener() {
                        public void onRegionDataLatestReceivedListener(Region regionxx) {
                            if (getActivity() == null) {
                                return;
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                }
                            });
                        }
                    });
                    // Each index reply advances the progress count before the activity check, so
                    // replies that arrive after detaching still count; the look-back comes from
                    // the HoursBackLatestData_IndexStation resource.
                    region.index.getLatestIndexAllByRegionId(region,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionIndexLatestReceivedListener() {

                                public void onRegionIndexLatestReceivedListener(Region regionxx) {
                                    progressStatusIncrement();
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            progressBar.setProgress(progressStatusValue());
                                            tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                                            // The progress views are hidden once the count
                                            // reaches the number of regions.
                                            if (regionListGlobal.size() <= progressStatusValue()) {
                                                progressBar.setVisibility(View.GONE);
                                                tvProgressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    if (regionxx != null) {
                                        LogUtil.e("" + region.getRegionId());
                                        int regionId = regionxx.getRegionId();
                                        int regionUid = region.getRegionId();
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                LogUtil.e("drawRegion(" + region.toString() + ") WAS(not) called here");
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        };
        Regions.callMe(tempRegionsReceivedListener);

        // Forwards each Regions it receives to onRegionsReceived and only logs completion and
        // errors; onDestroy unsubscribes it.
        tempRegionsSubscriber = new Subscriber<Regions>() {
            @Override
            public void onCompleted() {
                LogUtil.i("regionsSubscriber Observer");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("regionsSubscriber Observer " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(Regions regions) {
                onRegionsReceived(regions);
            }
        };

        // Created once and reused until a refresh path nulls it; each region it receives on the
        // main thread advances progress, hides the progress views when the count reaches the held
        // regions, and is drawn.
        if (null == regionDataIndexSubscriber) {
            regionDataIndexSubscriber = new Subscriber<Region>() {
                @Override
                public void onCompleted() {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread());
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() + throwable.toString());
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Region region) {
                    progressStatusIncrement();
                    progressBar.setProgress(progressStatusValue());
                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                    LogUtil.i("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread()
                            + progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions)
                            + " " + region.toString());
                    if (regionListGlobal.size() <= progressStatusValue()) {
                        progressBar.setVisibility(View.GONE);
                        tvProgressBar.setVisibility(View.GONE);
                    }
                    drawRegion(monPollIdDraw, region);

                }
            };
        }
        rxSubscriptions.add(regionDataIndexSubscriber);

        if (null == intervalSubscription) {
            // The first tick fires at once, then every IntervalDataIndexRequest minutes, on the io
            // scheduler. Each stage is followed by retryWhen with RetryWithDelay(20, 60000 ms) and
            // by onErrorResumeNext returning an empty stream, so a failure that gets past the
            // retry completes the stream rather than reaching the subscriber's onError.
            intervalSubscription = Observable
                    .interval(0, getResources().getInteger(R.integer.IntervalDataIndexRequest), TimeUnit.MINUTES, Schedulers.io())
                    .flatMap(new Func1<Long, Observable<Regions>>() {
                        @Override
                        public Observable<Regions> call(Long tick) {
                            LogUtil.e(" MAX ticker call # " + tick + " " + MultitaskingUtils.printIsMainThread());

                            // Tick 0 passes false to getRegionsOfTick and every later tick passes
                            // true.
                            final boolean isAfterFirstTick = !(tick < 1);

                            // When the auth header's type is 101 and checkIsApiTokenExpired
                            // reports its expiry date passed, onApiTokenExpired runs on this io
                            // thread before the regions are fetched.
                            if (EnviApi.getAuthHeader().getHeaderType() == 101) {
                                if (EnviApi.getAuthHeader().checkIsApiTokenExpired(EnviApi.getAuthHeader().getApiTokenExpirationDate())) {
                                    onApiTokenExpired();
                                }
                            }
                            return getRegionsOfTick(isAfterFirstTick);
                        }
                    })
                    .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Regions>>() {
                        @Override
                        public Observable<Regions> call(Throwable throwable) {
                            LogUtil.e("afterGetRegions " + throwable.toString());
                            throwable.printStackTrace();
                            return Observable.empty();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Regions, Observable<Region>>() {
                        @Override
                        public Observable<Region> call(Regions regions) {
                            LogUtil.e("onRegionsReceived " + MultitaskingUtils.printIsMainThread()
                                    + " " + regions.toString());
                            // On the main thread the received Regions replace the held list and
                            // the station table and clear markers; the regions are then emitted
                            // one by one, subscribed and observed on the io scheduler.
                            onRegionsReceived(regions);

                            return Observable.from(regions.getRegions()).
                                    subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io());
                        }
                    })
                    .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                        @Override
                        public Observable<Region> call(Throwable throwable) {
                            LogUtil.e("afterOnRegionsReceived " + throwable.toString());
                            throwable.printStackTrace();
                            return Observable.empty();
                        }
                    })
                    //get updated Regions With Data
                    .flatMap(new Func1<Region, Observable<Region>>() {
                        @Override
                        public Observable<Region> call(Region region) {
                            LogUtil.i("onBeforeRegion DataIndex Update " + MultitaskingUtils.printIsMainThread() + region.toString());
                            // Each region is refreshed with its latest data and index by
                            // EnvistaDataManager; the result is delivered on the main thread to
                            // regionDataIndexSubscriber, which draws it.
                            return EnvistaDataManager.getInstance().updateDataIndexForRegion(region);
                        }
                    })
                    .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                        @Override
                        public Observable<Region> call(Throwable throwable) {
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

    private void filterStationsFromRegion(List<Region> regionList) {
        // regionListGlobal is rebuilt from the given list, keeping only regions with at least one
        // station; progress totals and marker lookups use this filtered list.
        regionListGlobal.clear();
        for (Region region : regionList) {
            if (region.getStationsList().size() > 0) {
                regionListGlobal.add(region);
            }
        }
    }


    private void onApiTokenExpired() {
        // Re-login needs "remember me", a positive key end date and non-empty stored credentials;
        // then the key date must not have passed, the credentials are decrypted and login must
        // answer 200. Every other outcome, the listed crypto and state exceptions included, shows
        // the exit dialog.
        if (LoginUtils.INSTANCE.isUserClickedRememberMe(Objects.requireNonNull(getContext()))) {
            String encryptedUserCredentials = LoginUtils.INSTANCE.getUserCredentials(getContext());
            long keyEndDate = LoginUtils.INSTANCE.getKeyEndDate(getContext());

            if (keyEndDate > 0 && !encryptedUserCredentials.isEmpty()) {
                try {
                    Long currentDate = System.currentTimeMillis();
                    if (currentDate >= keyEndDate) {
                        alertUserToExit();
                    } else {
                        String userCredentials = UserValidationHelper
                                .getInstance(getContext())
                                .decrypt(getContext(), encryptedUserCredentials);
                        if (((Integer) LoginFragment.Companion.loginUser(getContext(), userCredentials)).intValue() != 200) {
                            alertUserToExit();
                        }
                    }
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException | BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException | IllegalStateException e) {
                    LogUtil.i("date exception =>\n" + e);
                    e.printStackTrace();
                    alertUserToExit();
                }
            } else {
                alertUserToExit();
            }
        } else {
            alertUserToExit();
        }
    }

    private void onRegionsReceived(Regions regions) {
        // Rebuilds regionListGlobal, shows and resets the progress views, hands the Regions to
        // EnvistaDataManager, rewrites the station-location table, clears markers and stamps the
        // update time.
        LogUtil.e("regionsSubscriber Observer " + MultitaskingUtils.printIsMainThread()
                + " " + Thread.currentThread()
                + " " + regions.toString());
        filterStationsFromRegion(regions.getRegions());
        progressBar.setVisibility(View.VISIBLE);
        tvProgressBar.setVisibility(View.VISIBLE);
        progressStatusInit();
        progressBar.setMax(regionListGlobal.size());
        tvProgressBar.setText(
                progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
        EnvistaDataManager.getInstance().setRegions(regions);

        StationLocationDbAdapter stationLocDbAdapter = new StationLocationDbAdapter(getActivity());
        // The table is emptied in one open-close pass and refilled region by region, the adapter
        // opened and closed around each region's stations.
        stationLocDbAdapter.open();
        stationLocDbAdapter.deleteAllStationLocations();
        stationLocDbAdapter.close();

        mapClear();

        for (Region region : regions.getRegions()) {
            stationLocDbAdapter.open();
            for (Station station : region.getStationsList()) {
                Log.e("station details:", "station details: id:" + station.getStationId() + "name:" + station.getName()
                        + "lat:" + station.getLocation().getLatitude() + "long:" + station.getLocation().getLongitude()
                        + "region:" + station.getRegionId());
                stationLocDbAdapter.createStationLocation(station.getStationId(), station.getName(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());
            }
            stationLocDbAdapter.close();
        }

        if (null != tvUpdatedAt) {
            tvUpdatedAt.setText(DateUtil.dateToString(Calendar.getInstance().getTime(), ApplicationMy.getContext()));
        }
    }

    @Override
    void mapClear() {
        LogUtil.e("");
        // All markers are cluster items, which clearItems removes; mMap.clear() would also remove
        // the region polygons that drawRegion colours after each clear.
        if (null != mClusterManager)
            mClusterManager.clearItems();
    }

    @Override
    public void showUserGuide() {
        // The advisory layout's visibility is saved because the guide forces it visible at its own
        // step and later restores it.
        advisoryLayoutVisibility = advisoryLayout.getVisibility();
        currentTargetViewId = R.id.toolBarLogo;

        // The queue fixes the tour order starting at the toolbar logo; the builder and guideView
        // are shared with generateGuideViewByViewId, which points the builder at each next target.
        GuideViewSequence guideViewSequence = new GuideViewSequence();
        guideViewSequence.setShowcaseQueue(Arrays.asList(R.id.toolBarLogo, R.id.menu_MyStations, R.id.menu_List, daltara.max.appollution.R.id.toolbar
                , R.id.menu_Map, R.id.menu_Wind, R.id.advisoryLayout, R.id.llayoutLegend, R.id.svStationsModButtonsBar
                , R.id.mapPopupStationDashboard, R.id.stationDashboard));
        Toolbar toolbarSettings = (Toolbar) getActivity().findViewById(daltara.max.appollution.R.id.toolbar);
        View fragmentMap = getView();

        GuideListener guideListener = new GuideListener() {
            @Override
            public void onDismiss(View view, GuideView.Direction direction) {
                // On dismissal the sequence gives the next target for the swipe direction; at -1
                // or the last target the builder is set once more and the guide closes, otherwise
                // a new guide view is built and shown.
                String msg = " to show-> " +
                        ResourceUtils.getResourceNameById(guideViewSequence.getShowcaseByTargetId_Direction(view.getId(), direction));
                currentTargetViewId = guideViewSequence.getShowcaseByTargetId_Direction(view.getId(), direction);
                LogUtil.e("DismissedTargetView: " + ResourceUtils.getResourceNameById(view.getId()) + " direction: " + direction + msg);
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

        GuideView.ArrowClickListener arrowClickListener = new GuideView.ArrowClickListener() {
            @Override
            public void onArrowClicked(GuideView.Direction direction) {
                LogUtil.e("ArrowClickListener:" + direction.name() + " currentTargetView: " + ResourceUtils.getResourceNameById(currentTargetViewId));
                guideView.dismiss(direction);
            }
        };

        GuideView.SkipTapped skipTappedListener = new GuideView.SkipTapped() {
            @Override
            public void onSkipTapped() {
                LogUtil.e("onSkipTapped: currentTargetView: " + ResourceUtils.getResourceNameById(currentTargetViewId));
                // Skipping records setShowUserGuide(false) in the shared preferences manager and
                // closes the current guide view.
                SharedPreferencesManager.Companion.getInstance().setShowUserGuide(false);
                guideView.dismiss(null);
            }
        };
        builderGuideView = new GuideView.Builder(getActivity())
                .setGravity(Gravity.center)
                .setDismissType(DismissType.anywhere)
                .setArrowClickListener(arrowClickListener)
                .setOnSkipTapped(skipTappedListener)
                .setGuideListener(guideListener)
                .setTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.user_guide_general))
                .setTargetView(toolbarSettings.findViewById(R.id.toolBarLogo));
        guideView = builderGuideView.build();
        guideView.show();
    }

    private GuideView.Builder generateGuideViewByViewId(int targetViewId) {
        // Points the shared builder at the target view with its title and text and records
        // currentTargetViewId; it neither builds nor shows. mapPopupStationDashboard opens a
        // station info window, stationDashboard targets a detached view with id -1 and opens a
        // station, and an unknown id sets -1.
        LogUtil.e("generateGuideView for:" + ResourceUtils.getResourceNameById(targetViewId) + "            targetViewId:" + targetViewId);
        Toolbar toolbarSettings = (Toolbar) getActivity().findViewById(daltara.max.appollution.R.id.toolbar);

        View fragmentMap = getView();
        switch (targetViewId) {
            case R.id.toolBarLogo:
                currentTargetViewId = R.id.toolBarLogo;
                View viewToolBarLogo = toolbarSettings.findViewById(R.id.toolBarLogo);
                builderGuideView.setTargetView(viewToolBarLogo);
                builderGuideView.setTitle(getString(R.string.app_name));
                builderGuideView.setContentText(getString(R.string.user_guide_general));
                break;
            case R.id.menu_MyStations:
                currentTargetViewId = R.id.menu_MyStations;
                View viewMyStations = toolbarSettings.findViewById(R.id.menu_MyStations);
                builderGuideView.setTargetView(viewMyStations);
                builderGuideView.setTitle(getString(R.string.menu_my_stations));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_FavoriteStations));
                break;
            case R.id.menu_List:
                currentTargetViewId = R.id.menu_List;
                View viewMenuList = toolbarSettings.findViewById(R.id.menu_List);
                builderGuideView.setTargetView(viewMenuList);
                builderGuideView.setTitle(getString(R.string.menu_list));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_Stations));
                break;
            case daltara.max.appollution.R.id.toolbar:
                currentTargetViewId = daltara.max.appollution.R.id.toolbar;
                View viewMenuSettings = toolbarSettings.findViewById(daltara.max.appollution.R.id.toolbar);
                builderGuideView.setTargetView(viewMenuSettings);
                builderGuideView.setTitle(getString(R.string.menu_settings));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_Settings));
                break;
            case R.id.menu_Map:
                currentTargetViewId = R.id.menu_Map;
                builderGuideView.setTargetView(toolbarSettings.findViewById(R.id.menu_Map));
                builderGuideView.setTitle(getString(R.string.menu_map));
                builderGuideView.setContentText(getString(R.string.user_guide_map_screen));
                break;
            case R.id.menu_Wind:
                currentTargetViewId = R.id.menu_Wind;
                builderGuideView.setTargetView(toolbarSettings.findViewById(R.id.menu_Wind));
                // The wind step's title is the description of pollutant 20 for the full locale
                // text, such as "en_US", not the bare language code the drop-downs use.
                PollutantsInfo pollutantsInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
                String pollutantName = pollutantsInfo
                        .getPollutantInfoByPolId(20)
                        .getPollutantLocalInfoByLocale(Locale.getDefault().toString())
                        .getDescription();
                builderGuideView.setTitle(pollutantName);
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_WD));
                advisoryLayout.setVisibility(advisoryLayoutVisibility);
                break;
            case R.id.advisoryLayout:
                advisoryLayoutVisibility = advisoryLayout.getVisibility();
                advisoryLayout.setVisibility(View.VISIBLE);
                currentTargetViewId = R.id.advisoryLayout;
                builderGuideView.setTargetView(fragmentMap.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.menu_messages));
                builderGuideView.setContentText(getString(R.string.user_guide_map_pager));
                break;
            case R.id.llayoutLegend:
                currentTargetViewId = R.id.llayoutLegend;
                builderGuideView.setTargetView(fragmentMap.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.legend));
                builderGuideView.setContentText(getString(R.string.user_guide_map_legend));
                advisoryLayout.setVisibility(advisoryLayoutVisibility);
                break;
            case R.id.llayoutLegendAlternative:
                currentTargetViewId = R.id.llayoutLegendAlternative;
                builderGuideView.setTargetView(fragmentMap.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.legend));
                builderGuideView.setContentText(getString(R.string.user_guide_map_legend));
                break;
            case R.id.svStationsModButtonsBar:
                currentTargetViewId = R.id.svStationsModButtonsBar;
                builderGuideView.setTargetView(fragmentMap.findViewById(R.id.svStationsModButtonsBar));
                builderGuideView.setTitle(getString(R.string.user_guide_map_title_bottom_menu));
                builderGuideView.setContentText(getString(R.string.user_guide_map_bottom_menu));
                break;
            case R.id.mapPopupStationDashboard: {
                currentTargetViewId = R.id.mapPopupStationDashboard;
                builderGuideView.setTargetView(fragmentMap.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.user_guide_map_title_dashboard_popup));
                String messageText = getString(R.string.user_guide_map_dashboard_popup);
                builderGuideView.setContentText(messageText);
                //open popup
                openStationInfoWindow();
                break;
            }
            case R.id.stationDashboard:
                currentTargetViewId = -1;
                View view = new View(getActivity());
                view.setId(-1);
                builderGuideView.setTargetView(view);
                builderGuideView.setTitle("!!!");
                builderGuideView.setContentText("");
                Station station = Station.getStationSpecificFromRegionsList(EnvistaDataManager.getInstance().getRegions().getRegions());
                ((MapBaseActivity) getActivity()).OnInfoWindowMarkerClick(station);
                LogUtil.e("Close!!!!");
                break;
            default:
                currentTargetViewId = -1;
                LogUtil.e(" default Close!!!!");
        }
        return builderGuideView;
    }

    private Integer openStationInfoWindow() {
        // Simulates a click on the first cluster marker through the cluster manager and returns
        // its snippet as a station id; with no cluster markers it only logs the single markers and
        // returns null.
        mClusterManager.getClusterMarkerCollection();
        mClusterManager.getMarkerCollection();
        mClusterManager.getMarkerManager();
        LogUtil.e("getClusterMarkerCollection:\n\n\n");
        for (Marker marker : mClusterManager.getClusterMarkerCollection().getMarkers()) {
            LogUtil.e("Snippet:" + marker.getSnippet() + " title:" + marker.getTitle());
            mClusterManager.onMarkerClick(marker);
            return Integer.valueOf(marker.getSnippet());
        }
        LogUtil.e("getMarkerCollection:\n\n\n");
        for (Marker marker : mClusterManager.getMarkerCollection().getMarkers()) {
            LogUtil.e("Snippet:" + marker.getSnippet() + " title:" + marker.getTitle());
        }
        return null;
    }

    private LatLng getLatLngCorrection(LatLngBounds latLngBounds) {
        // Returns the shift that brings the visible area back inside BOUNDS: positive when the
        // south or west edge is past the bound, negative for north or east, and the north or east
        // check wins when both sides overflow. A visible south of 10.0 against a bound of 12.0
        // gives latitude +2.0.
        double latitude = 0;
        double longitude = 0;
        if (latLngBounds.southwest.latitude < BOUNDS.southwest.latitude) {
            latitude = BOUNDS.southwest.latitude - latLngBounds.southwest.latitude;
        }
        if (latLngBounds.southwest.longitude < BOUNDS.southwest.longitude) {
            longitude = BOUNDS.southwest.longitude - latLngBounds.southwest.longitude;
        }
        if (latLngBounds.northeast.latitude > BOUNDS.northeast.latitude) {
            latitude = BOUNDS.northeast.latitude - latLngBounds.northeast.latitude;
        }
        if (latLngBounds.northeast.longitude > BOUNDS.northeast.longitude) {
            longitude = BOUNDS.northeast.longitude - latLngBounds.northeast.longitude;
        }
        return new LatLng(latitude, longitude);
    }

    public void alertUserToExit() {
        // Posted to the UI thread because it is reached from the interval pipeline's io thread;
        // the dialog cannot be cancelled, and its only button clears the stored credentials and
        // finishes the activity, also removing its task on API 21 and above.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = getString(R.string.login_expired_title);
                String message = getString(R.string.login_expired_msg);
                String closeBtnText = getString(R.string.login_dialog_approve);

                AlertDialog closeDialog = new AlertDialog.Builder(getContext()).create();
                closeDialog.setTitle(title);
                closeDialog.setMessage(message);
                closeDialog.setCancelable(false);
                closeDialog.setButton(DialogInterface.BUTTON_NEUTRAL, closeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginUtils.INSTANCE.clearUserCredentials(Objects.requireNonNull(getContext()));
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= 21) {
                            getActivity().finishAndRemoveTask();
                        } else {
                            getActivity().finish();
                        }
                    }
                });
                closeDialog.show();
            }
        });
    }

    private Point convertLatLongPointToEsriMapPoint(double latitude, double longitude) {
        return null;
    }

    protected void zoomToLocation(Location location, double minimumCoverageArea) {
    }

    public float convert(int rawValue, int sensorMinimum, int sensorMaximum, int desiredMaximum) {
        // Linear rescale of a raw reading from [sensorMinimum, sensorMaximum] to [0,
        // desiredMaximum]: 50 in 0..100 to 255 gives 0.5*255 = 127.5. The division is in float, so
        // equal limits give infinity or NaN rather than an exception.
        return (((float) (rawValue - sensorMinimum) / (sensorMaximum - sensorMinimum)) * desiredMaximum);
    }

    protected void fillRegionUidArea(Region region) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_google;
    }

    /**
     * Keeps the camera inside the zoom limits and the map bounds, re-checking every second.
     */
    private class OverscrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            CameraPosition position = mMap.getCameraPosition();
            VisibleRegion region = mMap.getProjection().getVisibleRegion();
            float zoom = 0;
            // A zoom of 0 here means no clamp is needed; zoom 0.5 becomes MIN_ZOOM 1 and 21
            // becomes MAX_ZOOM 20, and the camera moves only for a clamp or a bounds correction,
            // keeping tilt and bearing.
            if (position.zoom < MIN_ZOOM) zoom = MIN_ZOOM;
            if (position.zoom > MAX_ZOOM) zoom = MAX_ZOOM;
            LatLng correction = getLatLngCorrection(region.latLngBounds);
            if (zoom != 0 || correction.latitude != 0 || correction.longitude != 0) {
                zoom = (zoom == 0) ? position.zoom : zoom;
                double lat = position.target.latitude + correction.latitude;
                double lon = position.target.longitude + correction.longitude;
                CameraPosition newPosition = new CameraPosition(new LatLng(lat, lon), zoom, position.tilt, position.bearing);
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(newPosition);
                mMap.moveCamera(update);
            }
            // The handler re-posts itself every 1000 ms, so once a message is sent the check
            // repeats each second.
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Loads the region polygons overlay in the background and adds it to the map.
     */
    private class AsyncAreasQueryTask extends AsyncTask<Integer, Integer, OverlayLayer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.query_task_on_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected OverlayLayer doInBackground(Integer... params) {
            // The layer is built off the UI thread and assigned to areasLayer here, before
            // onPostExecute adds it to the map.
            areasLayer = new OverlayLayer(mMap);
            areasLayer.buildOverlayLayer(ApplicationMy.getAppContext(), params[0]);
            return areasLayer;
        }

        @Override
        protected void onPostExecute(OverlayLayer layer) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String querySumm = "no areaRegions received";
            if (layer != null) {
                // Polygons are added to the map on the UI thread; then the flag is cleared and
                // loadRegions runs, even when the layer is null.
                layer.addLayerToMap();
                int count = layer.polygonList.size();
                querySumm = String.valueOf(count) + " regions ";
                StringBuilder sb = new StringBuilder();
                for (Polygon polygon : layer.polygonList) {
                    sb.append(polygon.getTag()).append("  ");
                }
                LogUtil.e(("polygonTags: " + sb));
            }
            LogUtil.e(querySumm);
            isAreaQueryToDo = false;
            loadRegions();
        }
    }

    /**
     * Loads the regions GeoJSON raw resource into areaLayer with 1-px strokes and lines; IO or
     * JSON errors are printed and give null, after which the post step still clears the flag and
     * calls loadRegions.
     */
    private class AsyncQueryTask extends AsyncTask<String, Void, GeoJsonLayer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query area task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected GeoJsonLayer doInBackground(String... params) {
            try {
                areaLayer = new GeoJsonLayer(mMap, R.raw.regions_geojson_small, ApplicationMy.getAppContext());
                areaLayer.getDefaultPolygonStyle().setPolygonStrokeWidth(1);
                areaLayer.getDefaultPolygonStyle().setStrokeWidth(1);
                areaLayer.getDefaultPolygonStyle().setLineStringWidth(1);
                for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                    String name = feature.getProperty("name");
                    String desc = feature.getProperty("description");
                }
                return areaLayer;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(GeoJsonLayer layer) {
            String querySumm = "no areaRegions received";
            if (areaLayer != null) {
                areaLayer.addLayerToMap();
                int count = 0;
                // getFeatures yields an Iterable, so the features are counted by walking them.
                for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                    count++;
                }
                querySumm = String.valueOf(count) + " regions ";
            }
            progressDialog.dismiss();
            LogUtil.e(querySumm);
            isAreaQueryToDo = false;
            loadRegions();
        }
    }

    public class LoadAllMadads extends AsyncTask<String, Void, List<Madad>> {


        @Override
        protected List<Madad> doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(List<Madad> madads) {
            super.onPostExecute(madads);
            adapterMadad.setMadadList(madads);
            adapterMadad.notifyDataSetChanged();
        }

        private Madad convertMadad(final JSONObject jObj) throws JSONException {
            // Reads the "Id", "Name" and "Desc" keys of a JSON object into a Madad; a missing key
            // throws JSONException.
            int id = jObj.getInt("Id");
            String shortName = jObj.getString("Name");
            String actualName = jObj.getString("Desc");
            Madad tmp = new Madad(id, shortName, actualName);
            return tmp;

        }
    }

    /**
     * Activity callback; onButtonPressed forwards a Uri through it only while mListener is set,
     * and onDetach clears it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Info-window adapter that builds a station popup with a value table for the active mode; the
     * popup view and the marker it was built for are cached, and a fresh layout is inflated only
     * when a different marker asks.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter,
            GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener {
        private View popup = null;
        private LayoutInflater inflater = null;
        private Marker lastMarker = null;

        PopupAdapter(Context ctxt, LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return (null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            LogUtil.e(" " + "marker:" + marker.getTitle() + " " + marker.getSnippet());
            mLastShownInfoWindowMarker = marker;

            if (popup == null) {
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
            }

            if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
                lastMarker = marker;
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);

                Station station = new Station();
                // The station is found by comparing ids with the marker snippet parsed as an int;
                // without a match an empty Station is used.
                for (Station stationTemp : Station.getStationsFromRegions(regionListGlobal)) {
                    if (stationTemp.getStationId() == Integer.parseInt(marker.getSnippet())) {
                        station = stationTemp;
                        break;
                    }
                }
                //Title
                String stationTitle = marker.getTitle();
                TextView title = ((TextView) popup.findViewById(R.id.title));
                if (stationTitle != null)
                    title.setText(stationTitle);
                else
                    title.setText("TitleProblema");
                //Index
                ImageView btnIndexImg = ((ImageView) popup.findViewById(R.id.btnIndexImg));
                TextView tvIndex = ((TextView) popup.findViewById(R.id.tvInd));
                TextView tvIndKoteret = ((TextView) popup.findViewById(R.id.tvIndKoteret));

                // The index figure and smiley appear only in index mode with a valid worst index;
                // otherwise the three index views are hidden.
                if (R.id.btIndex == btnlastPressed.getId()) {
                    if (station.getIndexLatest() == null
                            || station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() == -9999.0F) {
                        tvIndKoteret.setVisibility(View.GONE);
                        tvIndex.setVisibility(View.GONE);
                        btnIndexImg.setVisibility(View.GONE);
                    } else {
                        tvIndex.setText(station.getIndexLatest().getWorstIndex().getIndexValue("KoupioAir").toString());
                        SmileGradientDrawable smileGradientDrawable = new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex());
                        btnIndexImg.setBackground(smileGradientDrawable);
                    }
                } else {
                    tvIndKoteret.setVisibility(View.GONE);
                    tvIndex.setVisibility(View.GONE);
                    btnIndexImg.setVisibility(View.GONE);
                }

                //Monitors Table
                String stationSnippet = marker.getSnippet();
                TableLayout layoutTableBase = (TableLayout) popup.findViewById(R.id.tableLayout1);
                layoutTableBase.removeAllViews();

                TextView tvModeTitle = ((TextView) popup.findViewById(R.id.tvDateTime));
                TextView tvModeWindTitle = ((TextView) popup.findViewById(R.id.tvToDateTime));
                TextView tvTire = (TextView) popup.findViewById(R.id.tvTire);
                tvModeWindTitle.setVisibility(View.GONE);
                tvTire.setVisibility(View.GONE);
                // Rows depend on the active mode button: index mode lists each index value that is
                // not -9999.0; meteorology and pollutant or water modes list monitors whose
                // pollutant id appears in listMadads. The first row also sets the date title and a
                // header row.
                switch (btnlastPressed.getId()) {
                    case R.id.btIndex:
                        // With no menu built yet the mode button is clicked so listMadads gets
                        // filled, and the drop-down that opens is closed at once.
                        if (listMadads == null) {

                            btInd.performClick();
                            listPopupWindow.dismiss();
                        }
                        if (station.getIndexLatest() != null) {
                            int isAnyAddedPollutant = -1;
                            for (IndexValue index : station.getIndexLatest().getIndexes()) {
                                if (index.getIndexValue().floatValue() != -9999.0F) {
                                    if (isAnyAddedPollutant == -1) {
                                        tvModeTitle.setText((DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext())));
                                        layoutTableBase.addView(buildHeadersTableRow(layoutTableBase, null, null, null));
                                        isAnyAddedPollutant = 0;
                                    }
                                    Monitor tempMonitor = station.getMonitorByPollutantId(index.getPollutantId().intValue());
                                    layoutTableBase.addView(buildMonitorTableRow(layoutTableBase, station, tempMonitor, index));
                                }
                            }
                        }
                        break;
                    case R.id.btMeteo:
                        if (listMadads == null) {
                            btMet.performClick();
                            listPopupWindow.dismiss();
                        }
                        // Monitors are sorted by the chosen id and by the menu's pollutant order
                        // before the table is filled.
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        int isAnyAddedPollutant2 = -1;
                        for (Monitor monitor : station.getMonitors()) {
                            if (monitor != null && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                if (isAnyAddedPollutant2 == -1) {

                                    tvModeTitle.setText((DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext())));
                                    layoutTableBase.addView(buildHeadersTableRow(layoutTableBase, null, null, null));
                                    isAnyAddedPollutant2 = 0;
                                }
                                for (Madad madad : listMadads) {
                                    if (madad.getMadadId().equals(monitor.getPollutantId())) {
                                        layoutTableBase.addView(buildMonitorTableRow(layoutTableBase, station, monitor, null));
                                    }
                                }
                            }
                        }
                        break;
                    case R.id.btMezahmim:
                    case R.id.btWater:
                        if (listMadads == null) {
                            btMez.performClick();
                            listPopupWindow.dismiss();
                        }
                        int isAnyAddedPollutant3 = -1;
                        for (Monitor monitor : station.getMonitors()) {
                            if (monitor != null && monitor.getMonitorLatestValue() != null) {
                                if (monitor.getMonitorLatestValue().isValid() && monitor.getMonitorLatestValue().getValue().floatValue() != -9999.0F) {
                                    if (isAnyAddedPollutant3 == -1) {

                                        tvModeTitle.setText((DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext())));
                                        layoutTableBase.addView(buildHeadersTableRow(layoutTableBase, null, null, null));
                                        isAnyAddedPollutant3 = 0;
                                    }
                                    for (Madad madad : listMadads) {
                                        if (madad.getMadadId().equals(monitor.getPollutantId())) {

                                            layoutTableBase.addView(buildMonitorTableRow(layoutTableBase, station, monitor, null));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }

            return (popup);
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }

        private TableRow buildHeadersTableRow(TableLayout table, String monitorName, String dateValue, String units) {
            TableRow dynamicRow = (TableRow) getActivity().getLayoutInflater()
                    .inflate(R.layout.row_table_monitor, table, false);
            TextView tvMonitorName = (TextView) dynamicRow.findViewById(R.id.tvParameter);
            TextView tvDateValue = (TextView) dynamicRow.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) dynamicRow.findViewById(R.id.tvUnits);

            // With an empty name the row becomes the header: Pollutant, then Index (no units) in
            // index mode or Value and Units otherwise; an empty value or units text hides its
            // cell.
            if (TextUtils.isEmpty(monitorName)) {
                tvMonitorName.setText(getString(R.string.Pollutant));
                if (R.id.btIndex == btnlastPressed.getId()) {
                    dateValue = getString(R.string.index);
                    units = null;
                } else {
                    dateValue = getString(R.string.Value);
                    units = getString(R.string.Units);
                }

            } else {
                tvMonitorName.setText(monitorName);
            }

            if (TextUtils.isEmpty(dateValue)) {
                tvDateValue.setVisibility(View.GONE);
            } else {
                tvDateValue.setText(dateValue);
            }
            if (TextUtils.isEmpty(units)) {
                tvUnits.setVisibility(View.GONE);
            } else {
                tvUnits.setText(units);
            }
            return dynamicRow;
        }

        private TableRow buildMonitorTableRow(TableLayout table, Station station, Monitor monitor, IndexValue index) {
            String monitorName = "---";
            boolean isH2oMonitor = true;
            // With no monitor the row describes an index value and takes its name from it, keeping
            // "---" when that name is empty.
            if (monitor == null) {
                isH2oMonitor = false;
                if (index.getPollutantName() != null && !index.getPollutantName().isEmpty()) {
                    monitorName = index.getPollutantName();
                }
            }
            TableRow dynamicRow = (TableRow) getActivity().getLayoutInflater()
                    .inflate(R.layout.row_table_monitor, table, false);
            TextView tvMonitorName = (TextView) dynamicRow.findViewById(R.id.tvParameter);
            TextView tvDateValue = (TextView) dynamicRow.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) dynamicRow.findViewById(R.id.tvUnits);

            tvMonitorName.setTextColor(Color.BLACK);
            tvMonitorName.setText(isH2oMonitor ? monitor.getName() : monitorName);
            tvDateValue.setTextColor(Color.BLACK);
            // In index mode the index value is padded to four characters with "%4d", e.g. 7 as "
            // 7"; otherwise the monitor's latest value text is shown.
            tvDateValue.setText(R.id.btIndex == btnlastPressed.getId() ?
                    String.format("%4d", index.getIndexValue("KoupioAir"))
                    : monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true));

            if (btnlastPressed.getId() != R.id.btIndex)
                tvUnits.setText(monitor.getUnitsWithBrackets());
            else
                tvUnits.setVisibility(View.GONE);

            GradientDrawable bgShape = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String backgroundColor = null;
            // Index mode fills the row with the index's own colour, other modes with the picked
            // colour for the value and its validity; the text colour is then derived from that
            // background by HelperMyViews.
            if (R.id.btIndex == btnlastPressed.getId()) {
                backgroundColor = index.getColor();
                bgShape.setColor(Color.parseColor(backgroundColor));
            } else {
                backgroundColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
                bgShape.setColor(Color.parseColor(backgroundColor));

            }
            dynamicRow.setBackground(bgShape);

            int titleTextColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor));
            tvMonitorName.setTextColor(titleTextColor);
            tvDateValue.setTextColor(titleTextColor);
            tvUnits.setTextColor(titleTextColor);

            return dynamicRow;
        }

        public TableRow drawTableTitles() {
            // Builds a violet header row with Pollutant and Value (or Index in index mode) cells,
            // plus a Units cell for the meteorology, pollutant and water modes.
            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT);

            row.setBackgroundColor(getResources().getColor(R.color.violet_dark));
            TextView tv1 = new TextView(getActivity());
            tv1.setLayoutParams(params);
            tv1.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            tv1.setPadding(5, 1, 5, 1);

            tv1.setTextColor(Color.WHITE);
            tv1.setText(getString(R.string.Pollutant));
            TextView tv2 = new TextView(getActivity());
            tv2.setLayoutParams(params);
            tv2.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            tv2.setPadding(5, 1, 5, 1);

            tv2.setTextColor(Color.WHITE);
            if (R.id.btIndex == btnlastPressed.getId())
                tv2.setText(getString(R.string.index) + "  ");
            else
                tv2.setText(getString(R.string.Value));
            row.addView(tv1);
            row.addView(tv2);

            if (R.id.btMeteo == btnlastPressed.getId() ||
                    R.id.btMezahmim == btnlastPressed.getId() ||
                    R.id.btWater == btnlastPressed.getId()) {
                TextView tv3 = new TextView(getActivity());
                tv3.setLayoutParams(params);
                tv3.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                tv3.setPadding(5, 1, 1, 1);

                tv3.setText(getString(R.string.Units));
                tv3.setTextColor(Color.WHITE);
                row.addView(tv3);
            }
            return row;
        }

        public LineChart drawTableRowPollutantForecast(Monitor monitor, List<MonitorValue> monitorValuesList) {
            LineChart chartXXX;

            LogUtil.e(monitorValuesList.toString());
            // Builds a line chart with dashed limit lines at 130 and -30 on the left axis and the
            // right axis off, filled with 45 random points by setData and animated along x over
            // 2500 ms; the monitor and list are only logged.
            chartXXX = new LineChart(getActivity());
            chartXXX.setDrawGridBackground(false);
            chartXXX.getDescription().setText("");
            chartXXX.setNoDataText("You need to provide data for the chart.");
            // enable touch gestures
            chartXXX.setTouchEnabled(true);

            // enable scaling and dragging
            chartXXX.setDragEnabled(true);
            chartXXX.setScaleEnabled(true);

            // if disabled, scaling can be done on x- and y-axis separately
            chartXXX.setPinchZoom(true);
            XAxis xl = chartXXX.getXAxis();

            LimitLine ll1 = new LimitLine(130f, "Upper Limit");
            ll1.setLineWidth(4f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll1.setTextSize(10f);

            LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
            ll2.setLineWidth(4f);
            ll2.enableDashedLine(10f, 10f, 0f);
            ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            ll2.setTextSize(10f);

            YAxis leftAxis = chartXXX.getAxisLeft();
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            leftAxis.addLimitLine(ll1);
            leftAxis.addLimitLine(ll2);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setDrawLimitLinesBehindData(true);

            chartXXX.getAxisRight().setEnabled(false);

            setData(chartXXX, 45, 100);

            chartXXX.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            return chartXXX;
        }

        public LineChart initLineChart(LineChart chart) {
            // Sets shared chart options: at most 25 value labels, a 1-px border, a grid
            // background, touch, drag with 0.9 friction, scaling and pinch zoom; the zero-length
            // animation draws at once.
            chart.setMaxVisibleValueCount(25);
            chart.setDrawBorders(true);
            chart.setBorderWidth(1);
            chart.getDescription().setText("");
            chart.setNoDataText("You need to provide data for the chart.");
            chart.setDrawGridBackground(true);
            chart.setHighlightPerDragEnabled(true);
            // enable touch gestures
            chart.setTouchEnabled(true);
            chart.setDragDecelerationFrictionCoef(0.9f);

            // enable scaling and dragging
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(true);

            chart.animateXY(0, 0);

            return chart;
        }

        private void setMyData(LineChart lineChart, Monitor thisMonitor) {
            String monitorName = "";
            // Plots one point per value, x being its position and y its value, labelled with the
            // monitor name; with a null monitor or list only the no-data text is set.
            if (null != thisMonitor && null != thisMonitor.getMonitorValuesList()) {

                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<Entry> entries = new ArrayList<>();
                List<MonitorValue> monitorValues = thisMonitor.getMonitorValuesList();
                int monitorValuesCount = monitorValues.size();
                for (int index = 0; index < monitorValuesCount; index++) {
                    MonitorValue monitorValue = monitorValues.get(index);
                    xVals.add(DateUtil.dateToString(monitorValue.getDate(), "dd/MM HH:mm"));
                    Boolean isValid = monitorValue.isValid();
                    if (index == 0)
                        monitorName = thisMonitor.getName();

                    entries.add(new Entry(index, monitorValue.getValue().floatValue()));
                }

                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(entries, monitorName);

                set1.setColor(Color.RED);
                set1.setCircleColor(Color.BLACK);
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                set1.setLineWidth(3f);
                set1.setValueTextSize(10f);
                set1.setFillAlpha(165);

                set1.setDrawFilled(false);
                set1.setDrawValues(set1.getEntryCount() > 0);

                // create a data object with the data sets
                LineData data = new LineData(set1);

                lineChart.setData(data);
                // An empty data set is cleared so the chart shows its no-data text instead of
                // blank axes.
                if (data.getEntryCount() == 0) {
                    lineChart.clear();
                }

                Legend l = lineChart.getLegend();
                l.setEnabled(false);
                l.setFormSize(13f);

                l.setForm(Legend.LegendForm.CIRCLE);
                l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                l.setTextSize(13f);
                l.setXEntrySpace(0.5f);
                l.setYEntrySpace(0.5f);

                XAxis xAxis = lineChart.getXAxis();

                xAxis.setTextSize(12f);
                xAxis.setTextColor(Color.BLACK);
                xAxis.setDrawGridLines(true);
                xAxis.setDrawAxisLine(true);
                xAxis.setLabelRotationAngle(60);
                xAxis.setDrawLabels(true);
                // The label count becomes a third of its current value with integer division, so 6
                // becomes 2.
                xAxis.setLabelCount(xAxis.getLabelCount() / 3);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAvoidFirstLastClipping(false);

                YAxis leftAxis = lineChart.getAxisLeft();
                leftAxis.setTextColor(Color.BLACK);
                leftAxis.setDrawGridLines(true);
                leftAxis.setDrawZeroLine(true);
                leftAxis.setTextSize(12f);
                leftAxis.setLabelCount(10, false);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);


                YAxis rightAxis = lineChart.getAxisRight();
                rightAxis.setTextColor(Color.BLACK);
                rightAxis.setDrawGridLines(false);
                rightAxis.setDrawZeroLine(false);
                rightAxis.setTextSize(12f);
                rightAxis.setLabelCount(10, false);


                rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

                lineChart.invalidate();
            } else {
                lineChart.getDescription().setText("");
                lineChart.setNoDataText("You need to provide data for the chart.");

            }
        }

        private void setData(LineChart lineChart, int count, float range) {

            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                xVals.add((i) + "");
            }
            ArrayList<Entry> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Math.random() is below 1, so with range 100 each value lies from 3 up to below
                // 104.
                float val = (float) (Math.random() * (range + 1)) + 3;
                entries.add(new Entry(i, val));
            }

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(entries, "DataSet 1");

            // set the line to be drawn like this "- - - - - -"
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart.setData(data);
        }


        public TableRow drawTableRowPollutantForecastRowsAsText(Monitor monitor, MonitorValue monitorValue) {
            LogUtil.e("");
            final Boolean isFullText = Boolean.TRUE;
            // Builds a row with the monitor name, the value text and the value's date, its
            // background picked from the value and pollutant and its text colour from that
            // background.
            final Boolean isH2oMonitor = monitor != null;
            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT);

            row.setLayoutParams(params);
            row.setPadding(2, 2, 2, 2);
            TextView tv3 = new TextView(getActivity());
            tv3.setLayoutParams(params);
            tv3.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            tv3.setPadding(5, 1, 5, 1);
            tv3.setTextColor(Color.BLACK);
            tv3.setText(isH2oMonitor ? monitor.getName() : "---");

            TextView tv4 = new TextView(getActivity());
            tv4.setLayoutParams(params);
            tv4.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            tv4.setPadding(5, 1, 1, 1);
            tv4.setTextColor(Color.BLACK);

            if (R.id.btIndex == btnlastPressed.getId())
                tv4.setText(monitorValue.getValueStringRepresentationWithCheckIntOrFloat(monitor, isFullText));
            else
                tv4.setText(monitorValue.getValueStringRepresentationWithCheckIntOrFloat(monitor, isFullText));

            GradientDrawable bgShape = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String backgroundColor = null;
            if (R.id.btIndex == btnlastPressed.getId()) {
                backgroundColor = Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId());
                bgShape.setColor(Color.parseColor(backgroundColor));
            } else {
                backgroundColor = Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId());
                bgShape.setColor(Color.parseColor(backgroundColor));

            }
            row.setBackground(bgShape);

            int titleTextColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor));
            tv3.setTextColor(titleTextColor);
            tv4.setTextColor(titleTextColor);
            row.addView(tv3);
            row.addView(tv4);

            TextView tv5 = new TextView(getActivity());

            tv5.setLayoutParams(params);
            tv5.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            tv5.setPadding(5, 1, 5, 1);
            tv5.setText(DateUtil.dateToString(monitorValue.getDate(), ApplicationMy.getContext()));
            tv5.setTextColor(titleTextColor);

            row.addView(tv5);
            return row;
        }

        public TableRow drawTableRowPollutants(Monitor monitor, IndexValue index) {
            String monitorName = "---";
            boolean isH2oMonitor = true;
            // Builds a row for a monitor or, with no monitor, for an index value; the value text
            // still comes from the monitor, and a Units cell is added for meteorology, pollutant
            // and water modes.
            if (monitor == null) {
                isH2oMonitor = false;
                if (index.getPollutantName() != null && !index.getPollutantName().isEmpty()) {
                    monitorName = index.getPollutantName();
                }
            }
            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(params);
            row.setPadding(2, 2, 2, 2);
            TextView tv3 = new TextView(getActivity());
            tv3.setLayoutParams(params);
            tv3.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            tv3.setPadding(5, 1, 5, 1);
            tv3.setTextColor(Color.BLACK);
            tv3.setText(isH2oMonitor ? monitor.getName() : monitorName);

            TextView tv4 = new TextView(getActivity());
            tv4.setLayoutParams(params);
            tv4.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            tv4.setPadding(5, 1, 1, 1);
            tv4.setTextColor(Color.BLACK);
            tv4.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true));

            GradientDrawable bgShape = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String backgroundColor = null;
            if (R.id.btIndex == btnlastPressed.getId()) {
                backgroundColor = index.getColor();
                bgShape.setColor(Color.parseColor(backgroundColor));
            } else {
                backgroundColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
                bgShape.setColor(Color.parseColor(backgroundColor));

            }
            row.setBackground(bgShape);

            int titleTextColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor));
            tv3.setTextColor(titleTextColor);
            tv4.setTextColor(titleTextColor);

            row.addView(tv3);
            row.addView(tv4);

            if (R.id.btMeteo == btnlastPressed.getId() ||
                    R.id.btMezahmim == btnlastPressed.getId() ||
                    R.id.btWater == btnlastPressed.getId()) {
                TextView tv5 = new TextView(getActivity());
                tv5.setLayoutParams(params);
                tv5.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                tv5.setPadding(5, 1, 5, 1);

                tv5.setText(monitor.getUnitsWithBrackets());
                tv5.setTextColor(titleTextColor);
                row.addView(tv5);
            }
            return row;
        }

        class MarkerCallback implements Forecast.ForecastReceivedListener {
            Marker marker = null;
            Monitor monitorRow;

            MarkerCallback(Marker marker) {
                this.marker = marker;

            }

            MarkerCallback(Marker marker, Monitor monitor) {
                this.marker = marker;

                this.monitorRow = monitor;
            }

            @Override
            public void onForecastReceivedListener(final List<MonitorValue> monitorValuesList) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        // The chart is added only while this marker's window is open; calling
                        // showInfoWindow again makes the map redraw the window, which is shown as
                        // a rendered image of the view.
                        if (marker != null && marker.isInfoWindowShown()) {
                            TableLayout table = (TableLayout) popup.findViewById(R.id.tableLayout1);

                            LineChart lineChart = new LineChart(getActivity());
                            initLineChart(lineChart);
                            Monitor monitor = new Monitor(monitorRow);
                            monitor.setMonitorValuesList(monitorValuesList);
                            setMyData(lineChart, monitor);

                            // With values the chart takes 260×300 dp; with a null list it shrinks
                            // to 250×50 dp.
                            if (monitorValuesList != null) {
                                lineChart.setMinimumWidth(UiUtils.convertToPixels(getActivity(), 260));
                                lineChart.setMinimumHeight(UiUtils.convertToPixels(getActivity(), 300));
                            } else {
                                lineChart.setMinimumWidth(UiUtils.convertToPixels(getActivity(), 250));
                                lineChart.setMinimumHeight(UiUtils.convertToPixels(getActivity(), 50));
                            }

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                            layoutParams.addRule(RelativeLayout.BELOW, table.getId());
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            // The negative 20-dp top margin pulls the chart up over the bottom of
                            // the table.
                            layoutParams.setMargins(0, UiUtils.convertToPixels(getActivity(), 20) * -1, 0, 0);
                            lineChart.setLayoutParams(layoutParams);

                            ((RelativeLayout) popup).addView(lineChart);

                            LogUtil.e("setForecastData callback complete");
                            marker.showInfoWindow();
                        } else {
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                        }
                    }
                });
            }
        }
    }

    /**
     * Set on both marker collections in setUpMap, so it builds every station and cluster popup;
     * the whole window comes from getInfoWindow through the base class's buildStationPopupInfo.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {
        public MyInfoWindowAdapter() {
        }

        @Override
        public View getInfoContents(Marker marker) {
            return (null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            LogUtil.e(" " + "marker:" + marker.getTitle() + " " + marker.getSnippet());
            mLastShownInfoWindowMarker = marker;
            Station station = new Station();
            for (Station stationTemp : Station.getStationsFromRegions(regionListGlobal)) {
                if (stationTemp.getStationId() == Integer.parseInt(marker.getSnippet())) {
                    station = stationTemp;
                    break;
                }
            }
            int countExceed = 0;
            // The popup build is tried while it returns null, each failed pass only logging
            // through onInfoWindowClose; the counter stops after the fifth failure, then the final
            // build runs with true.
            while (buildStationPopupInfo(station, false) == null) {
                onInfoWindowClose(marker);

                if (++countExceed == 5) {//STOP CYCLE
                    break;
                }
            }
            return buildStationPopupInfo(station, true);
        }

        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("DANA IS HERE " + "[" + marker.getSnippet() + "]" + marker.getTitle());
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick((
                    Station.getStationFromRegionsList(regionListGlobal, null
                            , Integer.valueOf(marker.getSnippet()))));
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }
    }

    /**
     * Renders station items with their precomputed bitmaps and clusters with an enlarged icon of
     * one chosen station, and tracks the zoom used for grouping and polygon opacity.
     */
    private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker> implements GoogleMap.OnCameraIdleListener {
        boolean isToCluster = true;

        public StationMarkerRenderer() {
            super(ApplicationMy.getAppContext(), mMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(StationMarker item, MarkerOptions markerOptions) {
            // Item markers copy position, name, icon and zIndex, and their snippet is the item id
            // that click handlers parse as a station id; items whose id equals InvalidValue's text
            // are draggable.
            markerOptions.position(item.getPosition());
            markerOptions.title(item.getName());
            if (item.getId().equals("" + ConstAppollution.InvalidValue)) {
                markerOptions.anchor((float) 0.5, (float) 0.5);
                markerOptions.draggable(true);
            } else {
                markerOptions.anchor(0.5F, 0.5F);
            }
            markerOptions.snippet(item.getId());
            markerOptions.flat(true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getIcon()));
            markerOptions.zIndex(item.getZIndex());
        }

        @Override
        protected void onClusterItemRendered(StationMarker clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }

        // The cluster is drawn with an enlarged icon of its worst station
        @Override
        protected void onBeforeClusterRendered(Cluster<StationMarker> cluster, MarkerOptions markerOptions) {
            List<Station> stations = new ArrayList<>();
            // Items are matched to stations by id text across every held region, so the work grows
            // with the number of items times stations.
            for (StationMarker at : cluster.getItems()) {
                for (Region region : regionListGlobal) {
                    for (Station station : region.getStationsList()) {
                        if (station.getStationId().toString().equals(at.getId())) {
                            stations.add(station);
                        }
                    }
                }
            }
            // Stations are sorted by value for monPollIdDraw with the project comparator; the
            // transitivity check only logs a badly sorted list.
            Collections.sort(stations, StationsComparatorFactory
                    .getStationsComparator(StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor, "KoupioAir", monPollIdDraw));
            ComparatorTestForTransitivity.checkIsSorted_printBadSorted(monPollIdDraw, stations);
            if (stations.size() >= 1) {
                Station topStation = stations.get(0);
                // Falls back to the first item when no item carries the top station's id.
                StationMarker stationMarkerTemp = cluster.getItems().iterator().next();
                for (StationMarker stationMarker : cluster.getItems()) {
                    if (stationMarker.getId().equals(topStation.getStationId().toString())) {
                        stationMarkerTemp = stationMarker;
                        break;
                    }
                }

                // The icon width times 1.5 sets both sides, so a 30-px icon becomes 45×45.
                Double aDouble = stationMarkerTemp.getIcon().getWidth() * 1.5;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(stationMarkerTemp.getIcon(), aDouble.intValue(), aDouble.intValue(), true);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
                // The scaled bitmap stays alive: the marker is made from the descriptor later.
                markerOptions.position(((StationMarker) stationMarkerTemp).getPosition());
                markerOptions.title(((StationMarker) stationMarkerTemp).getName());
                markerOptions.anchor((float) 0.5, (float) 0.5);
                markerOptions.snippet(stationMarkerTemp.getId());
                markerOptions.flat(true);
                markerOptions.zIndex(stationMarkerTemp.getZIndex());
            }
        }

        private void setTextNumberMarker(Cluster<StationMarker> cluster) {
            int clusterSize = cluster.getSize();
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
        public Marker getMarker(Cluster<StationMarker> clusterItems) {
            return super.getMarker(clusterItems);
        }

        @Override
        public Cluster<StationMarker> getCluster(Marker marker) {
            return super.getCluster(marker);
        }

        @Override
        public StationMarker getClusterItem(Marker marker) {
            return (StationMarker) super.getClusterItem(marker);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            boolean clusterResult = false;
            // Groups only when clustering is enabled, the zoom is 9 or less and the cluster holds
            // more than one item; zoom 9 with 3 items groups, zoom 9.5 does not.
            clusterResult = (isToCluster && (zoomLevelCurr <= 9) && (cluster.getSize()) > 1);
            return clusterResult;
        }

        public void setMarkersToCluster() {
            isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
        }

        @Override
        public void onCameraIdle() {
            // ClusterManager, set as the map's camera-idle listener, passes the event to a
            // renderer that implements OnCameraIdleListener; a changed zoom is stored and the
            // polygon opacity recomputed for the next drawRegion call.
            CameraPosition position = mMap.getCameraPosition();
            LogUtil.e("Zoom: " + position.zoom);

            if (zoomLevelCurr != position.zoom) {
                zoomLevelCurr = position.zoom;
                isZooming = true;
                updateLayersVisibility();
            }
        }
    }


}
