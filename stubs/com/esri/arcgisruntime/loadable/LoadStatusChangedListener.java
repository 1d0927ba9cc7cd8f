// Stand-in for ArcGIS Runtime's LoadStatusChangedListener (not served here).
package com.esri.arcgisruntime.loadable;

public interface LoadStatusChangedListener {
    void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent);
}
