/*
 * Region models an API region: its id, name, map uid and stations, plus index data attached after
 * parsing. getRegion fetches one region asynchronously with Retrofit and reports to the listener
 * on every path, passing null on an HTTP error, an empty body or a network failure.
 * getAverageColorByPollutantId reduces the stations to one number. For index pollutant ids it
 * takes the region's latest worst index or the greatest station index. For other pollutants it
 * averages the latest valid, recent values of displayable monitors. Gson's default reflection
 * skips the transient fields, and RegionDeserializer fills two of them.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.BuildConfig;
import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Region {
    private int regionId;
    /**
     * Holds -1 until setUidMap is called. Gson's default handling would also overwrite it from a
     * "uidMap" key.
     */
    private int uidMap = -1;
    @SerializedName("stations")
    private List<Station> stationsList = new ArrayList<>();
    private String name = "";
    /**
     * Gson skips the transient fields. RegionDeserializer sets this one and indexDataSet; index
     * and data are built with this region passed in.
     */
    private transient IndexDateEntry indexDateEntryRegionLatest;
    private transient IndexDataSet indexDataSet;
    public transient Index index = new Index(this);
    public transient Data data = new Data(this);

    /**
     * Retrofit runs the callback off the calling thread. The listener is called exactly once per
     * request: with the body on success, and with null on an empty body, a non-2xx response or a
     * failure.
     */
    public static void getRegion(final int regionID, final RegionReceivedListener regionReceivedListener) {
        Call<Region> getRegion = ApiClient.getApi().getRegion(regionID, true, EnviApi.getUnitConvertionIds());
        getRegion.enqueue(new Callback<Region>() {
            @Override
            public void onResponse(final Call<Region> call, final Response<Region> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Region region = response.body();
                        regionReceivedListener.onRegionReceivedListener(region);
                    } else {
                        regionReceivedListener.onRegionReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getRegion NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    regionReceivedListener.onRegionReceivedListener(null);
                }
            }

            @Override
            public void onFailure(final Call<Region> call, final Throwable t) {
                LogUtil.e("getRegion " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                regionReceivedListener.onRegionReceivedListener(null);
            }
        });
    }

    /**
     * Returns the first station whose id equals the argument, or null. A station with a null id
     * throws NullPointerException.
     */
    public Station getStation(Integer stationId) {
        for (Station pollutant : this.getStationsList()) {
            if (pollutant.getStationId().equals(stationId)) {
                return pollutant;
            }
        }
        return null;
    }

    public MonitorValue getAverageMonitorValueByPollutantId(final Integer pollutantId) {

        String pollutantIdAsString = pollutantId.toString();
        if (pollutantIdAsString.contains(String.valueOf(Const.Pollutants.IndexKlali))) {
            return null;
        }
        float sum = 0;
        StringBuilder logString = new StringBuilder();
        int count = 0;
        List<Station> stationGoodToShows = this.getStationsList();
        if (stationGoodToShows == null || stationGoodToShows.size() == 0) return null;
        if (stationGoodToShows.size() == 1) {
            if (stationGoodToShows.get(0).isStationGoodToShow() && stationGoodToShows.get(0).getMonitors() != null) {
                Monitor monitor = stationGoodToShows.get(0).getMonitorByPollutantId(pollutantId);
                if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                    sum = sum + monitor.getMonitorLatestValue().getValue();
                        count++;
                        logString.append("\n");
                        logString.append(stationGoodToShows.get(0).toString());
                        logString.append(" ");
                        logString.append(monitor.toString());
                        logString.append(" ");
                        logString.append(monitor.getMonitorLatestValue().toString());
                }
            }
        } else {

            for (Station station : stationGoodToShows) {
                if (station.isStationGoodToShow() && station.getMonitors() != null) {
                    Monitor monitor = station.getMonitorByPollutantId(pollutantId);
                    if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                        count++;
                        sum = sum + monitor.getMonitorLatestValue().getValue();
                        if (BuildConfig.DEBUG) {
                            logString.append("\n");
                            logString.append(station.toString());
                            logString.append(" ");
                            logString.append(monitor.toString());
                            logString.append(" ");
                            logString.append(monitor.getMonitorLatestValue().toString());
                        }
                    }
                }
            }
        }
        if (count == 0) {
            LogUtil.d(this.toString() + " no Station+Monitors for region color calculating");
            return null;
        } else {
            LogUtil.d(this.toString() + " " + logString);
        }
        return null;

    }

    /**
     * Ids are split by text: any id whose decimal form contains the digits of
     * Const.Pollutants.IndexKlali takes the index path, even if it only contains them as a
     * substring. Only an exact match takes the worst-index branch.
     */
    public Float getAverageColorByPollutantId(final Integer pollutantId) {

        String pollutantIdAsString = pollutantId.toString();
        if (pollutantIdAsString.contains(String.valueOf(Const.Pollutants.IndexKlali))) {

            //worst index
            if (pollutantId == Const.Pollutants.IndexKlali) {
                // The region-level worst index is used only if it exists, is not -9999 and its
                // date passes the one-argument DateUtils.isInRangeByMinutes. Otherwise the result
                // is null, with no fallback to stations.
                if (getIndexDateEntryRegionLatest() != null && getIndexDateEntryRegionLatest().getWorstIndex() != null
                        && getIndexDateEntryRegionLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F
                        && DateUtils.isInRangeByMinutes(getIndexDateEntryRegionLatest().getDate())) {
                    return getIndexDateEntryRegionLatest().getWorstIndex().getIndexValue();
                } else {
                    return null;
                }
                //specific index
            } else {
                // Collects non-missing index values of displayable stations, sorts them with the
                // reverse of IndexValue's natural order and returns the first. That is the
                // greatest under that order, or null when none qualify.
                List<IndexValue> specificPollutantIndexes = new ArrayList<IndexValue>();
                for (Station station : this.getStationsList()) {
                    if (station.isStationGoodToShow()) {
                        IndexValue indexValue = station.getIndexByPollutantId(pollutantId);
                        if (indexValue!=null && indexValue.getIndexValue().floatValue() != -9999.0F) {
                            specificPollutantIndexes.add(indexValue);
                        }
                    }
                }
                Collections.sort(specificPollutantIndexes, Collections.reverseOrder());
                if (specificPollutantIndexes.size() == 0) {
                    return null;
                } else {
                    Float i = specificPollutantIndexes.get(0).getIndexValue();
                    return i;
                }
            }
            // real pollutant
        } else {

            // Both the single-station and the multi-station branches apply the same filter. The
            // station must be good to show and have monitors, the monitor for the pollutant must
            // exist and pass isMonitorGoodToShow(true), and its latest value must be valid and
            // within DateUtils' default range. Only the multi-station branch limits detail logging
            // to DEBUG builds.
            float sum = 0;
            StringBuilder logString = new StringBuilder();
            int count = 0;
            List<Station> stationGoodToShows = this.getStationsList();
            // A null or empty station list gives null before anything is summed.
            if (stationGoodToShows == null || stationGoodToShows.size() == 0) return null;
            if (stationGoodToShows.size() == 1) {
                if (stationGoodToShows.get(0).isStationGoodToShow() && stationGoodToShows.get(0).getMonitors() != null) {
                    Monitor monitor = stationGoodToShows.get(0).getMonitorByPollutantId(pollutantId);
                    if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                        sum = sum + monitor.getMonitorLatestValue().getValue();
                        count++;
                        logString.append("\n");
                        logString.append(stationGoodToShows.get(0).toString());
                        logString.append(" ");
                        logString.append(monitor.toString());
                        logString.append(" ");
                        logString.append(monitor.getMonitorLatestValue().toString());
                    }
                }
            } else {

                for (Station station : stationGoodToShows) {
                    if (station.isStationGoodToShow() && station.getMonitors() != null) {
                        Monitor monitor = station.getMonitorByPollutantId(pollutantId);
                        if (monitor != null && monitor.isMonitorGoodToShow(true) && monitor.getMonitorLatestValue().isValid() && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), null)) {
                            count++;
                            sum = sum + monitor.getMonitorLatestValue().getValue();
                            if (BuildConfig.DEBUG) {
                                logString.append("\n");
                                logString.append(station.toString());
                                logString.append(" ");
                                logString.append(monitor.toString());
                                logString.append(" ");
                                logString.append(monitor.getMonitorLatestValue().toString());
                            }
                        }
                    }
                }
            }
            if (count == 0) {
                LogUtil.d(this.toString() + " no Station+Monitors for region color calculating");
                return null;
            } else {
                LogUtil.d(this.toString() + " " + logString);
                // Plain mean over the stations that passed the filter, for example 10, 20 and 30
                // give 20.0. Stations that fail the filter are not counted.
                return sum / count;
            }

        }

    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public List<Station> getStationsList() {
        return stationsList;
    }

    public void setStationsList(List<Station> stationsList) {
        this.stationsList = stationsList;
    }

    public IndexDateEntry getIndexDateEntryRegionLatest() {
        return indexDateEntryRegionLatest;
    }

    public void setIndexDateEntryRegionLatest(final IndexDateEntry region) {
        this.indexDateEntryRegionLatest = region;
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    public Integer getUidMap() {
        return uidMap;
    }

    public void setUidMap(int uidMap) {
        this.uidMap = uidMap;
    }

    @Override
    public String toString() {
        // Short label used as the prefix of the averaging log lines.
        return " [" + regionId + "]" + this.name + " ";
    }

    /**
     * getRegion reports through RegionReceivedListener. The other two listeners are declared for
     * callers elsewhere.
     */
    public interface RegionReceivedListener {
        void onRegionReceivedListener(Region region);
    }

    public interface RegionIndexLatestReceivedListener {
        void onRegionIndexLatestReceivedListener(Region region);
    }

    public interface RegionDataLatestReceivedListener {
        void onRegionDataLatestReceivedListener(Region region);
    }
}
