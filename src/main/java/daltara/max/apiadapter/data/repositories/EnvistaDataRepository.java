/*
 * Acts as a process-wide singleton that combines a local file store with a remote store.
 * getRegions subscribes to both region streams at once on I/O threads and merges what they emit.
 * The two update methods pair each region's latest data request with its latest index request; the
 * plural one starts them in the background and returns the regions immediately, while the single
 * one returns the paired stream for the caller to subscribe to. getStationDailyIndex runs the
 * remote call on an I/O thread and delivers the result on the Android main thread.
 */
package daltara.max.apiadapter.data.repositories;

import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class EnvistaDataRepository implements EnvistaDataStore {
    /**
     * Built eagerly at class initialization through the no-arg constructor.
     */
    private static final EnvistaDataRepository instance = new EnvistaDataRepository();
    private LocalFileEnvistaDataStore mLocalFileEnvistaDataStore;
    private RemoteEnvistaDataStore mRemoteEnvistaDataStore;

    public static EnvistaDataRepository getInstance() {
        return instance;
    }

    /**
     * Neither field has an initializer, so both checks always pass; the remote store's own
     * constructor creates a separate local store, so the two stores here do not share one
     * instance.
     */
    private EnvistaDataRepository() {
        if (mLocalFileEnvistaDataStore == null) mLocalFileEnvistaDataStore = new LocalFileEnvistaDataStore();
        if (mRemoteEnvistaDataStore == null) mRemoteEnvistaDataStore = new RemoteEnvistaDataStore();
    }

    /**
     * Defaults are filled in only when both arguments are null; if just one is null it is stored
     * as null.
     */
    private EnvistaDataRepository(LocalFileEnvistaDataStore localFileEnvistaDataStore, RemoteEnvistaDataStore remoteEnvistaDataStore) {
        if (localFileEnvistaDataStore == null && remoteEnvistaDataStore == null) {
            localFileEnvistaDataStore = new LocalFileEnvistaDataStore();
            remoteEnvistaDataStore = new RemoteEnvistaDataStore();
        }
        mLocalFileEnvistaDataStore = localFileEnvistaDataStore;
        mRemoteEnvistaDataStore = remoteEnvistaDataStore;
    }

    @Override
    public Observable<Regions> getRegions() {
        Observable.zip(Observable.interval(4, TimeUnit.SECONDS)
                ,
                mLocalFileEnvistaDataStore.getRegions(),
                new Func2<Long, Regions, Regions>() {
                    @Override
                    public Regions call(Long aLong, Regions regions) {
                        return regions;
                    }

                });
        // Both sources are subscribed at once on I/O threads, and their items interleave in
        // arrival order; mergeDelayError holds an error from one source until the other finishes,
        // then reports it.
        return Observable.mergeDelayError(
                mLocalFileEnvistaDataStore.getRegions()
                        .subscribeOn(Schedulers.io())
                , mRemoteEnvistaDataStore.getRegions()
                        .subscribeOn(Schedulers.io())

        );
    }


    /**
     * Shared by every update pipeline: each subscription overwrites it, so with several regions in
     * flight, the elapsed time computed on termination runs from the most recent start.
     */
    private long startTime;


    public Observable<Region> updateDataIndexForRegions(final Regions regions) {
        // A one-element array lets the anonymous callbacks add to a local value that must stay
        // effectively final.
        final Long[] total = {0l};
        if (regions.getRegions() != null) {
            for (final Region region : regions.getRegions()) {
                // Each region's update is subscribed fire-and-forget; the regions are emitted
                // immediately, before their data or index has arrived, and errors are ignored.
                Observable.zip(
                        mRemoteEnvistaDataStore.getRegionLatestData(region)
                                .subscribeOn(Schedulers.newThread())

                        , mRemoteEnvistaDataStore.getRegionLatestIndex(region)
                                .subscribeOn(Schedulers.newThread())

//                        Transform 2 timepoints from 2 networks to region
                        , new Func2<Region, Region, Region>() {
                            // zip waits for one item from each source; the data source's Region is
                            // kept and the index source's Region is dropped.
                            @Override
                            public Region call(Region region, Region latestIndexRegion) {
                                return region;
                            }

                        })
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                startTime = System.currentTimeMillis();
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                long endTime = System.currentTimeMillis();
                                total[0] = total[0] + (endTime - startTime);
                            }
                        })
                        .subscribe(new Action1<Region>() {
                            @Override
                            public void call(Region updatedRegion) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
            // Emits the same Region objects that the background subscriptions are still updating
            // in place.
            return Observable.from(regions.getRegions());
        } else {

            // A null region list yields an empty stream and starts no requests.
            return Observable.empty();
        }

    }

    /**
     * Nothing is requested until the caller subscribes; zip then emits once, after both the data
     * and index sources have emitted, and a null region gives an empty stream.
     */
    public Observable<Region> updateDataIndexForRegion(Region region) {
        if (region != null) {
            return Observable.zip(
                    mRemoteEnvistaDataStore.getRegionLatestData(region)
                            .subscribeOn(Schedulers.newThread())

                    /*Transform 2 timepoints from 2 networks to region*/
                    , mRemoteEnvistaDataStore.getRegionLatestIndex(region)
                            .subscribeOn(Schedulers.newThread())
                    , new Func2<Region, Region, Region>() {
                        @Override
                        public Region call(Region region, Region latestIndexRegion) {
                            return region;
                        }

                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            startTime = System.currentTimeMillis();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            long endTime = System.currentTimeMillis();
                        }
                    });

        } else {
            return Observable.empty();
        }
    }


    public Observable<Station> getStationDailyIndex(final Station station, final Date date) {
        // subscribeOn moves the network call to an I/O thread, and observeOn makes the
        // subscriber's callbacks run on the Android main thread.
        return mRemoteEnvistaDataStore.getStationDailyIndex(station, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }


}
