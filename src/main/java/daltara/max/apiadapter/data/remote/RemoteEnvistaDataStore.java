/*
 * Fetches regions, latest region data and index, and a station's daily index through the API
 * client, and writes each received region set to a local file store. getRegions returns a lazy
 * stream: when it emits, the doOnNext hook labels the source, adjusts monitors for certain build
 * flavors and then saves to file, so the file copy holds the adjusted values. The other methods
 * hand each region to its own data or index helper, or attach a fetched index set to the passed
 * Station, changing the caller's objects in place rather than copying them.
 */
package daltara.max.apiadapter.data.remote;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.models.DateParts;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;
import daltara.max.apiadapter.utils.MultitaskingUtils;

import java.util.Date;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RemoteEnvistaDataStore implements EnvistaDataStore {
    public static final String TAG = "RemoteEnvistaDataStore";

    /**
     * Receives every region set that getRegions emits; it is set by member injection, by the
     * no-arg constructor fallback, or by the second constructor.
     */
    @Inject
    LocalFileEnvistaDataStore mLocalFileEnvistaDataStore;

    /**
     * Member injection can only run after construction and the field has no initializer, so here
     * it is still null: the log prints null and a new store is always created, which a later
     * injectMembers call would replace.
     */
    public RemoteEnvistaDataStore() {
        LogUtil.d("constr localFileEnvistaDataStore:" + mLocalFileEnvistaDataStore);
        if (mLocalFileEnvistaDataStore == null) mLocalFileEnvistaDataStore = new LocalFileEnvistaDataStore();
    }

    /**
     * Stores the argument as given, null included; unlike the no-arg constructor there is no
     * fallback.
     */
    public RemoteEnvistaDataStore(LocalFileEnvistaDataStore localFileEnvistaDataStore) {
        LogUtil.e("constr localFileEnvistaDataStore:" + localFileEnvistaDataStore);
        mLocalFileEnvistaDataStore = localFileEnvistaDataStore;
    }

    /**
     * Forwards whatever Regions.getRegions delivers straight to the caller's listener, without
     * going through the API client or saving to file.
     */
    public void getRegions(final Regions.RegionsReceivedListener regionsReceivedListener) {
        Regions.getRegions(new Regions.RegionsReceivedListener() {
            @Override
            public void onRegionsReceivedListener(Regions regions) {
                regionsReceivedListener.onRegionsReceivedListener(regions);
            }
        });
    }

    @Override
    public Observable<Regions> getRegions() {
        LogUtil.e("Try Load from " + RemoteEnvistaDataStore.class.getSimpleName());
        return ApiClient.getApi()
                .getRegionsObservable(
                        true,
                        EnviApi.getUnitConvertionIds()
                )
                .doOnNext(new Action1<Regions>() {
                    @Override
                    public void call(Regions regions) {

                        // getClass() gives the runtime class, so a subclass would record its own
                        // name as the source.
                        regions.source = RemoteEnvistaDataStore.this.getClass().getSimpleName();
                        LogUtil.e(regions.source + " received");
                        // Flavor-specific unit and visibility adjustments before caching
                        switch (EnviApi.getFlavor()) {
                            // Both flavor names share this branch by fall-through; for every other
                            // flavor the monitors are left as received.
                            case "appollution":
                            case "SvivaNow":
                                for (Region region : regions.getRegions()) {
                                    for (Station station : region.getStationsList()) {
                                        for (Monitor monitor : station.getMonitors()) {
                                            switch (monitor.getPollutantId()) {
                                                // Only pollutant ids 3 and 8 change: id 3 gets its
                                                // units overwritten and id 8 is marked inactive,
                                                // while any other id is untouched.
                                                case 3:
                                                    monitor.setUnits("mg/m3");
                                                    break;
                                                case 8:
                                                    monitor.setActive(false);
                                                    break;
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                        // Saving comes after the flavor adjustments so the cached file matches
                        // what subscribers see; the save's result is only logged.
                        LogUtil.e("regionsToFile isSaved: " + mLocalFileEnvistaDataStore.saveRegionsToFile(regions));

                    }
                });

    }

    /**
     * Calls the data helper on each region for its effect on that region, then emits the same
     * Region objects one by one; a null list skips the loop.
     */
    public Observable<Region> getRegionLatestData(Regions regions) {
        if (regions.getRegions() != null) {

            for (Region region : regions.getRegions()) {
                region.data.getLatestDataAllByRegionId(region);
            }
        }
        return Observable.from(regions.getRegions());
    }

    public Observable<Region> getRegionLatestData(Region region) {
        // The helper's result is turned into an Observable with toObservable(), so subscribers get
        // the Region the helper yields.
        return region.data.getLatestDataAllByRegionIdObservable(region).toObservable();
    }

    public Observable<Region> getRegionLatestIndex(Region region) {
        return region.index.getLatestIndexAllByRegionIdObservable(region).toObservable();
    }

    public Observable<Station> getStationDailyIndex(final Station station, final Date date) {
        LogUtil.e(MultitaskingUtils.printIsMainThread());
        // The date is packed into DateParts and its toString() is sent with the station id as the
        // request's date argument.
        final DateParts datePackedParts =
                new DateParts(date);
        return ApiClient.getApi()
                .getIndexFastServiceDailyObservable(
                        station.getStationId(),
                        datePackedParts.toString()
                )
                .flatMap(new Func1<IndexDataSet, Observable<? extends Station>>() {
                    @Override
                    public Observable<? extends Station> call(IndexDataSet indexDataSet) {
                        MultitaskingUtils.printIsMainThread();
                        // Stores the fetched set on the caller's own Station and emits that same
                        // instance, so the result carries no copy.
                        station.setIndexDataSet(indexDataSet);
                        return Observable.just(station);
                    }
                });
    }

    /**
     * Like getRegionLatestData(Regions), but with no null check and emitting the whole Regions
     * container once instead of each region.
     */
    private Observable<Regions> getRegionsLatestData(Regions regions) {
        LogUtil.e("Try Load from " + RemoteEnvistaDataStore.class.getSimpleName());
        for (Region region : regions.getRegions()) {
            region.data.getLatestDataAllByRegionId(region);
        }
        return Observable.just(regions);
    }

    private Observable<Region> getRegionLatestIndex(Regions regions) {
        if (regions.getRegions() != null) {
            for (Region region : regions.getRegions()) {
                // The number of hours back comes from EnviApi and is passed to each region's index
                // helper.
                region.index.getLatestIndexAllByRegionId(region, EnviApi.getHoursBackLatestData_IndexStation());
            }
        }
        return Observable.from(regions.getRegions());
    }
}
