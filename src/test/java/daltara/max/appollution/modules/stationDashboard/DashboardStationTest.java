/*
 * Checks the station dashboard against a local API server started from the sample data file, with
 * station 101 as the subject of every test. `startApp` and `stopServer` run around each test: they
 * start the server, launch the app into the map activity and keep waiting until station 101 has a
 * latest index entry. That leaves `server`, `activity` and `station` ready to share. Most tests
 * open the dashboard the way a marker popup does, through `OnInfoWindowMarkerClick`. They then
 * check its texts, colours, dialogs and popups, the favourites database, and the folding of the
 * index group. `idle` advances the main looper in small steps between actions so that loads and
 * fragment transactions finish.
 */
package daltara.max.appollution.modules.stationDashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.fragments.FragmentReportDataUniversal;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.views.MyViews.MonitorGaugeSpeedometer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The station dashboard opened from a marker's popup, on the sample data (station 101, Market Square). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class DashboardStationTest {
    private ApiServer server;
    private MapBaseActivity activity;
    private Station station;

    @Before
    public void startApp() throws Exception {
        server = AppHost.startServer("stubs/apiserver/sample-data.json");
        activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 8000);
        MapBaseFragment map = (MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");
        // Polls at most 50 times, 100 ms of looper time per pass, until station 101 is found and
        // has a latest index. If that never happens, `station` stays null or has no index, and the
        // tests fail at their first use of it.
        for (int i = 0; i < 50 && (station == null || station.getIndexLatest() == null); i++) {
            // The station list is rebuilt on every pass because `map.regionListGlobal` fills in
            // while the looper runs. If several entries carry id 101, the last one wins.
            for (Station s : Station.getStationsFromRegions(map.regionListGlobal)) if (s.getStationId() == 101) station = s;
            idle(100);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Advances the main looper in 100 ms steps, so the total is rounded up: 150 gives two steps
     * (200 ms), and 0 or less gives none. The short real sleep lets work on other threads post its
     * results, which the next step then runs.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row of that name: a pollutant row (info icon shown) or an index row / meteo tile (none). */
    private View row(String name, boolean withInfo) {
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view is
        // not found. The tall screen qualifier on the class keeps the whole list laid out. A row
        // matches only when its name is equal and its info-icon visibility equals `withInfo`. This
        // is how the PM10 index row and the PM10 pollutant row are told apart.
        ViewGroup list = activity.findViewById(R.id.rvMonitorsByGroupExpandable);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row.findViewById(R.id.tvMonitorName);
            View info = row.findViewById(R.id.ivPollutantInfo);
            if (tv != null && name.contentEquals(tv.getText()) && (info != null && info.getVisibility() == View.VISIBLE) == withInfo) return row;
        }
        // An `AssertionError` fails the test with the missing name when no attached row matches.
        throw new AssertionError("no row " + name);
    }

    private static int background(View view) {
        // A background that is not a `ColorDrawable` throws `ClassCastException` here, which also
        // fails the test.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void markerPopupOpensTheNewDashboardWithTheStationsLatestValues() throws Exception {
        activity.OnInfoWindowMarkerClick(station);
        idle(1000);

        // Both dashboard styles are added under the tag "FragmentAboutTahana", so the type check
        // tells which one the marker click produced.
        Fragment dashboard = activity.getSupportFragmentManager().findFragmentByTag("FragmentAboutTahana");
        assertTrue(dashboard instanceof StationDashboardScrollVerticalFragment);
        assertEquals("Market Square", text(R.id.tvTahanaName));
        assertEquals("Region:Centre | Owner: City", text(R.id.tvStationOwner));
        // The expected date is formatted by `DateUtil` with the activity, so the check holds under
        // any locale or time zone the formatter uses.
        assertEquals(DateUtil.dateToString(station.getIndexLatest().getDate(), activity), text(R.id.tvDateTime));
        activity.findViewById(R.id.btNameTahInf).performClick();
        idle(100);
        // The info dialog's message lists owner, time base and coordinates, each on its own line,
        // including a trailing newline.
        assertEquals("Owner: City\nTime base: 1 hour\nLatitude: 62.8925\nLongitude: 27.6782\n",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // the gauge shows the worst sub-index, PM10 at 2 ("Satisfactory")
        MonitorGaugeSpeedometer gauge = activity.findViewById(R.id.indexGaugeSpeedometer);
        assertEquals("PM10", gauge.getIndexMonitor().getPollutantName());
        assertEquals(2, (int) gauge.getIndexMonitor().getIndexValueByFlavor());
        // index rows take their band's colour; pollutant rows show the latest value and units
        assertEquals(Color.parseColor("#a7d049"), background(row("PM10", false)));
        assertEquals(Color.parseColor("#2ec27e"), background(row("O3", false)));
        assertEquals("7.2\nµg/m3", ((TextView) row("PM2.5", true).findViewById(R.id.tvMonitorValue)).getText().toString());
        // the wind tile joins speed and direction, the value drawn on an arrow
        View wind = row(" Wind speed & direction", false);
        assertTrue(wind.findViewById(R.id.tvMonitorValue).getBackground() instanceof BitmapDrawable);
        assertEquals("1.2\n°C", ((TextView) row("Temp", false).findViewById(R.id.tvMonitorValue)).getText().toString());
        // PM10's last hourly value in the sample data is -9999: shown as such
        assertEquals("No Data\nµg/m3", ((TextView) row("PM10", true).findViewById(R.id.tvMonitorValue)).getText().toString());
        // a tap on the Index header folds its title row and four sub-indexes away
        RecyclerView list = activity.findViewById(R.id.rvMonitorsByGroupExpandable);
        int rows = list.getAdapter().getItemCount();
        View header = list.getChildAt(0);
        // Down and up are sent at the same time and at the header's centre, so the list receives a
        // tap and not a long press.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, header.getWidth() / 2f, header.getHeight() / 2f, 0));
        }
        idle(500);
        // Five items fewer: the Index title row plus its four sub-index rows.
        assertEquals(rows - 5, list.getAdapter().getItemCount());
    }

    @Test
    public void classicDashboardShowsIndexMeteoTilesAndColouredValues() throws Exception {
        // what StationDashboardFactory gives when AppConfig.isUseNewDashboard() is false
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, FragmentAboutTahana.newInstance(station, MapBaseFragment.pollutantModeDrawMap), "FragmentAboutTahana")
                .addToBackStack("FragmentAboutTahana").commit();
        // The fragment is added directly, as the factory would add it, and the looper then runs
        // for 1.5 s so its views fill in.
        idle(1500);

        // The classic title puts the region name before the station name.
        assertEquals("Lakeside, Market Square", text(R.id.tvTahanaName));
        assertEquals("Region:Centre", text(R.id.tvStationRegion));
        assertEquals("2", text(R.id.tvIndex));
        assertEquals("Air quality Satisfactory", text(R.id.tvAirQualityTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speedometer).getVisibility());
        assertEquals(2, ((daltara.max.appollution.views.MyViews.RangeGraph) activity.findViewById(R.id.rangeGraph)).getValue());
        assertEquals("1.2°C", text(R.id.tvTemp));
        assertTrue(activity.findViewById(R.id.tvWind).getBackground() instanceof BitmapDrawable);
        // pollutant rows are coloured by their value's band: O3 42.3 is Good, NO2 31.4 is Good
        ViewGroup rows = activity.findViewById(R.id.lvMez);
        // Rows are checked by position: row 0 is PM10, and row 3 is asserted to be O3.
        assertEquals("O3", ((TextView) rows.getChildAt(3).findViewById(R.id.tvMonName)).getText().toString());
        assertEquals(Color.parseColor("#2ec27e"), background(rows.getChildAt(3)));
        assertEquals(Color.parseColor("#2ec27e"), background(rows.getChildAt(2)));
        // PM10's invalid latest value: "No Data" on the not-valid grey
        assertEquals("No Dataµg/m3", ((TextView) rows.getChildAt(0).findViewById(R.id.tvLvVal)).getText().toString());
        assertEquals(activity.getColor(R.color.notValidMonitorColor), background(rows.getChildAt(0)));
        // the reports button's first item opens the monitoring data report
        activity.findViewById(R.id.btAboutTahanaReports).performClick();
        // The reports button shows a popup window whose content is a `ListView`. The click uses a
        // freshly built item view for position 0.
        ListView reports = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        reports.performItemClick(reports.getAdapter().getView(0, null, reports), 0, 0);
        idle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FragmentMonitoringData") instanceof FragmentReportDataUniversal);
    }

    @Test
    public void toolbarStarAddsTheStationToTheFavourites() throws Exception {
        activity.OnInfoWindowMarkerClick(station);
        idle(1000);

        // The star is found inside the toolbar so the click goes to the menu item view shown
        // there.
        activity.findViewById(R.id.toolbar).findViewById(R.id.menu_StationFav).performClick();
        idle(200);

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Added to my stations: Market Square", shadowOf(confirm).getMessage().toString());
        // The favourites table is read back through its own adapter, which must be opened before
        // the query and closed after it.
        StationFavDbAdapter favourites = new StationFavDbAdapter(activity);
        favourites.open();
        // The expected string is the list's `toString` with one favourite: station 101 with its
        // name.
        assertEquals("[[101]Market Square]", favourites.getAllStationFavs().toString());
        favourites.close();
    }

    @Test
    public void infoIconOpensThePollutantsTextsAndPicture() throws Exception {
        activity.OnInfoWindowMarkerClick(station);
        idle(1000);

        // `withInfo` true picks the O3 pollutant row, the only kind of row with a visible info
        // icon.
        row("O3", true).findViewById(R.id.ivPollutantInfo).performClick();
        idle(200);

        // The root view of the dialog holds every view of the pollutant popup.
        View popup = ShadowDialog.getLatestDialog().findViewById(R.id.tvDTitle).getRootView();
        assertEquals("O3 - O3", ((TextView) popup.findViewById(R.id.tvDTitle)).getText().toString());
        // The texts are compared with string resources ending in `_2`, which matches O3's
        // pollutant id 2.
        assertEquals(activity.getString(R.string.whatIs_2), ((TextView) popup.findViewById(R.id.tvDWhatIs_ask)).getText().toString());
        assertEquals(activity.getString(R.string.where_2), ((TextView) popup.findViewById(R.id.tvDWhere_ask)).getText().toString());
        assertEquals(activity.getString(R.string.damage_2), ((TextView) popup.findViewById(R.id.tvDDamage_ask)).getText().toString());
        assertNotNull(((ImageView) popup.findViewById(R.id.imgPollutant)).getDrawable());
    }
}
