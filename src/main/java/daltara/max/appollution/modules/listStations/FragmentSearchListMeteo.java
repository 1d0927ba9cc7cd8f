/*
 * Shows stations in a sortable table with one column per monitor, narrowed by the search box;
 * tapping a row asks the host map activity to show that station. onCreateView finds the search
 * view and table and sets the search text colors. onActivityCreated collects stations from the
 * regions of the fragment tagged "FragmentMap" and builds the monitor columns. It sets the
 * headers, attaches a StationTableViewDataAdapter, registers this fragment for header and row
 * clicks, sorts by column 0, and only then calls setupSearchView. Query changes go to the
 * adapter's filter, and an empty query passes null.
 */
package daltara.max.appollution.modules.listStations;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.UiUtils;
import daltara.max.appollution.views.MyViews.TableViewSortableStations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentSearchListMeteo extends ListStationsBaseFragment
        implements SearchView.OnQueryTextListener,
        TableHeaderClickListener,
        TableDataClickListener<Station> {

    protected TableViewSortableStations tableView;
    /**
     * Created in onActivityCreated, before setupSearchView, so query callbacks always find it set.
     */
    protected StationTableViewDataAdapter stationTableViewDataAdapter;


    // must not have parameters for fragment !
    public static FragmentSearchListMeteo newInstance() {

        FragmentSearchListMeteo fragmentSearchList = new FragmentSearchListMeteo();

        return fragmentSearchList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(getLayoutId(), container, false);

        searchView = (SearchView) view.findViewById(R.id.searchView);

        // search_src_text is the appcompat SearchView's inner text field; the null check skips the
        // coloring if the layout lacks it.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setHintTextColor(getResources().getColor(R.color.gray_dark));
            searchEditText.setTextColor(getResources().getColor(R.color.black));
        }

        tableView = (TableViewSortableStations) view.findViewById(R.id.tableView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        //fill adapter with data
        MapBaseFragment mapFragmentBase = (MapBaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FragmentMap");

        List<Region> regionList = mapFragmentBase.regionListGlobal;
        // Copies into a new ArrayList, so the adapter gets its own list and not the one
        // getStationsFromRegions returned.
        List<Station> listOfStations = new ArrayList<>(Station.getStationsFromRegions(regionList));

        // monitors shown as table columns
        List<Monitor> tableViewListMonitors = new ArrayList<>();
        // The id list has one entry, so this loop gives the table one monitor column; each id is
        // resolved against the regions by getMonitorForDescription.
        for (Integer number_id_monitor : Arrays.asList(
                Const.Pollutants.IndexKlali
        )) {
            tableViewListMonitors.add(Monitor.getMonitorForDescription(regionList, number_id_monitor));
        }

        // Headers are set up from the same monitor list the adapter receives, so header columns
        // and data columns line up.
        tableView.initHeaders(tableViewListMonitors);

        stationTableViewDataAdapter = new StationTableViewDataAdapter(getActivity(), listOfStations, tableViewListMonitors);
        tableView.setDataAdapter(stationTableViewDataAdapter);

        tableView.addHeaderClickListener(this);
        tableView.addDataClickListener(this);

        // Sorts by column 0 after the adapter is attached, so there is data to sort.
        tableView.sort(0, true);
        
        // Runs last so the adapter exists before any query arrives.
        setupSearchView();
    }

    /**
     * The header listener is registered but does nothing.
     */
    @Override
    public void onHeaderClicked(int columnIndex) {

    }

    @Override
    public void onDataClicked(final int rowIndex, final Station clickedOb) {

        getActivity().getSupportFragmentManager();
        // Hides the keyboard before opening the popup; unlike the plain list fragment, this screen
        // is not popped, so the table stays.
        UiUtils.hideSoftKeyboard(getActivity());

        // the user picked a station from the table: open its popup on the hosting map activity
        FragmentActivity act = getActivity();
        // A host that is not a MapGoogleActivity is cast to MapArcgisActivity.
        if (act instanceof MapGoogleActivity) {
            ((MapGoogleActivity) act).OnInfoWindowMarkerClick(clickedOb);
        } else {
            ((MapArcgisActivity) act).OnInfoWindowMarkerClick(clickedOb);
        }

    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default; filtering runs on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            // Null makes the adapter's filter treat the query as absent.
            stationTableViewDataAdapter.getFilter().filter(null);
        } else {
            stationTableViewDataAdapter.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_list_meteo;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

}
