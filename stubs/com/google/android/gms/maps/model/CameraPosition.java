// Stand-in for Google Maps' CameraPosition (Play services are not on this host): target, zoom, tilt, bearing.
package com.google.android.gms.maps.model;

/**
 * Keeps the four values as given: unlike Google Maps, it has no null check on target and no equals
 * or hashCode, so two equal positions compare unequal.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public final String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom, tilt, bearing;

        public Builder() {
        }

        public Builder(CameraPosition p) {
            target = p.target;
            zoom = p.zoom;
            tilt = p.tilt;
            bearing = p.bearing;
        }

        public final Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public final Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public final Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public final Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public final CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
