/*
 * Exercises the two SQLite adapters through open, write, query and close on the Robolectric
 * application context: favourites keyed by name, and stored station locations sorted by distance
 * from a given station. Each test opens its adapters before use and closes them at the end.
 */
package daltara.max.appollution.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Favourite stations and stored station locations in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class StationDbAdaptersTest {

    /**
     * Maps the stations to their ids in list order, so a sort order can be compared as a list.
     */
    private static List<Integer> ids(List<Station> stations) {
        List<Integer> ids = new ArrayList<>();
        for (Station station : stations) ids.add(station.getStationId());
        return ids;
    }

    @Test
    public void favouritesAreStoredListedAndDeletedByName() {
        StationFavDbAdapter favs = new StationFavDbAdapter(ApplicationProvider.getApplicationContext());
        favs.open();
        // Three creates with two distinct names leave two rows, and the "Home" row keeps the later
        // location, latitude 32.2, which is checked below.
        favs.createStationFav(7, "Home", new Location(32.1, 34.8));
        favs.createStationFav(9, "Work", new Location(31.7, 35.2));
        // the same name again replaces the row
        favs.createStationFav(8, "Home", new Location(32.2, 34.9));

        // closing another adapter leaves this one's database open
        StationLocationDbAdapter locations = new StationLocationDbAdapter(ApplicationProvider.getApplicationContext());
        // Opened and closed between the writes and the reads, so the reads show whether the
        // favourites adapter still works.
        locations.open();
        locations.close();
        List<Station> all = favs.getAllStationFavs();
        assertEquals(2, all.size());
        // Returns true when a row with that name was deleted.
        assertTrue(favs.deleteStationFavByName("Work"));
        all = favs.getAllStationFavs();
        assertEquals(1, all.size());
        assertEquals("Home", all.get(0).getName());
        assertEquals(32.2, all.get(0).getLocation().getLatitude(), 1e-9);
        favs.close();
    }

    @Test
    public void nearestStoredStationsComeFirst() {
        StationLocationDbAdapter locations = new StationLocationDbAdapter(ApplicationProvider.getApplicationContext());
        locations.open();
        // Clears rows left from earlier use, so only the three rows below are sorted.
        locations.deleteAllStationLocations();
        locations.createStationLocation(1, "far", 33.0, 35.5, 1);
        locations.createStationLocation(2, "near", 32.11, 34.81, 1);
        locations.createStationLocation(3, "middle", 32.4, 34.9, 2);

        // From (32.1, 34.8), "near" is 0.01 degrees off on both axes, "middle" 0.3 and 0.1, "far"
        // 0.9 and 0.7, which gives the order 2, 3, 1.
        Station me = new Station(0, "me", new Location(32.1, 34.8));
        // With the extra argument 1, the first result must still be station 2.
        assertEquals(2, (int) ids(locations.getAllStationLocationsSortedByDistanceFromStation(me, 1)).get(0));
        assertEquals(List.of(2, 3, 1), ids(locations.getAllStationLocationsSortedByDistanceFromStation(me)));
        locations.close();
    }
}
