// Stand-in for Google Maps' UiSettings (Play services are not on this host). The stand-in map has no compass,
// toolbar, buttons, zoom controls, tilt or rotation; it only honours scroll gestures (drag to pan).
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGestures = true;

    UiSettings() {
    }

    public final void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public final void setZoomControlsEnabled(boolean enabled) {
    }

    public final void setCompassEnabled(boolean enabled) {
    }

    public final void setMyLocationButtonEnabled(boolean enabled) {
    }

    public final void setZoomGesturesEnabled(boolean enabled) {
    }

    public final void setTiltGesturesEnabled(boolean enabled) {
    }

    public final void setRotateGesturesEnabled(boolean enabled) {
    }

    public final void setMapToolbarEnabled(boolean enabled) {
    }
}
