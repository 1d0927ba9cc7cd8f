// Stand-in for Google Maps' Projection (Play services are not on this host): a linear projection around the camera
// target. At zoom z a degree of longitude is 256 * density * 2^z / 360 pixels, and a degree of latitude that divided
// by cos(target latitude), as Mercator is near the target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLng target;
    private final int width, height;
    private final double xScale, yScale;

    Projection(CameraPosition camera, int width, int height, float density) {
        target = camera.target;
        this.width = width;
        this.height = height;
        xScale = pixelsPerDegree(camera.zoom, density);
        yScale = xScale / cos(target.latitude);
    }

    static double pixelsPerDegree(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom) / 360;
    }

    static double cos(double latitude) {
        return Math.max(0.05, Math.cos(Math.toRadians(latitude)));
    }

    /** The zoom at which bounds fit into width x height pixels (2 to 21). */
    static float zoomToFit(LatLngBounds b, int width, int height, float density) {
        double dLng = b.northeast.longitude - b.southwest.longitude, dLat = b.northeast.latitude - b.southwest.latitude;
        if (dLng < 0) dLng += 360;
        double scale = Math.min(width / Math.max(dLng, 1e-7), height * cos(b.getCenter().latitude) / Math.max(dLat, 1e-7));
        double zoom = Math.log(scale / pixelsPerDegree(0, density)) / Math.log(2);
        return (float) Math.max(2, Math.min(21, zoom));
    }

    public final LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - height / 2.0) / yScale, target.longitude + (point.x - width / 2.0) / xScale);
    }

    public final Point toScreenLocation(LatLng location) {
        double dLng = location.longitude - target.longitude;
        if (dLng > 180) dLng -= 360;
        if (dLng < -180) dLng += 360;
        return new Point((int) Math.round(width / 2.0 + dLng * xScale),
                (int) Math.round(height / 2.0 - (location.latitude - target.latitude) * yScale));
    }

    public final VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height)), nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0)), farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
