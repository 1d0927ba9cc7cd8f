// Stand-in for ArcGIS Runtime's TextSymbol (not served here): text of a size in dp, centred on the point.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class TextSymbol extends Symbol {
    public enum HorizontalAlignment {
        CENTER
    }

    public enum VerticalAlignment {
        MIDDLE
    }

    private int color = Color.BLACK;
    private float size = 8;
    private String text = "";

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Ignored in this stub, so the text is always centred on the point; ArcGIS Runtime's
     * TextSymbol places it by the alignment that is set.
     */
    public void setHorizontalAlignment(HorizontalAlignment alignment) {
    }

    public void setVerticalAlignment(VerticalAlignment alignment) {
    }

    @Override
    public void draw(Canvas canvas, RectF box, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, box.centerX(), box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public float radius(float density) {
        return size * density / 2;
    }
}
