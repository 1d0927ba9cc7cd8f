// Stand-in for Google Maps' CameraUpdate (Play services are not on this host): a camera move, made by
// CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target; // null: keep
    private final float zoom; // NaN: keep
    private final LatLngBounds bounds; // when set: fit these
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition now, int viewWidth, int viewHeight, float density) {
        if (bounds != null) {
            int w = width > 0 ? width : viewWidth, h = height > 0 ? height : viewHeight;
            float z = Projection.zoomToFit(bounds, Math.max(1, w - 2 * padding), Math.max(1, h - 2 * padding), density);
            return new CameraPosition(bounds.getCenter(), z, 0, 0);
        }
        return new CameraPosition(target != null ? target : now.target, Float.isNaN(zoom) ? now.zoom : zoom, 0, 0);
    }
}
