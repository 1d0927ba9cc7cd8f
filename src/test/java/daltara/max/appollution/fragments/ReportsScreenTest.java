/*
 * Drives each report reached from the app's drawer against a server started on reports-data.json.
 * open selects the Reports drawer item, clicks a cell of the report grid and, for a day above
 * zero, picks that day of June 2030 in the date dialog. expandFirst opens the first station row
 * and waits for its monitor rows, and small helpers read their texts by view id. @Before starts
 * the server and runs the app from its launcher; @After stops the server.
 */
package daltara.max.appollution.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import apiserver.ApiServer;

import com.github.mikephil.charting.charts.CombinedChart;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Each report from the drawer's Reports item, on the known series of reports-data.json (now
 * 2030-06-16 00:30; day 2030-06-15 fully measured, nothing before 2030-06-14).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsScreenTest {
    private ApiServer server;
    private Activity activity;

    @Before
    public void startApp() throws Exception {
        // The app starts after the server because the reports are fetched from it.
        server = AppHost.startServer("src/test/resources/reports/reports-data.json");
        activity = AppHost.run(LaunchActivity.class, 8000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void monitoringData1hShowsEachMonitorsDayWithChartAndTable() throws Exception {
        // Report 0 is the grid's first cell; day 15 is the fully measured day.
        ListView list = open(0, 15);
        assertEquals(asList("Alpha", "Beta"), texts(list, R.id.tvStationShortName));
        View row = expandFirst(list);
        assertEquals(asList("PM2.5", "O3", "AQI"), texts(row, R.id.tvMonShortName));
        // Each list holds one value per monitor in the order PM2.5, O3, AQI.
        assertEquals(asList("10.0", "40.0", "10.0"), texts(row, R.id.tvMonShortMin));
        assertEquals(asList("40.0", "95.0", "40.0"), texts(row, R.id.tvMonShortMax));
        // the missing O3 value at 20:00 is left out of the average
        assertEquals(asList("13.21", "57.17", "13.21"), texts(row, R.id.tvMonShortAvg));
        assertEquals(asList("12", "50", "12"), texts(row, R.id.tvMonShortCurrent));

        row.findViewById(R.id.btMonShortChart).performClick();
        CombinedChart chart = row.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart holds 24 entries for the monitor's day.
        assertEquals(24, chart.getData().getEntryCount());
        row.findViewById(R.id.btMonShortTable).performClick();
        assertEquals(View.GONE, chart.getVisibility());
        // Column 8 of the table rows is the ninth hour, 09:00, where the value 40 is also the
        // day's PM2.5 maximum.
        assertEquals("09:00", cell(row, R.id.tbRowChart_TableHours, 8));
        assertEquals("40", cell(row, R.id.tbRowChart_TableValues, 8));
    }

    @Test
    public void aqi1hShowsTheLatestIndexOfStationsWithAnIndex() throws Exception {
        // Day 0 skips the picker and keeps the report's own date, and in this report the
        // previous-date button is invisible.
        ListView list = open(1, 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btMonitoringDataPrevDate).getVisibility());
        assertEquals(asList("Alpha"), texts(list, R.id.tvStationShortName));
        View row = expandFirst(list);
        assertEquals(asList("PM2.5", "12", "Good", "00:00"), aqi(row));
    }

    @Test
    public void ozone8hShowsTheRunningAverages() throws Exception {
        ListView list = open(2, 15);
        assertEquals(asList("Alpha"), texts(list, R.id.tvStationShortName));
        View row = expandFirst(list);
        assertEquals("[µg/m3]", ((TextView) activity.findViewById(R.id.tvMonitoringDataBigUnits)).getText().toString());
        // stats reads name, minimum, average and maximum: for O3 the 8-hour running averages range
        // from 50.0 to 73.57, with a mean of 57.23.
        assertEquals(asList("O3", "50.0", "57.23", "73.57"), stats(row));
    }

    @Test
    public void pm25Avg24hShowsTheRunningAverages() throws Exception {
        View row = expandFirst(open(3, 15));
        // The highest 24-hour average, 13.21, equals the day's 1-hour average in the first test.
        assertEquals(asList("PM2.5", "10.0", "12.08", "13.21"), stats(row));
    }

    @Test
    public void aqiHighestShowsTheDaysHighestIndex() throws Exception {
        View row = expandFirst(open(4, 15));
        // The day's highest index, 40 at 09:00, matches the PM2.5 hourly maximum.
        assertEquals(asList("PM2.5", "40", "Good", "09:00"), aqi(row));
        // the latest day has no daily index yet
        assertEquals(asList("---", "---", "---", "---"), aqi(expandFirst(open(4, 16))));
    }

    @Test
    public void pm25HighestShowsThe24hAndHourlyHighs() throws Exception {
        View row = expandFirst(open(5, 15));
        // highs reads the running period, the highest 24-hour average 13.21 at 00:00, then the
        // highest hourly value 40 at 09:00.
        assertEquals(asList("24 h", "13.21", "00:00", "40", "09:00"), highs(row));
    }

    @Test
    public void ozoneHighestShowsThe8hAndHourlyHighs() throws Exception {
        View row = expandFirst(open(6, 15));
        // 13:00-20:00 holds the peak and only 7 values: the highest 8-hour average
        assertEquals(asList("8 h", "73.57", "20:00", "95", "14:00"), highs(row));
    }

    @Test
    public void daysWithoutDataShowDashesAndDaysAfterTheLatestValueNoStations() throws Exception {
        // Day 10 lies before any data, so the statistics show three dashes while the highs report
        // shows two.
        View row = expandFirst(open(0, 10));
        assertEquals(asList("---", "---", "---"), texts(row, R.id.tvMonShortAvg));
        assertEquals(asList("---", "---", "---"), texts(row, R.id.tvMonShortCurrent));
        row = expandFirst(open(5, 10));
        assertEquals(asList("24 h", "--", "--", "--", "--"), highs(row));

        // the latest values are of 2030-06-16 00:00: that day still lists the stations
        ListView list = open(0, 16);
        assertEquals(2, list.getCount());
        // Stepping to the next day, after the latest value, empties the station list.
        activity.findViewById(R.id.btMonitoringDataNextDate).performClick();
        AppHost.idle(300);
        assertEquals(0, list.getCount());
    }

    /** The drawer's Reports item, the report's cell in the grid, and the day (of June 2030) in the date picker. */
    private ListView open(int report, int day) throws Exception {
        ((MapBaseActivity) activity).SelectItem(6);
        // Each UI step is followed by idling 300, so that fragments and dialogs are in place
        // before the next lookup.
        AppHost.idle(300);
        GridView grid = activity.findViewById(R.id.gvReports);
        // performItemClick takes a view, a position and an id; the view is made from the adapter
        // rather than taken from the grid's children.
        grid.performItemClick(grid.getAdapter().getView(report, null, grid), report, grid.getAdapter().getItemId(report));
        AppHost.idle(300);
        if (day > 0) {
            activity.findViewById(R.id.tvMonitoringDataDateText).performClick();
            AppHost.idle(300);
            // The date dialog is found by its fragment tag, and the first DatePicker in its view
            // tree is set; months count from zero, so 5 is June.
            DialogFragment picker = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("DateTimeSublimePickerDialogFragment");
            View dialog = picker.getDialog().getWindow().getDecorView();
            ((DatePicker) find(dialog, DatePicker.class)).updateDate(2030, 5, day);
            ArrayList<View> ok = new ArrayList<>();
            // The confirm button is found by its visible text "OK", and the first match is
            // clicked.
            dialog.findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
            AppHost.idle(300);
        }
        return activity.findViewById(R.id.lv);
    }

    private View expandFirst(ListView list) throws Exception {
        // Only the first visible row is expanded, so each test checks the station listed first.
        View row = list.getChildAt(0);
        row.findViewById(R.id.btstationExpandLV).performClick();
        ViewGroup monitors = row.findViewById(R.id.llayoutListView);
        // Waits up to 100 rounds of 50 idle for monitor rows to appear; the row is returned even
        // if none came.
        for (int i = 0; i < 100 && monitors.getChildCount() == 0; i++) AppHost.idle(50);
        return row;
    }

    private static List<String> stats(View row) {
        return asList(text(row, R.id.tvMonShortName), text(row, R.id.tvMonShortMin), text(row, R.id.tvMonShortAvg), text(row, R.id.tvMonShortMax));
    }

    private static List<String> aqi(View row) {
        return asList(text(row, R.id.tvMonShortName), text(row, R.id.tvMonReportAqi),
                text(row, R.id.tvMonReportIndexDescriptionColor), text(row, R.id.tvMonReportOccurred));
    }

    private static List<String> highs(View row) {
        return asList(text(row, R.id.tvMonReportRunningHour), text(row, R.id.tvMonReportValue1), text(row, R.id.tvMonReportHourOfDay1),
                text(row, R.id.tvMonReportValue2), text(row, R.id.tvMonReportHourOfDay2));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String cell(View row, int tableRow, int column) {
        return ((TextView) ((TableRow) row.findViewById(tableRow)).getChildAt(column)).getText().toString();
    }

    /**
     * Walks the tree depth first and collects the text of every view with the id, so repeated rows
     * give one entry each, in tree order.
     */
    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        if (view.getId() == id) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when the tree has
     * none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
