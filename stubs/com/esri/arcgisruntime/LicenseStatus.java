// Stand-in for ArcGIS Runtime's LicenseStatus (not served here).
package com.esri.arcgisruntime;

public enum LicenseStatus {
    INVALID, VALID
}
