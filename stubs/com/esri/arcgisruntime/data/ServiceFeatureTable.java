// Stand-in for ArcGIS Runtime's ServiceFeatureTable (not served here). There is no ArcGIS server here:
// loading fails with an error saying no feature service is reachable, and queries and edits fail
// with that error. Listeners run on the main looper.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceFeatureTable {
    private final String uri;
    private final List<Runnable> doneLoadingListeners = new ArrayList<>();
    private ArcGISRuntimeException loadError;

    public ServiceFeatureTable(String uri) {
        this.uri = uri;
    }

    public void loadAsync() {
        if (loadError != null) return;
        loadError = new ArcGISRuntimeException("No feature service is reachable at " + uri);
        for (Runnable listener : doneLoadingListeners) ListenableFuture.Done.post(listener);
        doneLoadingListeners.clear();
    }

    public void addDoneLoadingListener(Runnable listener) {
        if (loadError != null) ListenableFuture.Done.post(listener);
        else doneLoadingListeners.add(listener);
    }

    /** The error of the failed load, or null while the table has not been loaded. */
    public ArcGISRuntimeException getLoadError() {
        return loadError;
    }

    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters queryParameters) {
        loadAsync();
        return new ListenableFuture.Done<>(null, loadError);
    }

    public Feature createFeature(Map<String, Object> attributes, Geometry geometry) {
        return new Feature(attributes, geometry);
    }

    /** False: a table that has not loaded takes no edits. */
    public boolean canAdd() {
        return false;
    }

    public ListenableFuture<Void> addFeatureAsync(Feature feature) {
        loadAsync();
        return new ListenableFuture.Done<>(null, loadError);
    }

    public ListenableFuture<List<FeatureEditResult>> applyEditsAsync() {
        loadAsync();
        return new ListenableFuture.Done<>(null, loadError);
    }
}
