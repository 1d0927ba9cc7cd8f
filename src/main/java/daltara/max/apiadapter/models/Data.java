/*
 * Fetches monitor readings from the web API through Retrofit and writes them into the Monitor
 * objects of a Station, or of each station in a Region, so callers read results from monitor
 * objects they already hold. Each station-level query first turns a date plus an hour range or
 * time base into "yyyy/MM/dd'T'HH:mm" from/to strings, calls one ApiClient endpoint, and copies
 * the returned DataSet into the monitors by channel id. Asynchronous variants enqueue the call and
 * report through one of the listener interfaces at the end. Their synchronous twins call
 * execute(), block the calling thread and return the filled Station or Region. The station field
 * is the only shared state, and a Region-built instance leaves it unset.
 */
package daltara.max.apiadapter.models;

import android.util.Log;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.ExceptionMy.ApiRequestException;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Single;
import rx.functions.Func1;

/**
 * Holds one station and changes its monitors in place. Two calls running at once on the same
 * instance write into the same Monitor objects, and the response that arrives last decides what
 * each monitor holds.
 */
public class Data {

    /**
     * The station whose getMonitors() list every station-level method reads, fills and hands to
     * its listener. Only the Station constructor sets it.
     */
    protected Station station;


    /**
     * Binds the instance to the station whose monitors later calls will fill.
     */
    public Data(Station station) {
        this.station = station;
    }

    /**
     * Ignores the region and leaves station null. An instance built this way suits only the region
     * methods, which take their Region as a parameter and never read the station field.
     */
    public Data(Region region) {
    }

    /**
     * Requests the newest value of each monitor of the station. The listener is called once. After
     * a response it gets the station's monitors, filled only when the response is successful and
     * has a body. When the call itself fails it gets null.
     */
    public void getLatest(DataLatestReceivedListener dataLatestReceivedListener) {
        //%Flavor Specific Problems
        switch (EnviApi.getFlavor()) {


            // For the Bangkok flavor no request is made. The listener gets the monitors with
            // whatever latest values they already carry, on the caller's thread, before this
            // method returns.
            case "Bangkok":
                dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                return;

        }

        // Uses EnviApi's default time base and unit conversion ids rather than the station's own
        // time base.
        ApiClient.getApi().getDataLatest(
                station.getStationId(),
                EnviApi.getDefaultDataTimeBase(),
                EnviApi.getUnitConvertionIds()
        )
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        LogUtil.e("MyDataHere" + response.isSuccessful());
                        // Each path of onResponse passes the same monitor list. Only the latest
                        // values differ, and they are replaced only when a successful response
                        // carries a body.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet data = response.body();
                                if (data == null) {
                                    dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                                    return;
                                }
                                // Each monitor gets a new MonitorValue built from the whole
                                // DataSet plus its own channel id, replacing its previous latest
                                // value. A monitor whose channel is absent from the DataSet still
                                // receives a new object, whatever MonitorValue makes of that.
                                for (Monitor monitor : station.getMonitors()) {
                                    monitor.setMonitorLatestValue(new MonitorValue(data, monitor.getChannelId()));
                                }

                                dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                            } else {
                                dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                            }
                        } else {
                            // errorBody() is concatenated here as the ResponseBody object, not its
                            // text. The region method below reads string() when the content is
                            // needed.
                            LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("MyDataHere");
                        LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        // A transport failure, with no HTTP response at all, is the one case
                        // reported as null, so listeners must null-check before iterating.
                        dataLatestReceivedListener.onDataLatestReceivedListener(null);
                    }

                });
    }


    /**
     * Fetches the latest entry for all stations of the region in one request and spreads the
     * DataSets over the matching stations' monitors. The request is limited to the look-back hours
     * from EnviApi. The listener receives the same Region object on success, on an empty or
     * non-2xx response and on failure. Only the monitor values inside it differ.
     */
    public void getLatestDataAllByRegionId(final Region region, final Region.RegionDataLatestReceivedListener regionDataLatestReceivedListener) {

        // Unlike the single-station request, this one adds EnviApi's look-back hours to the time
        // base and unit conversion ids.
        ApiClient.getApi().getRegionDataLatest(
                region.getRegionId(),
                EnviApi.getHoursBackLatestData_IndexStation(),
                EnviApi.getDefaultDataTimeBase(),
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<List<DataSet>>() {
            @Override
            public void onResponse(Call<List<DataSet>> call, Response<List<DataSet>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        List<DataSet> dataSets = response.body();
                        if (dataSets != null) {
                            for (DataSet data : dataSets) {

                                // A DataSet whose stationId matches no station in the region is
                                // applied to this unattached Station instead, so no station of the
                                // region is touched by it.
                                Station station = new Station();
                                for (Station _station : region.getStationsList()) {
                                    // The break keeps the first station with that id. The
                                    // Observable and synchronous variants below have no break and
                                    // keep the last, which differs only if the region lists an id
                                    // twice.
                                    if (data.stationId == _station.getStationId()) {
                                        station = _station;
                                        break;
                                    }
                                }

                                if (station != null) {

                                    for (Monitor monitor : station.getMonitors()) {
                                        // Built from the DataSet's own station id and latest date
                                        // entry plus the monitor's channel id. This is a different
                                        // MonitorValue constructor from the single-station
                                        // getLatest path.
                                        monitor.setMonitorLatestValue(new MonitorValue(data.stationId, data.regionDataLatestDateEntry, monitor.getChannelId()));
                                    }
                                    // The returned time base is not used here. The call comes
                                    // after the monitors of each matched station are updated.
                                    station.getTimeBase(true);
                                }
                            }

                            regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                        } else {
                            regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                        }
                    } else {
                        regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                    }
                } else {
                    // Logs the ResponseBody object itself. The try below logs its text.
                    LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    try {
                        // string() reads the error body and can throw IOException. The exception
                        // is only printed, so control still reaches the listener. An OkHttp body
                        // can be read once, so this is the only place its text is available.
                        LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                }
            }

            // Linear search over the region's stations by id, returning null when none matches.
            private Station getStationByStationId(int stationId) {
                for (Station station : region.getStationsList()) {
                    if (stationId == station.getStationId()) return station;
                }
                return null;
            }

            // Linear search of the DataSets for the first one with that station id, or null.
            private DataSet getDataSetByStationId(int stationId, List<DataSet> dataSets) {
                for (DataSet data : dataSets) {
                    if (data.stationId == stationId) return data;
                }
                return null;
            }

            @Override
            public void onFailure(Call<List<DataSet>> call, Throwable t) {
                LogUtil.e("getLatestDataAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // A failure still reports the region, carrying whatever latest values its monitors
                // held before this call.
                regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);

            }

        });
    }

    /**
     * Does the same fill as the callback variant, inside a map step of the rx Single. It runs on
     * the thread the Single emits on, and the changed Region is the emitted value. Request and
     * parsing errors reach the subscriber through onError instead of being logged here. Matched
     * stations do not get the getTimeBase(true) call made in the callback variant.
     */
    public Single<Region> getLatestDataAllByRegionIdObservable(final Region region) {

        return ApiClient.getApi().getRegionDataLatestObservable(
                region.getRegionId(),
                EnviApi.getHoursBackLatestData_IndexStation(),
                EnviApi.getDefaultDataTimeBase(),
                EnviApi.getUnitConvertionIds()
        ).map(new Func1<List<DataSet>, Region>() {
            @Override
            public Region call(List<DataSet> dataSets) {
                // A null list leaves the region unchanged, and the region is still emitted.
                if (dataSets != null) {
                    for (DataSet data : dataSets) {

                        // A DataSet with no matching station again lands on a fresh, unattached
                        // Station.
                        Station station = new Station();
                        for (Station _station : region.getStationsList()) {
                            if (data.stationId == _station.getStationId()) {
                                station = _station;
                            }
                        }

                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorLatestValue(new MonitorValue(data.stationId, data.regionDataLatestDateEntry, monitor.getChannelId()));
                        }
                    }
                }
                return region;
            }
        });
    }


    /**
     * Blocking twin of the callback method. execute() runs the request on the calling thread, so
     * this must not be called on Android's main thread. It returns the same Region on every
     * non-throwing path, filled only on a successful response with a body. HTTP errors are logged,
     * IOExceptions printed, and other exceptions propagate to the caller.
     */
    public Region getLatestDataAllByRegionId(final Region region) {

        Call<List<DataSet>> call = ApiClient.getApi().getRegionDataLatest(
                region.getRegionId(),
                EnviApi.getHoursBackLatestData_IndexStation(),
                EnviApi.getDefaultDataTimeBase(),
                EnviApi.getUnitConvertionIds()
        );

        try {
            Response<List<DataSet>> response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {

                    List<DataSet> dataSets = response.body();
                    if (dataSets != null) {
                        for (DataSet data : dataSets) {

                            Station station = new Station();
                            for (Station _station : region.getStationsList()) {
                                if (data.stationId == _station.getStationId()) {
                                    station = _station;
                                }
                            }

                            for (Monitor monitor : station.getMonitors()) {
                                monitor.setMonitorLatestValue(new MonitorValue(data.stationId, data.regionDataLatestDateEntry, monitor.getChannelId()));
                            }
                        }

                    }
                    // Same object as the final return. A successful response with an empty body
                    // falls through to that return unfilled.
                    return region;
                }
            } else {
                LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return region;
    }

    /**
     * Fetches one day of raw values at EnviApi's default time base, sending the date as
     * dp.toString(). It is reached only from getDataFromDate_RangeHours when no range is given.
     * Its listener gets null on an empty body or an HTTP error, but the monitors on a transport
     * failure, the reverse of getLatest.
     */
    @Deprecated
    private void getDaily(Date date, DataDailyReceivedListener dataDailyReceivedListener) {

        DateParts dp = new DateParts(date);

        ApiClient.getApi().getDataDaily(
                station.getStationId(),
                dp.toString(),
                EnviApi.getDefaultDataTimeBase(),
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();

                        // Each monitor's series is set from the same DataSet, selected by the
                        // monitor's channel id.
                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(data, monitor.getChannelId());
                        }

                        // The return value is unused. The call comes once all lists are filled.
                        station.getTimeBase(true);

                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                    } else {
                        dataDailyReceivedListener.onDataDailyReceivedListener(null);
                    }
                } else {
                    LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }

    /**
     * Loads one whole day of averaged values for each monitor of the station. The window starts
     * one station time base after the cleared day start. It ends at the next day's cleared start
     * or, for today, at the time DateUtils gives for the averaging period. The listener gets the
     * station's monitors in each branch. averagingPeriod must be non-null because it is sent
     * through toString().
     */
    public void getDataDailyAverage(Date date, Integer averagingPeriod, final DataDailyReceivedListener dataDailyReceivedListener) {

        String toStr = null, fromStr = null;

        Calendar fromDateValue = Calendar.getInstance();
        // The date is replaced by its cleared form, so any time of day picks the same window.
        Date fromDate = DateUtils.clearTime(date);
        fromDateValue.setTime(fromDate);
        // Example with a 60-minute time base: a cleared start of 00:00 becomes 01:00, which is the
        // from value.
        fromDateValue.add(Calendar.MINUTE, station.getTimeBase(true));

        fromStr = DateUtils.dateToString(fromDateValue.getTime(), "yyyy/MM/dd'T'HH:mm");

        fromDateValue.add(Calendar.DATE, 1);
        // Moving a day ahead and back one time base lands on the next day's start: 01:00 + 1 day −
        // 60 min = 00:00 of the following day.
        fromDateValue.add(Calendar.MINUTE, -station.getTimeBase(true));

        // Today is detected by comparing cleared times, so any moment of the current day counts,
        // whatever the hour.
        Date todayDate = Calendar.getInstance().getTime();
        //if it is today => end at the last available time base

        if (DateUtils.clearTime(fromDate).getTime() == DateUtils.clearTime(todayDate).getTime()) {
            // On the current day the end comes from
            // DateUtils.getLastTimeBasePossibleToday(averagingPeriod) instead of the computed
            // next-day start.
            Date lastDate = DateUtils.getLastTimeBasePossibleToday(averagingPeriod);
            toStr = DateUtils.dateToString(lastDate, "yyyy/MM/dd'T'HH:mm");
        } else {
            // A past day ends at the cleared next-day instant. With the 60-minute example the
            // request runs from 01:00 to 00:00 of the following day, which is 24 hourly slots.
            toStr = DateUtils.dateToString(DateUtils.clearTime(fromDateValue.getTime()), "yyyy/MM/dd'T'HH:mm");
        }

        LogUtil.e("getDataDailyAverage: timeBase:" + station.getTimeBase(true) + "->" + averagingPeriod + " fromStr-" + fromStr + " toStr-" + toStr);

        // The station's own time base is sent here, unlike getLatest, and the averaging period
        // travels as its decimal string. The same two boolean flags are passed at every average
        // call in this class.
        ApiClient.getApi().getDataAverage(
                station.getStationId(),
                fromStr,
                toStr,
                station.getTimeBase(true),
                averagingPeriod.toString(),
                false,
                true,
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();

                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(data, monitor.getChannelId());

                            // drop the trailing value when the latest value is not valid
                            final int last_index = monitor.getMonitorValuesList().size() - 1;
                            // The last averaged value is dropped when it is valid but the
                            // monitor's latest value is not. This keeps the end of the daily
                            // series in line with the latest reading shown for that monitor. A
                            // day without values yet (just after midnight) has no last value.
                            if (last_index >= 0 && monitor.getMonitorValuesList().get(last_index).isValid()) {
                                Log.e("oloko3", "COMING HERE 2");
                                // The check reads the latest value each monitor holds, as last set
                                // by getLatest or the region fill. That fetch should therefore run
                                // before this one for the trim to match the current reading.
                                if (!monitor.getMonitorLatestValue().isValid()) {
                                    monitor.getMonitorValuesList().remove(monitor.getMonitorValuesList().size() - 1);
                                    Log.e("oloko3", "COMING HERE 3");
                                }
                            }
                        }

                        // An empty body or an error also reaches the listener with the station's
                        // monitors, so callers tell outcomes apart only by the values inside.
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    } else {
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    }
                } else {
                    LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }

    /**
     * Builds the same one-day averaged window as getDataDailyAverage, but the request names a
     * single channel. Only the monitor with that channel id is refilled and trimmed, yet the
     * listener still gets all monitors of the station.
     */
    public void getDataDailyAverageByChannelId(final Monitor selectedMonitor, Date date, Integer averagingPeriod, final DataDailyReceivedListener dataDailyReceivedListener) {

        String toStr = null, fromStr = null;

        Calendar fromDateValue = Calendar.getInstance();
        fromDateValue.setTime(date);

        // When DateUtils.isEndOfDay is true the calendar is moved back 10 seconds before clearTime
        // runs. The cleared day is then the one containing that shifted moment.
        if (DateUtils.isEndOfDay(fromDateValue)) {
            fromDateValue.add(Calendar.SECOND, -10);
        }
        // The Calendar overload of clearTime returns the calendar that is used from here on.
        fromDateValue = DateUtils.clearTime(fromDateValue);

        Log.e("fromDateValue1:", "fromDateValue1: " + fromDateValue);
        fromDateValue.add(Calendar.MINUTE, station.getTimeBase(true));

        fromStr = DateUtils.dateToString(fromDateValue.getTime(), "yyyy/MM/dd'T'HH:mm");

        Log.e("fromStr:", "fromStr: " + fromStr);

        fromDateValue.add(Calendar.DATE, 1);
        fromDateValue.add(Calendar.MINUTE, -station.getTimeBase(true));

        // The today test below uses the unshifted date argument, whereas the start above came from
        // the shifted calendar.
        Date todayDate = Calendar.getInstance().getTime();
        //if it is today => end at the last available time base

        if (DateUtils.clearTime(date).getTime() == DateUtils.clearTime(todayDate).getTime()) {
            Date lastDate = DateUtils.getLastTimeBasePossibleToday(averagingPeriod);
            toStr = DateUtils.dateToString(lastDate, "yyyy/MM/dd'T'HH:mm");
        } else {
            toStr = DateUtils.dateToString(DateUtils.clearTime(fromDateValue.getTime()), "yyyy/MM/dd'T'HH:mm");
        }

        LogUtil.e("getDataDailyAverageByChannelId: timeBase:" + station.getTimeBase(true) + "->" + averagingPeriod + " fromStr-" + fromStr + " toStr-" + toStr);

        ApiClient.getApi().getDataAverageByChannelId(
                station.getStationId(),
                selectedMonitor.getChannelId(),
                fromStr,
                toStr,
                station.getTimeBase(true),
                averagingPeriod.toString(),
                false,
                true,
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();

                        for (Monitor monitor : station.getMonitors()) {
                            // Channel ids are compared with equals. Monitors on other channels
                            // keep their current lists.
                            if (monitor.getChannelId().equals(selectedMonitor.getChannelId())) {
                                Log.e("oloko2", "COMING HERE 1");
                                monitor.setMonitorValuesList(data, monitor.getChannelId());

                                // drop the trailing value when the latest value is not valid
                                final int last_index = selectedMonitor.getMonitorValuesList().size() - 1;
                                if (last_index >= 0 && monitor.getMonitorValuesList().get(last_index).isValid()) {
                                    Log.e("oloko2", "COMING HERE 2");
                                    if (!monitor.getMonitorLatestValue().isValid()) {
                                        monitor.getMonitorValuesList().remove(monitor.getMonitorValuesList().size() - 1);
                                        Log.e("oloko2", "COMING HERE 3");
                                    }
                                }
                            }
                        }

                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    } else {
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    }
                } else {
                    LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }

    /**
     * Blocking twin that fills only the selected channel's monitor and returns this.station
     * whatever happens. On an HTTP error or an IOException the monitors keep their earlier values.
     * Unlike the callback twin it has no end-of-day shift, and its today test uses the cleared
     * date. It must be called off the main thread.
     */
    public Station getDataDailyAverageByChannelId(final Monitor selectedMonitor, Date date, Integer averagingPeriod) {

        String fromStr = null, toStr = null;

        Calendar fromDateValue = Calendar.getInstance();
        Date fromDate = DateUtils.clearTime(date);
        fromDateValue.setTime(fromDate);
        fromDateValue.add(Calendar.MINUTE, station.getTimeBase(true));

        fromStr = DateUtils.dateToString(fromDateValue.getTime(), "yyyy/MM/dd'T'HH:mm");

        fromDateValue.add(Calendar.DATE, 1);
        fromDateValue.add(Calendar.MINUTE, -station.getTimeBase(true));

        Date todayDate = Calendar.getInstance().getTime();
        //if it is today => end at the last available time base

        if (DateUtils.clearTime(fromDate).getTime() == DateUtils.clearTime(todayDate).getTime()) {
            Date lastDate = DateUtils.getLastTimeBasePossibleToday(averagingPeriod);
            toStr = DateUtils.dateToString(lastDate, "yyyy/MM/dd'T'HH:mm");
        } else {
            toStr = DateUtils.dateToString(DateUtils.clearTime(fromDateValue.getTime()), "yyyy/MM/dd'T'HH:mm");
        }

        LogUtil.e("getDataDailyAverageByChannelId: timeBase:" + station.getTimeBase(true) + "->" + averagingPeriod + " fromStr:" + fromStr + " toStr:" + toStr);

        Call<DataSet> call = ApiClient.getApi().getDataAverageByChannelId
                (
                        station.getStationId(),
                        selectedMonitor.getChannelId(),
                        fromStr,
                        toStr,
                        station.getTimeBase(true),
                        averagingPeriod.toString(),
                        false,
                        true,
                        EnviApi.getUnitConvertionIds()
                );

        try {
            // Runs the request on the calling thread. Only IOException is caught below, so other
            // exceptions propagate to the caller.
            Response<DataSet> response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {

                    DataSet data = response.body();

                    for (Monitor monitor : station.getMonitors()) {
                        if (monitor.getChannelId().equals(selectedMonitor.getChannelId())) {
                            Log.e("oloko1", "COMING HERE 1");
                            monitor.setMonitorValuesList(data, monitor.getChannelId());

                            // drop the trailing value when the latest value is not valid
                            final int last_index = selectedMonitor.getMonitorValuesList().size() - 1;
                            if (last_index >= 0 && monitor.getMonitorValuesList().get(last_index).isValid()) {
                                Log.e("oloko1", "COMING HERE 2");
                                if (!monitor.getMonitorLatestValue().isValid()) {
                                    monitor.getMonitorValuesList().remove(monitor.getMonitorValuesList().size() - 1);
                                    Log.e("oloko1", "COMING HERE 3");

                                }
                            }
                        }
                    }

                }
            } else {
                LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
            }
        } catch (IOException e) {
            LogUtil.e("getDataAverage " + e.getMessage() + " " + call.request().url() + " " + e.toString());
            e.printStackTrace();
        }


        // Returns the held station, so callers read the monitors from the same object they gave
        // the constructor.
        return station;
    }

    /**
     * Requests raw, non-averaged values for the span from fromDate to fromDate + rangeHours hours
     * at EnviApi's default time base. A null rangeHours falls back to getDaily for that date.
     * Negative ranges become forward windows by swapping the two strings.
     */
    @Deprecated
    private void getDataFromDate_RangeHours(Date fromDate, Integer rangeHours, final DataDailyReceivedListener dataDailyReceivedListener) {

        if (rangeHours == null) {
            getDaily(fromDate, dataDailyReceivedListener);
            return;
        }

        String toStr = null, fromStr = null;
        DateParts dpFrom = new DateParts(fromDate);

        // fromDate is sent with its own time of day, not cleared.
        fromStr = DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm");

        Calendar now = Calendar.getInstance();
        now.setTime(fromDate);

        now.add(Calendar.HOUR_OF_DAY, rangeHours);

        toStr = DateUtils.dateToString(now.getTime(), "yyyy/MM/dd'T'HH:mm");

        // Swap example: fromDate 12:00 with rangeHours −6 gives an end of 06:00, so the request
        // asks for 06:00 to 12:00.
        if (rangeHours < 0) {
            String temp = toStr;
            toStr = fromStr;
            fromStr = temp;
        }

        LogUtil.e("fromDate:" + fromDate + " range:" + rangeHours + " fromStr-" + fromStr + " toStr-" + toStr);

        ApiClient.getApi().getDataCustom(
                station.getStationId(),
                fromStr,
                toStr,
                EnviApi.getDefaultDataTimeBase(),
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();

                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(data, monitor.getChannelId());
                        }

                        station.getTimeBase(true);

                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    } else {
                        // The exception object is created but not thrown, so control goes on to
                        // the listener with null.
                        new ApiRequestException(response);
                        dataDailyReceivedListener.onDataDailyReceivedListener(null);

                    }
                } else {
                    LogUtil.e("getDataCustom NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataCustom " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // A transport failure gives the listener the monitors, while the other error
                // branches give null.
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }


    /**
     * Requests averaged values for each monitor over an hour range starting at fromDate, using the
     * station's time base and the given averaging period. A null rangeHours delegates to
     * getDataDailyAverage with station.getTimeBase(false) as the averaging period, so the
     * averagingPeriod argument is not used on that path. Ranges longer than 96 hours in either
     * direction have their far end passed through clearTime and moved one time base later.
     */
    public void getDataAverageFromDate_RangeHours(Date fromDate, Integer averagingPeriod, Integer rangeHours, final DataDailyReceivedListener dataRangeReceivedListener) {

        if (rangeHours == null) {
            getDataDailyAverage(fromDate, station.getTimeBase(false), dataRangeReceivedListener);
            return;
        }

        String toStr = null, fromStr = null;

        fromStr = DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm");

        Calendar toCallendar = Calendar.getInstance();
        toCallendar.setTime(fromDate);

        // The add carries across day boundaries, for example 20:00 plus 10 hours gives 06:00 on
        // the next day.
        toCallendar.add(Calendar.HOUR_OF_DAY, rangeHours);

        // The test is strict. A range of 96 hours keeps the exact end, while 97 or −97 takes the
        // clearTime step plus one time base.
        if (Math.abs(rangeHours) > 96) {  //4 days
            DateUtils.clearTime(toCallendar);
            toCallendar.add(Calendar.MINUTE, station.getTimeBase(true));
        }
        toStr = DateUtils.dateToString(toCallendar.getTime(), "yyyy/MM/dd'T'HH:mm");

        // A negative range is sent with the computed end as from and fromDate as to.
        if (rangeHours < 0) {
            String temp = toStr;
            toStr = fromStr;
            fromStr = temp;
        }

        LogUtil.e("fromDate:" + DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm") + " range:" + rangeHours + " fromStr:" + fromStr + " toStr:" + toStr);


        ApiClient.getApi().getDataAverage(
                station.getStationId(),
                fromStr,
                toStr,
                station.getTimeBase(true),
                averagingPeriod.toString(),
                false,
                true,
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    // A successful response without a body returns without calling the listener,
                    // unlike the error and failure branches.
                    if (response.body() != null) {
                        DataSet data = response.body();

                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(data, monitor.getChannelId());
                        }

                        dataRangeReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    }
                } else {
                    LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    // Created only: nothing is thrown, and the listener is called next.
                    new ApiRequestException(response);
                    dataRangeReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataRangeReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }

    /**
     * Blocking twin of the range average. rangeHours is unboxed directly, so it must be non-null
     * here, and there is no daily fallback. Returns this.station after filling every monitor on
     * success, or unchanged after an HTTP error or an IOException.
     */
    public Station getDataAverageFromDate_RangeHours(Date fromDate, Integer averagingPeriod, Integer rangeHours) {

        String toStr = null, fromStr = null;


        fromStr = DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm");

        Calendar now = Calendar.getInstance();
        now.setTime(fromDate);

        // A null rangeHours would fail on this unboxing.
        now.add(Calendar.HOUR_OF_DAY, rangeHours);


        if (Math.abs(rangeHours) > 96) {  //4 days
            DateUtils.clearTime(now);

            now.add(Calendar.MINUTE, station.getTimeBase(true));
        }

        toStr = DateUtils.dateToString(now.getTime(), "yyyy/MM/dd'T'HH:mm");

        if (rangeHours < 0) {
            String temp = toStr;
            toStr = fromStr;
            fromStr = temp;
        }

        LogUtil.e("fromDate:" + DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm") + " range:" + rangeHours + " fromStr:" + fromStr + " toStr:" + toStr);


        Call<DataSet> call = ApiClient.getApi().getDataAverage
                (
                        station.getStationId(),
                        fromStr,
                        toStr,
                        station.getTimeBase(true),
                        averagingPeriod.toString(),
                        false,
                        true,
                        EnviApi.getUnitConvertionIds()
                );

        try {
            Response<DataSet> response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {

                    DataSet data = response.body();

                    for (Monitor monitor : station.getMonitors()) {
                        monitor.setMonitorValuesList(data, monitor.getChannelId());
                    }


                }
            } else {
                LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
            }
        } catch (IOException e) {
            LogUtil.e("getDataAverage " + e.getMessage() + " " + call.request().url() + " " + e.toString());
            e.printStackTrace();
        }

        return station;
    }


    /**
     * Range average for one channel. The request carries the selected channel id, yet every
     * monitor's list is then set from the returned DataSet by its own channel id. rangeHours must
     * be non-null, and negative values are swapped as in the other range methods.
     */
    public void getDataAverageFromDate_RangeHoursByChannelId(final Monitor selectedMonitor, Date fromDate, Integer averagingPeriod, Integer rangeHours, final DataDailyReceivedListener dataRangeReceivedListener) {

        String toStr = null, fromStr = null;

        fromStr = DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm");

        Calendar now = Calendar.getInstance();
        now.setTime(fromDate);

        now.add(Calendar.HOUR_OF_DAY, rangeHours);

        if (Math.abs(rangeHours) > 96) {  //4 days
            DateUtils.clearTime(now);
            now.add(Calendar.MINUTE, station.getTimeBase(true));
        }

        toStr = DateUtils.dateToString(now.getTime(), "yyyy/MM/dd'T'HH:mm");

        if (rangeHours < 0) {
            String temp = toStr;
            toStr = fromStr;
            fromStr = temp;
        }

        LogUtil.e("fromDate:" + DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm") + " range:" + rangeHours + " fromStr:" + fromStr + " toStr:" + toStr);


        ApiClient.getApi().getDataAverageByChannelId(
                station.getStationId(),
                selectedMonitor.getChannelId(),
                fromStr,
                toStr,
                station.getTimeBase(true),
                averagingPeriod.toString(),
                false,
                true,
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();

                        // Because every monitor is filled, monitors on other channels take
                        // whatever the single-channel DataSet yields for their ids.
                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(data, monitor.getChannelId());
                        }
                        dataRangeReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    } else {//No Data Found
                        // On an empty body the listener is called first. The log line and the
                        // unthrown exception come after it.
                        dataRangeReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                        LogUtil.e("getDataAverageFromDate_RangeHoursByChannelId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());

                        new ApiRequestException(response);

                    }
                } else {
                    LogUtil.e("getDataAverageFromDate_RangeHoursByChannelId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataRangeReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataRangeReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }

    /**
     * Blocking twin of the channel range average. It fills every monitor from the single-channel
     * response and returns this.station on each non-throwing path.
     */
    public Station getDataAverageFromDate_RangeHoursByChannelId(final Monitor selectedMonitor, Date fromDate, Integer averagingPeriod, Integer rangeHours) {

        String fromStr, toStr;
        toStr = null;
        fromStr = null;

        fromStr = DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm");

        Calendar now = Calendar.getInstance();
        now.setTime(fromDate);

        now.add(Calendar.HOUR_OF_DAY, rangeHours);

        if (Math.abs(rangeHours) > 96) {  //4 days
            DateUtils.clearTime(now);
            now.add(Calendar.MINUTE, station.getTimeBase(true));
        }

        toStr = DateUtils.dateToString(now.getTime(), "yyyy/MM/dd'T'HH:mm");

        if (rangeHours < 0) {
            String temp = toStr;
            toStr = fromStr;
            fromStr = temp;
        }

        LogUtil.e("fromDate:" + DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm") + " range:" + rangeHours + " fromStr:" + fromStr + " toStr:" + toStr);


        Call<DataSet> call = ApiClient.getApi().getDataAverageByChannelId
                (
                        station.getStationId(),
                        selectedMonitor.getChannelId(),
                        fromStr,
                        toStr,
                        station.getTimeBase(true),
                        averagingPeriod.toString(),
                        false,
                        true,
                        EnviApi.getUnitConvertionIds()
                );

        try {
            Response<DataSet> response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {

                    DataSet data = response.body();

                    for (Monitor monitor : station.getMonitors()) {
                        monitor.setMonitorValuesList(data, monitor.getChannelId());
                    }
                    return station;
                }
            } else {
                LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
            }
        } catch (IOException e) {
            LogUtil.e("getDataAverage " + e.getMessage() + " " + call.request().url() + " " + e.toString());
            e.printStackTrace();
        }

        return station;
    }


    /**
     * Requests running averages for the selected monitor over one day, from the cleared day start
     * plus one time base to the next day's start. The running period is 8 hours, or 24 hours for
     * pollutant ids 21 and 22, and is sent in minutes. The listener gets the station's monitor for
     * the selected channel in each branch. That monitor is refilled only when both the DataSet and
     * its dateEntryList are non-null.
     */
    public void getDataDailyRunningAverageByChannelId(final Monitor selectedMonitor, Date date, final DataDailyRunningAvgByPollutantReceivedListener dataDailyRunningAvgByPollutantReceivedListener) {

        String toStr, fromStr;


        // Sent as the endpoint's time-zone flag, false for this request.
        boolean convertTimeZone = false;

        // Passed unchanged as the endpoint's running time window value.
        int defaultRunningTimeWindow = 75;
        //%Flavor Specific Problems
        switch (EnviApi.getFlavor()) {
            case "Wisconsin":
                break;
        }

        // The window is built from this cleared date, so the time of day of the argument does not
        // matter.
        Date temp = DateUtils.clearTime(date);

        DateParts dp = new DateParts(temp);
        Calendar fromDate = Calendar.getInstance();
        fromDate.setTime(temp);

        fromDate.add(Calendar.MINUTE, station.getTimeBase(true));
        fromStr = DateUtils.dateToString(fromDate.getTime(), "yyyy/MM/dd'T'HH:mm");

        //Add a Day
        fromDate.add(Calendar.DATE, 1);
        fromDate.add(Calendar.MINUTE, -station.getTimeBase(true));
        // Unlike the average methods, the end is not cleared again. With a 60-minute base, 01:00 +
        // 1 day − 60 min = 00:00 of the next day is sent directly.
        toStr = DateUtils.dateToString(fromDate.getTime(), "yyyy/MM/dd'T'HH:mm");

        int timeHoursMonitor = 8;

        int pollutantId = selectedMonitor.getPollutantId();
        // Example: pollutant 21 sends 24 × 60 = 1440 minutes, and any other pollutant sends 8 × 60
        // = 480.
        if (pollutantId == 21 || pollutantId == 22) {
            timeHoursMonitor = 24;
        }

        ApiClient.getApi().getDataDailyRunningAverageByChannelId(
                station.getStationId(),
                selectedMonitor.getChannelId(),
                fromStr,
                toStr,
                station.getTimeBase(true),
                timeHoursMonitor * 60,
                convertTimeZone,
                null,
                defaultRunningTimeWindow,
                true,
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();
                        if (data != null && data.dateEntryList != null) {

                            // The monitor is looked up on the station by the selected channel id
                            // instead of writing to selectedMonitor, so the station's own object
                            // gets the running-average list.
                            station.getMonitorByChannelId(selectedMonitor.getChannelId()).setMonitorValuesListRunningAvg(data, selectedMonitor.getChannelId());

                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(selectedMonitor.getChannelId()));
                        } else {
                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(selectedMonitor.getChannelId()));
                        }
                    } else {
                        dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(selectedMonitor.getChannelId()));
                    }
                } else {
                    LogUtil.e("getDataDailyRunningAverageByChannelId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(selectedMonitor.getChannelId()));

                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataDailyRunningAverageByChannelId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(selectedMonitor.getChannelId()));

            }
        });
    }

    /**
     * Older running-average request by pollutant. It sends the date through dp.toString() and the
     * period in hours (8, or 24 for pollutants 21 and 22), not minutes. The DataSet's ready-made
     * running-average list is copied straight onto the station's monitor for that pollutant, and
     * the listener gets that monitor in each branch.
     */
    private void getDataDailyRunningAvgByPollutant(final int pollutantId, Date date, final DataDailyRunningAvgByPollutantReceivedListener dataDailyRunningAvgByPollutantReceivedListener) {

        DateParts dp = new DateParts(date);
        int hours = 8;
        if (pollutantId == 21 || pollutantId == 22) {
            hours = 24;
        }

        ApiClient.getApi().getDataDailyRunningAvgByPollutant(
                station.getStationId(),
                pollutantId,
                dp.toString(),
                hours
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();
                        // Both the DataSet and its monitorValuesListRunningAvg must be present.
                        // Otherwise the monitor is passed on unchanged.
                        if (data != null && data.monitorValuesListRunningAvg != null) {
                            station.getMonitorByPollutantId(pollutantId).setMonitorValuesListRunningAvg(data.monitorValuesListRunningAvg);
                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));
                        } else {
                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));
                        }
                    } else {
                        dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));
                    }
                } else {
                    LogUtil.e("getDataDailyRunningAvgByPollutant NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));

                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataDailyRunningAvgByPollutant " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));

            }
        });
    }

    /**
     * Requests averaged values between two explicit dates, sent as their DateParts strings, with
     * the station's time base. The listener gets the station's monitors in each branch.
     */
    @Deprecated
    public void getDataAverage(Date fromDate, Date toDate, Integer averagingPeriod, final DataDailyReceivedListener dataDailyReceivedListener) {
        DateParts dpFrom = new DateParts(fromDate);
        DateParts dpTo = new DateParts(toDate);

        ApiClient.getApi().getDataAverage(
                station.getStationId(),
                dpFrom.toString(),
                dpTo.toString(),
                station.getTimeBase(true),
                averagingPeriod.toString(),
                false,
                true,
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();

                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(data, monitor.getChannelId());
                        }

                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    } else {
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    }
                } else {
                    LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }


    /**
     * Requests a month of values at EnviApi's default time base, with the month sent through
     * dp.toStringYearMonth(). As in getDaily, an empty body or an HTTP error gives the listener
     * null, while a transport failure gives the monitors.
     */
    public void getMonthly(Date date, final DataDailyReceivedListener dataDailyReceivedListener) {

        DateParts dp = new DateParts(date);

        ApiClient.getApi().getDataMonthly(
                station.getStationId(),
                dp.toStringYearMonth(),
                EnviApi.getDefaultDataTimeBase(),
                EnviApi.getUnitConvertionIds()
        ).enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet data = response.body();

                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(data, monitor.getChannelId());
                        }

                        // The return value is discarded. The call comes after every monitor's list
                        // is filled.
                        station.getTimeBase(true);

                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

                    } else {
                        dataDailyReceivedListener.onDataDailyReceivedListener(null);

                    }
                } else {
                    LogUtil.e("getMonthly NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                }

            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getMonthly " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());

            }
        });
    }

    /**
     * Receives the single monitor whose running-average list a running-average request refreshed.
     */
    public interface DataDailyRunningAvgByPollutantReceivedListener {
        void onDataDailyRunningAvgByPollutantReceivedListener(Monitor monitor);
    }

    /**
     * Receives the station's monitors after getLatest, or null when its call fails without a
     * response.
     */
    public interface DataLatestReceivedListener {
        void onDataLatestReceivedListener(List<Monitor> monitorList);
    }

    /**
     * Callback that carries a DataSet as received.
     */
    public interface DataReceivedListener {
        void onDataReceivedListener(DataSet data);
    }

    /**
     * Shared by the daily, monthly, average and range methods. Depending on the method and
     * outcome, the list can be null, so implementations should check it before use.
     */
    public interface DataDailyReceivedListener {
        void onDataDailyReceivedListener(List<Monitor> monitorList);
    }
}
