// Stand-in for ArcGIS Runtime's PictureMarkerSymbol (not served here): draws its picture centred on
// the point.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class PictureMarkerSymbol extends Symbol {
    private final BitmapDrawable image;

    public PictureMarkerSymbol(BitmapDrawable image) {
        this.image = image;
    }

    @Override
    public void draw(Canvas canvas, RectF box, float density) {
        int w = image.getIntrinsicWidth(), h = image.getIntrinsicHeight();
        int x = Math.round(box.centerX()), y = Math.round(box.centerY());
        image.setBounds(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        image.draw(canvas);
    }

    @Override
    public float radius(float density) {
        return Math.max(image.getIntrinsicWidth(), image.getIntrinsicHeight()) / 2f;
    }
}
