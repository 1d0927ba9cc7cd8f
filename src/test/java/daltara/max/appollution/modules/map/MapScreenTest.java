/*
 * Robolectric tests that start a local API server on sample-data.json, launch the app from
 * LaunchActivity and drive the map fragment found under the tag "FragmentMap". Each test calls
 * start() itself, which fills the server, activity and map fields, and stop() runs after every
 * test to stop the server and reset the static map-mode fields. The helpers read private fields of
 * MapGoogleFragment by reflection to reach the cluster manager and its renderer, find markers by
 * station name, and send taps or long presses through the map view. Assertions check marker
 * z-index, icon colour, popups, dialogs and views against the sample data.
 */
package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.login.LoginUtils;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map screen's jobs, from the app's start on the server stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class MapScreenTest {
    /**
     * Set only by start(), so they stay null in a test that fails before it.
     */
    private ApiServer server;
    private MapGoogleActivity activity;
    private MapGoogleFragment map;

    private void start() throws Exception {
        server = AppHost.startServer("stubs/apiserver/sample-data.json");
        activity = (MapGoogleActivity) AppHost.run(LaunchActivity.class, 8000);
        // Null if the fragment is not attached under this tag, and then every helper throws a
        // NullPointerException.
        map = (MapGoogleFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");
    }

    @After
    public void stop() {
        // The null check covers a test that threw before start() set the field.
        if (server != null) server.stop();
        // the map mode is static: the next start begins with the general index again
        MapBaseFragment.monPollIdDraw = 321;
        MapBaseFragment.pollutantModeDrawMap = new PollutantModeDrawMap(321, "");
    }

    @SuppressWarnings("unchecked")
    private ClusterManager<StationMarker> clusters() throws Exception {
        // A private field read by reflection, so renaming it breaks these tests at run time with
        // NoSuchFieldException rather than at compile time.
        Field field = MapGoogleFragment.class.getDeclaredField("mClusterManager");
        field.setAccessible(true);
        return (ClusterManager<StationMarker>) field.get(map);
    }

    @SuppressWarnings("unchecked")
    private DefaultClusterRenderer<StationMarker> renderer() throws Exception {
        // The renderer links each station item or cluster to the Marker drawn for it on the map.
        Field field = MapGoogleFragment.class.getDeclaredField("stationMarkerRenderer");
        field.setAccessible(true);
        return (DefaultClusterRenderer<StationMarker>) field.get(map);
    }

    /**
     * Linear search over every item the clustering algorithm holds; returns null when no name
     * matches, so callers then fail with a NullPointerException.
     */
    private StationMarker item(String name) throws Exception {
        for (StationMarker marker : clusters().getAlgorithm().getItems()) {
            if (name.equals(marker.getName())) return marker;
        }
        return null;
    }

    /**
     * Converts the marker's LatLng to screen pixels through the map's projection so the touch
     * lands on the marker itself.
     */
    private void touch(Marker marker, long holdMillis) throws InterruptedException {
        Point p = map.mMap.getProjection().toScreenLocation(marker.getPosition());
        touch(p.x, p.y, holdMillis);
    }

    /**
     * The main looper is advanced by holdMillis between DOWN and UP, so 50 ms acts as a tap and
     * 1000 ms lets long-press timers fire; AppHost.idle(300) afterwards lets the click handlers
     * run.
     */
    private void touch(float x, float y, long holdMillis) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        long u = SystemClock.uptimeMillis();
        // The UP event reuses downTime t so that both events form one gesture.
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(300);
    }

    /**
     * Looks in the stations of the loaded regions, not in the markers, so it also finds stations
     * that have no marker; returns null when the name is absent.
     */
    private Station station(String name) {
        for (Station s : Station.getStationsFromRegions(map.regionListGlobal)) if (name.equals(s.getName())) return s;
        return null;
    }

    /** The marker's main colour: its most frequent opaque pixel. */
    private static int mainColour(Bitmap b) {
        // Counts only fully opaque pixels, so transparent background and anti-aliased edges cannot
        // win; for example, 300 pixels of the index colour against 100 of a white outline return
        // the index colour.
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) {
            if (Color.alpha(b.getPixel(x, y)) == 255) counts.merge(b.getPixel(x, y), 1, Integer::sum);
        }
        // Collections.max throws NoSuchElementException on a bitmap with no opaque pixel, and
        // among equal counts the HashMap iteration order decides.
        return java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
    }

    @Test
    public void stationsShowAsMarkersColouredByTheirIndexWithWindArrows() throws Exception {
        start();
        List<String> names = new ArrayList<>();
        for (StationMarker m : clusters().getAlgorithm().getItems()) names.add(m.getName());
        // the eight active stations of the sample (Old Mill is inactive)
        assertEquals(8, names.size());
        assertFalse(names.contains("Old Mill"));
        Station highway = station("Highway 5");
        StationMarker marker = item("Highway 5");
        // In index mode the z-index is the worst index value, so markers with a worse index draw
        // on top.
        assertEquals(highway.getIndexLatest().getWorstIndex().getIndexValue("KoupioAir").intValue(), (int) marker.getZIndex());
        assertEquals(Color.parseColor(highway.getIndexLatest().getWorstIndex().getColor()), mainColour(marker.getIcon()));
        // a wind direction draws the bigger arrow marker, the other stations a circle
        assertTrue(item("Harbour").getIcon().getWidth() > marker.getIcon().getWidth());
        // zoomed out, the stations join in clusters whose enlarged icons are still there to draw
        map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(map.mMap.getCameraPosition().target, 8));
        AppHost.idle(1000);
        // No assertion follows: the test passes as long as drawing the clustered map throws
        // nothing.
        map.mapView.draw(new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theIndexAsSmileysSettingDrawsSmileyMarkers() throws Exception {
        // Written with commit(), which is synchronous, and before start(), so the fragment reads
        // IndexAs = 1 when it first draws.
        ApplicationProvider.getApplicationContext().getSharedPreferences("Vaymaks", 0).edit().putInt("IndexAs", 1).commit();
        start();
        IndexValue worst = station("Highway 5").getIndexLatest().getWorstIndex();
        // Integer.toHexString keeps the alpha byte, so a parsed "#f5d90a" (0xFFF5D90A) comes back
        // as "#fff5d90a"; the expected smiley is built from that colour.
        Bitmap smiley = new SmileGradientDrawable(activity, new IndexValue("pName", 321, "units", 3f, 3f,
                "#" + Integer.toHexString(Color.parseColor(worst.getColor())), "desc", 0)).toBitmap();
        // sameAs compares size, config and every pixel.
        assertTrue(smiley.sameAs(item("Highway 5").getIcon()));
    }

    @Test
    public void modePopupSwitchesToAPollutantAndToMeteo() throws Exception {
        start();
        // The button fills listMadads and shows listPopupWindow; the NO2 entry is found by its
        // madad id 1, not by its position.
        activity.findViewById(R.id.btMezahmim).performClick();
        assertTrue(map.listPopupWindow.isShowing());
        int no2 = -1;
        for (int i = 0; i < map.listMadads.size(); i++) if (map.listMadads.get(i).getMadadId() == 1) no2 = i;
        map.listPopupWindow.performItemClick(no2);
        AppHost.idle(500);
        // The chosen mode is kept in a static field, which stop() resets.
        assertEquals(1, MapBaseFragment.monPollIdDraw);
        // the map is redrawn with only the five active stations that measure NO2
        assertEquals(5, clusters().getAlgorithm().getItems().size());
        assertTrue(((TextView) activity.findViewById(R.id.tvMapMode)).getText().toString().contains("NO2"));
        // Highway 5's NO2, 59.5, coloured by the NO2 bands
        StationMarker highway = item("Highway 5");
        // In pollutant mode the z-index is the measured value itself, not an index.
        assertEquals(59.5f, highway.getZIndex(), 0.01f);
        assertEquals(Color.parseColor(Pickers.getColorHexByValAndPollId(59.5f, 1)), mainColour(highway.getIcon()));

        activity.findViewById(R.id.btMeteo).performClick();
        // The meteo entry is found by id 15 and clicked inside the loop.
        for (int i = 0; i < map.listMadads.size(); i++) if (map.listMadads.get(i).getMadadId() == 15) map.listPopupWindow.performItemClick(i);
        AppHost.idle(500);
        assertEquals(15, MapBaseFragment.monPollIdDraw);
        assertEquals(1.7f, item("East Hill").getZIndex(), 0.01f);
        // the pollutant info button is hidden for meteo values
        assertEquals(View.GONE, activity.findViewById(R.id.ivPollutantInfo).getVisibility());
    }

    @Test
    public void legendUpdatedAtAndAdvisoryTicker() throws Exception {
        start();
        assertNotNull(activity.findViewById(R.id.llayoutLegend).getBackground());
        TextView updatedAt = activity.findViewById(R.id.tvUpdatedAt);
        assertFalse(updatedAt.getText().toString().isEmpty());
        // a tap reloads the regions, which writes the time again
        updatedAt.setText("");
        updatedAt.performClick();
        AppHost.idle(2000);
        assertFalse(updatedAt.getText().toString().isEmpty());
        // Still eight items after the reload, so reloading replaces the markers rather than adding
        // them again.
        assertEquals(8, clusters().getAlgorithm().getItems().size());

        ViewFlipper flipper = activity.findViewById(R.id.viewFlipperAdvisory);
        StringBuilder texts = new StringBuilder();
        // All children are joined because which one is showing depends on the flip timing; each
        // child must be a TextView.
        for (int i = 0; i < flipper.getChildCount(); i++) texts.append(((TextView) flipper.getChildAt(i)).getText());
        assertTrue(texts.toString(), texts.toString().contains("Street dust raises PM10 near busy roads."));
    }

    @Test
    public void recentreAndMyLocation() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Permissions and the last known GPS location are set before start() so the fragment can
        // read them when the button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(62.95);
        here.setLongitude(27.60);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        start();

        activity.findViewById(R.id.btMyLocation).performClick();
        AppHost.idle(2500);
        assertEquals(62.95, map.mMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(27.60, map.mMap.getCameraPosition().target.longitude, 1e-6);

        // The map menu item moves the camera back to the fixed point 62.90, 27.70, which is also
        // the centre used in the cluster test.
        activity.findViewById(R.id.menu_Map).performClick();
        AppHost.idle(500);
        assertEquals(62.90, map.mMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(27.70, map.mMap.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void regionPolygonsComeFromTheKmlOverlay() throws Exception {
        start();
        List<String> tags = new ArrayList<>();
        // Tags are read in the layer's list order, which the next line expects to be Centre,
        // North, East.
        for (Polygon polygon : map.areasLayer.polygonList) tags.add((String) polygon.getTag());
        assertEquals(List.of("Centre", "North", "East"), tags);
        // a map mode pick redraws the regions: they stay on the map, each tinted (40 %) by its
        // worst station, North by Highway 5's index 3 (Fair)
        activity.findViewById(R.id.btIndex).performClick();
        map.listPopupWindow.performItemClick(0);
        AppHost.idle(500);
        // Alpha 102 is 40 % of 255 (0.4 × 255 = 102), and item 1 is North.
        assertEquals(Color.argb(102, 0xf5, 0xd9, 0x0a), map.areasLayer.polygonList.get(1).getOptions().getFillColor());
        // Reads the map object's private "shapes" list to show the polygons are still drawn after
        // the redraw.
        Field shapes = map.mMap.getClass().getDeclaredField("shapes");
        shapes.setAccessible(true);
        assertTrue(((List<?>) shapes.get(map.mMap)).containsAll(map.areasLayer.polygonList));
    }

    @Test
    public void markerPopupOpensTheStationDashboardAndAddsAFavourite() throws Exception {
        start();
        // getMarker returns the marker of an item drawn on its own; an item inside a cluster has
        // none, and the touch helper would then fail.
        Marker marker = renderer().getMarker(item("University"));
        touch(marker, 50);
        assertTrue(map.isInfoWindowShown());
        assertEquals("University", ((TextView) map.mapView.findViewById(R.id.title)).getText().toString());

        // the toolbar star shows while the popup is open and adds the station to the favourites
        activity.findViewById(R.id.menu_StationFav).performClick();
        AppHost.idle(300);
        // The favourite is read back from the database by station id 103.
        assertEquals("University", ((StationFavDbAdapter) new StationFavDbAdapter(activity).open()).getStationFavById(103).getName());

        touch(marker, 50);
        View window = map.mapView.findViewById(R.id.title);
        while (window.getParent() != map.mapView) window = (View) window.getParent();
        window.performClick();
        AppHost.idle(1000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentAboutTahana"));
    }

    @Test
    public void fabMenuAndLongPressOpenTheAddLocationDialog() throws Exception {
        start();
        FloatingActionMenu menu = activity.findViewById(R.id.fabMenuAddToFavorites);
        menu.open(false);
        activity.findViewById(R.id.fabByAddress).performClick();
        AppHost.idle(500);
        // Null if the add-location dialog did not open; dismissing it lets the long-press check
        // start with no dialog open.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG);
        assertNotNull(dialog);
        dialog.dismiss();
        AppHost.idle(300);

        // a long press inside the area puts a "+" marker; its tap opens the dialog for that place
        touch(map.mapView.getWidth() / 2f, map.mapView.getHeight() / 2f, 1000);
        StationMarker plus = map.stationMarkerForForecastOnly;
        assertNotNull(plus);
        touch(renderer().getMarker(plus), 50);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG));
    }

    @Test
    public void userGuideTourFromTheDrawer() throws Exception {
        start();
        // Drawer item 11 starts the guide tour.
        activity.onNavigationDrawerItemSelected(11);
        AppHost.idle(500);
        assertNotNull(map.guideView);
        // each tap anywhere goes on to the next step; after the station popup's step the tour closes
        List<Integer> steps = new ArrayList<>();
        // Capped at 20 taps so that a tour which never closes fails the assertion below instead of
        // looping forever.
        for (int i = 0; i < 20 && map.guideView.isShowing(); i++) {
            steps.add(map.currentTargetViewId);
            long t = SystemClock.uptimeMillis();
            // An ACTION_UP at (1, 1) is the "tap anywhere" the guide reacts to.
            map.guideView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            AppHost.idle(300);
        }
        assertEquals(Arrays.asList(R.id.toolBarLogo, R.id.menu_MyStations, R.id.menu_List, R.id.toolbar, R.id.menu_Map, R.id.menu_Wind,
                R.id.advisoryLayout, R.id.llayoutLegend, R.id.svStationsModButtonsBar, R.id.mapPopupStationDashboard), steps);
        assertFalse(map.guideView.isShowing());
    }

    @Test
    public void expiredTokenPastKeyEndDateShowsTheExitDialog() throws Exception {
        start();
        // The app's current header is kept and set back at the end, because EnviApi holds the
        // credentials statically.
        AuthHeader appHeader = EnviApi.getAuthHeader();
        EnviApi.setCredentials(new AuthHeader("token", "2000-01-01T00:00:00+0000", 101));
        LoginUtils.INSTANCE.setIsUserClickedRememberMe(activity, true);
        LoginUtils.INSTANCE.saveUserCredentials(activity, "saved");
        // The key end date is one second in the past, together with a token whose expiry has
        // passed and a saved remember-me login.
        LoginUtils.INSTANCE.setKeyEndDate(activity, System.currentTimeMillis() - 1000);
        // The tap triggers the region reload, which is where the expired key is detected.
        activity.findViewById(R.id.tvUpdatedAt).performClick();
        AppHost.idle(1500);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.login_expired_title), shadowOf((AlertDialog) shown).getTitle());
        assertFalse(shadowOf(shown).isCancelable());
        ((AlertDialog) shown).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.idle(300);
        assertTrue(activity.isFinishing());
        assertFalse(LoginUtils.INSTANCE.isUserClickedRememberMe(activity));
        EnviApi.setCredentials(appHeader);
    }

    @Test
    public void indexColoursFollowTheServersBands() throws Exception {
        start();
        // the index bands of the sample's /Factors: 0.5-1.5 Good ... 4.5-5.5 Very poor
        assertEquals("#2ec27e", Pickers.getColorHexByValAndPollId(1f, 321));
        // 2.49 still falls in the 1.5–2.5 band, while 2.5 already starts the 2.5–3.5 band, so a
        // band's lower bound is inclusive.
        assertEquals("#a7d049", Pickers.getColorHexByValAndPollId(2.49f, 321));
        assertEquals("#f5d90a", Pickers.getColorHexByValAndPollId(2.5f, 321));
        assertEquals("#c0392b", Pickers.getColorHexByValAndPollId(5f, 321));
        // a mode button without entries is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.btWater).getVisibility());
    }

    @Test
    public void zoomedOutNearbyStationsFormAClusterShowingItsWorstStation() throws Exception {
        start();
        map.mMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(62.90, 27.70), 8));
        AppHost.idle(1500);
        Cluster<StationMarker> cluster = null;
        // getClusters(8) groups the items as at zoom 8; cluster stays null if none holds Highway
        // 5, and the next line then throws.
        for (Cluster<StationMarker> c : clusters().getAlgorithm().getClusters(8)) if (c.getItems().contains(item("Highway 5"))) cluster = c;
        assertTrue(cluster.getSize() > 1);
        // the cluster wears the icon and name of its worst station, Highway 5 (index 3)
        Marker clusterMarker = renderer().getMarker(cluster);
        assertEquals("Highway 5", clusterMarker.getTitle());
        // the map draws the cluster's icon after the fragment has recycled its scaled bitmap
        map.mapView.draw(new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Tapping the cluster marker opens its info window like a single station's.
        touch(clusterMarker, 50);
        assertTrue(clusterMarker.isInfoWindowShown());
    }
}
