// Stand-in for Play services' ErrorDialogFragment (Play services are not on this host): a plain DialogFragment.
package com.google.android.gms.common;

import android.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
    public ErrorDialogFragment() {
    }
}
