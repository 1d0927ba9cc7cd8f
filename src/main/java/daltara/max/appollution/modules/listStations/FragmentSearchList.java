/*
 * Shows the stations of the map fragment's regions in a ListView sorted by name and filtered by
 * text; picking one closes this screen and asks the host map activity to show that station.
 * onCreateView only finds the search view and list. onActivityCreated wires the item click, builds
 * the station list from the fragment tagged "FragmentMap", hands it to AdapterSearchList and then
 * calls setupSearchView. Each keystroke then reaches onQueryTextChange, which runs the adapter's
 * filter. The activity must hold a MapBaseFragment under the tag "FragmentMap" by the time
 * onActivityCreated runs.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSearchList extends ListStationsBaseFragment
        implements SearchView.OnQueryTextListener {

    /**
     * Null until onActivityCreated; the query listener is registered only after it is set, so
     * onQueryTextChange never sees null.
     */
    AdapterSearchList adapterSearchList;
    private ListView listView;

    // must not have parameters for fragment !
    public static FragmentSearchList newInstance() {

        // No arguments are set, so the base onCreate leaves stId at 0 and mParam2 null.
        FragmentSearchList fragmentSearchList = new FragmentSearchList();

        return fragmentSearchList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(getLayoutId(), container, false);

        // Fills the inherited searchView field, which setupSearchView needs to be non-null.
        searchView = (SearchView) view.findViewById(R.id.searchView);

        listView = (ListView) view.findViewById(R.id.listView);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        setRetainInstance(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the station in
                // the current filtered order.
                Station selectedStation = (Station) a.getItemAtPosition(position);
                FragmentActivity act = getActivity();
                // Pops the top back-stack entry at once, before the keyboard is hidden and the
                // popup opened.
                act.getSupportFragmentManager().popBackStackImmediate();
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the search view's window token, since that is the view holding the
                // keyboard.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // the user picked a station from the list: open its popup on the hosting map activity
                // Any host that is not a MapGoogleActivity is cast to MapArcgisActivity and would
                // throw if it is neither.
                if (act instanceof MapGoogleActivity) {
                    ((MapGoogleActivity) act).OnInfoWindowMarkerClick(selectedStation);
                } else {
                    ((MapArcgisActivity) act).OnInfoWindowMarkerClick(selectedStation);
                }
            }
        });


        //fill adapter with data
        MapBaseFragment mapFragmentBase = (MapBaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FragmentMap");

        // Reads the map fragment's region list directly.
        List<Region> regionList = mapFragmentBase.regionListGlobal;
        List<Station> resultArray = new ArrayList<Station>();
        List<Station> listToSort = Station.getStationsFromRegions(regionList);

        // keep only stations with a valid latest index
        for (Station station : listToSort) {
            // A station whose worst index value is -9999 is dropped, and one with a value such as
            // 42 is kept.
            if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999) {
                resultArray.add(station);
            }
        }

        // The adapter expects a sorted list, and filtering keeps input order, so filtered results
        // stay sorted by name.
        Collections.sort(resultArray, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        adapterSearchList = new AdapterSearchList(getActivity(), resultArray);

        listView.setAdapter(adapterSearchList);

        // Runs last so the adapter exists before any query callback can arrive.
        setupSearchView();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            // Null makes performFiltering return the full list.
            adapterSearchList.getFilter().filter(null);
        } else {
            adapterSearchList.getFilter().filter(newText);
        }
        // True tells SearchView the change was handled.
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_list;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Defers to the base, which sets which menu items are enabled or visible.
        super.onPrepareOptionsMenu(menu);
    }

}
