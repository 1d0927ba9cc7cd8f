/*
 * Checks that the dashboard factory gives the floods and meteo dashboards for their region names,
 * and that each one shows the station. `dashboard` does the shared work for both tests. It starts
 * the server on the given data and runs the app into the map activity. It then takes the first
 * station of the first loaded region, asks `StationDashboardFactory` for that region's dashboard
 * and asserts its class. Finally it adds the fragment as the marker click would and runs the
 * looper for 3 s. The server is stopped in `finally`, even when an assertion fails, so the
 * callers' own checks read views that have already loaded.
 */
package daltara.max.appollution.modules.stationDashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apiserver.ApiServer;


import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The floods and meteo station dashboards, added as OnInfoWindowMarkerClick adds the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardVariantsTest {

    @Test
    public void floodsDashboardShowsTheStation() throws Exception {
        // Only a visible fragment comes back from the helper, so `requireView` does not throw
        // here.
        View view = dashboard("stubs/apiserver/sample-data.json", "IsraelFloods", StationDashboardFloodsFragment.class).requireView();
        assertEquals("Lakeside, Market Square", ((TextView) view.findViewById(R.id.tvTahanaName)).getText().toString());
        // today's data came: the progress bar is gone and the monitors have their charts
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        // A non-empty chart adapter shows that monitor data reached the list.
        assertTrue(((ListView) view.findViewById(R.id.lvCharts)).getAdapter().getCount() > 0);
    }

    @Test
    public void meteoDashboardShowsTheStationAndItsIndex() throws Exception {
        Fragment dashboard = dashboard("stubs/apiserver/sample-data.json", "IsraelMeteo", FragmentAboutTahanaMeteo.class);
        assertEquals("Lakeside, Market Square", ((TextView) dashboard.requireView().findViewById(R.id.tvTahanaName)).getText().toString());
        // The assertion only requires the index text to be something other than "---".
        assertNotEquals("---", ((TextView) dashboard.requireView().findViewById(R.id.tvIndex)).getText().toString());
    }

    private static Fragment dashboard(String data, String region, Class<? extends Fragment> type) throws Exception {
        ApiServer server = AppHost.startServer(data);
        try {
            MapBaseActivity activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 5000);
            // Takes the first station of the first region the data manager loaded. The name checks
            // expect this to be Market Square in Lakeside.
            Station station = EnvistaDataManager.getInstance().getRegions().getRegions().get(0).getStationsList().get(0);
            Fragment dashboard = StationDashboardFactory.getStationDashboard(region, station, MapBaseFragment.pollutantModeDrawMap);
            // An exact class match, so a subclass of the expected dashboard fails too.
            assertEquals(type, dashboard.getClass());
            activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, dashboard, "FragmentAboutTahana").addToBackStack("FragmentAboutTahana").commit();
            // Thirty steps of 100 ms of looper time each, with 20 ms real sleeps so work on other
            // threads can post its results.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue(dashboard.isVisible());
            return dashboard;
        } finally {
            server.stop();
        }
    }
}
