// Stand-in for ArcGIS Runtime's MapScaleChangedEvent (not served here).
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

public class MapScaleChangedEvent extends EventObject {
    MapScaleChangedEvent(MapView source) {
        super(source);
    }
}
