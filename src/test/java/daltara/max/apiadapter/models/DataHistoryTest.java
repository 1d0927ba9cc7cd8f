package daltara.max.apiadapter.models;

import static daltara.max.apiadapter.ApiTestServer.get;
import static daltara.max.apiadapter.ApiTestServer.series;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.ApiTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** A station's history: daily, per-channel and range averages, running average, monthly, daily index. */
@RunWith(RobolectricTestRunner.class)
public class DataHistoryTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /** Mean of a 24-hour series over the hours from..to (modulo 24). */
    private static double mean(double[] values, int from, int to) {
        double sum = 0;
        for (int h = from; h <= to; h++) sum += values[h % 24];
        return sum / (to - from + 1);
    }

    @Test
    public void historyFollowsTheStoredSeries() throws Exception {
        double[] pm10 = series(101, 1), o3 = series(101, 150);
        Station station = get(f -> Station.getStation(101, f::complete));
        get(f -> station.data.getLatest(f::complete));
        Monitor pm = station.getMonitorByPollutantId(22), ozone = station.getMonitorByPollutantId(2);
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 9, 12, 0, 0);
        Date date = day.getTime();

        // report: the whole station's daily average at its time base, the hours ending 01:00 .. 24:00
        get(f -> station.data.getDataDailyAverage(date, station.getTimeBase(false), f::complete));
        assertEquals(24, pm.getMonitorValuesList().size());
        assertEquals("2024-03-09 01:00", ApiTestServer.time(pm.getMonitorValuesList().get(0).getDate()));
        for (int h = 1; h <= 24; h++) {
            assertEquals(pm10[h % 24], pm.getMonitorValuesList().get(h - 1).getValue(), 0.01);
            assertEquals(o3[h % 24], ozone.getMonitorValuesList().get(h - 1).getValue(), 0.01);
        }

        // chart: the same day for one channel only
        Station.clearMonitorsValuesList(station);
        get(f -> station.data.getDataDailyAverageByChannelId(ozone, date, station.getTimeBase(false), f::complete));
        assertEquals(o3[5], ozone.getMonitorValuesList().get(4).getValue(), 0.01);
        assertTrue(pm.getMonitorValuesList().isEmpty());

        // chart: daily averages over 720 hours back; the last day ends at the requested 12:00
        Station.clearMonitorsValuesList(station);
        station.data.getDataAverageFromDate_RangeHoursByChannelId(pm, date, 1440, -720);
        List<MonitorValue> days = pm.getMonitorValuesList();
        assertEquals(mean(pm10, 1, 24), days.get(0).getValue(), 0.01);
        assertEquals(mean(pm10, 1, 12), days.get(days.size() - 1).getValue(), 0.01);

        // report: running 8-hour average of O3; at hour h the mean of hours h-7 .. h
        Monitor running = get(f -> station.data.getDataDailyRunningAverageByChannelId(ozone, date, f::complete));
        List<MonitorValue> avg8 = running.getMonitorValuesListRunningAvg();
        assertEquals(24, avg8.size());
        for (int h = 1; h <= 24; h++) assertEquals(mean(o3, h + 17, h + 24), avg8.get(h - 1).getValue(), 0.01);

        // chart: monthly, one daily mean per day of March up to the server's today (the 10th, before its end)
        Station.clearMonitorsValuesList(station);
        get(f -> station.data.getMonthly(date, f::complete));
        assertEquals(10, pm.getMonitorValuesList().size());
        assertEquals(mean(pm10, 1, 24), pm.getMonitorValuesList().get(0).getValue(), 0.01);
        assertEquals(mean(pm10, 1, 23), pm.getMonitorValuesList().get(9).getValue(), 0.01);

        // report: daily index, one entry per hour, from the PM10 value of that hour
        IndexDataSet index = get(f -> station.index.getDaily(date, f::complete));
        List<IndexDateEntry> hours = index.getIndexDateEntryList();
        assertEquals(24, hours.size());
        for (int h = 1; h <= 24; h++) assertEquals(pm10[h % 24], hours.get(h - 1).getIndexByPollutantId(22).getValue(), 0.01);
    }
}
