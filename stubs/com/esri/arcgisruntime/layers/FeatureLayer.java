// Stand-in for ArcGIS Runtime's FeatureLayer (not served here): keeps its feature table. The stand-in
// map draws no layer content (its service tables never load).
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.ServiceFeatureTable;

public class FeatureLayer extends Layer {
    private final ServiceFeatureTable featureTable;

    public FeatureLayer(ServiceFeatureTable featureTable) {
        this.featureTable = featureTable;
    }
}
