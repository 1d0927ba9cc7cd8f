package daltara.max.appollution.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import daltara.max.appollution.R;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class FetchAddressIntentService extends IntentService {
    private static final String TAG = FetchAddressIntentService.class.getSimpleName();

    /**
     * The receiver where results are forwarded from this service.
     */
    protected ResultReceiver mReceiver;

    /**
     * Result codes and the bundle key used to deliver results to the mReceiver.
     */
    public static final int SUCCESS_RESULT = 1;
    public static final int FAILURE_RESULT = 0;
    public static final String RESULT_DATA_KEY =
            "daltara.max.appollution.RESULT_DATA_KEY";

    /**
     * Action strings select the handler in onHandleIntent; an Intent with any other action is
     * ignored and no result is sent.
     */
    private static final String ACTION_GetAddressListByLocationName = "daltara.max.appollution.services.action.GetAddressListByLocationName";
    private static final String ACTION_GetAddressListByLatLng = "daltara.max.appollution.services.action.GetAddressListByLatLng";

    private static final String EXTRA_LocationName = "daltara.max.appollution.services.extra.LocationName";
    private static final String EXTRA_LocationLatLng = "daltara.max.appollution.services.extra.LocationLatLng";
    private static final String EXTRA_PARAM1 = "daltara.max.appollution.services.extra.PARAM1";


    public FetchAddressIntentService() {
        super(TAG);
    }

    /**
     * Starts this service to look up an address by location name. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionGetAddressListByLocationName(Context context, AddressResultReceiver receiver, String locationName) {
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.setAction(ACTION_GetAddressListByLocationName);
        intent.putExtra(AddressResultReceiver.AddressResultReceiver, receiver);
        intent.putExtra(EXTRA_LocationName, locationName);
        context.startService(intent);
    }

    /**
     * Starts this service to look up an address by latitude and longitude. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionGetAddressListByLatLng(Context context, AddressResultReceiver receiver,
                                                         Location location) {
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.setAction(ACTION_GetAddressListByLatLng);
        intent.putExtra(AddressResultReceiver.AddressResultReceiver, receiver);
        intent.putExtra(EXTRA_LocationLatLng, location);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GetAddressListByLocationName.equals(action)) {
                // The receiver travels as a Parcelable extra under the receiver class's key, so
                // both start methods and this lookup must use the same key.
                final ResultReceiver receiver = intent.getParcelableExtra(AddressResultReceiver.AddressResultReceiver);
                final String param1 = intent.getStringExtra(EXTRA_LocationName);
                handleActionGetAddressListByLocationName(receiver, param1);
            } else if (ACTION_GetAddressListByLatLng.equals(action)) {
                final ResultReceiver receiver = intent.getParcelableExtra(AddressResultReceiver.AddressResultReceiver);
                final Location location = intent.getParcelableExtra(EXTRA_LocationLatLng);
                handleActionGetAddressListByLatLng(receiver,location);
            }
        }
    }

    /**
     * Failure results and LatLng successes carry a String under RESULT_DATA_KEY, while name
     * lookups carry an Address under the same key; the receiver must read it by the type that
     * matches the request.
     */
    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        // mReceiver is set by the calling handler just before this, so each delivery goes to the
        // receiver of the Intent being handled.
        mReceiver.send(resultCode, bundle);
    }

    private void deliverResultToReceiver(int resultCode, Address address) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(RESULT_DATA_KEY, address);
        mReceiver.send(resultCode, bundle);
    }

    /**
     * Look up an address by location name in the provided background thread
     * and deliver the found address to the receiver.
     */
    private void handleActionGetAddressListByLocationName(ResultReceiver resultReceiver, String locationName) {
        // Stored in a field because deliverResultToReceiver reads it; IntentService handles one
        // Intent at a time, so the field is not overwritten mid-request.
        mReceiver = resultReceiver;

        // With no receiver there is no way to report failure, so the request ends after logging
        // only.
        if (mReceiver == null) {
            LogUtil.e("No receiver received. There is nowhere to send the results.");
            return;
        }

        // Empty means no exception was caught; it is checked below to choose between the exception
        // message and the no-address message.
        String errorMessage = "";

        List<Address> addressList = null;

        // A null or empty name fails before any Geocoder call is made.
        if (locationName == null || locationName.isEmpty()){
            errorMessage = getString(R.string.no_location_data_provided);
            LogUtil.e(errorMessage);

            deliverResultToReceiver(FAILURE_RESULT, errorMessage);
            return;
        } else {


            // Call the synchronous getFromLocationName() method to look up the place.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Blocking network call; it is acceptable here because onHandleIntent runs on the
                // worker thread, not the main thread.
                addressList = geocoder.getFromLocationName(
                        locationName,
                        // In this sample, get just a single address
                        1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = getString(R.string.service_not_available);
                LogUtil.e(errorMessage + " : " + ioException);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid location descriptions.
                errorMessage = getString(R.string.invalid_location_name_used);
                LogUtil.e(errorMessage + ". " +
                        "locationName= " + locationName + " : " + illegalArgumentException);
            }
        }

        // Handle case where no address was found.
        if (addressList == null || addressList.size() == 0) {
            // An exception leaves addressList null, so this keeps the more specific exception
            // message instead of replacing it.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                LogUtil.e(errorMessage);
            }
            deliverResultToReceiver(FAILURE_RESULT, errorMessage);
        } else {
            // At most one result was requested, so index 0 is the only match.
            Address address = addressList.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Log the address lines and send the address itself to the receiver.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                LogUtil.i("Address found:" + address.getAddressLine(i));
                addressFragments.add(address.getAddressLine(i));
            }
            // The whole Address is sent, not the joined lines, unlike the LatLng lookup.
            deliverResultToReceiver(SUCCESS_RESULT, address);
        }

    }

    /**
     * Look up an address by latitude and longitude in the provided background
     * thread and deliver the joined address lines to the receiver.
     */

    private void handleActionGetAddressListByLatLng(final ResultReceiver resultReceiver, final Location location) {
        mReceiver = resultReceiver;

        if (mReceiver == null) {
            LogUtil.e("No receiver received. There is nowhere to send the results.");
            return;
        }
        // Check if location data was provided.
        if (location == null) {
            String errorMessage = getString(R.string.no_location_data_provided);
            LogUtil.e(errorMessage);
            deliverResultToReceiver(FAILURE_RESULT, errorMessage);
            return;
        }

        // Errors could still arise from using the Geocoder (for example, if there is no
        // connectivity, or if the Geocoder is given illegal location data). Or, the Geocoder may
        // simply not have an address for a location. In all these cases, we communicate with the
        // receiver using a resultCode indicating failure. If an address is found, we use a
        // resultCode indicating success.

        String errorMessage = "";

        // Call the synchronous getFromLocation() method by passing in the lat/long values.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Stays null if either exception is caught, which leads into the failure branch below.
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // In this sample, get just a single address.
                    1);

        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = getString(R.string.service_not_available);
            LogUtil.e(errorMessage + " : " + ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = getString(R.string.invalid_lat_long_used);
            LogUtil.e(errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude() + " : " + illegalArgumentException);
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            // As with the name lookup, an exception message takes precedence over the generic
            // no-address message.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                LogUtil.e(errorMessage);
            }
            deliverResultToReceiver(FAILURE_RESULT, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines using getAddressLine,
            // join them, and send them to the thread.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            LogUtil.i("Address found:" + addressFragments.toString());
            // Lines are joined with the platform line separator; for three lines this gives one
            // String with two separators.
            deliverResultToReceiver(SUCCESS_RESULT,
                    TextUtils.join(System.getProperty("line.separator"),
                            addressFragments));
        }
    }

}
