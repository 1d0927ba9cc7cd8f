// Stand-in for ArcGIS Runtime's Unit (not served here): a unit known by its id; the linear ids give a
// LinearUnit, any other id (e.g. 9102, the degree) a plain Unit.
package com.esri.arcgisruntime.geometry;

public class Unit {
    private final int unitId;

    Unit(int unitId) {
        this.unitId = unitId;
    }

    public int getUnitId() {
        return unitId;
    }

    public static Unit fromUnitId(int unitId) {
        for (LinearUnitId id : LinearUnitId.values()) {
            if (id.id == unitId) return new LinearUnit(id);
        }
        return new Unit(unitId);
    }
}
