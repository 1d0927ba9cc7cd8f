// Stand-in for ArcGIS Runtime's SimpleMarkerSymbol (not served here): a solid dot of a size in dp.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SimpleMarkerSymbol extends Symbol {
    public enum Style {
        CIRCLE
    }

    private final int color;
    private final float size;

    public SimpleMarkerSymbol(Style style, int color, float size) {
        this.color = color;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas, RectF box, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(box.centerX(), box.centerY(), radius(density), paint);
    }

    @Override
    public float radius(float density) {
        return size * density / 2;
    }
}
