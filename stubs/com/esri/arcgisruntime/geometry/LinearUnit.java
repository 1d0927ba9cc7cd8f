// Stand-in for ArcGIS Runtime's LinearUnit (not served here): converts lengths through metres.
package com.esri.arcgisruntime.geometry;

public class LinearUnit extends Unit {
    private final LinearUnitId linearUnitId;

    public LinearUnit(LinearUnitId linearUnitId) {
        super(linearUnitId.id);
        this.linearUnitId = linearUnitId;
    }

    public double convertTo(LinearUnit toUnit, double value) {
        return value * linearUnitId.metres / toUnit.linearUnitId.metres;
    }
}
