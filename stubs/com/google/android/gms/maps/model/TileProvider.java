// Stand-in for Google Maps' TileProvider (Play services are not on this host): gives tiles (used by
// android-maps-utils' heat maps).
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
