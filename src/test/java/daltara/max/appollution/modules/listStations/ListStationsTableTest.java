/*
 * Opens the station table the way a user would. The app runs from LaunchActivity against the local
 * API server, the test waits until every map station has its latest index, and then it fires the
 * toolbar's list menu item and takes FragmentSearchListMeteo by its tag. Station order is read
 * from the table's data adapter rather than from its views, so sorting and filtering are checked
 * on the data the table holds. Header cells are the children of the table view's first child, and
 * the rows live in the ListView that is its second child.
 */
package daltara.max.appollution.modules.listStations;

import static daltara.max.appollution.host.AppHost.allIndexesLoaded;
import static daltara.max.appollution.host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import apiserver.ApiServer;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The station table opened from the toolbar: sorted, searchable, a row opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ListStationsTableTest {
    private ApiServer server;
    private MapBaseActivity activity;
    private FragmentSearchListMeteo list;

    @Before
    public void openTheTableFromTheToolbar() throws Exception {
        server = AppHost.startServer("stubs/apiserver/sample-data.json");
        activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 8000);
        MapBaseFragment map = (MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");
        // The indexes must be in before the table opens, because the test expects the index column
        // and the index sort to use them.
        for (int i = 0; i < 100 && !allIndexesLoaded(map); i++) idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the list item's handler as a tap would, with no flags.
        toolbar.getMenu().performIdentifierAction(R.id.menu_List, 0);
        idle();
        // Set before each test; the tests read its adapter and table view directly.
        list = (FragmentSearchListMeteo) activity.getSupportFragmentManager().findFragmentByTag("FragmentSearchList");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Names in the adapter's current data order, after any sort or filter.
        for (Station station : list.stationTableViewDataAdapter.getData()) names.add(station.getName());
        return names;
    }

    /**
     * Taps the header cell of the given column (0 for name, 1 for index) and idles so that the
     * sort is applied.
     */
    private void clickHeader(int column) throws InterruptedException {
        ((ViewGroup) list.tableView.getChildAt(0)).getChildAt(column).performClick();
        idle();
    }

    @Test
    public void tableListsTheActiveStationsWithTheirIndexAndARowOpensTheDashboard() throws Exception {
        assertTrue(AppHost.fragments(activity).contains("FragmentSearchListMeteo"));
        // the inactive Old Mill is left out; sorted by name
        assertEquals(Arrays.asList("East Hill", "Harbour", "Highway 5", "Industrial Zone", "Lakeside Pier",
                "Market Square", "North Park", "University"), names());
        // Highway 5's worst index is 2.73 (PM10), shown rounded
        TextView aqi = (TextView) list.stationTableViewDataAdapter.getCellView(2, 1, list.tableView);
        // Column 1 of row 2 is Highway 5's index cell in the name order (East Hill 0, Harbour 1,
        // Highway 5 2), and 2.73 rounds to 3.
        assertEquals("3", aqi.getText().toString());

        ListView rows = (ListView) list.tableView.getChildAt(1);
        // Clicks position 2, Highway 5, with id 2; the dashboard that opens must carry station id
        // 203 under stId_ARG.
        rows.performItemClick(null, 2, 2);
        idle();
        Fragment dashboard = activity.getSupportFragmentManager().findFragmentByTag("FragmentAboutTahana");
        assertEquals(203, dashboard.getArguments().getInt("stId_ARG"));
    }

    @Test
    public void headersSortByNameAndByIndexWorstFirstAndATapAgainReverses() throws Exception {
        // The table starts out sorted by name, so a tap on the name header reverses the order and
        // University comes first.
        clickHeader(0);
        assertEquals("University", names().get(0));
        clickHeader(1);
        // worst index first: Highway 5 (2.73), Industrial Zone (2.08) ... University (1.53)
        assertEquals(Arrays.asList("Highway 5", "Industrial Zone"), names().subList(0, 2));
        assertEquals("University", names().get(7));
        // A second tap on the index header reverses the order, putting the best index, University,
        // first and Highway 5 last of the eight.
        clickHeader(1);
        assertEquals("University", names().get(0));
        assertEquals("Highway 5", names().get(7));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndAnEmptyQueryBringsAllBack() throws Exception {
        SearchView search = activity.findViewById(R.id.searchView);
        // The query is set without submitting; the test expects the filter to follow the text as
        // it changes, matching without regard to case.
        search.setQuery("PARK", false);
        idle();
        assertEquals(Arrays.asList("North Park"), names());
        search.setQuery("", false);
        idle();
        // The empty query brings back all 8 active stations.
        assertEquals(8, names().size());
    }
}
