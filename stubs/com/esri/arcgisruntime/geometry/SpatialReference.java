// Stand-in for ArcGIS Runtime's SpatialReference (not served here): only WGS 84 (wkid 4326), whose
// unit is the degree (unit id 9102), an angular unit.
package com.esri.arcgisruntime.geometry;

public final class SpatialReference {
    private final int wkid;

    SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public Unit getUnit() {
        return Unit.fromUnitId(9102);
    }

    @Override
    public String toString() {
        return "SpatialReference[wkid=" + wkid + "]";
    }
}
