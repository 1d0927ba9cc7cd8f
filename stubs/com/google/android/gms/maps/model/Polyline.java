// Stand-in for Google Maps' Polyline (Play services are not on this host): a line kept and drawn by the stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
    private final GoogleMap map;
    private final PolylineOptions options;
    private Object tag;

    /** Not in the real API: made by GoogleMap.addPolyline. */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Not in the real API: what the map draws. */
    public PolylineOptions getOptions() {
        return options;
    }

    public final void remove() {
        map.removeShape(this);
    }

    public final void setWidth(float width) {
        options.width(width);
        map.redraw();
    }

    public final void setColor(int color) {
        options.color(color);
        map.redraw();
    }

    public final void setZIndex(float zIndex) {
        options.zIndex(zIndex);
        map.redraw();
    }

    public final void setVisible(boolean visible) {
        options.visible(visible);
        map.redraw();
    }

    public final void setClickable(boolean clickable) {
        options.clickable(clickable);
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }
}
