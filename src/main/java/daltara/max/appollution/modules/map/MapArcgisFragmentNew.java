/*
 * Shows the map screen with an ArcGIS MapView in place of a Google map. onCreateView inflates the
 * layout and finds the map view. onActivityCreated then sets up location services and preferences,
 * builds the map from bounds in string resources with a basemap chosen by the stored tile
 * provider, and checks the ArcGIS licence, showing a message dialog if it is not a valid Basic
 * one. The resume, pause and destroy-view callbacks are passed on to the MapView, and the
 * info-window and map-type operations do nothing here.
 */
package daltara.max.appollution.modules.map;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.LicenseResult;
import com.esri.arcgisruntime.LicenseStatus;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import daltara.max.appollution.R;
import daltara.max.appollution.fragments.MessageDialogFragment;
import daltara.max.appollution.utils.LogUtil;

/**
 * Map fragment backed by the ArcGIS runtime.
 */
public class MapArcgisFragmentNew extends MapBaseFragment {
    public Graphic mLastShownInfoWindowMarker;
    public MapView mMapView;

    GraphicsOverlay regionLayer;
    GraphicsOverlay stationLayer;
    GraphicsOverlay areaLayer;

    /**
     * Public no-argument constructor, which Android needs in order to recreate the fragment;
     * newInstance adds no arguments.
     */
    public MapArcgisFragmentNew() {
    }

    public static MapArcgisFragmentNew newInstance() {
        MapArcgisFragmentNew fragment = new MapArcgisFragmentNew();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        View v = pInflater.inflate(getLayoutId(), pContainer, false);
        // The base class's initViews may return a different view, so the map is looked up in what
        // it returns; the view with id map must be a MapView or the cast throws.
        v = initViews(v, savedInstanceState);
        mMapView = (MapView) v.findViewById(R.id.map);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // This is the same Vaymaks file from which MapGoogleActivity rereads TILE_PROVIDER.
        prefs = getActivity().getSharedPreferences("Vaymaks", 0);

        // setUpMapIfNeeded runs whether or not Google Play services are available, since this
        // fragment draws an ArcGIS map.
        if (checkGooglePlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }
        // Has to follow the prefs assignment, because setUpMapIfNeeded reads TILE_PROVIDER from
        // it.
        setUpMapIfNeeded();

        String licenceKey = "YOUR_ARCGIS_LICENSE_KEY";
        LicenseResult licenseResult = ArcGISRuntimeEnvironment.setLicense(licenceKey);
        LicenseLevel licenseLevel = ArcGISRuntimeEnvironment.getLicense().getLicenseLevel();
        LogUtil.e("licenseResult=" + licenseResult);
        LogUtil.e("licenseLevel=" + licenseLevel);
        // The dialog appears unless the status is VALID and the level is BASIC; the map has
        // already been set up either way.
        if (licenseResult.getLicenseStatus() != LicenseStatus.VALID || licenseLevel != LicenseLevel.BASIC) {
            MessageDialogFragment.showMessage("Failed to set license level to Basic. You need to provide a valid client id.\n" +
                    "      1. Go to https://developers.arcgis.com.\n" +
                    "      2. Sign in with your ArcGIS developer account.\n" +
                    "      3. Create an application. This will give you access to a client id string.\n" +
                    "      4. Pass the client id string to ArcGISRuntime.setClientId()", getFragmentManager());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_arcgis;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Sets up the map from the configured bounds if the map view exists.
     */
    private void setUpMapIfNeeded() {
        // Does nothing until onCreateView has found the map view. A bounds string that is not a
        // number makes parseDouble throw NumberFormatException.
        if (mMapView != null) {
            // Create a map with the BasemapType streets vector
            double Lat = Double.parseDouble(getString(R.string.south));
            double Lng = Double.parseDouble(getString(R.string.west));
            double Lat2 = Double.parseDouble(getString(R.string.north));
            double Lng2 = Double.parseDouble(getString(R.string.east));

            // Point takes x then y, so these values are passed in as longitude then latitude.
            Point p = new Point(Lng, Lat, SpatialReferences.getWgs84());
            Point p2 = new Point(Lng2, Lat2, SpatialReferences.getWgs84());
            // The envelope spans the two corners and becomes the initial viewpoint, which decides
            // the first visible area. The basemap given to the constructor is then replaced by the
            // one for TILE_PROVIDER, which defaults to 1.
            Envelope env = new Envelope(p, p2);
            Viewpoint vp = new Viewpoint(env);
            ArcGISMap map = new ArcGISMap(Basemap.Type.STREETS_VECTOR, env.getCenter().getY(), env.getCenter().getY(), 11);
            map.setBasemap(getMapTypeByGoogleMapType(prefs.getInt("TILE_PROVIDER", 1)));
            map.setInitialViewpoint(vp);
            mMapView.setMap(map);
        }
    }

    /**
     * Values 1, 2 and any unknown value give the streets vector basemap, 3 gives the topographic
     * one and 4 the navigation one; for example, a stored 4 yields navigation.
     */
    public Basemap getMapTypeByGoogleMapType(int type) {
        Basemap map;

        switch (type) {
            case 1:
                map = Basemap.createStreetsVector();
                break;
            case 2:
                map = Basemap.createStreetsVector();
                break;
            case 3:
                map = Basemap.createTopographicVector();
                break;
            case 4:
                map = Basemap.createNavigationVector();
                break;
            default:
                map = Basemap.createStreetsVector();
        }

        return map;
    }


    /**
     * Needs mMapView to hold a map already, since it adds a feature layer to that map's
     * operational layers.
     */
    private void addTrailheadsLayer() {
        ServiceFeatureTable trailheadsTable = new ServiceFeatureTable(
                "https://services3.arcgis.com/GVgbJbqm8hXASVYi/arcgis/rest/services/Trailheads/FeatureServer/");
        FeatureLayer trailheadsLayer = new FeatureLayer(trailheadsTable);
        mMapView.getMap().getOperationalLayers().add(trailheadsLayer);
    }

    @Override
    public void hideInfoWindow() {

    }

    @Override
    public Boolean isInfoWindowShown() {
        // Always reports that no info window is shown, since none is ever shown here.
        return false;
    }

    /**
     * Leaves the map unchanged, so a call such as MapGoogleActivity's after request 22 does not
     * alter the basemap, which is chosen only in setUpMapIfNeeded.
     */
    @Override
    public void setMapType(int type) {

    }
}
