// Stand-in for ArcGIS Runtime's FeatureEditResult (not served here): the outcome of one edit.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;

public class FeatureEditResult {
    private final ArcGISRuntimeException error;

    FeatureEditResult(ArcGISRuntimeException error) {
        this.error = error;
    }

    public boolean hasCompletedWithErrors() {
        return error != null;
    }

    public ArcGISRuntimeException getError() {
        return error;
    }
}
