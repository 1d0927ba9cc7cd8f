// Stand-in for ArcGIS Runtime's DefaultMapViewOnTouchListener (not served here): drag pans, pinch and
// double tap zoom, and a confirmed single tap goes to onSingleTapConfirmed, which subclasses override.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Only drag, pinch and double tap move the map: there is no fling or rotation as in ArcGIS
 * Runtime's listener, and onSingleTapConfirmed is the only gesture a subclass can override.
 */
public class DefaultMapViewOnTouchListener implements View.OnTouchListener {
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public DefaultMapViewOnTouchListener(Context context, final MapView mapView) {
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mapView.zoomBy(2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mapView.panBy(dx, dy);
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mapView.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
