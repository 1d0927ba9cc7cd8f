/*
 * Keeps app-wide shared state in one instance: the latest advisory, the regions, a virtual station
 * and the Android Context. The refresh-aware loaders serve cached data unless refresh is true or
 * nothing usable is cached. Otherwise they fetch, the advisory through Advisory.getAdvisory and
 * the regions through EnvistaDataRepository. The Context must be set before the local file store
 * runs, because that store reads it from here.
 */
package daltara.max.apiadapter.data;

import android.content.Context;

import daltara.max.apiadapter.data.repositories.EnvistaDataRepository;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EnvistaDataManager {
    /**
     * The instance is created when the class loads and is never cleared here, so the null checks
     * in both getters find it already set.
     */
    private static EnvistaDataManager mInstance = new EnvistaDataManager();
    private EnvistaDataManager() {
    }

    public static synchronized EnvistaDataManager getInstance() {
        if (mInstance == null)
            mInstance = new EnvistaDataManager();

        return mInstance;
    }

    /**
     * Returns the same shared instance as getInstance(), but takes the lock only when the field is
     * null.
     */
    public static EnvistaDataManager getInstanceUsingDoubleLocking() {
        if (mInstance == null) {
            synchronized (EnvistaDataManager.class) {
                if (mInstance == null) {
                    mInstance = new EnvistaDataManager();
                }
            }
        }
        return mInstance;
    }

    private Advisory advisoryGlobal;
    public void setAdvisoryGlobal(Advisory advisory) {
        this.advisoryGlobal=advisory;

    }
    public Advisory getAdvisoryGlobal(){
        return advisoryGlobal;
    }
    /**
     * A null refresh counts as false. When an advisory is cached and refresh is false, the
     * listener is called at once and nothing is fetched. Otherwise the callback stores the fetched
     * advisory before notifying, so getAdvisoryGlobal() already returns it inside the listener.
     */
    public void getAdvisoryGlobal(Boolean refresh, String stationId, Advisory.AdvisoryReceivedListener advisoryReceivedListener){
        if(refresh==null)
            refresh=false;
        if(advisoryGlobal!=null && !refresh){
            advisoryReceivedListener.onAdvisoryReceivedListener(this.advisoryGlobal);
            return;
        }

        Advisory.getAdvisory(stationId, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(Advisory advisory) {
                EnvistaDataManager.this.advisoryGlobal=advisory;
                advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                if(advisoryGlobal!=null && advisoryGlobal.getAdvisoryItemList()!=null) {
                    advisoryGlobal.getAdvisoryItemList().size();
                }
            }
        });
    }

    /**
     * Starts as an empty Regions so that setRegionListGlobal can call setRegions on it without a
     * null check.
     */
    private Regions regions=new Regions();
    public void setRegions(Regions regions) {
        this.regions=regions;

    }
    public Regions getRegions(){
        return regions;
    }
    /**
     * Cached regions are used only when the list is non-empty and refresh is false, and the
     * listener is called only on that cached path. On the repository path, retry(3) resubscribes
     * up to three more times after an error. cache() runs the source once and replays the result
     * to later subscribers. Nothing here stores the fetched Regions; setRegions or
     * setRegionListGlobal must do that.
     */
    public Observable<Regions> getRegions(Boolean refresh, Regions.RegionsReceivedListener regionsReceivedListener){
        if(refresh==null)
            refresh=false;
        if(regions!=null && regions.getRegions()!=null && regions.getRegions().size()!=0 && !refresh){
            if(regionsReceivedListener!=null)
                regionsReceivedListener.onRegionsReceivedListener(this.regions);

            // Wrapped in the same schedulers as the fetch, so subscribers get the result on the
            // main thread on both paths.
            return  Observable.just(this.regions).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }


        EnvistaDataRepository envistaDataStore=EnvistaDataRepository.getInstance();
        Observable<Regions>  regionsObservable=envistaDataStore.getRegions().retry(3).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


        return regionsObservable;
    }
    /**
     * Works on the regions currently held here, so call it after they have been loaded and set.
     */
    public  Observable<Region> updateDataIndexForRegions() {
        EnvistaDataRepository envistaDataStore = EnvistaDataRepository.getInstance();
        Observable<Region>  regionsObservable=envistaDataStore.updateDataIndexForRegions(this.regions).cache().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        return regionsObservable;
    }

    /**
     * No schedulers are applied here, unlike the plural version, so the work runs on the thread
     * that subscribes.
     */
    public  Observable<Region> updateDataIndexForRegion(Region region) {
        EnvistaDataRepository envistaDataStore = EnvistaDataRepository.getInstance();
        Observable<Region>  regionsObservable=envistaDataStore.updateDataIndexForRegion(region).cache();

        return regionsObservable;
    }

    public void setRegionListGlobal(List<Region> regionList) {
        this.regions.setRegions(regionList);

    }
    private Station virtualStation;

    public Station getVirtualStation() {
        return virtualStation;
    }

    public void setVirtualStation(Station virtualStation) {
        this.virtualStation = virtualStation;
    }

    /**
     * LocalFileEnvistaDataStore gets this Context through getInstance() to open files and read
     * assets.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
