// Stand-in for ArcGIS Runtime's Geometry (not served here): the base of points and envelopes.
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {
    private final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /** The bounding box of the geometry. */
    public abstract Envelope getExtent();

    /** The same coordinates tagged with another spatial reference. */
    abstract Geometry withSpatialReference(SpatialReference spatialReference);
}
