// Stand-in for Google Maps' GoogleMap (Play services are not on this host): keeps what the code adds (markers,
// polygons, polylines, ground overlays, camera, map type, listeners), draws it plainly on its MapView and fires the
// marker, info-window, map click/long-press and camera callbacks. Camera moves take effect at once; their callbacks
// are posted to the main looper. No tiles, buildings, my-location button, polygon/polyline clicks or drags.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every added shape in one list, re-sorted by rank and drawn on each MapView redraw. The
 * camera is a single CameraPosition that API moves replace and drags shift through the Projection.
 * Unlike Google Maps, tilt and bearing stay zero, animation durations are ignored and
 * CancelableCallback.onCancel is never called.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final MapView view;
    private final List<Object> shapes = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private LatLngBounds cameraTargetBounds;
    private int mapType = MAP_TYPE_NORMAL, markerCount;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private Location sourceLocation;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // Before layout the map takes the screen's size.
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    public final void animateCamera(CameraUpdate update) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    /**
     * durationMs is ignored: Google Maps animates over that time, while here the camera jumps and
     * onFinish follows on the main looper.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    private void changeCamera(CameraUpdate update, final int reason, final CancelableCallback callback) {
        setCamera(update.apply(camera, width(), height(), density()));
        post(new Runnable() {
            public void run() {
                if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
                view.requestLayout();
                // A move is complete before any later one can begin, so nothing is interrupted
                // here; Google Maps calls onCancel when another move cuts an animation short.
                if (callback != null) callback.onFinish();
                cameraIdle();
            }
        });
    }

    private void setCamera(CameraPosition p) {
        LatLngBounds b = cameraTargetBounds;
        if (b != null && !b.contains(p.target)) {
            p = new CameraPosition(new LatLng(Math.max(b.southwest.latitude, Math.min(b.northeast.latitude, p.target.latitude)),
                    Math.max(b.southwest.longitude, Math.min(b.northeast.longitude, p.target.longitude))), p.zoom, p.tilt, p.bearing);
        }
        camera = p;
        view.postInvalidate();
    }

    void cameraIdle() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    public final Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options));
    }

    public final Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, "m" + markerCount++, options));
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(this, options));
    }

    private <T> T add(T shape) {
        shapes.add(shape);
        view.postInvalidate();
        return shape;
    }

    public final void clear() {
        if (infoWindowMarker != null) showInfoWindow(null);
        shapes.clear();
        view.postInvalidate();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    /** The stand-in draws no buildings. */
    public final void setBuildingsEnabled(boolean enabled) {
    }

    /**
     * No permission is checked here, unlike Google Maps, which throws SecurityException when
     * location permission is missing.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) activateSource(enabled);
        view.postInvalidate();
    }

    private void activateSource(boolean on) {
        if (!on) {
            locationSource.deactivate();
            return;
        }
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            public void onLocationChanged(Location location) {
                sourceLocation = location;
                view.postInvalidate();
            }
        });
    }

    /** The location source's last fix, else the device's last known location; null while my-location is off. */
    public final Location getMyLocation() {
        if (!myLocationEnabled) return null;
        if (sourceLocation != null) return sourceLocation;
        return LocationServices.getFusedLocationProviderClient(view.getContext()).getLastLocation().getResult();
    }

    public final void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) activateSource(false);
        locationSource = source;
        sourceLocation = null;
        if (myLocationEnabled && source != null) activateSource(true);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public final void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
        if (bounds != null) setCamera(camera);
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The stand-in draws no my-location button, so this is never called. */
    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    private OnMapLoadedCallback mapLoadedCallback;

    /** Called once, posted: the stand-in has nothing to load. A callback set before that replaces the pending one. */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null) post(new Runnable() {
            public void run() {
                OnMapLoadedCallback pending = mapLoadedCallback;
                mapLoadedCallback = null;
                if (pending != null) pending.onMapLoaded();
            }
        });
    }

    /** The stand-in does not hit-test polygons, so this is never called. */
    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
    }

    /** The stand-in does not hit-test polylines, so this is never called. */
    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
    }

    // ---- Not in the real API: called by the model classes and MapView. ----

    public void removeShape(Object shape) {
        if (shape == infoWindowMarker) showInfoWindow(null);
        shapes.remove(shape);
        view.postInvalidate();
    }

    public void redraw() {
        view.postInvalidate();
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Shows the marker's info window as a child view of the MapView (null: hides the one shown). */
    public void showInfoWindow(final Marker marker) {
        if (infoWindowMarker != null) {
            Marker old = infoWindowMarker;
            view.removeView(infoWindowView);
            infoWindowMarker = null;
            infoWindowView = null;
            if (infoWindowCloseListener != null && old != marker) infoWindowCloseListener.onInfoWindowClose(old);
        }
        if (marker == null) return;
        Context context = view.getContext();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                if (marker.getTitle() == null) return;
                TextView text = new TextView(context);
                text.setTextColor(Color.BLACK);
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                contents = text;
            }
            detach(contents);
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(16, 16, 16, 16);
            frame.addView(contents);
            window = frame;
        }
        detach(window);
        // As on the real map the window is one clickable picture: its own views get no touches.
        FrameLayout box = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        box.addView(window);
        box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindowMarker = marker;
        infoWindowView = box;
        view.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }

    /** Puts the info window above its marker's info-window anchor (MapView.onLayout). */
    void placeInfoWindow() {
        if (infoWindowView == null) return;
        MarkerOptions o = infoWindowMarker.getOptions();
        RectF r = markerRect(infoWindowMarker, getProjection());
        infoWindowView.setX(r.left + o.getInfoWindowAnchorU() * r.width() - infoWindowView.getMeasuredWidth() / 2f);
        infoWindowView.setY(r.top + o.getInfoWindowAnchorV() * r.height() - infoWindowView.getMeasuredHeight());
    }

    private RectF markerRect(Marker m, Projection projection) {
        MarkerOptions o = m.getOptions();
        Point p = projection.toScreenLocation(o.getPosition());
        Bitmap b = bitmap(o.getIcon());
        if (b == null) {
            float r = 8 * density();
            return new RectF(p.x - r, p.y - r, p.x + r, p.y + r);
        }
        float left = p.x - o.getAnchorU() * b.getWidth(), top = p.y - o.getAnchorV() * b.getHeight();
        return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
    }

    private static Bitmap bitmap(BitmapDescriptor d) {
        return d == null ? null : d.getBitmap();
    }

    private List<Object> sorted() {
        List<Object> list = new ArrayList<>(shapes);
        list.sort((a, b) -> Float.compare(rank(a), rank(b)));
        return list;
    }

    // Markers above everything else, then by z-index.
    private static float rank(Object s) {
        if (s instanceof Marker) return 1e6f + ((Marker) s).getOptions().getZIndex();
        if (s instanceof Polygon) return ((Polygon) s).getOptions().getZIndex();
        if (s instanceof Polyline) return ((Polyline) s).getOptions().getZIndex();
        return ((GroundOverlay) s).getOptions().getZIndex();
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_NONE ? Color.WHITE
                : mapType == MAP_TYPE_SATELLITE || mapType == MAP_TYPE_HYBRID ? 0xFF40513F : 0xFFEDEAE2);
        Projection projection = getProjection();
        for (Object s : sorted()) {
            paint.reset();
            paint.setAntiAlias(true);
            if (s instanceof Marker) {
                MarkerOptions o = ((Marker) s).getOptions();
                if (!o.isVisible() || o.getPosition() == null) continue;
                RectF r = markerRect((Marker) s, projection);
                Bitmap b = bitmap(o.getIcon());
                paint.setAlpha((int) (255 * o.getAlpha()));
                canvas.save();
                canvas.rotate(o.getRotation(), r.left + o.getAnchorU() * r.width(), r.top + o.getAnchorV() * r.height());
                if (b != null) {
                    canvas.drawBitmap(b, r.left, r.top, paint);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
                }
                canvas.restore();
            } else if (s instanceof Polygon) {
                PolygonOptions o = ((Polygon) s).getOptions();
                if (!o.isVisible()) continue;
                Path path = path(o.getPoints(), projection, true);
                for (List<LatLng> hole : o.getHoles()) path.addPath(path(hole, projection, true));
                path.setFillType(Path.FillType.EVEN_ODD);
                paint.setColor(o.getFillColor());
                canvas.drawPath(path, paint);
                stroke(canvas, path, o.getStrokeColor(), o.getStrokeWidth());
            } else if (s instanceof Polyline) {
                PolylineOptions o = ((Polyline) s).getOptions();
                if (o.isVisible()) stroke(canvas, path(o.getPoints(), projection, false), o.getColor(), o.getWidth());
            } else {
                GroundOverlayOptions o = ((GroundOverlay) s).getOptions();
                Bitmap b = bitmap(o.getImage());
                if (!o.isVisible() || b == null || o.getBounds() == null) continue;
                Point sw = projection.toScreenLocation(o.getBounds().southwest), ne = projection.toScreenLocation(o.getBounds().northeast);
                canvas.drawBitmap(b, null, new RectF(sw.x, ne.y, ne.x, sw.y), paint);
            }
        }
        // Only a LocationSource fix draws the dot, so with no source set nothing is shown; Google
        // Maps draws its own fused location in that case.
        Location me = myLocationEnabled ? sourceLocation : null;
        if (me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF4285F4);
            canvas.drawCircle(p.x, p.y, 7 * density(), paint);
        }
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private static Path path(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    /** A tap on the view: the topmost marker under it, else a map click (closing the info window). */
    void tap(float x, float y) {
        Projection projection = getProjection();
        List<Object> list = sorted();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!(list.get(i) instanceof Marker)) continue;
            Marker m = (Marker) list.get(i);
            if (!m.isVisible() || m.getPosition() == null || !markerRect(m, projection).contains(x, y)) continue;
            if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                m.showInfoWindow();
                changeCamera(CameraUpdateFactory.newLatLng(m.getPosition()), OnCameraMoveStartedListener.REASON_API_ANIMATION, null);
            }
            return;
        }
        if (infoWindowMarker != null) showInfoWindow(null);
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
    }

    /** A drag by (dx, dy) pixels; false when scroll gestures are off. */
    boolean pan(float dx, float dy, boolean first) {
        if (!uiSettings.scrollGestures) return false;
        if (first && cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        Projection projection = getProjection();
        setCamera(new CameraPosition(projection.fromScreenLocation(new Point((int) (width() / 2f + dx), (int) (height() / 2f + dy))), camera.zoom, camera.tilt, camera.bearing));
        view.requestLayout();
        return true;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }
}
