package daltara.max.appollution.modules.map;

import com.google.android.gms.maps.GoogleMap;

class CameraMoveStartedListener implements GoogleMap.OnCameraMoveStartedListener {

    final MapGoogleFragment fragment;

    CameraMoveStartedListener(MapGoogleFragment mapFragment) {
        fragment = mapFragment;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Close the open dialog as soon as the camera starts moving
        if (fragment.isDialogOpen) {
            fragment.isDialogOpen = false;
            fragment.dialogESCIL.dismiss();
        }
    }
}
