// Stand-in for ArcGIS Runtime's License (not served here): the level the runtime runs at.
package com.esri.arcgisruntime;

public final class License {
    private final LicenseLevel level;

    License(LicenseLevel level) {
        this.level = level;
    }

    public LicenseLevel getLicenseLevel() {
        return level;
    }
}
