// Stand-in for ArcGIS Runtime's LinearUnitId (not served here), with each unit's id and size in metres.
package com.esri.arcgisruntime.geometry;

public enum LinearUnitId {
    KILOMETERS(9036, 1000), METERS(9001, 1);

    final int id;
    final double metres;

    LinearUnitId(int id, double metres) {
        this.id = id;
        this.metres = metres;
    }
}
