// Stand-in for ArcGIS Runtime's SimpleLineSymbol (not served here): a solid line of a width in dp,
// drawn around the geometry's box.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SimpleLineSymbol extends Symbol {
    public enum Style {
        SOLID
    }

    private final int color;
    private final float width;

    public SimpleLineSymbol(Style style, int color, float width) {
        this.color = color;
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas, RectF box, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width * density);
        canvas.drawRect(box, paint);
    }
}
