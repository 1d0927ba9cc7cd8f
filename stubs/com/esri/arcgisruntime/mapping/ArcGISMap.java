// Stand-in for ArcGIS Runtime's ArcGISMap (not served here): keeps its basemap, initial viewpoint and
// operational layers. It needs no tiles, so loadAsync (called by MapView.setMap) reports LOADED on
// the main looper.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;

import java.util.ArrayList;
import java.util.List;

public class ArcGISMap {
    private final List<Layer> operationalLayers = new ArrayList<>();
    private final List<LoadStatusChangedListener> listeners = new ArrayList<>();
    private Basemap basemap;
    private Viewpoint initialViewpoint;
    private LoadStatus loadStatus = LoadStatus.NOT_LOADED;

    /** Centred on the given point; level 0 spans the whole world (360 degrees). */
    public ArcGISMap(Basemap.Type basemapType, double latitude, double longitude, int levelOfDetail) {
        basemap = new Basemap(basemapType.name());
        double width = 360 / Math.pow(2, levelOfDetail);
        initialViewpoint = new Viewpoint(new Envelope(new Point(longitude, latitude, SpatialReferences.getWgs84()), width, width / 2));
    }

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        this.initialViewpoint = initialViewpoint;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public List<Layer> getOperationalLayers() {
        return operationalLayers;
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        listeners.add(listener);
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    /** Null: the stand-in map does not fail to load. */
    public ArcGISRuntimeException getLoadError() {
        return null;
    }

    public void loadAsync() {
        if (loadStatus != LoadStatus.NOT_LOADED) return;
        loadStatus = LoadStatus.LOADING;
        ListenableFuture.Done.post(() -> {
            loadStatus = LoadStatus.LOADED;
            for (LoadStatusChangedListener listener : new ArrayList<>(listeners)) {
                listener.loadStatusChanged(new LoadStatusChangedEvent(this, LoadStatus.LOADED));
            }
        });
    }
}
