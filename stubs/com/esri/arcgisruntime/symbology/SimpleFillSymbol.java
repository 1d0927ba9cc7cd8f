// Stand-in for ArcGIS Runtime's SimpleFillSymbol (not served here): fills the geometry's box, solid
// or with a diagonal cross hatch, then draws the outline.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class SimpleFillSymbol extends Symbol {
    public enum Style {
        SOLID, DIAGONAL_CROSS
    }

    private Style style;
    private int color;
    private final SimpleLineSymbol outline;

    public SimpleFillSymbol() {
        this(Style.SOLID, Color.GRAY, null);
    }

    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
        this.style = style;
        this.color = color;
        this.outline = outline;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public void draw(Canvas canvas, RectF box, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Fills the geometry's screen box, not its actual shape as ArcGIS Runtime does.
        if (style == Style.SOLID) {
            canvas.drawRect(box, paint);
        } else {
            paint.setStrokeWidth(density);
            canvas.save();
            canvas.clipRect(box);
            float h = box.height();
            for (float d = 0; d <= box.width() + h; d += 10 * density) {
                canvas.drawLine(box.left + d, box.top, box.left + d - h, box.bottom, paint);
                canvas.drawLine(box.left + d - h, box.top, box.left + d, box.bottom, paint);
            }
            canvas.restore();
        }
        if (outline != null) outline.draw(canvas, box, density);
    }
}
