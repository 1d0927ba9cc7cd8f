// Stand-in for ArcGIS Runtime's Symbol (not served here): the common type of the symbols, with the
// two stand-in-only methods the stand-in MapView uses to draw and hit-test them.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Symbol {
    /** Stand-in only: draws over the screen box of the geometry (a point gives an empty box). */
    public abstract void draw(Canvas canvas, RectF box, float density);

    /** Stand-in only: the half size, in pixels, that the symbol covers around a point. */
    public float radius(float density) {
        return 0;
    }
}
