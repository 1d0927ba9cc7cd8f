/*
 * Checks, under Robolectric against a local API server, the charts opened from a station's
 * dashboard: the monitor's day chart, one chart per threshold time base, the index chart, paging
 * by day or month, and a picked day with no values. Each test starts with dashboard, which writes
 * a changed copy of the sample JSON through data, starts the server and the app, waits for the
 * station's latest values and opens its dashboard. clickRow then taps a row and returns the view
 * of the fragment with the given tag. The server, activity and map fields are filled by dashboard
 * and reused by the later helper calls of the same test, and stopServer stops the server after
 * each test. Expected dates and times are built from the station's latest value with formatters of
 * the default locale.
 */
package daltara.max.appollution.modules.monitorChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import apiserver.ApiServer;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The monitor, multi-threshold and index charts, opened from a station's dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsJobsTest {
    /**
     * Set by dashboard; stays null when a test fails before the server starts, which is why
     * stopServer checks it.
     */
    private ApiServer server;
    /**
     * Set together with map only when dashboard gets non-null data; dashboard(null, ...) reuses
     * both from the earlier call in the same test.
     */
    private MapBaseActivity activity;
    private MapBaseFragment map;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void monitorRowOpensTheDayChartOfItsValuesWithMarker() throws Exception {
        // The latest value is read before the click so the expected texts and value come from the
        // same data the chart is built from.
        MonitorValue latest = dashboard("", 101).getMonitorByPollutantId(2).getMonitorLatestValue();
        // last is true, so the last TextView reading O3 is clicked, which is the monitor row; the
        // first match is the index row.
        View chartView = clickRow("O3", true, "FragmentMonitorChart");

        assertEquals("O3", text(chartView, R.id.tvChartMonName));
        assertEquals("{Time base: 1 hour}", text(chartView, R.id.tvChartTimebase));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(latest.getDate()), text(chartView, R.id.tvChartDate));
        // The day's axis runs from 01:00 up to the hour of the latest value, so the end label
        // follows the data.
        assertEquals("01:00", text(chartView, R.id.tvChartTimeFrom));
        assertEquals(format("HH:mm", latest.getDate()), text(chartView, R.id.tvChartTimeTo));
        CombinedChart chart = chartView.findViewById(R.id.chart);
        IDataSet<? extends Entry> set = chart.getData().getDataSetByIndex(0);
        // The newest entry of the first data set is the latest value, compared with a tolerance of
        // 0.01.
        assertEquals(latest.getValue(), set.getEntryForIndex(set.getEntryCount() - 1).getY(), 0.01f);
        assertEquals("01:00", chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        // a tap at the right edge (of the drawn chart) selects the last value; the marker shows it with its time
        AppHost.screenshot(activity, new File("target/charts-day.png"));
        // x is two pixels inside the right edge so the touch stays within the view; y is the
        // vertical middle.
        tap(chart, chart.getWidth() - 2, chart.getHeight() / 2f);
        // The marker text is the value, a newline, then the value's date as dd/MM/yyyy HH:mm.
        assertEquals(latest.getValue() + "\n" + format("dd/MM/yyyy HH:mm", latest.getDate()),
                text(chart.getMarker(), R.id.tvContent));
    }

    @Test
    public void pollutantWithTwoThresholdsOpensOneChartPerTimeBaseWithTheServersUnit() throws Exception {
        // The "multi" change gives NO2's index a 480 time base and sets station 101's NO2 values
        // to a single 50.
        dashboard("multi", 101);
        // the app fetches the factors once per process: fetch them from this server as well, and
        // drop NO2's 8-hour threshold afterwards for the other tests of the process
        FactorsRanges.INSTANCE.getFactors((FactorsRanges.FactorsRangesReceiveGoodListener) info -> { });
        // Lets the factors response arrive before the row is clicked, so the chart screen sees
        // both thresholds.
        AppHost.idle(1000);
        View view;
        try {
            view = clickRow("NO2", true, MonitorChartsFragment.TAG);
        } finally {
            // In a finally block so the extra threshold is removed even when clickRow throws.
            PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(1).getPollutantRangeInfos().remove("480:avg");
        }

        assertEquals("NO2", text(view, R.id.tvChartMonName));
        assertEquals("micrograms per cubic metre", text(view, R.id.tvUnitDescription));
        ListView charts = view.findViewById(R.id.lvCharts);
        // getChildCount counts only rows that are laid out; two are expected, one per time base.
        assertEquals(2, charts.getChildCount());
        assertEquals("Time base: 1 hour", text(charts.getChildAt(0), R.id.tvChartName));
        assertEquals("Time base: 8 hours", text(charts.getChildAt(1), R.id.tvChartName));
        for (int i = 0; i < 2; i++) {
            CombinedChart chart = charts.getChildAt(i).findViewById(R.id.chart);
            assertTrue(chart.getData().getEntryCount() > 0);
        }
        // the 1-hour chart's limit line: NO2's threshold of the app's bands (res/values/arrays.xml), Fair from 70
        List<LimitLine> lines = ((CombinedChart) charts.getChildAt(0).findViewById(R.id.chart)).getAxisLeft().getLimitLines();
        // A delta of 0 demands the limit exactly.
        assertEquals(70f, lines.get(0).getLimit(), 0);
        assertTrue(lines.get(0).isEnabled());
    }

    @Test
    public void indexRowOpensTheIndexChartOfTheDay() throws Exception {
        Date latest = dashboard("", 101).getMonitorByPollutantId(2).getMonitorLatestValue().getDate();
        // With a null tag clickRow returns null, so the index fragment is taken as the last one
        // the manager holds.
        clickRow("O3", false, null);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(fragment instanceof ChartIndexFragment);
        View view = fragment.getView();

        assertEquals("Index(O3)", text(view, R.id.tvChartMonName));
        assertEquals("01:00", text(view, R.id.tvChartTimeFrom));
        assertEquals(format("HH:mm", latest), text(view, R.id.tvChartTimeTo));
        CombinedChart chart = view.findViewById(R.id.chart);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(latest);
        // One entry per hour from 01:00 to the latest hour; a latest value at 14:00 gives 14
        // entries.
        assertEquals(calendar.get(Calendar.HOUR_OF_DAY), chart.getData().getEntryCount());
    }

    /** Previous and Next page by day under a day's time base, by month from a day's; date labels follow. */
    @Test
    public void previousAndNextPageByDayOrByMonth() throws Exception {
        // "month" sets the first station's time base to 1440; station 102 keeps hourly values, so
        // its NO2 chart shows a day.
        Date latest = dashboard("month", 102).getMonitorByPollutantId(1).getMonitorLatestValue().getDate();
        View view = clickRow("NO2", true, "FragmentMonitorChart");
        // On the latest day there is no later page, so Next is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.btChartNext).getVisibility());
        view.findViewById(R.id.btChartPrev).performClick();
        AppHost.idle(2000);
        Calendar day = Calendar.getInstance();
        day.setTime(latest);
        // Prev moves back exactly one day; a whole past day's axis ends at 00:00.
        day.add(Calendar.DATE, -1);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.getTime()), text(view, R.id.tvChartDate));
        assertEquals("00:00", text(view, R.id.tvChartTimeTo));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btChartNext).getVisibility());
        view.findViewById(R.id.btChartNext).performClick();
        AppHost.idle(2000);
        // Back on the latest day, Next is hidden again.
        assertEquals(View.GONE, view.findViewById(R.id.btChartNext).getVisibility());

        // station 101 stores daily values: its chart shows the month, day by day
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // null data keeps the running server and activity, whose station 101 now has the 1440 time
        // base.
        latest = dashboard(null, 101).getMonitorByPollutantId(2).getMonitorLatestValue().getDate();
        view = clickRow("O3", true, "FragmentMonitorChart");
        assertEquals("{Time base: 1 day}", text(view, R.id.tvChartTimebase));
        assertEquals(format("MMMM yyyy", latest), text(view, R.id.tvChartDate));
        // A month's axis starts at day "01".
        assertEquals("01", text(view, R.id.tvChartTimeFrom));
        CombinedChart chart = view.findViewById(R.id.chart);
        assertTrue(chart.getData().getEntryCount() > 0);
        view.findViewById(R.id.btChartPrev).performClick();
        AppHost.idle(2000);
        Calendar month = Calendar.getInstance();
        month.setTime(latest);
        // Prev on a month chart moves back a whole month; a latest value in March gives a first
        // label of 01/02.
        month.add(Calendar.MONTH, -1);
        assertEquals(format("MMMM yyyy", month.getTime()), text(view, R.id.tvChartDate));
        assertEquals(format("01/MM", month.getTime()), chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
    }

    /** A day picked in the date picker for which the server has no values leaves the chart empty. */
    @Test
    public void pickedDayWithoutValuesShowsAnEmptyChart() throws Exception {
        dashboard("", 101);
        clickRow("O3", false, null);
        // The root of the index chart's window, so later lookups by id reach its chart and labels.
        View view = activity.findViewById(R.id.llayoutChartDateTime).getRootView();
        view.findViewById(R.id.llayoutChartDateTime).performClick();
        AppHost.idle(500);
        View picker = activity.getSupportFragmentManager().findFragmentByTag("DateTimeSublimePickerDialogFragment").getView();
        Calendar day = Calendar.getInstance();
        // Tomorrow: the day the test expects the server to have no values for.
        day.add(Calendar.DATE, 1);
        // With no text given, find returns the last DatePicker in the dialog's tree.
        find(picker, DatePicker.class, null).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        find(picker, Button.class, "OK").performClick();
        AppHost.idle(2000);

        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.getTime()), text(view, R.id.tvChartDate));
        // With no values both time labels hold a single space and the chart has no data at all
        // rather than empty data.
        assertEquals(" ", text(view, R.id.tvChartTimeFrom));
        assertEquals(" ", text(view, R.id.tvChartTimeTo));
        assertNull(((CombinedChart) view.findViewById(R.id.chart)).getData());
    }

    /**
     * Starts the server (with the sample data changed as named) and the app, then opens the
     * dashboard of the station from the map's regions, as its info window does.
     */
    private Station dashboard(String data, int stationId) throws Exception {
        // A non-null data starts a fresh server and app; "" leaves the sample data unchanged.
        if (data != null) {
            server = AppHost.startServer(data(data));
            activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
            map = (MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");
        }
        Station station = null;
        // Polls up to 50 times, 200 ms apart, until the station is found and its first monitor has
        // a latest value.
        for (int i = 0; i < 50 && (station == null || station.getMonitors().get(0).getMonitorLatestValue() == null); i++) {
            AppHost.idle(200);
            // Each pass rescans the stations of all regions; a later station with the same id
            // replaces an earlier one.
            for (Station s : Station.getStationsFromRegions(map.regionListGlobal)) if (s.getStationId() == stationId) station = s;
        }
        // Opens the dashboard the way a click on the station's map info window does.
        activity.OnInfoWindowMarkerClick(station);
        AppHost.idle(2000);
        return station;
    }

    /**
     * change must not be null; any value other than "month" or "multi" writes the sample data
     * unchanged.
     */
    private static String data(String change) throws Exception {
        JsonObject d = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/apiserver/sample-data.json").toPath()), "UTF-8")).getAsJsonObject();
        if (change.equals("month")) {
            // The first station of the first region gets a time base of 1440.
            d.getAsJsonArray("regions").get(0).getAsJsonObject().getAsJsonArray("stations").get(0).getAsJsonObject().addProperty("timebase", 1440);
        } else if (change.equals("multi")) {
            // NO2's index averages 8 hours: with the app's own 1-hour ranges NO2 has two thresholds
            for (JsonElement p : d.getAsJsonObject("index").getAsJsonArray("pollutants")) {
                if (p.getAsJsonObject().get("pollutantId").getAsInt() == 1) p.getAsJsonObject().addProperty("timebase", 480);
            }
            // and station 101's NO2 stays at 50 all day, near enough to the threshold of 70 for its line
            // to show at any hour (ChartUtil hides it while the day's values stay under half of it)
            for (JsonElement m : d.getAsJsonArray("regions").get(0).getAsJsonObject().getAsJsonArray("stations").get(0).getAsJsonObject().getAsJsonArray("monitors")) {
                // Replaces that monitor's values array with the single value 50.
                if (m.getAsJsonObject().get("pollutantId").getAsInt() == 1) m.getAsJsonObject().add("values", new JsonParser().parse("[50]"));
            }
        }
        // The temp file is deleted when the JVM exits; its path is handed to startServer.
        File file = File.createTempFile("charts", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), d.toString().getBytes("UTF-8"));
        return file.getPath();
    }

    /** Clicks the dashboard row of that monitor name (the last one, or the first: the index row). */
    private View clickRow(String name, boolean last, String tag) throws Exception {
        View dashboard = activity.getSupportFragmentManager().findFragmentByTag("FragmentAboutTahana").getView();
        // last picks the last TextView with the name, otherwise first takes the first match in
        // tree order.
        View row = last ? find(dashboard, TextView.class, name) : first(dashboard, name);
        while (row.getId() != R.id.container) row = (View) row.getParent();
        row.performClick();
        // Three seconds of idle let the chart's data arrive before the fragment is looked up.
        AppHost.idle(3000);
        return tag == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Pre-order depth-first search: returns the first TextView whose text equals the given one, or
     * null.
     */
    private static View first(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The last view of the type (with the text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        T found = null;
        // Children are searched first and each later match overwrites an earlier one, so the last
        // match in tree order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T inner = find(((ViewGroup) view).getChildAt(i), type, text);
            if (inner != null) found = inner;
        }
        // The view itself counts only when no descendant matched; with a text given, the type must
        // be a TextView to pass the cast.
        if (found == null && type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) found = type.cast(view);
        return found;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String format(String pattern, Date date) {
        // Uses the default locale, as the DateFormat instances in the assertions do.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, both sharing the same down time, so the
        // chart reads a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
