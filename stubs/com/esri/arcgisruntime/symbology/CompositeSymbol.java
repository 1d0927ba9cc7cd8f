// Stand-in for ArcGIS Runtime's CompositeSymbol (not served here): draws its symbols in order.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CompositeSymbol extends Symbol {
    private final List<Symbol> symbols = new ArrayList<>();

    public List<Symbol> getSymbols() {
        return symbols;
    }

    /**
     * draw and radius exist only in this stub; ArcGIS Runtime's symbols have neither.
     */
    @Override
    public void draw(Canvas canvas, RectF box, float density) {
        for (Symbol symbol : symbols) symbol.draw(canvas, box, density);
    }

    @Override
    public float radius(float density) {
        float radius = 0;
        for (Symbol symbol : symbols) radius = Math.max(radius, symbol.radius(density));
        return radius;
    }
}
