/*
 * Shows the Google Play services error dialog for an error code passed in as a fragment argument.
 * newInstance stores the code under ERROR_CODE and onCreateDialog reads it back, so the code is
 * still there when the system recreates the fragment.
 */
package daltara.max.appollution.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailability;

public class FragmentDialogGoogleApiAvailability extends DialogFragment {

    public static final String TAG = FragmentDialogGoogleApiAvailability.class.getSimpleName();
    public static final String ERROR_CODE = "dialog_error";

    public static FragmentDialogGoogleApiAvailability newInstance(Integer errorCode) {
        FragmentDialogGoogleApiAvailability fragment = new FragmentDialogGoogleApiAvailability();
        Bundle args = new Bundle();
        // The Integer is unboxed here, so a null errorCode throws a NullPointerException.
        args.putInt(ERROR_CODE, errorCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int errorCode = getArguments().getInt(ERROR_CODE);
        // 100 is the request code that comes back to the hosting activity's result callback if the
        // user follows the dialog's resolution.
        return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 100);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
}
}
