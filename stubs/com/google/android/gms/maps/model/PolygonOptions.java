// Stand-in for Google Maps' PolygonOptions (Play services are not on this host): outline, holes and colours.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects outline points and holes in call order, each hole copied into its own list, with Google
 * Maps' defaults: a 10-pixel black stroke and a transparent fill (0).
 */
public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private final List<List<LatLng>> holes = new ArrayList<>();
    private float strokeWidth = 10, zIndex;
    private int strokeColor = Color.BLACK, fillColor;
    private boolean visible = true, geodesic, clickable;

    public PolygonOptions() {
    }

    public final PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public final PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public final PolygonOptions addHole(Iterable<LatLng> points) {
        List<LatLng> hole = new ArrayList<>();
        for (LatLng p : points) hole.add(p);
        holes.add(hole);
        return this;
    }

    public final PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public final PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public final PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public final PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public final PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final PolygonOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public final PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public final List<LatLng> getPoints() {
        return points;
    }

    public final List<List<LatLng>> getHoles() {
        return holes;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    public final int getFillColor() {
        return fillColor;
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
