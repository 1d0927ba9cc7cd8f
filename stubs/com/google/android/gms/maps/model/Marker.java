// Stand-in for Google Maps' Marker (Play services are not on this host): a marker kept and drawn by the stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private final MarkerOptions options;

    /** Not in the real API: made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
    }

    /** Not in the real API: what the map draws. */
    public MarkerOptions getOptions() {
        return options;
    }

    public final void remove() {
        map.removeShape(this);
    }

    public final String getId() {
        return id;
    }

    public final void setPosition(LatLng position) {
        options.position(position);
        map.redraw();
    }

    public final LatLng getPosition() {
        return options.getPosition();
    }

    public final void setZIndex(float zIndex) {
        options.zIndex(zIndex);
        map.redraw();
    }

    public final void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        map.redraw();
    }

    public final void setTitle(String title) {
        options.title(title);
    }

    public final String getTitle() {
        return options.getTitle();
    }

    public final void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public final String getSnippet() {
        return options.getSnippet();
    }

    public final void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public final void hideInfoWindow() {
        if (isInfoWindowShown()) map.showInfoWindow(null);
    }

    public final boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public final void setVisible(boolean visible) {
        options.visible(visible);
        if (!visible) hideInfoWindow();
        map.redraw();
    }

    public final boolean isVisible() {
        return options.isVisible();
    }
}
