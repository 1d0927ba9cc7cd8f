// Stand-in for ArcGIS Runtime's WrapAroundMode (not served here).
package com.esri.arcgisruntime.mapping.view;

public enum WrapAroundMode {
    ENABLE_WHEN_SUPPORTED
}
