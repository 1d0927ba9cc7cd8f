// Stand-in for ArcGIS Runtime's Graphic (not served here): a geometry with attributes and a symbol.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic {
    private final Geometry geometry;
    private final Map<String, Object> attributes = new HashMap<>();
    private Symbol symbol;
    GraphicsOverlay overlay;

    public Graphic(Geometry geometry, Map<String, Object> attributes, Symbol symbol) {
        this.geometry = geometry;
        if (attributes != null) this.attributes.putAll(attributes);
        this.symbol = symbol;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
        if (overlay != null) overlay.changed();
    }
}
