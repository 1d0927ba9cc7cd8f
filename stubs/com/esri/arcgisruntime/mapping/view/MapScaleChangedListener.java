// Stand-in for ArcGIS Runtime's MapScaleChangedListener (not served here).
package com.esri.arcgisruntime.mapping.view;

public interface MapScaleChangedListener {
    void mapScaleChanged(MapScaleChangedEvent mapScaleChangedEvent);
}
