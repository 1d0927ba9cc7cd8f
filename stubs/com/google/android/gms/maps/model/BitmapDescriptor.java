// Stand-in for Google Maps' BitmapDescriptor (Play services are not on this host): holds the icon bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Not in the real API: the map stand-in draws this bitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
