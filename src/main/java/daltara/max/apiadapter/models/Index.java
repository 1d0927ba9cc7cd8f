/*
 * Fetches air-quality index data for one station or for a region's stations through the API
 * client, and stores the results on the Station and Region models. Each fetch first asks
 * isHaveIndex whether the current build flavor has index data at all. All fetches except
 * getLatestIndexAll then ask isUseIndexFastService whether to use the fast-service endpoint or the
 * regular one. Results reach the caller by listener callbacks, by a mapped Single, or by a
 * blocking execute. Region fetches copy the returned data set onto the region, give each station
 * its matching entry, and then clear the region's data set.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Single;
import rx.functions.Func1;

public class Index implements Parcelable {


    /**
     * Supplies the station id for every per-station request and receives those results. It is left
     * null by the Region constructor, so the per-station methods need an instance built with a
     * Station.
     */
    private Station station;

    public Index(Station station) {
        this.station = station;
    }

    /**
     * Leaves station unset. An instance built this way only suits the region methods, which take
     * the region as an argument.
     */
    public Index(Region region) {

    }

    /**
     * Returns false for the four listed flavors and true for every other flavor. When it is false,
     * every fetch in this class returns at once without making a network call.
     */
    private static Boolean isHaveIndex (){
        switch (EnviApi.getFlavor()) {

            case "Bangkok":
            case "israelForecast":
            case "IsraelFloods":
            case "IsraelMeteo":
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns true only for the listed flavors. Those flavors use the fast-service endpoints, and
     * all others use the regular ones.
     */
    private static Boolean isUseIndexFastService (){
        switch (EnviApi.getFlavor()) {

            case "NeotHovav":
            case "finlandAir":
            case "lahti":
            case "hidalgo":
            case "juarez":
            case "readymix":
            case "appollution":
            case "Haifa":
            case "AireTLAXCALA":
            case "JyvaskylaAir":
            case "VarkausAir":
            case "ImatraAir":
            case "KoupioAir":
            case "Thailand":
            case "Wisconsin":
            case "BacNinh":
            case "Hawaii":
            case "Oregon":
            case "KuwaitAir":
            case "UKAir":
            case "AirQualityWA":
            case "Kent":
            case "Northlincs":
            case "SouthAfrica":
            case "WisconsinGoogle":
                return true;
            default:
                return false;
        }
    }


    /**
     * Asynchronously requests the latest index for all stations. On a successful response with a
     * body, the listener gets back the stationList argument as it was passed in, and the response
     * body is not applied to it. A flavor without index data, an empty body, an HTTP error or a
     * transport failure all report null.
     */
    private static void getLatestIndexAll(List<Station> stationList, final IndexLatestAllReceivedListener indexLatestAllReceivedListener) {
        if (!isHaveIndex()){
            indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            return;
        }
        Call<IndexDataSet> call;
       call = ApiClient.getApi().getIndexLatestAll();

        call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        IndexDataSet indexDataSet = response.body();
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(stationList);
                    } else {
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                    }

                } else {
                    LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatestIndexAll " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            }
        });
    }

    /**
     * Asynchronously fetches the wrapped station's latest index entry, stores it on the station
     * and passes it to the listener. Every error path reports null instead.
     */
    public void getLatest(final IndexLatestReceivedListener indexLatestReceivedListener) {
        if (!isHaveIndex()){
            indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            return;
        }
        Call<IndexDataSet> call;

        if (isUseIndexFastService()){
            switch (EnviApi.getFlavor()) {
                case "lahti":
                case "juarez":
                case "hidalgo":
                case "BacNinh":
                    call = ApiClient.getApi().getIndexFastServiceLatest(station.getStationId());
                    break;
                default:
                    call = ApiClient.getApi().getIndexFastServiceLatest(station.getStationId());
                    break;
            }
        } else {
            call = ApiClient.getApi().getIndexLatest(station.getStationId());
        }


        // enqueue runs the request off the calling thread, and Retrofit delivers onResponse or
        // onFailure later, so this method returns before any result exists.
        call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        IndexDataSet indexDataSet = response.body();
                        // Only the first entry is kept as the station's latest; an empty list
                        // reports null.
                        if (indexDataSet.getIndexDateEntryList().isEmpty()) {
                            indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                            return;
                        }
                        // The entry is stored on the station before the listener runs. The
                        // listener therefore gets the same object that station.getIndexLatest now
                        // returns. The response's entry list must be non-null, because isEmpty is
                        // called on it.
                        station.setIndexLatest(indexDataSet.getIndexDateEntryList().get(0));
                        indexLatestReceivedListener.onIndexLatestReceivedListener(station.getIndexLatest());
                    } else {
                        indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            }
        });
    }

    /**
     * Asynchronously fetches the latest index for every station in a region. hoursBackLatest is
     * passed straight to the endpoint. Outcomes: a flavor without index data gives null, a body
     * merges into region, a null body returns region unchanged, an HTTP error gives null, and a
     * transport failure returns region unchanged.
     */
    public void getLatestIndexAllByRegionId(final Region region, Integer hoursBackLatest, final Region.RegionIndexLatestReceivedListener regionIndexLatestReceivedListener) {
        if (!isHaveIndex()){
            regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
            return;
        }
        Call<Region> call;

        if (isUseIndexFastService()){
            call = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(),hoursBackLatest);
        } else {
            call = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(),hoursBackLatest);
        }


        call.enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Region regionFastService = response.body();

                        // The data set must be copied onto region first, because the matching loop
                        // below reads region.getIndexDataSet().
                        region.setIndexDataSet(regionFastService.getIndexDataSet());
                        region.setIndexDateEntryRegionLatest(regionFastService.getIndexDateEntryRegionLatest());
                        // Each station takes the last entry in list order whose station id equals
                        // its own, and stations with no match keep their previous latest entry.
                        // Example: stations 5 and 7 with entries for 7 and 9. Station 7 gets entry
                        // 7, station 5 is untouched, and entry 9 is ignored.
                        for ( Station station : region.getStationsList()){
                            for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                            if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                station.setIndexLatest(indexDateEntry);
                            }
                        }
                    }
                    // Clearing the data set leaves only the per-station entries and the
                    // region-latest entry on region. Callers then see getIndexDataSet() as null.
                    region.setIndexDataSet(null);
                        regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                    } else {
                        regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                    }
                } else {
                    LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    // The second log line reads the error body's text. Reading it can throw
                    // IOException, which is caught here so the listener is still called.
                    try {
                        LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Region> call, Throwable t) {
                LogUtil.e("getLatestIndexAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // A transport failure hands back the region unchanged. An HTTP error, by contrast,
                // reports null.
                regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
            }
        });
    }

    /**
     * Returns a Single that emits region after merging the fetched index data into it. The
     * hours-back window comes from EnviApi, not from a parameter. A flavor without index data gets
     * Single.just(region) with nothing fetched. Nothing is requested until the Single is
     * subscribed.
     */
    public Single<Region> getLatestIndexAllByRegionIdObservable(final Region region) {
        if (!isHaveIndex()){
            return Single.just(region);
        }
        Single<Region> calObservable;
        calObservable = ApiClient.getApi().getRegionIndexFastServiceLatestObservable(region.getRegionId(),EnviApi.getHoursBackLatestData_IndexStation());

        if (isUseIndexFastService()){
            switch (EnviApi.getFlavor()) {
                case "appollution":
                    calObservable = ApiClient.getApi().getRegionIndexFastServiceLatestObservable(region.getRegionId(),EnviApi.getHoursBackLatestData_IndexStation());
                    break;
                default:
                    calObservable = ApiClient.getApi().getRegionIndexFastServiceLatestObservable(region.getRegionId(),EnviApi.getHoursBackLatestData_IndexStation());
                    break;
            }
        } else {
            calObservable = ApiClient.getApi().getRegionIndexLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation());
        }

        return calObservable.map(new Func1<Region, Region>() {
            @Override
            public Region call(Region regionFastService) {
                // A null response leaves region as it was and still emits it.
                if (regionFastService != null) {
                    region.setIndexDataSet(regionFastService.getIndexDataSet());
                    region.setIndexDateEntryRegionLatest(regionFastService.getIndexDateEntryRegionLatest());

                    // This is the same station-id matching as in the callback version. It runs
                    // inside map, so it executes on whatever scheduler delivers the response.
                    for ( Station station : region.getStationsList()){
                        for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                            if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                station.setIndexLatest(indexDateEntry);
                            }
                        }
                    }
                    region.setIndexDataSet(null);
                    return region;
                } else {
                    return region;
                }
            }
        });
    }

    /**
     * Synchronous version of the region fetch. It blocks on execute, so it must not run on the
     * Android main thread. It returns null for a flavor without index data, for an HTTP error and
     * for an IOException. A null body returns region unchanged.
     */
    public Region getLatestIndexAllByRegionId(final Region region, Integer hoursBackLatest) {
        if (!isHaveIndex()){
            return null;
        }
        Call<Region> call;

        if (isUseIndexFastService()){
            switch (EnviApi.getFlavor()) {
                case "appollution":
                    call = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(),hoursBackLatest);
                    break;
                default:
                    call = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(),hoursBackLatest);
                    break;
            }
        } else {
            call = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(),hoursBackLatest);
        }

        try {
            // execute throws IOException on transport failure, and that is handled by the outer
            // catch.
            Response<Region> response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    Region regionFastService = response.body();

                    region.setIndexDataSet(regionFastService.getIndexDataSet());
                    region.setIndexDateEntryRegionLatest(regionFastService.getIndexDateEntryRegionLatest());


                    for ( Station station : region.getStationsList()){
                        for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                            if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                station.setIndexLatest(indexDateEntry);
                            }
                        }
                    }
                    region.setIndexDataSet(null);
                    return region;
                } else {
                    return region;
                }
            } else {
                LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking daily fetch for the date converted by DateParts. Both the request and the stored
     * result use the wrapped station field, not the station parameter. With index data, it returns
     * this.station in every case. On error, the station's previous data set stays in place.
     */
    public Station getDaily(Station station, Date date){
        if (!isHaveIndex()){
            return null;
        }
        DateParts dateParts = new DateParts(date);
        Call<IndexDataSet> call;

        if (isUseIndexFastService()){
            switch (EnviApi.getFlavor()) {
                case "lahti":
                case "juarez":
                case "hidalgo":
                case "BacNinh":
                    call = ApiClient.getApi().getIndexFastServiceDaily(this.station.getStationId(), dateParts.toString());
                    break;
                default:
                    call = ApiClient.getApi().getIndexFastServiceDaily(this.station.getStationId(), dateParts.toString());
                    break;
            }
        } else {
            call = ApiClient.getApi().getIndexDaily(this.station.getStationId(), dateParts.toString());
        }

        try {
            Response<IndexDataSet> response = call.execute();	//Sync execution
            String errStr = null;
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    IndexDataSet indexDataSet = response.body();
                    this.station.setIndexDataSet(indexDataSet);
                     }
            } else {
                try {
                    // Reading the error body can throw IOException. errStr then stays null, and
                    // the log line below still runs.
                    errStr = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + errStr);
            }
        } catch (IOException e) {
            e.printStackTrace();}
                return this.station;
            }

    /**
     * Asynchronous daily fetch. The body is stored on the wrapped station and then read back from
     * it for the listener. Any error reports null.
     */
    public void getDaily(Date date, final IndexDailyReceivedListener indexDailyReceivedListener) {
        if (!isHaveIndex()){
            indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            return;
        }
        DateParts dateParts = new DateParts(date);

        Call<IndexDataSet> call;

        if (isUseIndexFastService()){
            switch (EnviApi.getFlavor()) {
                case "lahti":
                case "juarez":
                case "hidalgo":
                case "BacNinh":
                    call = ApiClient.getApi().getIndexFastServiceDaily(station.getStationId(), dateParts.toString());
                    break;
                default:
                    call = ApiClient.getApi().getIndexFastServiceDaily(station.getStationId(), dateParts.toString());
                    break;
            }
        } else {
            call = ApiClient.getApi().getIndexDaily(station.getStationId(), dateParts.toString());
        }

        call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        IndexDataSet indexDataSet = response.body();
                        station.setIndexDataSet(indexDataSet);
                        indexDailyReceivedListener.onIndexDailyReceivedListener(station.getIndexDataSet());
                    } else {
                        indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                    }
                } else {
                    String errStr = null;
                    try {
                        errStr = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + errStr);
                    indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                }

            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            }
        });
    }

    /**
     * Returns the color of the station whose worst index has the smallest integer value. Only
     * stations with a latest entry and a value other than -9999 count. If none qualify or the list
     * is empty, it returns "white". stationList must be non-null. Example: values 4, -9999, 2. The
     * first loop seeds with 4, the second lowers it to 2, and that station's color is returned.
     */
    public static String getLowerIndexColor(List<Station> stationList) {
        Integer lowerIndex = Integer.MAX_VALUE;
        Integer index;
        String color = "white";
        if (stationList.size() == 0) {
            return "white";
        }
        // A single station returns its own color directly, or "white" if it has no entry or its
        // value is -9999.
        if (stationList.size() == 1) {
            if (stationList.get(0).getIndexLatest() == null) {
                 return "white";
                        } else {
                // The -9999 check uses getIndexValue, while the ordering below compares
                // getIndexValueInt.
                if (stationList.get(0).getIndexLatest().getWorstIndex().getIndexValue() == -9999) {
                    return "white";
            } else { return stationList.get(0).getIndexLatest().getWorstIndex().getColor();}
                        }
        }
        // Seeds lowerIndex and color from the first qualifying station. If none qualifies, color
        // stays "white".
        for (Station station : stationList) {

            if (station.getIndexLatest() == null) continue;
            if (station.getIndexLatest().getWorstIndex().getIndexValue() != -9999) {
                lowerIndex = station.getIndexLatest().getWorstIndex().getIndexValueInt();
                color = station.getIndexLatest().getWorstIndex().getColor();
                break;
                        }

        }
        for (Station station : stationList) {
            if (station.getIndexLatest() == null) continue;
            if (station.getIndexLatest().getWorstIndex().getIndexValue() != -9999) {
                // The strict comparison keeps the earliest station when several share the lowest
                // value.
                if (lowerIndex > station.getIndexLatest().getWorstIndex().getIndexValueInt()){
                    lowerIndex = station.getIndexLatest().getWorstIndex().getIndexValueInt();
                    color = station.getIndexLatest().getWorstIndex().getColor();
                    }
                        }
                }

        return color;
        }

    public interface IndexDailyReceivedListener {
        void onIndexDailyReceivedListener(IndexDataSet indexDataSet);
    }
    public interface IndexLatestReceivedListener {
        void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry);
    }
    public interface IndexLatestAllReceivedListener {
        void onIndexLatestAllReceivedListener(List<Station> stationList);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the station is parcelled. The Parcel constructor must read it back in the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.station, 0);
    }

    protected Index(Parcel in) {
        // Station's class loader is passed so the nested Parcelable can be rebuilt on the
        // receiving side.
        this.station = in.readParcelable(Station.class.getClassLoader());
    }

    public static final Creator<Index> CREATOR = new Creator<Index>() {
        @Override
        public Index createFromParcel(Parcel source) {
            return new Index(source);
        }

        @Override
        public Index[] newArray(int size) {
            return new Index[size];
        }
    };
}
