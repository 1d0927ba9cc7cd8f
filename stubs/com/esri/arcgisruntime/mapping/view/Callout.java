// Stand-in for ArcGIS Runtime's Callout (not served here): shows its content view as a child of the
// MapView, with the bottom centre at the location, and keeps it there as the map moves. The style is
// accepted but not applied; animations are not done.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;

public class Callout {
    private final MapView mapView;
    private View content;
    private Point location;
    private ShowOptions showOptions = new ShowOptions();
    private boolean showing;

    Callout(MapView mapView) {
        this.mapView = mapView;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setLocation(Point location) {
        this.location = location;
        place();
    }

    public void setStyle(Style style) {
    }

    public void setShowOptions(ShowOptions showOptions) {
        this.showOptions = showOptions;
    }

    public void setContent(View content) {
        boolean wasShowing = showing;
        dismiss();
        this.content = content;
        if (wasShowing) show();
    }

    public void show() {
        if (content == null || location == null) return;
        if (content.getParent() != mapView) {
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            mapView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showing = true;
        if (showOptions.recenterMap) mapView.setViewpointCenterAsync(location);
        place();
    }

    public void dismiss() {
        if (content != null) mapView.removeView(content);
        showing = false;
    }

    /** Puts the content above the location's screen point. */
    void place() {
        android.graphics.Point at = showing ? mapView.locationToScreen(location) : null;
        if (at == null) return;
        content.setTranslationX(at.x - content.getWidth() / 2f);
        content.setTranslationY(at.y - content.getHeight());
    }

    public static class Style {
        public Style(Context context, int styleXml) {
        }
    }

    public static class ShowOptions {
        boolean recenterMap;

        public void setAnimateCallout(boolean animateCallout) {
        }

        public void setRecenterMap(boolean recenterMap) {
            this.recenterMap = recenterMap;
        }

        public void setAnimateRecenter(boolean animateRecenter) {
        }
    }
}
