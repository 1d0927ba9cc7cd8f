/*
 * With the ApiTestServer rule serving the data file, exercises EnvistaDataManager and the Station
 * and Region helpers. It covers the regions tree, first fetched from the server and then also read
 * from the saved local file, along with look-ups and parcelling of a station. It also covers
 * latest data and index for a region and for a single station, and what an unknown station id
 * returns. The rule clears the cached regions and global advisory before each test. get() idles
 * the main looper until the asynchronous callback completes.
 */
package daltara.max.apiadapter.data;

import static daltara.max.apiadapter.ApiTestServer.get;
import static daltara.max.apiadapter.ApiTestServer.series;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import daltara.max.apiadapter.ApiTestServer;
import daltara.max.apiadapter.di.module.AppModule;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The regions, the latest data and the unknown-station path, against the API server stand-in on the test data file. */
@RunWith(RobolectricTestRunner.class)
public class EnvistaDataManagerTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    private static List<Regions> fetchRegions() throws InterruptedException {
        // getRegions(true, null) returns an observable, and toList gathers every emission, one per
        // data store that answered, into one list that completes the future. An error fails the
        // future instead.
        return get(f -> EnvistaDataManager.getInstance().getRegions(true, null).toList().subscribe(f::complete, f::completeExceptionally));
    }

    /** The regions tree from the server, saved and then read back from the local file; look-ups. */
    @Test
    public void regionsComeFromTheServerThenAlsoFromTheSavedFile() throws Exception {
        // Only one emission comes back here because nothing is saved yet; this fetch writes the
        // file, so the next fetch can emit from the local file as well.
        List<Regions> first = fetchRegions();   // no local file yet
        assertEquals(1, first.size());
        Regions regions = first.get(0);
        assertEquals("RemoteEnvistaDataStore", regions.source);
        List<Region> list = regions.getRegions();
        assertEquals(2, list.size());
        assertEquals("North", regions.getRegion(2).getName());
        assertEquals("North Park", regions.getRegion(2).getStation(702).getName());   // ids above 127: values, not references
        assertEquals(3, Station.getStationsFromRegions(list).size());
        assertEquals("Lakeside, Harbour", Station.getStationFromRegionsList(list, 1, 102).getTitle());
        Parcel parcel = Parcel.obtain();   // as a chart's arguments carry the station
        parcel.writeParcelable(Station.getStationFromRegionsList(list, 1, 102), 0);
        parcel.setDataPosition(0);
        assertEquals("Lakeside, Harbour", parcel.<Station>readParcelable(Station.class.getClassLoader()).getTitle());
        // Station 102 belongs to region 1, so asking for it in region 2 gives null. The
        // two-argument form further down searches every region.
        assertNull(Station.getStationFromRegionsList(list, 2, 102));
        assertEquals("North Park", Station.getStationFromRegionsList(list, 702).getName());

        // The second fetch may emit from more than one store; the filter picks the copy read back
        // from the saved file.
        Regions saved = fetchRegions().stream().filter(r -> r.source.equals("LocalFileEnvistaDataStore")).findFirst().get();
        assertEquals(62.93, Station.getStationFromRegionsList(saved.getRegions(), 702).getLocation().getLatitude(), 1e-9);

        // a single region object with its stations reads as a list of that one region
        Regions one = AppModule.provideGson().fromJson("{\"regionId\":3,\"name\":\"West\",\"stations\":[{\"stationId\":7,\"name\":\"Pier\"}]}", Regions.class);
        assertEquals("Pier", one.getRegion(3).getStation(7).getName());

        EnvistaDataManager.getInstance().setRegions(regions);
        Regions[] cached = new Regions[1];
        // With false and a listener, the regions set just before come back as the same instance,
        // with no server call.
        EnvistaDataManager.getInstance().getRegions(false, r -> cached[0] = r);
        assertSame(regions, cached[0]);
    }

    /** Latest data and index of a region (as the map refreshes it) and of a station; all stations. */
    @Test
    public void latestDataAndIndexOfARegionAndOfAStation() throws Exception {
        Regions regions = get(f -> Regions.getRegions(f::complete));
        Region centre = regions.getRegion(1);
        // Subscribing on the io scheduler and observing on the main thread matches the map's
        // refresh; the result arrives on the main looper that get() keeps idling.
        Region updated = get(f -> EnvistaDataManager.getInstance().updateDataIndexForRegion(centre)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(f::complete, f::completeExceptionally));
        // The region is filled in place and emitted itself, so the region read earlier now holds
        // the new values.
        assertSame(centre, updated);
        double[] market = series(101, 1), harbour = series(102, 1);
        Station marketStation = Station.getStationFromRegionsList(regions.getRegions(), 101);
        Monitor pm10 = marketStation.getMonitorByPollutantId(22);
        // The latest value is the last element of the stored series, stamped at the whole hour
        // before the server's current time.
        assertEquals(market[market.length - 1], pm10.getMonitorLatestValue().getValue(), 1e-6);
        assertEquals("2024-03-10 23:00", ApiTestServer.time(pm10.getMonitorLatestValue().getDate()));
        assertEquals(harbour[harbour.length - 1], Station.getStationFromRegionsList(regions.getRegions(), 102)
                .getMonitorByPollutantId(22).getMonitorLatestValue().getValue(), 1e-6);
        // PM10 35 lies in the band 20-50 (index 1-2): 1.5; Harbour's 60 in 50-100 (2-3): 2.2, the region's worst
        assertEquals(1.5f, marketStation.getIndexLatest().getWorstIndex().getIndexValue(), 1e-4);
        // The region's worst index is the highest among its stations: Harbour's 2.2 beats Market's
        // 1.5.
        assertEquals(2.2f, centre.getIndexDateEntryRegionLatest().getWorstIndex().getIndexValue(), 1e-4);
        assertEquals("#ff0000", centre.getIndexDateEntryRegionLatest().getWorstIndex().getColor());

        Station park = get(f -> Station.getStation(702, f::complete));
        List<Monitor> monitors = get(f -> park.data.getLatest(f::complete));
        // For this station, the value expected as latest is the first element of its stored
        // series.
        assertEquals(series(702, 1)[0], monitors.get(0).getMonitorLatestValue().getValue(), 1e-6);
        IndexDateEntry index = get(f -> park.index.getLatest(f::complete));
        assertEquals(0.8f, index.getWorstIndex().getIndexValue(), 1e-4);   // 16 in 0-20 (index 0-1)

        List<Station> all = get(f -> Station.getStations(f::complete));
        // All stations come in the order the data file lists them, region by region.
        assertEquals(List.of(101, 102, 702), all.stream().map(Station::getStationId).collect(Collectors.toList()));
    }

    /** Error path: a station id that the data file lacks. */
    @Test
    public void anUnknownStationGivesNullOrItsOwnUnfilledMonitors() throws Exception {
        // An id missing from the data file gives null rather than an error.
        assertNull(get(f -> Station.getStation(999, f::complete)));
        Station unknown = new Station();
        unknown.setStationId(999);
        // When the server has nothing for the id, getLatest hands back the station's own monitor
        // list, the same instance, unfilled.
        assertSame(unknown.getMonitors(), get(f -> unknown.data.getLatest(f::complete)));
        // Without data, no index entry can be built, so the listener gets null.
        assertNull(get(f -> unknown.index.getLatest(f::complete)));
    }
}
