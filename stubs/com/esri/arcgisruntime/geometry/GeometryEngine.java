// Stand-in for ArcGIS Runtime's GeometryEngine (not served here). WGS 84 is the only spatial
// reference this stand-in has, so projecting keeps the coordinates and tags them with the target.
package com.esri.arcgisruntime.geometry;

public final class GeometryEngine {
    private GeometryEngine() {
    }

    public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
        return geometry == null ? null : geometry.withSpatialReference(spatialReference);
    }
}
