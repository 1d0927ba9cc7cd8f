// Stand-in for ArcGIS Runtime's DrawStatusChangedListener (not served here).
package com.esri.arcgisruntime.mapping.view;

public interface DrawStatusChangedListener {
    void drawStatusChanged(DrawStatusChangedEvent drawStatusChangedEvent);
}
