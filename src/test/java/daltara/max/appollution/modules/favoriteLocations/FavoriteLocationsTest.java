/*
 * Tests the favourites screen end to end. Each test seeds the favourites table directly, starts
 * the local API server on the sample data, runs the app from LaunchActivity into MapBaseActivity
 * and waits until every map station has its latest index before it opens My stations with drawer
 * position 1. Cards are read from the RecyclerView as pipe-joined strings and compared whole.
 * Favourites are added through AddFavoriteLocationFragment, either from a map point or from a
 * typed address that FetchAddressIntentService geocodes through the AnswerGeocoder shadow. The
 * @After method stops the server and empties the table.
 */
package daltara.max.appollution.modules.favoriteLocations;

import static daltara.max.appollution.host.AppHost.allIndexesLoaded;
import static daltara.max.appollution.host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.services.FetchAddressIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The favourites screen: stored favourites with their latest index, open, delete, add by address or map point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FavoriteLocationsTest.AnswerGeocoder.class)
public class FavoriteLocationsTest {
    /**
     * Set by openFavourites, which every test calls first; stopServerAndForgetFavourites stops it.
     */
    private ApiServer server;
    /**
     * The map activity that AppHost.run reaches; cards, dialog and the add helpers all look up
     * their views through it.
     */
    private MapBaseActivity activity;

    /** Robolectric's own Geocoder shadow keeps its answers per instance, and the service makes its own Geocoder. */
    @Implements(Geocoder.class)
    public static class AnswerGeocoder {
        /**
         * Static, so a test can set it before the service builds its own Geocoder. Every Geocoder
         * in the process returns this same list, whatever name and maxResults it is asked for, and
         * the list keeps its value from one test to the next unless a test sets it.
         */
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Returns the shared list itself, so an empty list gives the service no address at
            // all.
            return answer;
        }
    }

    /**
     * Runs after each test, even a failing one, so favourites stored by one test never show up
     * among the next test's cards.
     */
    @After
    public void stopServerAndForgetFavourites() {
        server.stop();
        StationFavDbAdapter db = new StationFavDbAdapter(ApplicationProvider.getApplicationContext());
        db.open();
        db.deleteAllStationFavs();
        db.close();
    }

    /** Stores the favourites, starts the app, waits for the stations' latest index, opens My stations from the drawer. */
    private void openFavourites(Station... favourites) throws Exception {
        // The favourites are stored before the app is started, so they are in place when the
        // screen is opened.
        StationFavDbAdapter db = new StationFavDbAdapter(ApplicationProvider.getApplicationContext());
        db.open();
        db.deleteAllStationFavs(); // the app's DB helper is a singleton that outlives a test
        for (Station favourite : favourites) db.createStationFav(favourite.getStationId(), favourite.getName(), favourite.getLocation());
        db.close();
        server = AppHost.startServer("stubs/apiserver/sample-data.json");
        activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 8000);
        MapBaseFragment map = (MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");
        // Waits up to 100 idle() rounds of 600 ms of looper time each; allIndexesLoaded stays
        // false while the region list is still empty, so an unloaded map cannot pass the check.
        for (int i = 0; i < 100 && !allIndexesLoaded(map); i++) idle();
        // Drawer position 1 opens My stations; the idle that follows lets the transaction commit
        // and the cards bind.
        activity.onNavigationDrawerItemSelected(1);
        idle();
    }

    /** Each card as "name | station id | index | description". */
    private List<String> cards() {
        // Reads only the rows attached as child views, in screen order, so the expected lists
        // follow what the screen shows.
        List<String> cards = new ArrayList<>();
        RecyclerView rows = activity.findViewById(R.id.rvFavoriteStations);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View card = rows.getChildAt(i);
            cards.add(text(card, R.id.tvStationName) + " | " + text(card, R.id.tvStationId) + " | "
                    + text(card, R.id.tvValue) + " | " + text(card, R.id.tvValueDescription));
        }
        return cards;
    }

    /**
     * Throws if the card has no TextView with that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Looked up fresh on each call, so a helper always reaches the dialog currently added under
     * AddFavoriteLocationFragment.TAG.
     */
    private View dialog() {
        return activity.getSupportFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG).getView();
    }

    /** Back to the map, then the map's add-to-favourites marker opens the dialog with its point. */
    private void addMapPoint(String name, double latitude, double longitude) throws Exception {
        // Pops the favourites screen so the map is in front, then shows the dialog as the map's
        // marker would, carrying the point as its location.
        activity.getSupportFragmentManager().popBackStackImmediate();
        AddFavoriteLocationFragment.showDialog(activity.getSupportFragmentManager(), new Location(latitude, longitude));
        idle();
        ((TextView) dialog().findViewById(R.id.etLocationName)).setText(name);
        // The add button stores the point under the typed name; the idle lets the favourites
        // screen open and bind its cards.
        dialog().findViewById(R.id.btnAddFavLocation).performClick();
        idle();
    }

    private void typeAddress(String city, String address) throws Exception {
        // The favourites screen's add button opens the same dialog with no point, so a city and an
        // address have to be typed.
        activity.findViewById(R.id.fabAddToFavorites).performClick();
        idle();
        ((TextView) dialog().findViewById(R.id.etCity)).setText(city);
        ((TextView) dialog().findViewById(R.id.etAddress)).setText(address);
        dialog().findViewById(R.id.btnAddFavLocation).performClick();
        // Robolectric records started services without running them, so the test takes the lookup
        // intent and runs FetchAddressIntentService on it synchronously, with AnswerGeocoder
        // answering.
        Intent lookup = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().handleIntent();
        idle();
    }

    /**
     * Expects the cards in the order the favourites were stored (202, then 101), each with index
     * 2, and a screen_view log for Favorites under the analytics tag.
     */
    @Test
    public void favouritesShowTheirLatestIndexOpenTheDashboardAndDelete() throws Exception {
        openFavourites(new Station(202, "Industrial Zone", new Location(62.945, 27.71)),
                new Station(101, "Market Square", new Location(62.8925, 27.6782)));
        assertEquals(Arrays.asList("Industrial Zone | 202 | 2 | Air quality Satisfactory",
                "Market Square | 101 | 2 | Air quality Satisfactory"), cards());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("screen_view Favorites ")));

        RecyclerView rows = activity.findViewById(R.id.rvFavoriteStations);
        // Deleting the first card must leave one row on screen and one row in the table, which is
        // checked through a fresh adapter opened on the activity.
        rows.getChildAt(0).findViewById(R.id.imgBtDel).performClick();
        idle();
        assertEquals(Arrays.asList("Market Square | 101 | 2 | Air quality Satisfactory"), cards());
        StationFavDbAdapter db = new StationFavDbAdapter(activity);
        db.open();
        assertEquals(1, db.getAllStationFavs().size());
        db.close();

        // After the delete, child 0 is Market Square, so tapping it must open a dashboard whose
        // stId_ARG is 101; the last StationDashboardBaseFragment in the manager's list is taken.
        rows.getChildAt(0).performClick();
        idle();
        Fragment dashboard = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof StationDashboardBaseFragment) dashboard = f;
        assertEquals(101, dashboard.getArguments().getInt("stId_ARG"));
    }

    @Test
    public void aTypedAddressIsGeocodedAndShowsTheNearestStationsIndex() throws Exception {
        openFavourites();
        // The geocoder answers with one address at 62.8875, 27.6925, and the expected card name
        // joins its two address lines with a comma.
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "Harbour Street 5");
        found.setAddressLine(1, "Lakeside");
        found.setLatitude(62.8875);
        found.setLongitude(27.6925);
        AnswerGeocoder.answer = Arrays.asList(found);
        typeAddress("Lakeside", "Harbour Street 5");
        // Harbour (102) is the nearest station
        assertEquals(Arrays.asList("Harbour Street 5, Lakeside | 102 | 2 | Air quality Satisfactory"), cards());
    }

    @Test
    public void aMapPointIsStoredUnderItsNameWithTheNearestStationsIndex() throws Exception {
        openFavourites();
        addMapPoint("Campus", 62.8935, 27.634);
        // the favourites screen opens with University (103), the nearest station
        assertEquals(Arrays.asList("Campus | 103 | 2 | Air quality Satisfactory"), cards());
    }

    @Test
    public void theNearestStationIsTheClosestActiveOneWithAValidIndex() throws Exception {
        // next to Old Mill (303, inactive); East Hill (301) is next, then Lakeside Pier (302)
        openFavourites(new Station(-9999, "Cabin", new Location(62.861, 27.789)));
        // The stored id is not the one shown: the card carries the nearest station that qualifies,
        // 301.
        assertEquals(Arrays.asList("Cabin | 301 | 2 | Air quality Satisfactory"), cards());

        MapBaseFragment map = (MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");
        for (Station station : Station.getStationsFromRegions(map.regionListGlobal)) {
            // Sets East Hill's worst index value to -9999f on the same Station objects the map
            // holds, which the test expects to make that index invalid; updateFavoritesStations
            // then recomputes the cards, and Lakeside Pier (302) becomes the nearest.
            if (station.getStationId() == 301) station.getIndexLatest().getWorstIndex().setIndexValue(-9999f);
        }
        ((FragmentGridStations) activity.getSupportFragmentManager().findFragmentByTag(FragmentGridStations.TAG)).updateFavoritesStations();
        idle();
        assertEquals(Arrays.asList("Cabin | 302 | 2 | Air quality Satisfactory"), cards());
    }

    @Test
    public void aSecondFavouriteUnderTheSameNameReplacesTheFirst() throws Exception {
        openFavourites();
        // Both points are stored under the name Cabin; the second one, beside Industrial Zone,
        // must replace the first rather than add a second card.
        addMapPoint("Cabin", 62.8935, 27.634);
        addMapPoint("Cabin", 62.9449, 27.7101);
        // one card, with Industrial Zone's (202) index
        assertEquals(Arrays.asList("Cabin | 202 | 2 | Air quality Satisfactory"), cards());
    }

    @Test
    public void anUnknownAddressOrAPointOutsideTheAreaIsNotAdded() throws Exception {
        openFavourites();
        // An empty geocoder answer leaves the service without an address, and the dialog shows its
        // error on the city field.
        AnswerGeocoder.answer = new ArrayList<>();
        typeAddress("Nowhere", "1");
        assertEquals("No address found", ((TextView) dialog().findViewById(R.id.etCity)).getError().toString());
        // Closes the address dialog, then shows one for the point 60.0, 25.0, which the test
        // expects to lie outside the area: the button offers only Close, and nothing is stored.
        activity.getSupportFragmentManager().popBackStackImmediate();

        AddFavoriteLocationFragment.showDialog(activity.getSupportFragmentManager(), new Location(60.0, 25.0));
        idle();
        assertEquals("Close", ((Button) dialog().findViewById(R.id.btnAddFavLocation)).getText().toString());
        StationFavDbAdapter db = new StationFavDbAdapter(activity);
        db.open();
        assertEquals(0, db.getAllStationFavs().size());
        db.close();
    }
}
