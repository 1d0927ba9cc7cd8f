// Stand-in for ArcGIS Runtime's Feature (not served here): attributes plus a geometry.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.HashMap;
import java.util.Map;

public class Feature {
    private final Map<String, Object> attributes;
    private final Geometry geometry;

    Feature(Map<String, Object> attributes, Geometry geometry) {
        this.attributes = new HashMap<>(attributes);
        this.geometry = geometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
