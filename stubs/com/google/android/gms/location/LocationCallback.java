// Stand-in for Play services' LocationCallback (Play services are not on this host).
package com.google.android.gms.location;

public class LocationCallback {
    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }
}
