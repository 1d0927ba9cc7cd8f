// Stand-in for Google Maps' PolylineOptions (Play services are not on this host): points, colour and width.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects points in call order, with Google Maps' defaults: a 10-pixel black line, visible,
 * neither geodesic nor clickable, and no pattern (null).
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private List<PatternItem> pattern;
    private float width = 10, zIndex;
    private int color = Color.BLACK;
    private boolean visible = true, geodesic, clickable;

    public PolylineOptions() {
    }

    public final PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public final PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public final PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public final PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public final PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public final PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public final PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public final PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public final List<LatLng> getPoints() {
        return points;
    }

    public final float getWidth() {
        return width;
    }

    public final int getColor() {
        return color;
    }

    public final List<PatternItem> getPattern() {
        return pattern;
    }

    public final float getZIndex() {
        return zIndex;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isGeodesic() {
        return geodesic;
    }

    public final boolean isClickable() {
        return clickable;
    }
}
