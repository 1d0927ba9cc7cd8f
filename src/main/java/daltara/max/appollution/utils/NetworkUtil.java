package daltara.max.appollution.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import daltara.max.appollution.ApplicationMy;

/**
 * Class to verify connection to network of internet service
 */

public class NetworkUtil {

    /**
     * Check network connection status for Internet Services.
     */
    public static boolean isConnectedToInternet() {
        // Depends on ApplicationMy having a context. Connecting counts as connected, so a true
        // result does not promise that traffic will get through.
        ConnectivityManager cm = (ConnectivityManager) ApplicationMy.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

}
