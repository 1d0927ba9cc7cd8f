// Stand-in for ArcGIS Runtime's MapView (not served here): a plain view (a FrameLayout, so that the
// callout can be a child) that keeps its map, graphics overlays and viewpoint, and draws each graphic's
// symbol with a linear projection of x/y (WGS 84 degrees) around the centre. No basemap tiles.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111319.49;
    private final List<GraphicsOverlay> overlays = new GraphicsOverlay.Watched<>(o -> o.view = this, this::postInvalidate);
    private final List<DrawStatusChangedListener> drawListeners = new ArrayList<>();
    private final List<MapScaleChangedListener> scaleListeners = new ArrayList<>();
    private final Callout callout = new Callout(this);
    private ArcGISMap map;
    private WrapAroundMode wrapAroundMode;
    private Viewpoint pending;
    private double pendingPadding;
    private double centerX, centerY, resolution = Double.NaN; // resolution: degrees per pixel
    private double reportedScale = Double.NaN;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOnTouchListener(new DefaultMapViewOnTouchListener(context, this));
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
        if (map == null) return;
        if (map.getInitialViewpoint() != null) setViewpointAsync(map.getInitialViewpoint());
        map.loadAsync();
        ListenableFuture.Done.post(this::reportScale);
    }

    public ArcGISMap getMap() {
        return map;
    }

    /** WGS 84 once the map has loaded, null before. */
    public SpatialReference getSpatialReference() {
        return loaded() ? SpatialReferences.getWgs84() : null;
    }

    /**
     * The mode is stored but never read, so the map does not wrap across the antimeridian as
     * ArcGIS Runtime's does when wrapping is supported.
     */
    public void setWrapAroundMode(WrapAroundMode wrapAroundMode) {
        this.wrapAroundMode = wrapAroundMode;
    }

    public Callout getCallout() {
        return callout;
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return overlays;
    }

    public void addDrawStatusChangedListener(DrawStatusChangedListener listener) {
        drawListeners.add(listener);
    }

    public void addMapScaleChangedListener(MapScaleChangedListener listener) {
        scaleListeners.add(listener);
    }

    /**
     * Empty here, whereas ArcGIS Runtime's MapView resumes its rendering in resume and pauses it
     * in pause.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void dispose() {
        callout.dismiss();
        drawListeners.clear();
        scaleListeners.clear();
    }

    /** Ground distance per screen distance; NaN until the map has loaded and the view has a size. */
    public double getMapScale() {
        if (!loaded() || Double.isNaN(resolution) || getWidth() == 0) return Double.NaN;
        return resolution * METRES_PER_DEGREE / (0.0254 / getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * The returned future is already done with true, even when the viewpoint is only kept until
     * the view has a size; ArcGIS Runtime completes it when the navigation ends.
     */
    public ListenableFuture<Boolean> setViewpointAsync(Viewpoint viewpoint) {
        return show(viewpoint, 0);
    }

    /** Fits the geometry in the view, keeping padding (dp) on each side. */
    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry, double padding) {
        return show(new Viewpoint(geometry), padding);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        moveTo(center.getX(), center.getY(), resolution);
        return new ListenableFuture.Done<>(true, null);
    }

    public Point screenToLocation(android.graphics.Point screenPoint) {
        if (Double.isNaN(resolution)) return null;
        return new Point(centerX + (screenPoint.x - getWidth() / 2.0) * resolution,
                centerY - (screenPoint.y - getHeight() / 2.0) * resolution, SpatialReferences.getWgs84());
    }

    public android.graphics.Point locationToScreen(Point location) {
        if (Double.isNaN(resolution) || location == null) return null;
        return new android.graphics.Point((int) Math.round(screenX(location.getX())), (int) Math.round(screenY(location.getY())));
    }

    /** The graphics of a visible overlay within tolerance (dp) of the tap, closest first. */
    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(GraphicsOverlay overlay,
            android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly, int maximumResults) {
        // Each graphic is hit tested by its screen box widened by its symbol's radius, not by its
        // drawn shape, and returnPopupsOnly is ignored, unlike ArcGIS Runtime's identify.
        final List<Graphic> hits = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();
        float density = getResources().getDisplayMetrics().density;
        if (overlay.isVisible() && !Double.isNaN(resolution)) {
            for (Graphic graphic : overlay.getGraphics()) {
                RectF box = box(graphic.getGeometry());
                if (box == null) continue;
                double dx = Math.max(0, Math.max(box.left - screenPoint.x, screenPoint.x - box.right));
                double dy = Math.max(0, Math.max(box.top - screenPoint.y, screenPoint.y - box.bottom));
                double distance = Math.hypot(dx, dy);
                float reach = graphic.getSymbol() == null ? 0 : graphic.getSymbol().radius(density);
                if (distance > tolerance * density + reach) continue;
                int at = 0;
                while (at < distances.size() && distances.get(at) <= distance) at++;
                distances.add(at, distance);
                hits.add(at, graphic);
            }
        }
        List<Graphic> found = hits.subList(0, Math.min(hits.size(), Math.max(0, maximumResults)));
        return new ListenableFuture.Done<>(new IdentifyGraphicsOverlayResult(
                Collections.unmodifiableList(new ArrayList<>(found))), null);
    }

    void panBy(float dx, float dy) {
        if (!Double.isNaN(resolution)) moveTo(centerX + dx * resolution, centerY - dy * resolution, resolution);
    }

    void zoomBy(float factor, float focusX, float focusY) {
        if (Double.isNaN(resolution) || factor <= 0) return;
        double r = resolution / factor, fx = focusX - getWidth() / 2.0, fy = focusY - getHeight() / 2.0;
        moveTo(centerX + fx * (resolution - r), centerY - fy * (resolution - r), r);
    }

    private boolean loaded() {
        return map != null && map.getLoadStatus() == LoadStatus.LOADED;
    }

    private ListenableFuture<Boolean> show(Viewpoint viewpoint, double padding) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            pending = viewpoint;
            pendingPadding = padding;
        } else if (viewpoint.getTargetGeometry() != null) {
            Envelope e = viewpoint.getTargetGeometry().getExtent();
            double pad = 2 * padding * getResources().getDisplayMetrics().density;
            double r = Math.max((e.getXMax() - e.getXMin()) / Math.max(1, w - pad), (e.getYMax() - e.getYMin()) / Math.max(1, h - pad));
            if (r <= 0) r = Double.isNaN(resolution) ? 360.0 / 256 / 1024 : resolution;
            moveTo((e.getXMin() + e.getXMax()) / 2, (e.getYMin() + e.getYMax()) / 2, r);
        }
        return new ListenableFuture.Done<>(true, null);
    }

    private void moveTo(double x, double y, double r) {
        centerX = x;
        centerY = y;
        resolution = r;
        callout.place();
        invalidate();
        ListenableFuture.Done.post(this::reportScale);
    }

    private void reportScale() {
        double scale = getMapScale();
        if (Double.compare(scale, reportedScale) == 0) return;
        reportedScale = scale;
        for (MapScaleChangedListener listener : new ArrayList<>(scaleListeners)) {
            listener.mapScaleChanged(new MapScaleChangedEvent(this));
        }
    }

    private double screenX(double x) {
        return getWidth() / 2.0 + (x - centerX) / resolution;
    }

    private double screenY(double y) {
        return getHeight() / 2.0 - (y - centerY) / resolution;
    }

    private RectF box(Geometry geometry) {
        if (geometry == null) return null;
        Envelope e = geometry.getExtent();
        return new RectF((float) screenX(e.getXMin()), (float) screenY(e.getYMax()), (float) screenX(e.getXMax()), (float) screenY(e.getYMin()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (pending != null) {
            Viewpoint viewpoint = pending;
            pending = null;
            show(viewpoint, pendingPadding);
        } else {
            ListenableFuture.Done.post(this::reportScale);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        callout.place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded() || Double.isNaN(resolution)) return;
        fireDrawStatus(DrawStatus.IN_PROGRESS);
        float density = getResources().getDisplayMetrics().density;
        for (GraphicsOverlay overlay : overlays) {
            if (!overlay.isVisible()) continue;
            int saved = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), Math.round(255 * overlay.opacity));
            for (Graphic graphic : overlay.getGraphics()) {
                RectF box = box(graphic.getGeometry());
                if (box != null && graphic.getSymbol() != null) graphic.getSymbol().draw(canvas, box, density);
            }
            canvas.restoreToCount(saved);
        }
        fireDrawStatus(DrawStatus.COMPLETED);
    }

    private void fireDrawStatus(DrawStatus status) {
        for (DrawStatusChangedListener listener : new ArrayList<>(drawListeners)) {
            listener.drawStatusChanged(new DrawStatusChangedEvent(this, status));
        }
    }
}
