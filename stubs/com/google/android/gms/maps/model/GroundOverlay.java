// Stand-in for Google Maps' GroundOverlay (Play services are not on this host): an image kept and drawn by the
// stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class GroundOverlay {
    private final GoogleMap map;
    private final GroundOverlayOptions options;

    /** Not in the real API: made by GoogleMap.addGroundOverlay. */
    public GroundOverlay(GoogleMap map, GroundOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Not in the real API: what the map draws. */
    public GroundOverlayOptions getOptions() {
        return options;
    }

    public final void remove() {
        map.removeShape(this);
    }

    public final void setVisible(boolean visible) {
        options.visible(visible);
        map.redraw();
    }

    public final boolean isVisible() {
        return options.isVisible();
    }
}
