/*
 * Shows a Google MapView that colours region polygons from a bundled GeoJSON file by a pollutant's
 * regional average, and places station markers either through a cluster manager or straight on the
 * map. Once the map is ready and loaded, onMapLoaded starts AsyncQueryTask, which builds areaLayer
 * and then calls loadRegions. loadRegions fetches the regions, rewrites the station location
 * database and asks each region for its latest data and index; their callbacks run drawRegion,
 * which goes on to drawStation, the marker builders and getBitmapGraphicForStation. Three mode
 * buttons instead load a GeoJSON layer, a ground overlay or KML shapes. Drawing depends on state
 * set earlier: mMap, mClusterManager, areaLayer, regionListGlobal, btnlastPressed and
 * monPollIdDraw.
 */
package daltara.max.appollution.modules.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonGeometryCollection;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonLineString;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;

import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.utils.GeometryUtils;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.KmlFile;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.Pickers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A fragment that receives the map itself through OnMapReadyCallback and learns from
 * OnMapLoadedCallback when it has finished rendering. Because the instance is retained, its fields
 * outlive the views inflated in onCreateView.
 */
public class MapGoogleTestFragment extends MapBaseFragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /**
     * The mode buttons are bound in onCreateView. btnlastPressed is pointed at one of them, and
     * the drawing methods branch on that button's view id.
     */
    protected MapModeButton btMet;
    protected MapModeButton btDailySummary;
    protected MapModeButton btForecast;
    /**
     * drawIndexMonitorMarker searches this list for the name of the selected Madad. Each mode
     * button replaces it with a new empty list.
     */
    protected List<Madad> listMadads;

    //~Fields-------------------------------------------------------------------------------------------------------------------------------------------------------------
    GeoJsonLayer areaLayer;
    KmlLayer streamsKmlLayer;
    KmlLayer areaKmlLayer;
    /**
     * Stays null until onMapReady runs. Every drawing method calls it without a null check, so
     * nothing may draw before the map has been delivered.
     */
    public GoogleMap mMap;
    /**
     * The MapView from the most recent onCreateView. The fragment forwards its own lifecycle calls
     * to it.
     */
    MapView mapView;
    /**
     * The MapView that the current mMap was requested from. setUpMapIfNeeded compares it with
     * mapView to find out whether the view has been replaced.
     */
    private MapView mapViewWithMap;

    /**
     * Created in onMapReady. Index and flood markers are added to it as items, and they only
     * appear once drawRegion calls cluster().
     */
    private ClusterManager<StationMarker> mClusterManager;

    public Marker mLastShownInfoWindowMarker;

    /**
     * Cleared in onDetach. onButtonPressed forwards to it only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * These are the Bundle keys that newInstance(String, String) writes and onCreate reads back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * With no arguments Bundle, getArguments() returns null in onCreate, so mParam1 and mParam2
     * stay null.
     */
    public static MapGoogleTestFragment newInstance() {
        MapGoogleTestFragment fragment = new MapGoogleTestFragment();
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MapGoogleTestFragment.
     */
    public static MapGoogleTestFragment newInstance(String param1, String param2) {
        MapGoogleTestFragment fragment = new MapGoogleTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments stored with setArguments are kept by the fragment manager and come back
        // through getArguments() when the fragment is recreated.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, which is why
     * arguments travel in a Bundle and not through constructor parameters.
     */
    public MapGoogleTestFragment() {
    }

    @Override
    protected int getLayoutId() {
        // onCreateView inflates this layout. It has to contain every view id looked up there,
        // because each result is cast and used without a null check.
        return R.layout.fragment_map_google_meteo;
    }

    //Lifecycle-----------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        // Under this line, setRetainInstance(true) keeps mMap and the layers across configuration
        // changes.
        super.onCreate(savedInstanceState);
        // The retained instance keeps mMap and the layers across configuration changes. Because of
        // that, setUpMapIfNeeded requests the map only while mMap is still null or belongs to an
        // earlier MapView.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        View v = inflater.inflate(getLayoutId(), container, false);
        // With a retained instance, onDestroy is not called on a configuration change, but
        // onCreateView runs again. The old MapView is destroyed here before its reference is
        // replaced.
        if (mapView != null)
            mapView.onDestroy();
        mapView = (MapView) v.findViewById(R.id.mapView);

        // The MapView's state is read from a nested bundle under "MapViewSaveStateKey", and is
        // null on the first creation. MapView.onCreate must run before the later onResume, onPause
        // and onDestroy calls are forwarded to it.
        Bundle mapViewSaveState = (savedInstanceState != null) ? savedInstanceState.getBundle("MapViewSaveStateKey") : null;
        mapView.onCreate(mapViewSaveState);
        chbIsMrkerDism = (CheckBox) v.findViewById(R.id.chbIsMrkerDism);
        chbWind = (ToggleButton) v.findViewById(R.id.chbWind);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        tvProgressBar = (TextView) v.findViewById(R.id.tvProgressBar);
        // Starts each new view at zero. loadRegions sets the maximum once the number of regions is
        // known.
        progressBar.setProgress(0);
        RelativeLayout advisoryLayout = (RelativeLayout) v.findViewById(R.id.advisoryLayout);
        advisoryLayout.setVisibility(View.VISIBLE);

        // A single listener serves all three mode buttons and chooses its work by the clicked
        // view's id. Its cases match the ids bound at the end of this method.
        View.OnClickListener onclikListen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btMeteo:
                        listMadads = new ArrayList<>();

                        try {
                            // clear() removes every marker, overlay and polygon from the map,
                            // including the features of areaLayer and the items drawn by the
                            // cluster manager. A new GeoJSON layer from the same raw resource is
                            // then built and added. It is kept in a local variable, so drawRegion
                            // still looks up features in areaLayer.
                            mMap.clear();
                            LogUtil.e("GeoJsonLayer Received");
                            GeoJsonLayer l = new GeoJsonLayer(mMap, R.raw.regions_geojson_small, getActivity());
                            LogUtil.e("GeoJsonLayer inputStream loaded");
                            l.addLayerToMap();
                            LogUtil.e("GeoJsonLayer addLayerToMap loaded");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e("GeoJsonLayer Stop");
                        break;
                    case R.id.btForecast:
                        listMadads = new ArrayList<>();
                        // Requests file 53 through KmlFile. The received stream is parsed inside
                        // runOnUiThread, so both the parsing and the map calls run on the UI
                        // thread.
                        KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), 53, new KmlFile.KmlFileReceivedListener() {
                            @Override
                            public void onKmlFileReceivedListener(final InputStream inputStream) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            KmlLayer layer = new KmlLayer(mMap, R.raw.rain_map_kml, getActivity());

                                            Serializer serializer = new Serializer();
                                            // The root feature of the parsed KML is cast to
                                            // GroundOverlay. Any other root type throws
                                            // ClassCastException, and the last catch prints it.
                                            Kml kml = serializer.read(inputStream);
                                            Feature _feature = kml.getFeature();
                                            GroundOverlay overlay = ((GroundOverlay) kml.getFeature());
                                            LatLonBox box = overlay.getLatLonBox();
                                            // The LatLonBox edges arrive as strings and are parsed
                                            // as doubles. For example, south "29.5", west "34.2",
                                            // north "33.3" and east "35.9" give corners (29.5,
                                            // 34.2) and (33.3, 35.9). LatLngBounds rejects a
                                            // southwest latitude greater than the northeast one,
                                            // and both that error and a NumberFormatException
                                            // reach the final catch.
                                            LatLng swCorner = new LatLng(Double.parseDouble(box.getSouth()), Double.parseDouble(box.getWest()));
                                            LatLng neCorner = new LatLng(Double.parseDouble(box.getNorth()), Double.parseDouble(box.getEast()));
                                            LatLngBounds kmlbox = new LatLngBounds(swCorner, neCorner);

                                            // anchor takes fractions of the image size from 0 to
                                            // 1, so (0, 1) is the bottom-left corner of the image.
                                            // positionFromBounds places the overlay over the box
                                            // built above.
                                            mMap.addGroundOverlay(new GroundOverlayOptions()
                                                    .anchor(0, 1)
                                                    .positionFromBounds(kmlbox));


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
                    case R.id.btDailySummary:
                        listMadads = new ArrayList<>();
                        // Requests file 62. The bundled KML is parsed on the thread that delivers
                        // this callback, and only the map calls are posted to the UI thread.
                        KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), 62, new KmlFile.KmlFileReceivedListener() {
                            @Override
                            public void onKmlFileReceivedListener(final InputStream inputStream) {
                                final Serializer serializer = new Serializer();
                                try {
                                    Kml _kml = serializer.read(getActivity().getResources().openRawResource(R.raw.basins_extra_small));
                                    final Feature _feature = _kml.getFeature();

                                    // Two root shapes are handled. A single Placemark becomes
                                    // green polygons. A Document's direct Placemark children
                                    // become blue polylines, and Placemarks inside its Folders
                                    // become polygons with a black stroke. Any other root type
                                    // draws nothing.
                                    if (_feature instanceof Placemark) {
                                        Placemark placemark = (Placemark) _feature;
                                        final List<PolygonOptions> polygonOptionsList = new ArrayList<>();
                                        // The option lists are filled before runOnUiThread and are
                                        // final, so the Runnable only turns ready options into map
                                        // objects.
                                        polygonOptionsList.addAll(GeometryUtils.getPolygonOptionsList(placemark));

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<com.google.android.gms.maps.model.Polygon> polygonList = new ArrayList<>();
                                                for (PolygonOptions polygonOptions : polygonOptionsList) {
                                                    com.google.android.gms.maps.model.Polygon polygon = mMap.addPolygon(polygonOptions);
                                                    polygon.setFillColor(Color.GREEN);
                                                    polygon.setStrokeColor(Color.GREEN);
                                                    polygonList.add(polygon);
                                                }
                                            }
                                        });
                                    } else if (_feature instanceof Document) {
                                        final List<PolylineOptions> polylineOptionsList = new ArrayList<>();
                                        final List<PolygonOptions> polygonOptionsList = new ArrayList<>();

                                        Document placemark = (Document) _feature;
                                        for (Feature feature : placemark.getFeatureList()) {
                                            if (feature instanceof Placemark) {
                                                ((Placemark) feature).getGeometryList();

                                                // Top-level placemarks of a Document are drawn as
                                                // lines, while the placemarks nested in its folders
                                                // go to polygonOptionsList.
                                                polylineOptionsList.addAll(GeometryUtils.getPolylineOptionsList((Placemark) feature));

                                            } else if (feature instanceof Folder) {
                                                for (Feature subfeature : ((Folder) feature).getFeatureList()) {
                                                    // Only Placemark children of a Folder are drawn; a
                                                    // nested non-placemark feature is skipped.
                                                    if (subfeature instanceof Placemark)
                                                        polygonOptionsList.addAll(GeometryUtils.getPolygonOptionsList((Placemark) subfeature));
                                                }
                                            }
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (PolylineOptions polylineOptions : polylineOptionsList) {
                                                    mMap.addPolyline(polylineOptions).setColor(Color.BLUE);
                                                }
                                                List<com.google.android.gms.maps.model.Polygon> polygonList = new ArrayList<>();
                                                for (PolygonOptions polygonOptions : polygonOptionsList) {
                                                    com.google.android.gms.maps.model.Polygon polygon = mMap.addPolygon(polygonOptions);
                                                    polygon.setStrokeColor(Color.BLACK);
                                                    polygonList.add(polygon);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
            }
        };
        // The views are bound only after the listener exists. A button whose id is not among the
        // switch cases would do nothing.
        btDailySummary = (MapModeButton) v.findViewById(R.id.btDailySummary);
        btDailySummary.setOnClickListener(onclikListen);
        btMet = (MapModeButton) v.findViewById(R.id.btMeteo);
        btMet.setOnClickListener(onclikListen);
        btForecast = (MapModeButton) v.findViewById(R.id.btForecast);
        btForecast.setOnClickListener(onclikListen);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // The marker drawing reads "IndexAs" from these settings, as in the other map fragments.
        prefs = getActivity().getSharedPreferences("Vaymaks", 0);

        // onResume calls this again. The guard inside makes sure only one map request is made
        // while the MapView is unchanged.
        setUpMapIfNeeded();
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // googleApiClient comes from the base class. It is connected only when it has been
        // created, and onStop disconnects it under the same check.
        if (googleApiClient != null)
            googleApiClient.connect();
        // Each start resets the mode to meteorology. drawStation and drawMonitorMarker read
        // btnlastPressed.getId(), so it has to be non-null before any region is drawn.
        btnlastPressed = btMet;
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
        LogUtil.e("regionListGlobal=" + regionListGlobal);


        // The Maps SDK needs the host's lifecycle forwarded to MapView. This onResume is paired
        // with the onPause forwarded in onPause.
        mapView.onResume();
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Preferences are saved before the MapView is paused and before super.onPause.
        savePrefs();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        if (googleApiClient != null)
            googleApiClient.disconnect();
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
        LogUtil.i("");
        super.onDestroy();
        // This runs when the retained fragment is actually destroyed, not on a configuration
        // change.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        // Passes the low-memory signal on so the MapView can release cached data.
        mapView.onLowMemory();
    }

    /**
     * Forwards the Uri to the host only when a listener is set. A detached fragment ignores the
     * call.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    //Listeners-----------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public Boolean isInfoWindowShown() {
        // This fragment always reports that no info window is open.
        return false;
    }

    //OverRidden Methods--------------------------------------------------------------------------------------------------------------------------------------------------
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override // OnMapReadyCallback
    public void onMapReady(final GoogleMap gMap) {
        LogUtil.e("onMapReady");
        // All drawing uses this map from now on. The cluster manager must be built after it,
        // because it is tied to this GoogleMap.
        mMap = gMap;
        // The station markers drawn by drawStation go through this cluster manager.
        mClusterManager = new ClusterManager<StationMarker>(getActivity(), mMap);
        // onMapLoaded fires after the map has rendered, so region loading begins only once the map
        // is usable.
        mMap.setOnMapLoadedCallback(this);
    }

    @Override//for onMapReady
    public void onMapLoaded() {
        LogUtil.e("onMapLoaded");
        // As in the other map fragments, the area layer is built once the map has loaded; its
        // task then loads the regions.
        areaQuery();
    }


    //Show Map--------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void setUpMapIfNeeded() {
        // Initialising the Maps SDK before the map arrives lets BitmapDescriptorFactory be used as
        // soon as markers are drawn.
        MapsInitializer.initialize(getActivity());
        // A new map is requested on the first call, or when onCreateView has inflated a new
        // MapView since the last request. Otherwise the existing mMap is kept.
        if (mMap == null || mapViewWithMap != mapView) {
            mapViewWithMap = mapView;
            mapView.getMapAsync(this);
        }
    }

    /**
     * Redraws every cached region in regionListGlobal for the given pollutant, after drawing its
     * legend. It relies on loadRegions having filled that list.
     */
    protected void drawStationsFromGlobalRegions(Integer monPollIdDraw) {
        drawLegendByPollId(monPollIdDraw);
        for (Region region : regionListGlobal) {
            drawRegion(monPollIdDraw, region);
        }
    }

    @Override
    public void loadRegions() {
        LogUtil.e("started");
        // The meteorology button gets a two-line label made of the section name and the
        // temperature label in brackets, shown as the selected mode with primary-coloured text on
        // white.
        btMet.setText(getResources().getString(R.string.meteorologia) + "\n[" + getResources().getString(R.string.Temp) + "]");
        btMet.setTextColor(getResources().getColor(R.color.primary));
        btMet.setBackgroundColor(Color.WHITE);
        btnlastPressed = (btMet);

        drawLegendByPollId(monPollIdDraw);

        // progressStatus counts the data responses received. Resetting it here makes the progress
        // text start again at 0 for this load.
        progressStatus = 0;
        LogUtil.e("Region.getRegions start request");
        Regions.getRegions(new Regions.RegionListReceivedListener() {
            @Override
            public void onRegionListReceivedListener(List<Region> regionListIn) {
                // The callback may arrive after the fragment has been detached, or without a list.
                // In both cases nothing is stored or drawn.
                if (getActivity() == null) {
                    return;
                }
                if (regionListIn == null) {
                    return;
                }
                regionListGlobal = regionListIn;
                LogUtil.e("received regionList.size" + regionListIn.size());
                // Existing station locations are all deleted before the loop below writes this
                // response's stations, so the table reflects only the latest region list.
                StationLocationDbAdapter mDbHelper = new StationLocationDbAdapter(getActivity());
                mDbHelper.open();
                mDbHelper.deleteAllStationLocations();
                mDbHelper.close();
                // Views may only be changed on the UI thread. The maximum is the number of
                // regions, and each data response advances the bar by one.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax(regionListGlobal.size());
                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                    }
                });

                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (final Region region : regionListIn) {
                    // Every region gets two independent requests, one for its latest data and one
                    // for its latest index. Their callbacks may arrive in any order and on any
                    // thread.
                    region.data.getLatestDataAllByRegionId(region, new Region.RegionDataLatestReceivedListener() {
                        @Override
                        public void onRegionDataLatestReceivedListener(final Region regionIn) {

                            // The counter is incremented before the activity check, so responses
                            // are counted even when the fragment has gone.
                            progressStatusIncrement();
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progressStatusValue());
                                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                                    // The progress views are hidden when the count reaches the
                                    // number of regions. With 12 regions, they disappear after the
                                    // twelfth data response.
                                    if (regionListGlobal.size() == progressStatusValue()) {
                                        progressBar.setVisibility(View.GONE);
                                        tvProgressBar.setVisibility(View.GONE);
                                    }

                                    // Non-index pollutants are drawn from the data response, and
                                    // index pollutants from the index response below, so a region
                                    // is drawn only once per load.
                                    if (!PollutantUtils.isIndexPollutant(monPollIdDraw))
                                        drawRegion(monPollIdDraw, regionIn);
                                }
                            });
                        }
                    });
                    // This index request runs alongside the data request. Each region is drawn by
                    // only one of the two callbacks, chosen by whether the pollutant is an index.
                    region.index.getLatestIndexAllByRegionId(region,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            new Region.RegionIndexLatestReceivedListener() {
                                @Override
                                public void onRegionIndexLatestReceivedListener(final Region regionIn) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (regionIn == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }

                                        }
                                    });
                                    if (regionIn != null) {
                                        LogUtil.e("" + region.getRegionId());
                                        // The region captured by the loop is drawn here, held in a
                                        // final variable so the Runnable can use it.
                                        final Region regionToDraw = region;

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (PollutantUtils.isIndexPollutant(monPollIdDraw))
                                                    drawRegion(monPollIdDraw, regionToDraw);
                                            }
                                        });
                                    }
                                }
                            });
                    // Station locations are written while the requests are still pending, on the
                    // thread that delivered the region list. The database is opened and closed
                    // around each insert.
                    for (Station station : region.getStationsList()) {

                        mDbHelper.open();
                        mDbHelper.createStationLocation(station.getStationId(), station.getName(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());
                        mDbHelper.close();
                    }
                }
            }

        });
    }

    /**
     * Builds a KmlLayer from a raw resource in the background while a dialog that cannot be
     * cancelled blocks the screen, then adds the layer to the map on the UI thread.
     */
    protected class AsyncKmlLayerTask extends AsyncTask<Integer, Void, KmlLayer> {
        ProgressDialog progressDialog;
        KmlLayer kmlLayerToBuild;

        public AsyncKmlLayerTask(KmlLayer kmlLayer) {
            kmlLayerToBuild = kmlLayer;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog needs the activity, so the task has to be started while the fragment is
            // attached.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query KML task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected KmlLayer doInBackground(Integer... rawRes) {
            try {
                LogUtil.e("KmlLayer start");
                // Only the first argument is read, so execute must be given at least one raw
                // resource id, or indexing rawRes[0] throws an exception that is not caught here.
                kmlLayerToBuild = new KmlLayer(mMap, rawRes[0], ApplicationMy.getAppContext());
                for (KmlContainer kmlContainer : kmlLayerToBuild.getContainers()) {
                    kmlContainer.getStyle("#PolyStyle002");
                    kmlContainer.getProperties();
                    kmlContainer.getPlacemarks();
                    for (KmlContainer subKmlContainer : kmlContainer.getContainers()) {
                        subKmlContainer.getStyle("PolyStyle002");
                        subKmlContainer.getPlacemarks();
                    }
                }
                for (KmlPlacemark kmlPlaceMark : kmlLayerToBuild.getPlacemarks()) {
                    kmlPlaceMark.getInlineStyle();
                    kmlPlaceMark.getProperties();
                    kmlPlaceMark.getProperty("LineStyle");
                }
                return kmlLayerToBuild;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A parse or read failure returns null, and onPostExecute then only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(KmlLayer result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                try {

                    // Adding the layer changes map objects, so it happens here on the UI thread
                    // rather than in doInBackground.
                    result.addLayerToMap();

                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Collects the outer ring of the first placemark's polygon. It takes the first container,
         * then its first nested container, then that container's first placemark. An empty level
         * throws NoSuchElementException, and a geometry that is not a polygon throws
         * ClassCastException.
         */
        private void moveCameraToKml(KmlLayer kmlLayer) {
            //Retrieve the first container in the KML layer
            KmlContainer container = kmlLayer.getContainers().iterator().next();
            //Retrieve a nested container within the first container
            container = container.getContainers().iterator().next();
            //Retrieve the first placemark in the nested container
            KmlPlacemark placemark = container.getPlacemarks().iterator().next();
            //Retrieve a polygon object in a placemark
            KmlPolygon polygon = (KmlPolygon) placemark.getGeometry();
            //Create LatLngBounds of the outer coordinates of the polygon
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : polygon.getOuterBoundaryCoordinates()) {
                builder.include(latLng);
            }
        }
    }

    /**
     * Parses the region GeoJSON into areaLayer while a dialog is shown. It then adds the layer on
     * the UI thread and starts region loading.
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
                // areaLayer is assigned on the background thread. drawRegion later searches its
                // features by name to colour each region.
                areaLayer = new GeoJsonLayer(mMap, R.raw.regions_geojson_small, ApplicationMy.getAppContext());
                // These defaults apply to every feature that has no style of its own. drawRegion
                // later gives each matching region a style of its own.
                areaLayer.getDefaultPolygonStyle().setStrokeColor(Color.BLACK);
                areaLayer.getDefaultPolygonStyle().setStrokeWidth(6);
                areaLayer.getDefaultLineStringStyle().setColor(Color.BLUE);
                areaLayer.getDefaultLineStringStyle().setWidth(3);
                return areaLayer;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(GeoJsonLayer result) {
            String msg;
            if (result != null) {
                result.addLayerToMap();
                // getFeatures is iterated only to count the features, so a layer with 14 features
                // logs "14 regions ".
                int resultLen = 0;
                for (GeoJsonFeature feature : result.getFeatures()) {
                    resultLen++;
                }
                msg = String.valueOf(resultLen) + " regions ";
            } else {
                msg = "no areaRegions received";
            }
            progressDialog.dismiss();
            LogUtil.e(msg);
            // Both branches reach this call, so regions are loaded whether or not the layer was
            // built. On success, areaLayer is set before any region is drawn.
            loadRegions();
        }

        private void addShapesDirectly() {
            for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                String type = ((GeoJsonGeometryCollection) feature.getGeometry()).getType();

                switch (type) {
                    case "LineString":
                        PolylineOptions polyLineOptions = new PolylineOptions();
                        GeoJsonLineString ring = null;
                        feature.getPropertyKeys();
                        ring = (GeoJsonLineString) feature.getGeometry();
                        polyLineOptions.color(Color.GREEN);
                        polyLineOptions.width(3);
                        polyLineOptions.addAll(ring.getCoordinates());
                        mMap.addPolyline(polyLineOptions);

                        break;
                    case "Polygon":
                        PolygonOptions polygonOptions = new PolygonOptions();
                        GeoJsonPolygon polygon = null;
                        feature.getPropertyKeys();
                        polygon = (GeoJsonPolygon) feature.getGeometry();
                        List<? extends List<LatLng>> coords = polygon.getCoordinates();
                        polygonOptions.strokeColor(Color.RED);
                        polygonOptions.strokeWidth(6);
                        // Only the first ring, the outer boundary, is added, so any holes in the
                        // polygon are not drawn.
                        polygonOptions.addAll(coords.get(0));
                        mMap.addPolygon(polygonOptions);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * This fragment ignores requests to change the map type.
     */
    @Override
    public void setMapType(int mapType) {

    }

    /**
     * There is nothing to hide here, in line with isInfoWindowShown returning false.
     */
    @Override
    public void hideInfoWindow() {

    }

    @Override
    protected void drawRegion(Integer monPollIdDraw, Region regionIn) {
        // Draws the stations of one region, runs the cluster manager, and styles the one areaLayer
        // feature whose "name" property matches the region's name, ignoring case. The two branches
        // differ only in the transparency test, the stroke width and the log line.
        Boolean isIndexPollutant = false;
        // 321 is the overall index pollutant id
        if (monPollIdDraw.toString().contains(String.valueOf(Const.Pollutants.IndexKlali)))
            isIndexPollutant = true;

        if (isIndexPollutant) {
            for (Station station : regionIn.getStationsList()) {
                drawStation(monPollIdDraw, station);
            }
            // The station markers added to mClusterManager above stay invisible until cluster()
            // runs.
            mClusterManager.cluster();
            for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                String name = feature.getProperty("name");
                name = name.toLowerCase();
                if (regionIn.getName().toLowerCase().equals(name)) {
                    // The region's average for the pollutant is turned into a hex colour.
                    // getRGBArray splits it, and each of the three entries is parsed as a base-16
                    // component.
                    String colorByValAndPollId = Pickers.getColorHexByValAndPollId(regionIn.getAverageColorByPollutantId(monPollIdDraw), monPollIdDraw);
                    String[] rgbArray = HelperMyViews.getRGBArray(colorByValAndPollId);

                    GeoJsonPolygonStyle polyStyle = new GeoJsonPolygonStyle();
                    String transperentWhite = "#FFFFFF";
                    // White in both spellings, "#FFFFFF" and "#00FFFFFF", is filled with alpha 0,
                    // which makes it fully transparent. Any other colour, such as "#FF0000",
                    // becomes argb(127, 255, 0, 0), about half opaque.
                    if (colorByValAndPollId.equals(transperentWhite + "") || colorByValAndPollId.equals("#00" + transperentWhite.replace("#", ""))) {
                        polyStyle.setFillColor(Color.argb(0, Integer.parseInt(rgbArray[0], 16), Integer.parseInt(rgbArray[1], 16), Integer.parseInt(rgbArray[2], 16)));
                    } else {
                        int alpha = 127; // half transparent
                        polyStyle.setFillColor(Color.argb(alpha, Integer.parseInt(rgbArray[0], 16), Integer.parseInt(rgbArray[1], 16), Integer.parseInt(rgbArray[2], 16)));
                    }
                    feature.setPolygonStyle(polyStyle);
                    // The stroke width is set on the same style object that was just given to the
                    // feature.
                    polyStyle.setStrokeWidth(5f);
                    LogUtil.e(colorByValAndPollId + " - " + regionIn);
                    // Only the first feature with a matching name is styled.
                    break;
                }
            }
        } else {
            for (Station station : regionIn.getStationsList()) {
                drawStation(monPollIdDraw, station);
            }
            mClusterManager.cluster();

            for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                String name = feature.getProperty("name");
                name = name.toLowerCase();
                if (regionIn.getName().toLowerCase().equals(name)) {
                    String colorByValAndPollId = Pickers.getColorHexByValAndPollId(regionIn.getAverageColorByPollutantId(monPollIdDraw), monPollIdDraw);
                    String[] rgbArray = HelperMyViews.getRGBArray(colorByValAndPollId);

                    GeoJsonPolygonStyle polyStyle = new GeoJsonPolygonStyle();
                    String transperentWhite = "#FFFFFF";
                    // Unlike the index branch, only the exact string "#FFFFFF" is made transparent
                    // here.
                    if (colorByValAndPollId.equals(transperentWhite)) {
                        polyStyle.setFillColor(Color.argb(0, Integer.parseInt(rgbArray[0], 16), Integer.parseInt(rgbArray[1], 16), Integer.parseInt(rgbArray[2], 16)));
                    } else {
                        int alpha = 127; // half transparent
                        polyStyle.setFillColor(Color.argb(alpha, Integer.parseInt(rgbArray[0], 16), Integer.parseInt(rgbArray[1], 16), Integer.parseInt(rgbArray[2], 16)));
                    }
                    feature.setPolygonStyle(polyStyle);
                    LogUtil.e(regionIn.getName() + "-" + regionIn.getRegionId() + "  " + colorByValAndPollId);
                    break;
                }
            }
        }
    }

    protected void drawStation(Integer monPollIdDraw, Station station) {
        // Inactive stations are never drawn. For index pollutants, the station's latest index
        // entry decides the marker, whatever mode is selected.
        Boolean isIndexPollutant = PollutantUtils.isIndexPollutant(monPollIdDraw);
        if (station.getActive() == false)
            return;
        if (isIndexPollutant) {
            IndexDateEntry indexLatest = station.getIndexLatest();
            drawIndexMonitorMarker(station, indexLatest, monPollIdDraw, isIndexPollutant);
        } else {
            switch (btnlastPressed.getId()) {
                // In daily-summary mode, the station takes the location of the station in
                // regionListGlobal whose name matches its own without the " 24" or "-24" suffix.
                // If nothing matches, it keeps its own location.
                case R.id.btDailySummary:
                    Station stationDailySummary = addStationLocation(station);
                    if (stationDailySummary != null)
                        station.setLocation(stationDailySummary.getLocation());
                    break;
                case R.id.btForecast:
                    station.getName().replace(" 24", "").replace("-24", "");
                    break;
                case R.id.btMeteo:
                    // In meteorology mode, stations whose name contains "24" or the evaporation
                    // label are left out.
                    if (station.getName().contains("24") || station.getName().contains(getString(R.string.PENMAN_EVAPORATION_etadut))) {
                        return;
                    }
                    break;
            }
            // A missing monitor for the pollutant comes back as null, and drawMonitorMarker
            // returns without drawing anything.
            drawMonitorMarker(station, station.getMonitorByPollutantId(monPollIdDraw), isIndexPollutant);
        }
    }

    /**
     * Searches every region in order and takes the first station whose name equals the input's
     * name once " 24" and "-24" are removed, ignoring case. For example, "North 24" matches
     * "north". Returns the input with the matched location set, or null when nothing matches.
     */
    protected Station addStationLocation(Station stationIn) {
        //search for location by name
        for (Region regionInAll : regionListGlobal) {
            for (Station station : regionInAll.getStationsList()) {
                String name = stationIn.getName().replace(" 24", "").replace("-24", "");
                if (station.getName().equalsIgnoreCase(name)) {
                    stationIn.setLocation(station.getLocation());
                    return stationIn;
                }
            }
        }
        return null;
    }

    /**
     * Draws one index marker into the cluster manager. -9999 marks a missing index value, and c =
     * -1 marks a colour that was not found.
     */
    protected void drawIndexMonitorMarker(Station station, IndexDateEntry indexLatest, Integer monPollIdDraw, Boolean isIndexPollutant) {
        String madadName = "";

        // A station without a latest entry, without a worst index, or whose worst index is -9999
        // gets no marker, even when a single Madad is selected.
        if (indexLatest == null || indexLatest.getWorstIndex() == null || indexLatest.getWorstIndex().getIndexValue() == -9999) {
            return;
        }
        if (station.getIndexByPollutantId(monPollIdDraw) == null) {
            return;
        }
        Long windDirection = getWindDirection(station);
        Boolean isOld = !DateUtils.isInRangeByMinutes(indexLatest.getDate());

        int c = -1;
        IndexValue validdx = new IndexValue();

        // For a single Madad, the first index value that matches either its pollutant id or the
        // Madad name as a prefix, and is not -9999, supplies both the value and the colour. If no
        // value matches, c stays -1 and nothing is drawn.
        if (monPollIdDraw != Const.Pollutants.IndexKlali) {// an individual Madad is selected
            Integer selIndexPollId = PollutantUtils.getPollutantIdFromIndexPollId(monPollIdDraw);
            for (int i = 0; i < listMadads.size(); i++) {
                Madad madad = listMadads.get(i);
                if (madad.getMadadId().equals(monPollIdDraw)) {
                    madadName = madad.getMadadName();
                    break;
                }
            }

            for (IndexValue iv : indexLatest.getIndexes()) {
                if (iv.getPollutantId().equals(selIndexPollId) || (!madadName.isEmpty() && iv.getPollutantName().startsWith(madadName))) {
                    if (iv.getIndexValue() != -9999) {
                        validdx = iv;
                        c = Color.parseColor(iv.getColor());
                        break;
                    }
                }
            }
        } else {// overall index: use the worst index

            // For the overall index, the worst index entry supplies the value and the colour.
            validdx = indexLatest.getWorstIndex();
            c = Color.parseColor(validdx.getColor());
        }


        // An opaque white colour also parses to -1, so it suppresses the marker in the same way as
        // a missing colour.
        if (c != -1 && validdx.getIndexValue() != -9999) {
            Float indexVal = validdx.getIndexValue("KoupioAir").floatValue();
            // The marker size is the integer part of the value, so 57.8 gives 57.
            Integer markerSizeRes = indexVal.intValue();

            StationMarker stationMarker = new StationMarker(station.getName(), station.getCity(), station.getStationId().toString(), getBitmapGraphicForStation(isOld, isIndexPollutant, indexVal, c, windDirection), markerSizeRes, new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
            mClusterManager.addItem(stationMarker);

        }

    }

    /**
     * Draws the marker for one non-index monitor. Inactive monitors, missing values and invalid
     * values are skipped, and pollutants 61, 62 and 69 are sent to drawFloodsMonitorMarker.
     */
    protected void drawMonitorMarker(Station station, Monitor mon, Boolean isIndexPollutant) {
        int c;
        if (mon == null || !mon.isActive() || mon.getMonitorLatestValue() == null || !mon.getMonitorLatestValue().isValid()) {
            return;
        }
        // flood monitors are drawn separately
        if (mon.getPollutantId() == 61 || mon.getPollutantId() == 62 || mon.getPollutantId() == 69) {
            drawFloodsMonitorMarker(station, mon, isIndexPollutant);
            return;
        }


        MonitorValue monitorValue = mon.getMonitorLatestValue();
        // Daily summary, and pollutant 51 in forecast mode, use a freshness window of 1500
        // minutes, which is 25 hours. Every other case uses the default window of
        // DateUtils.isInRangeByMinutes.
        if (btnlastPressed.getId() == R.id.btDailySummary
                ||
                (btnlastPressed.getId() == R.id.btForecast && mon.getPollutantId() == 51)
        ) {
            if (!DateUtils.isInRangeByMinutes(monitorValue.getDate(), 1500)) {
                // An old value of -9999 draws nothing. An old real value is shown as a grey "--"
                // circle.
                if (monitorValue.getValue() == -9999) {
                    LogUtil.e("Old InvalidValue [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + mon.getName());
                    return;
                }
                LogUtil.e("Old [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + mon.getName());
                StationMarker stationMarker = new StationMarker(station.getName(), station.getCity(), station.getStationId().toString(), getBitmapGraphicForStation(true, isIndexPollutant, -9999f, Color.GRAY, 400L), -9999f, new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
                // Old markers in the daily-summary and forecast cases go to the cluster manager.
                // In the other modes, old and fresh markers are added straight to the map and are
                // never clustered.
                mClusterManager.addItem(stationMarker);
                return;
            }
        } else {
            if (!DateUtils.isInRangeByMinutes(monitorValue.getDate())) {
                if (monitorValue.getValue() == -9999) {
                    LogUtil.e("Old InvalidValue Station " + station.getStationId() + " " + station.getName() + " :mon " + mon.getName());
                    return;
                }
                mMap.addMarker(new MarkerOptions().title(station.getName()).icon(BitmapDescriptorFactory.fromBitmap(getBitmapGraphicForStation(true, isIndexPollutant, -9999f, Color.GRAY, 400L))).position(new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
                return;
            }
        }

        Long windDirection = getWindDirection(station);
        // The marker colour comes from the value and the pollutant. As in the index markers, an
        // opaque white colour parses to -1 and suppresses the marker.
        c = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(), mon.getPollutantId()));

        if (c != -1 && monitorValue.getValue() != -9999) {
            // The value keeps its fraction only when the monitor is set to show floats.
            Float value = monitorValue.getValueWithCheckIntOrFloat(mon.isMonitorValueAsFloat());
            mMap.addMarker(new MarkerOptions()
                    .title(station.getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapGraphicForStation(false, isIndexPollutant, value, c, windDirection)))
                    .position(new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
        }
    }

    /**
     * Draws a flood monitor into the cluster manager and passes its value to buildRegionValueMap
     * for the station's region.
     */
    protected void drawFloodsMonitorMarker(Station station, Monitor monFlood, Boolean isIndexPollutant) {
        int c;
        if (monFlood == null || !monFlood.isActive() || monFlood.getMonitorLatestValue() == null || !monFlood.getMonitorLatestValue().isValid()) {
            return;
        }
        MonitorValue monitorValue = monFlood.getMonitorLatestValue();
        // An entry counts as old only when it is outside the default window and its value is not
        // -9999. An old entry still gets a marker, but it shows "--" in grey.
        Boolean isOld = !DateUtils.isInRangeByMinutes(monitorValue.getDate()) && monitorValue.getValue() != -9999;

        // flood monitors take their colour from the station's monitor 65
        if (monFlood.getPollutantId() == 61 || monFlood.getPollutantId() == 62 || monFlood.getPollutantId() == 69) {
            // Flood pollutants take their colour from the station's monitor 65, applied to the
            // flood pollutant id. Stations without monitor 65 or without a latest value for it
            // are not drawn.
            Monitor mon65 = station.getMonitorByPollutantId(65);
            if (mon65 == null || mon65.getMonitorLatestValue() == null)
                return;
            // Example: if the value of monitor 65 is 3.2 and this monitor is pollutant 62, the
            // colour comes from 3.2 checked against the scale for pollutant 62.
            c = Color.parseColor(Pickers.getColorHexByValAndPollId(mon65.getMonitorLatestValue().getValue(), monFlood.getPollutantId()));
        } else
            c = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monFlood.getPollutantId()));

        if (c != -1 && monitorValue.getValue() != -9999) {
            Float indexVal = monitorValue.getValueWithCheckIntOrFloat(monFlood.isMonitorValueAsFloat());

            // Flood markers use the no-arrow value 400, so wind direction is never drawn on them.
            StationMarker stationMarker = new StationMarker(station.getName(), station.getCity(), station.getStationId().toString(), getBitmapGraphicForStation(isOld, isIndexPollutant, indexVal, c, 400L), indexVal, new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
            mClusterManager.addItem(stationMarker);
            buildRegionValueMap(station.getRegionId(), isOld, isIndexPollutant, monitorValue.getValue());
        }
    }

    /**
     * Chooses the marker image. Old, missing or -9999 values give a grey 30x30 "--" circle. Index
     * pollutants with the "IndexAs" setting at 1 give a smiley resource. A wind direction other
     * than 400 gives a 45x45 arrow. Anything else gives a 30x30 coloured circle.
     */
    protected Bitmap getBitmapGraphicForStation(boolean isOld, boolean isIndexPollutant, Float value, int c, Long windDirection) {
        if (getActivity() == null)
            LogUtil.e("activity==null");
        if (isOld || value == null || value.equals(-9999f)) {
            return HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
        } else {
            // When "IndexAs" has not been saved, it reads as 2, so the smiley images appear only
            // after the value has been set to 1.
            if (isIndexPollutant && prefs.getInt("IndexAs", 2) == 1) {//ifTypeForIndexIsSMILE
                return BitmapFactory.decodeResource(getResources(), Pickers.smileByValue(value, false));
            } else {//ifIndexIsNotSMILE
                if (windDirection != 400) {// wind direction available: draw an arrow
                    // Whole numbers are shown without a fraction, so 42.0 shows as "42" while 42.5
                    // stays "42.5".
                    if (Validations.isInteger(value))
                        return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value.intValue(), c, windDirection);
                    else
                        return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value, c, windDirection);
                } else {// normal color circle for all other polls
                    if (Validations.isInteger(value))
                        return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value.intValue(), c);
                    else
                        return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value, c);
                }
            }
        }
    }

    /**
     * Returns 400, meaning no arrow, unless the wind toggle is checked. When it is checked, the
     * first active monitor with pollutant 20 and a valid latest value gives its value rounded to
     * the nearest whole number, so 271.6 becomes 272.
     */
    protected long getWindDirection(Station station) {
        long windDirection = 400;

        if (chbWind.isChecked()) {
            for (Monitor monitor : station.getMonitors()) {
                if (monitor.getPollutantId().intValue() == 20
                        && monitor.isActive()
                        && monitor.getMonitorLatestValue() != null
                        && monitor.getMonitorLatestValue().isValid()) {
                    windDirection = Math.round(monitor.getMonitorLatestValue().getValue());
                    return windDirection;
                }
            }
        }
        return windDirection;
    }


    /**
     * An AsyncTask can run only once, so each call creates a new task. Each run rebuilds areaLayer
     * and then reloads all regions.
     */
    public void areaQuery() {
        new AsyncQueryTask().execute();
    }
}
