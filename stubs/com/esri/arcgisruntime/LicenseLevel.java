// Stand-in for ArcGIS Runtime's LicenseLevel (not served here).
package com.esri.arcgisruntime;

public enum LicenseLevel {
    DEVELOPER, BASIC
}
