// Stand-in for Google Maps' BitmapDescriptorFactory (Play services are not on this host): icons as plain bitmaps.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** Holds the caller's bitmap, which is drawn when a marker is made from it, so it must stay alive. */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    /** A solid circle of the given hue (0-360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap b = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        new Canvas(b).drawCircle(18, 18, 16, p);
        return new BitmapDescriptor(b);
    }
}
