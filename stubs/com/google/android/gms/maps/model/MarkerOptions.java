// Stand-in for Google Maps' MarkerOptions (Play services are not on this host): what a marker is made of.
package com.google.android.gms.maps.model;

/**
 * Stores marker settings as given, with the Google Maps defaults: icon anchored at its bottom
 * centre (0.5, 1), info window at its top centre (0.5, 0), fully opaque and visible.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f, anchorV = 1f, infoU = 0.5f, infoV = 0f;
    private float rotation, alpha = 1f, zIndex;
    private boolean draggable, visible = true, flat;

    public MarkerOptions() {
    }

    public final MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public final MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public final MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public final MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public final MarkerOptions infoWindowAnchor(float u, float v) {
        infoU = u;
        infoV = v;
        return this;
    }

    public final MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public final MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public final MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public final MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public final MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public final MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSnippet() {
        return snippet;
    }

    public final BitmapDescriptor getIcon() {
        return icon;
    }

    public final float getAnchorU() {
        return anchorU;
    }

    public final float getAnchorV() {
        return anchorV;
    }

    public final boolean isDraggable() {
        return draggable;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isFlat() {
        return flat;
    }

    public final float getRotation() {
        return rotation;
    }

    public final float getInfoWindowAnchorU() {
        return infoU;
    }

    public final float getInfoWindowAnchorV() {
        return infoV;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final float getZIndex() {
        return zIndex;
    }
}
