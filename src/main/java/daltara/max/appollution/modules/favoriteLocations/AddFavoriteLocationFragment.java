/*
 * Dialog that saves a favorite location in one of two modes. Given a Location, it hides the city
 * and address fields, checks that the point lies inside bounds read from string resources and, on
 * tap, saves it under the name the user typed; outside the bounds the button only closes the
 * dialog. Without a Location, the typed city and address are sent to FetchAddressIntentService,
 * whose answer returns through an AddressResultReceiver to onReceiveResult, which range-checks the
 * geocoded point, names it and saves it. Saving writes a favorite row carrying the InvalidValue id
 * and dismisses the dialog.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.services.FetchAddressIntentService;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;

import java.util.ArrayList;
import java.util.List;

public class AddFavoriteLocationFragment extends DialogFragment implements AddressResultReceiver.AddressReceiver {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_Location = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = AddFavoriteLocationFragment.class.getSimpleName();

    /**
     * Created only in onResume, so it exists while the dialog is visible and a tap can start a
     * geocoding request with it.
     */
    private AddressResultReceiver addressResultReceiver;
    private Location mLocation = null;
    private String mParam2;

    private AutoCompleteTextView etCity, etAddress, etFavoriteName;
    private Button btnAddFavLocation;
    private View mProgressView;
    private View mLocationFormView;

    public AddFavoriteLocationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param locationParam Parameter 1.
     * @param param2        Parameter 2.
     * @return A new instance of fragment AddFavoriteLocationFragment.
     */
    public static AddFavoriteLocationFragment newInstance(Location locationParam, String param2) {
        // Values travel in the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        AddFavoriteLocationFragment fragment = new AddFavoriteLocationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_Location, locationParam);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passes an empty second parameter; a null location opens the geocoding mode.
     */
    public static void showDialog(FragmentManager fragmentManager, Location location) {
        AddFavoriteLocationFragment addFavoriteLocationFragment = AddFavoriteLocationFragment.newInstance(location, "");
        addFavoriteLocationFragment.show(fragmentManager, AddFavoriteLocationFragment.TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("");
        if (getArguments() != null) {

            // mLocation stays null when no location argument was given, and that null selects the
            // geocoding mode everywhere below.
            mLocation = getArguments().getParcelable(ARG_Location);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.i("");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set; the same request is
        // repeated at the start of onCreateView, before inflation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("");

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflate the layout
        View addFavoriteLocationView = inflater.inflate(R.layout.fragment_add_favorite_location, container, false);

        etFavoriteName = (AutoCompleteTextView) addFavoriteLocationView.findViewById(R.id.etLocationName);
        etCity = (AutoCompleteTextView) addFavoriteLocationView.findViewById(R.id.etCity);
        etAddress = (AutoCompleteTextView) addFavoriteLocationView.findViewById(R.id.etAddress);
        btnAddFavLocation = (Button) addFavoriteLocationView.findViewById(R.id.btnAddFavLocation);

        View.OnClickListener onAddBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLocation picks the mode for this tap; nothing after onCreate changes it.
                if (mLocation == null) {
                    // No location given: geocode the typed city and address
                    String locationCity = etCity.getText().toString();
                    String locationAddress = etAddress.getText().toString();

                    // Only both fields empty is rejected; one filled field is enough.
                    if (locationCity.isEmpty() && locationAddress.isEmpty()) {
                        etCity.setError(getString(R.string.required_field));
                        etAddress.setError(getString(R.string.required_field));
                        LogUtil.e("location City:" + locationCity + ", address:" + locationAddress);
                    } else {
                        // City "Springfield" with an empty address sends "Springfield, " to the
                        // geocoder.
                        String locationNameStr = locationCity + ", " + locationAddress;
                        FetchAddressIntentService.startActionGetAddressListByLocationName(getActivity(), addressResultReceiver, locationNameStr);
                    }
                } else {
                    String locationNameStr = etFavoriteName.getText().toString();
                    // The name is required here because, unlike the geocoding mode, there is no
                    // address to build one from.
                    if (!locationNameStr.isEmpty()) {
                        // This call already dismisses the dialog before the toast and navigation
                        // run; the host must be a MapBaseActivity for the drawer item 1 switch.
                        addToFavoriteStationsByLatLng(locationNameStr, mLocation);
                        HelperMyViews.showToast(getActivity(), getString(R.string.added_to_my_stations) + locationNameStr);
                        ((MapBaseActivity) getActivity()).onNavigationDrawerItemSelected(1);
                    } else {
                        etFavoriteName.setError(getString(R.string.required_field));
                    }
                }
            }
        };
        // In geocoding mode the range check waits for the geocoder's answer; a given location is
        // checked now, before any tap.
        if (mLocation == null) {
            btnAddFavLocation.setOnClickListener(onAddBtnClickListener);
        } else {
            if (isLocationInRange(mLocation)) {
                btnAddFavLocation.setOnClickListener(onAddBtnClickListener);
            } else {
                // Out of range, the form becomes a notice: the button reads close and only
                // dismisses.
                btnAddFavLocation.setText(getString(R.string.close));
                etFavoriteName.setError(getString(R.string.location_not_in_range));
                etFavoriteName.setText(getString(R.string.location_not_in_range));
                View.OnClickListener onAddBtnClickListener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                };
                btnAddFavLocation.setOnClickListener(onAddBtnClickListener2);

            }
        }

        mLocationFormView = addFavoriteLocationView.findViewById(R.id.locationFormView);
        mProgressView = addFavoriteLocationView.findViewById(R.id.login_progress);

        // With a fixed location the city and address fields serve no purpose, so they are removed
        // from the layout.
        if (mLocation != null) {
            etCity.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
        }


        return addFavoriteLocationView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("");

        // A new receiver, with a Handler on the thread running onResume, is made each resume and
        // this fragment is set as its target; onPause clears that target.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        addressResultReceiver.setReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        addressResultReceiver.setReceiver(null);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.i("");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.i("");
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtil.i("");
    }

    // Callback with the geocoding result; 0 means an error message, otherwise an Address
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());
        switch (resultCode) {
            // Code 0 carries an error message under the result key, shown as a toast while both
            // fields are marked.
            case 0:
                LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());
                String errorMessage = resultData.getString("daltara.max.appollution.RESULT_DATA_KEY");
                HelperMyViews.showToast(getActivity(), errorMessage );
                etCity.setError(getString(R.string.no_address_found));
                etAddress.setError(getString(R.string.no_address_found));
                break;
            case 1:
            // Any code other than 0 is handled as success and must carry an Address under the same
            // key; code 1 only adds a log line.
            default:
                Address address = (Address) resultData.getParcelable("daltara.max.appollution.RESULT_DATA_KEY");
                // Only latitude and longitude are kept from the Address, for the range check and
                // the saved row.
                Location location = new Location(address.getLatitude(), address.getLongitude());
                if (isLocationInRange(location)) {
                    String locationNameStr = getLocationNickName(address);
                    addToFavoriteStationsByLatLng(locationNameStr, location);
                    if (resultCode == 1) {
                        LogUtil.i(getString(R.string.address_found) + address);
                    }
                    // If the station grid fragment is present it is refreshed in place; otherwise
                    // the user gets a toast and is moved to drawer item 1.
                    FragmentGridStations fragmentGridStations = (FragmentGridStations) getFragmentManager().findFragmentByTag(FragmentGridStations.TAG);
                    if(fragmentGridStations!=null){
                        LogUtil.e("");
                        fragmentGridStations.updateFavoritesStations();
                    }else {
                        HelperMyViews.showToast(getActivity(), getString(R.string.added_to_my_stations) + locationNameStr);
                        ((MapBaseActivity) getActivity()).onNavigationDrawerItemSelected(1);
                    }

                } else {
                    etCity.setError(getString(R.string.location_not_in_range));
                    etAddress.setError(getString(R.string.location_not_in_range));
                }
                break;

        }
    }

    private String getLocationNickName(Address locationNameList) {
        String locationNameStr = etFavoriteName.getText().toString();
        if (locationNameStr.isEmpty()) {
            ArrayList<String> addressListAl = new ArrayList<>();
            for (int i = 0; i <= locationNameList.getMaxAddressLineIndex(); i++) {
                addressListAl.add(locationNameList.getAddressLine(i));
            }
            locationNameStr = addressListAl.toString().replace("[", "").replace("]", "");
        }
        return locationNameStr;
    }

    /**
     * Wraps the point in a bare Station so the location table can sort its stored stations by
     * distance from it.
     */
    public void addToFavoriteStationsByLatLng(String locationName, Location location) {
        Station station = new Station();
        station.setLocation(location);
        StationLocationDbAdapter sldb = new StationLocationDbAdapter(getActivity());
        sldb.open();
        List<Station> stationLocationList = sldb.getAllStationLocationsSortedByDistanceFromStation(station);
        sldb.close();

        // Stays null if the stored station-location table is empty.
        Station closeStationLocation = stationLocationList.isEmpty() ? null : stationLocationList.get(0);

        // Walks stations nearest first and stops at the first one getStationFromStationLocation
        // accepts; each lookup needs the map fragment tagged FragmentMap.
        for (Station station1 : stationLocationList) {
            station1 = getStationFromStationLocation(station1);
            if (station1 != null) {
                break;
            }

        }
        StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
        stationFavDbAdapter.open();
        // Stores the favorite with the InvalidValue id plus the given name and coordinates; the
        // database is closed and the dialog dismissed afterwards.
        stationFavDbAdapter.createStationFav(ConstAppollution.InvalidValue.intValue(), locationName, location);

        stationFavDbAdapter.close();
        dismiss();
    }

    /**
     * Scans the map fragment's loaded regions for the same region id and station id, accepting a
     * match only if it is active, has a latest index and that index's date falls within 24 * 60 =
     * 1440 minutes; otherwise returns null. The fragment tagged FragmentMap must be present.
     */
    public Station getStationFromStationLocation(Station closeStationLocation) {
        MapBaseFragment mapBaseFragment = (MapBaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FragmentMap");
        for (Region region : mapBaseFragment.regionListGlobal) {
            if (region.getRegionId().equals(closeStationLocation.getRegionId())) {
                for (Station station : region.getStationsList()) {
                    if (station.getStationId().equals(closeStationLocation.getStationId()) && station.getActive() &&
                            station.getIndexLatest() != null &&
                            DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate(), 24 * 60)) {
                        return station;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Bounds come from the south, west, north and east string resources parsed as doubles, so a
     * non-numeric value throws NumberFormatException. LatLngBounds expects south not above north,
     * and contains accepts an east edge west of the west edge for ranges crossing 180 degrees.
     */
    public boolean isLocationInRange(Location location) {
        LatLng mSouthWestBound = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
        LatLng mNorthEastBound = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
        LatLngBounds mIvrithBound = new LatLngBounds(mSouthWestBound, mNorthEastBound);
        return mIvrithBound.contains(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Same test for callers without a fragment, reading the resources from the given context and
     * returning a boxed Boolean.
     */
    public static Boolean isLocationInRange(Location location, Context context) {
        LatLng mSouthWestBound = new LatLng(Double.parseDouble(context.getString(R.string.south)), Double.parseDouble(context.getString(R.string.west)));
        LatLng mNorthEastBound = new LatLng(Double.parseDouble(context.getString(R.string.north)), Double.parseDouble(context.getString(R.string.east)));
        LatLngBounds mIvrithBound = new LatLngBounds(mSouthWestBound, mNorthEastBound);
        return mIvrithBound.contains(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    public void onButtonPressed(Uri uri) {
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    public interface OnAddressReciveListener {
        public void onAddressReceive();
    }
}
