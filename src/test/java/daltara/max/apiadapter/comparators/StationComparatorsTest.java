/*
 * Builds stations and monitors in memory, without any server, and checks the orderings the library
 * gives. It checks stations sorted by worst value under freshness and validity rules, by name, and
 * by distance to a reference station. It also checks monitors and index entries reordered by a
 * pollutant id list. The cutoff for old data is the static EnviApi setting, so the value test sets
 * it before sorting.
 */
package daltara.max.apiadapter.comparators;

import static org.junit.Assert.assertEquals;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Sorting stations by worst value, name and distance; monitors by a pollutant list. */
@RunWith(RobolectricTestRunner.class)
public class StationComparatorsTest {

    /**
     * A null value leaves the monitor with no latest reading. Otherwise the reading is dated
     * minutesAgo minutes before now, with its validity flag as given.
     */
    private static Monitor monitor(int pollutantId, Float value, boolean valid, int minutesAgo) {
        Monitor monitor = new Monitor("m" + pollutantId, "m" + pollutantId, "ug/m3", 1, pollutantId * 10, true, pollutantId, 1);
        monitor.setMapDisplay(true);
        if (value != null) {
            monitor.setMonitorLatestValue(new MonitorValue(new Date(System.currentTimeMillis() - minutesAgo * 60000L), 1, value, valid));
        }
        return monitor;
    }

    private static Station station(int id, String name, double lat, double lng, Monitor... monitors) {
        Station station = new Station(id, name, lat, lng, 1);
        station.setMonitors(new ArrayList<>(Arrays.asList(monitors)));
        return station;
    }

    private static List<Integer> ids(List<Station> stations) {
        List<Integer> ids = new ArrayList<>();
        for (Station station : stations) ids.add(station.getStationId());
        return ids;
    }

    @Test
    public void worstFreshValidValueFirstThenOldThenInvalidThenMissing() {
        // With a 180-minute cutoff, station 4's reading at 300 minutes counts as old, and the
        // readings at 10 minutes count as fresh.
        EnviApi.setOldStationRangeMinutes(180);
        int pm10 = Const.Pollutants.PM10;
        List<Station> stations = new ArrayList<>(Arrays.asList(
                station(1, "low", 0, 0, monitor(pm10, 50f, true, 10)),
                station(2, "none", 0, 0, monitor(Const.Pollutants.O3, 90f, true, 10)),
                station(3, "invalid", 0, 0, monitor(pm10, 120f, false, 10)),
                station(4, "old", 0, 0, monitor(pm10, 200f, true, 300)),
                station(5, "high", 0, 0, monitor(pm10, 80f, true, 10))));

        Collections.sort(stations, StationsComparatorFactory.getStationsComparator(
                StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor, "KoupioAir", pm10));

        // Traced: fresh valid values come first, worst first, so 80 (5) then 50 (1). The old 200
        // (4) follows despite being highest, then the invalid 120 (3). Station 2 comes last
        // because it has no PM10 monitor at all.
        assertEquals(Arrays.asList(5, 1, 4, 3, 2), ids(stations));
    }

    @Test
    public void byNameAndByDistance() {
        Station ref = station(0, "ref", 32.0, 34.8);
        List<Station> stations = new ArrayList<>(Arrays.asList(
                station(1, "Beta", 32.5, 34.8), station(2, "Alpha", 33.0, 34.8), station(3, "Gamma", 32.1, 34.8)));

        Collections.sort(stations, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        // Name order Alpha, Beta, Gamma gives ids 2, 1, 3.
        assertEquals(Arrays.asList(2, 1, 3), ids(stations));

        // All stations share longitude 34.8, so distance follows the latitude gap from 32.0: Gamma
        // 0.1, Beta 0.5, Alpha 1.0. The limit of 2 keeps the nearest two.
        assertEquals(Arrays.asList(3, 1), ids(Station.getClosestStationsSortedByDistance(ref, stations, 2)));
    }

    @Test
    public void monitorsFollowThePollutantListWithTheChosenOneFirst() {
        Station station = station(1, "s", 0, 0, monitor(Const.Pollutants.SO2, 1f, true, 0),
                monitor(Const.Pollutants.O3, 1f, true, 0), monitor(Const.Pollutants.CO, 1f, true, 0));

        station.sortMonitorsByPollIdsList(Const.Pollutants.CO,
                new ArrayList<>(Arrays.asList(Const.Pollutants.O3, Const.Pollutants.SO2, Const.Pollutants.CO)));

        List<Integer> order = new ArrayList<>();
        for (Monitor monitor : station.getMonitors()) order.add(monitor.getPollutantId());
        // The chosen CO moves to the front even though the list puts it last; the rest keep the
        // list's order, O3 then SO2.
        assertEquals(Arrays.asList(Const.Pollutants.CO, Const.Pollutants.O3, Const.Pollutants.SO2), order);

        // a list of index ids (2321 is O3's index) orders the index entries, which carry plain ids
        IndexValue so2 = new IndexValue("SO2", Const.Pollutants.SO2, "", 1f, 1f, "#000000", "", 60);
        IndexValue o3 = new IndexValue("O3", Const.Pollutants.O3, "", 1f, 1f, "#000000", "", 60);
        station.setIndexLatest(new IndexDateEntry(new Date(), so2, new ArrayList<>(Arrays.asList(so2, o3))));
        station.sortMonitorsByPollIdsList(Const.Pollutants.CO, new ArrayList<>(Arrays.asList(2321, 4321)));
        // The entry held so2 before o3, and the id list puts them the other way round.
        assertEquals(Arrays.asList(o3, so2), station.getIndexLatest().getIndexes());
    }

    @Test
    public void meteorologyIdsAreListedOnce() {
        // The first call's result is discarded, so the second call proves that repeated calls do
        // not add duplicates: still 11 ids.
        Const.Pollutants.getMeteoPollIdList();
        assertEquals(11, Const.Pollutants.getMeteoPollIdList().size());
    }
}
