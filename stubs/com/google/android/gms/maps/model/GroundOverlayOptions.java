// Stand-in for Google Maps' GroundOverlayOptions (Play services are not on this host): an image laid over a box.
package com.google.android.gms.maps.model;

/**
 * Stores each setting without checks; anchor and bearing are kept but have no getters here, unlike
 * Google Maps, so nothing outside can read them.
 */
public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float bearing, zIndex, anchorU = 0.5f, anchorV = 0.5f;
    private boolean visible = true;

    public GroundOverlayOptions() {
    }

    public final GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public final GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public final GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public final GroundOverlayOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public final GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public final GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final BitmapDescriptor getImage() {
        return image;
    }

    public final LatLngBounds getBounds() {
        return bounds;
    }

    public final float getZIndex() {
        return zIndex;
    }

    public final boolean isVisible() {
        return visible;
    }
}
