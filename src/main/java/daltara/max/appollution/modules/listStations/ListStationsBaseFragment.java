/*
 * Common base for the station list fragments. It keeps the instance across configuration changes,
 * reads optional arguments, logs each lifecycle callback, reports a screen event on every resume,
 * sets the menu item states for the list screen, and configures the search view. Subclasses must
 * assign searchView in onCreateView before calling setupSearchView, and must supply the query
 * listener methods. They override getLayoutId to pick their layout.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;

/**
 * Declared abstract and leaves onQueryTextChange and onQueryTextSubmit to subclasses, which
 * setupSearchView registers as the listener.
 */
public abstract class    ListStationsBaseFragment extends Fragment
        implements SearchView.OnQueryTextListener {

    // tag
    public static final String TAG = "FragmentSearchList";

    protected static final String ARG_PARAM2 = "param2";
    protected static final String ARG_StationId = "stId";

    /**
     * Null until onActivityCreated gets a saved state, then true; it is never set back to false.
     */
    protected Boolean isSavedInstanceState = null;

    /**
     * Assigned by subclasses; setupSearchView dereferences it.
     */
    protected SearchView searchView;

    // variables from props
    protected String mParam2;
    /**
     * Stays 0 when there are no arguments, and getInt also returns 0 for a missing key.
     */
    protected int stId;



    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);

        // retain this fragment so on device orientation change won't create new fragment
        setRetainInstance(true);
        // Menu callbacks are enabled here, so subclasses get onPrepareOptionsMenu even without
        // calling it themselves.
        setHasOptionsMenu(true);

        // Arguments are optional; when absent, stId stays 0 and mParam2 null.
        if (getArguments() != null) {
            stId = getArguments().getInt(ARG_StationId);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("");
        super.onConfigurationChanged(newConfig);
        // Both branches are empty, so orientation changes are only logged.
        if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {

        } else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        LogUtil.i("");
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);

        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Marks a restore from saved state.
            isSavedInstanceState = true;
        }
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();

        // Logs the stations list screen event on every resume, including returns from other
        // screens.
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Screen.StationsList, getActivity());
    }


    @Override
    public void onPause() {
        LogUtil.i("");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
    }

    // return true if consume event. if true activity (which delegate this) won't try to close
    public boolean onBackPressed() {
        // Logged at error level; the return value is fixed at false.
        LogUtil.e("");
        // false: fragment didn't consume event, activity should try to pop it
         return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items and does not call super; the menu items come from elsewhere.
        LogUtil.i("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");

        // The host must be a MapBaseActivity. While its drawer is open, the menu items keep their
        // current states.
        boolean isDrawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
        if( !isDrawerOpen ) {

            // Each findItem result is used directly, so the menu must contain all six ids.
            MenuItem itemMyStations = menu.findItem(R.id.menu_MyStations);
            itemMyStations.setEnabled(true);
            MenuItem itemViewList = menu.findItem(R.id.menu_List);
            // The list entry is disabled, while map, my stations and reports stay enabled; wind
            // and favourite station are hidden below.
            itemViewList.setEnabled(false);
            MenuItem itemViewMap = menu.findItem(R.id.menu_Map);
            itemViewMap.setEnabled(true);

            MenuItem itemViewWind = menu.findItem(R.id.menu_Wind);
            itemViewWind.setVisible(false);
            MenuItem itemFavoriteStation = menu.findItem(R.id.menu_StationFav);
            itemFavoriteStation.setVisible(false);

            MenuItem itemReports = menu.findItem(R.id.menu_Reports);
            itemReports.setEnabled(true);

        }
    }


    // actions handled here... menu item clicks  ///////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());

        int id = item.getItemId();

        // No items are handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    protected void setupSearchView() {
        // The field is shown expanded and this fragment receives text changes; with no submit
        // button, typing alone drives filtering.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_here));
    }

    protected int getLayoutId() {
        // Default layout; both fragments shown here override it.
        return R.layout.fragment_about_tahana;
    }

}
