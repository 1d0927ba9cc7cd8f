// Stand-in for Play services' GoogleApiAvailability (Play services are not on this host): the stand-ins are always
// available, so the answer is SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static final String[] NAMES = {"SUCCESS", "SERVICE_MISSING", "SERVICE_VERSION_UPDATE_REQUIRED", "SERVICE_DISABLED"};

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Missing, outdated, disabled or invalid services (codes 1, 2, 3, 9) can be resolved by the user. */
    public final boolean isUserResolvableError(int errorCode) {
        return errorCode >= 1 && errorCode <= 3 || errorCode == 9;
    }

    public final String getErrorString(int errorCode) {
        return errorCode >= 0 && errorCode < NAMES.length ? NAMES[errorCode] : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
