// Stand-in for ArcGIS Runtime's Viewpoint (not served here): the geometry a view shows.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;

public class Viewpoint {
    private final Geometry targetGeometry;

    public Viewpoint(Geometry targetGeometry) {
        this.targetGeometry = targetGeometry;
    }

    public Geometry getTargetGeometry() {
        return targetGeometry;
    }
}
