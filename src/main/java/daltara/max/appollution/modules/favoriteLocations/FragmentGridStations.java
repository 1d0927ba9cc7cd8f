/*
 * Shows the user's favorite locations as a vertical list. Each favorite is loaded from the
 * favorites database and given the latest index and monitors of a station from the map fragment's
 * region list. A favorite that stores a real station id copies data from the region station with
 * that id. A favorite whose id equals the invalid marker borrows data from the nearest usable
 * station instead. The floating button opens an address dialog, and each address result received
 * in onReceiveResult is stored as a new favorite before the list is rebuilt.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridStations extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, FavoriteStationsRecyclerAdapter.OnFavoriteStationClickListener, AddressResultReceiver.AddressReceiver {

    public static String TAG = FragmentGridStations.class.getName();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private RecyclerView rvFavoriteStations;
    private TextView myStationsTitle;
    /**
     * Each rebuild replaces this list rather than changing it in place, which is why every rebuild
     * hands the new list to the adapter again.
     */
    private List<Station> favStations = new ArrayList<>();
    private FavoriteStationsRecyclerAdapter favoriteStationsRecyclerAdapter;
    /**
     * A new receiver is created in each onResume and detached in onPause, so only a resumed
     * fragment is wired to address results.
     */
    private AddressResultReceiver addressResultReceiver;

    public static FragmentGridStations newInstance(String param1, String param2) {
        FragmentGridStations fragment = new FragmentGridStations();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentGridStations newInstance() {
        FragmentGridStations fragment = new FragmentGridStations();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options menu callbacks such as onPrepareOptionsMenu reach this fragment only after this
        // call, and the retained instance keeps its fields across configuration changes.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.grid_my_stations, container, false);
        rvFavoriteStations = (RecyclerView) view.findViewById(R.id.rvFavoriteStations);
        FloatingActionButton addStation = (FloatingActionButton) view.findViewById(R.id.fabAddToFavorites);
        addStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputAddressDialog();
            }
        });
        // One primary color is used for every button state and for the title, so the button looks
        // the same whether normal, pressed or rippling.
        int color = getResources().getColor(R.color.primary);
        addStation.setColorRipple(color);
        addStation.setColorPressed(color);
        addStation.setColorNormal(color);
        addStation.setBackgroundColor(color);
        myStationsTitle = (TextView) view.findViewById(R.id.tvTitle);
        myStationsTitle.setTextColor(color);
        // The background resource is cleared first, so the white color below is the only
        // background left.
        view.setBackgroundResource(0);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvFavoriteStations.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with whatever favStations holds now, which is the empty initial list
        // on first creation; onActivityCreated supplies the real data.
        favoriteStationsRecyclerAdapter = new FavoriteStationsRecyclerAdapter(favStations, FragmentGridStations.this);
        rvFavoriteStations.setAdapter(favoriteStationsRecyclerAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The rebuild waits for this callback because buildFavStation needs the activity and its
        // map fragment.
        favStations = new ArrayList<>();
        buildFavStation();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getActivity().getSharedPreferences("Vaymaks", 0);
        editor = prefs.edit();
        prefs.getInt("DefaultStation", 0);
        favoriteStationsRecyclerAdapter.setFavoriteStations(favStations);
        favoriteStationsRecyclerAdapter.notifyDataSetChanged();
        LogUtil.i("after notifyDataSetChanged()");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds only when nothing is loaded; a non-empty list is kept as it is.
        if (favStations.size() == 0) {
            updateFavoritesStations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Screen.Favorites, getActivity());
        // A Handler created here binds to the main thread's looper, so results are posted to the
        // UI thread.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        addressResultReceiver.setReceiver(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is adjusted only while the drawer is closed. The cast requires the host to be a
        // MapBaseActivity. This screen's own item is disabled, the other screens are enabled, and
        // wind is hidden.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(false);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        addressResultReceiver.setReceiver(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onFavoriteStationClick(View view, Station station) {
        // The adapter reports which child view was tapped: either the whole row or its delete
        // button.
        switch (view.getId()) {
            case R.id.rlFavoriteStation:
                ((OnGridItemStationFavoritClickListener) getActivity()).OnGridItemStationFavoritClick(station);
                break;
            case R.id.imgBtDel:
                StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
                stationFavDbAdapter.open();
                stationFavDbAdapter.deleteStationFavByName(station.getName());
                Toast.makeText(getActivity(), station.getName() + " Removed!!!", Toast.LENGTH_SHORT).show();
                stationFavDbAdapter.close();
                // Only the adapter's in-memory list is changed here; the database is not reloaded.
                favoriteStationsRecyclerAdapter.getFavoriteStations().remove(station);
                favoriteStationsRecyclerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        LogUtil.d("resultCode:" + resultCode + " resultData: " + resultData.toString());
        // A nonzero code carries an Address parcel, while zero carries an error message string
        // under the same key.
        if (resultCode != 0) {
            Address address = resultData.getParcelable("daltara.max.appollution.RESULT_DATA_KEY");
            Station toStation = new Station();
            // These coordinates are used only to query stations sorted by distance.
            Location toSation = new Location(address.getLatitude(), address.getLongitude());
            toStation.setLocation(toSation);
            StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getActivity());
            stationLocationDbAdapter.open();
            // fromStation is read from this sorted list but not used afterwards. It stays null if
            // the location table is empty.
            List<Station> stationLocationList = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(toStation);
            stationLocationDbAdapter.close();
            Station fromStation = stationLocationList.isEmpty() ? null : stationLocationList.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();
            // getMaxAddressLineIndex is inclusive. When it is -1 the loop does not run and the
            // name ends up empty.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            // The list prints as "[a, b]" and stripping the brackets gives "a, b". For example,
            // lines "Main St 1" and "Haifa" become "Main St 1, Haifa". Any brackets inside an
            // address line are stripped as well.
            String addressName = addressFragments.toString().replace("[", "").replace("]", "");
            StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
            stationFavDbAdapter.open();
            // The first argument is the InvalidValue marker, converted through float and double
            // and truncated to int.
            int distanceFromStation = Double.valueOf(ConstAppollution.InvalidValue.floatValue()).intValue();
            stationFavDbAdapter.createStationFav(distanceFromStation, addressName, new Location(address.getLatitude(), address.getLongitude()));
            stationFavDbAdapter.close();
            // The whole list is reread from the database, so the new favorite appears already
            // enriched with station data.
            buildFavStation();
            favoriteStationsRecyclerAdapter.setFavoriteStations(favStations);
            favoriteStationsRecyclerAdapter.notifyDataSetChanged();
        } else {
            LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());
            // On failure, the message stored under the result key is shown to the user as a toast.
            String address = resultData.getString("daltara.max.appollution.RESULT_DATA_KEY");
            HelperMyViews.showToast(getActivity(), address);
        }
    }

    public void buildFavStation() {

        StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
        stationFavDbAdapter.open();
        // The list from the database replaces favStations, so each call starts again from the
        // stored favorites.
        favStations = stationFavDbAdapter.getAllStationFavs();
        stationFavDbAdapter.close();
        // With no favorites, the map fragment is never looked up.
        if (favStations.size() > 0) {
            // Requires a fragment tagged "FragmentMap" to be present, and the cast requires it to
            // be a MapBaseFragment.
            List<Region> regionListGlobal = ((MapBaseFragment)getActivity().getSupportFragmentManager().findFragmentByTag("FragmentMap")).regionListGlobal;
            List<Station> stationsFromRegions = Station.getStationsFromRegions(regionListGlobal);

            for (Station favStation : favStations) {
                // Favorites added by address have no station yet: take the data of the nearest usable one
                if (favStation.getStationId().equals(ConstAppollution.InvalidValue.intValue())) {
                    // Candidates come from all region stations, with 20 passed as the count. The
                    // first candidate that passes getGoodStationFromSortedList is taken.
                    List<Station> stations = Station.getClosestStationsSortedByDistance(favStation,stationsFromRegions,20);
                    Station goodStationFromSortedList = getGoodStationFromSortedList(stations);
                    // When no candidate qualifies, the favorite keeps its invalid id and gets no
                    // index or monitors.
                    if (goodStationFromSortedList != null) {
                        String name = favStation.getName();
                        Location location = favStation.getLocation();
                        favStation.setIndexLatest(goodStationFromSortedList.getIndexLatest());
                        favStation.setMonitors(goodStationFromSortedList.getMonitors());
                        // Only the in-memory object changes and nothing is written back, so the
                        // next rebuild searches again from the invalid id.
                        favStation.setStationId(goodStationFromSortedList.getStationId());
                    }
                } else {
                    // A linear search by id in which the first match wins. Without a match, the
                    // favorite keeps whatever the database gave it.
                    for (Station regionStation : stationsFromRegions) {
                        if (regionStation.getStationId().intValue() == favStation.getStationId().intValue()) {
                            favStation.setIndexLatest(regionStation.getIndexLatest());
                            favStation.setMonitors(regionStation.getMonitors());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the list in the given order and returns the first station that is active, has a latest
     * index whose worst value is not the invalid marker, and whose index date
     * DateUtils.isInRangeByMinutes accepts with a null second argument. It returns null for an
     * empty list or when no station qualifies.
     */
    public Station getGoodStationFromSortedList(List<Station> stations) {
        for (Station station : stations) {
            if (station.getActive() && station.getIndexLatest() != null && !ConstAppollution.InvalidValue.equals(station.getIndexLatest().getWorstIndex().getIndexValue()) && DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate(), null)){
                return station;
            }
        }
        return null;
    }

    private void showInputAddressDialog() {
        // The dialog is shown on the activity's fragment manager with a null second argument.
        AddFavoriteLocationFragment.showDialog(getActivity().getSupportFragmentManager(), null);
    }

    public void updateFavoritesStations() {
        // Public refresh that rebuilds from the database and pushes the new list to the adapter,
        // the same steps onActivityCreated takes.
        buildFavStation();
        favoriteStationsRecyclerAdapter.setFavoriteStations(favStations);
        favoriteStationsRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Host activities implement this to receive the station when a favorite row is tapped.
     */
    public interface OnGridItemStationFavoritClickListener {
        void OnGridItemStationFavoritClick(Station station);
    }
}
