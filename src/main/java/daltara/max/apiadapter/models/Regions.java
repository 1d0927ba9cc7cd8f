/*
 * Fetches region data over Retrofit and holds the parsed list of Region objects. Two asynchronous
 * entry points enqueue requests on the shared ApiClient API and report to a listener interface.
 * callMe hands over a raw list, while the listener form of getRegions hands over a Regions
 * wrapper; both pass null on a non-2xx response or a transport failure. The Observable form of
 * getRegions starts the callMe request and also returns a separate Observable request, so two
 * requests go out. Instances expose the list, look up a region by id and carry a source label.
 */
package daltara.max.apiadapter.models;

import android.util.Log;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;

public class Regions {

    private final static String TAG = "Regions.class";

    /**
     * Starts as an empty list so the deserializer can add to it directly; setRegions can replace
     * it with null, which toString tolerates.
     */
    private List<Region> regions = new ArrayList<>();

    /**
     * Transient, so Gson neither writes nor reads it; it keeps "none" until setSource changes it.
     */
    public transient String source = "none";

    public static Observable<Regions> getRegions(RegionListReceivedListener regionListReceivedListener) {
        // The listener receives the result of this separate list request, not the values the
        // returned Observable emits.
        callMe(regionListReceivedListener);
        return ApiClient.getApi().getRegionsObservable(true, EnviApi.getUnitConvertionIds());
    }

    /**
     * Fetch Regions
     */
    public static void callMe(final RegionListReceivedListener callback) {
        Call<List<Region>> call = ApiClient.getApi().getRegionListCall();
        call.enqueue(new Callback<List<Region>>() {
            @Override
            public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                Log.i(TAG, "\n \n onResponse(Call<List<Region>> call, Response<List<Region>> response)");
                // On a non-2xx response the listener receives null, so callers get a signal of
                // failure.
                if (!response.isSuccessful()) {
                    Log.i(TAG, "\n \n The response was NOT Successful response code => " + response.code());
                    callback.onRegionListReceivedListener(null);
                    return;
                }

                Log.d(TAG, "\n \n The Response was Successful response code => " + response.code());
                Log.d(TAG, "\n \n The Response body is => \n" + response.body());
                callback.onRegionListReceivedListener(response.body());

            }

            @Override
            public void onFailure(Call<List<Region>> call, Throwable t) {
                Log.e(TAG, "Failed to retrieve the response");
                callback.onRegionListReceivedListener(null);
            }
        });
    }

    /**
     * Fetch Regions
     */
    public static void getRegions(final RegionsReceivedListener regionsReceivedListener) {
        LogUtil.e("ApiClient.getApi() =>  " + ApiClient.getApi());
        // The success and failure callbacks each make one listener call, passing the parsed body,
        // or null when the body is null or the call fails.
        ApiClient.getApi().getRegions(true, EnviApi.getUnitConvertionIds()).enqueue(new Callback<Regions>() {
            @Override
            public void onResponse(Call<Regions> call, Response<Regions> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        final Regions regions = response.body();
                        regions.getRegions();
                        regionsReceivedListener.onRegionsReceivedListener(regions);
                    } else {
                        regionsReceivedListener.onRegionsReceivedListener(null);
                    }
                } else {
                    // The failing URL, status code and message are logged before the listener is
                    // told via null.
                    LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    regionsReceivedListener.onRegionsReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Regions> call, Throwable t) {
                LogUtil.e("getRegions " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                regionsReceivedListener.onRegionsReceivedListener(null);
            }
        });
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public Region getRegion(Integer regionId) {
        // Linear scan returning the first region whose id equals regionId; an empty list or no
        // match gives null.
        for (Region reg : regions) {
            if (reg.getRegionId().equals(regionId))
                return reg;
        }
        return null;
    }

    public void setSource(String src) {
        this.source = src;
    }

    @Override
    public String toString() {
        // The size is boxed so a null list prints as null instead of throwing.
        Integer sizeOrNot = regions != null ? regions.size() : null;
        return "Regions{" +
                "source=" + source +
                ", regions size:" + sizeOrNot +
                "=" + regions +
                '}';
    }


    public interface RegionsReceivedListener {
        void onRegionsReceivedListener(Regions regionsReceived);
    }

    public interface RegionListReceivedListener {
        void onRegionListReceivedListener(List<Region> regionsReceived);
    }
}
