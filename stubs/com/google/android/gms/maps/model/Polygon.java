// Stand-in for Google Maps' Polygon (Play services are not on this host): a polygon kept and drawn by the stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polygon {
    private final GoogleMap map;
    private final PolygonOptions options;
    private Object tag;

    /** Not in the real API: made by GoogleMap.addPolygon. */
    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Not in the real API: what the map draws. */
    public PolygonOptions getOptions() {
        return options;
    }

    public final void remove() {
        map.removeShape(this);
    }

    public final void setStrokeWidth(float width) {
        options.strokeWidth(width);
        map.redraw();
    }

    public final void setStrokeColor(int color) {
        options.strokeColor(color);
        map.redraw();
    }

    public final void setFillColor(int color) {
        options.fillColor(color);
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

    public final Object getTag() {
        return tag;
    }
}
