package daltara.max.appollution.models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One station on the map, as an item of the cluster manager. The id is the station id in text
 * form; the map's virtual marker (add to favourites, forecast point) uses the invalid value as id.
 * The icon is the bitmap the renderer puts on the marker, and the z-index orders the markers, so
 * callers pass the station's value (higher values are drawn on top).
 */
public class StationMarker implements ClusterItem {

    private final String name;
    private final String snippet;
    private final String id;
    private final Bitmap icon;
    private final float zIndex;
    private final LatLng position;

    public StationMarker(String name, String snippet, String id, Bitmap icon, float zIndex, LatLng position) {
        this.name = name;
        this.snippet = snippet;
        this.id = id;
        this.icon = icon;
        this.zIndex = zIndex;
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    /**
     * The station name, the title of the marker's info window.
     */
    @Override
    public String getTitle() {
        return name;
    }

    /**
     * The second line given to the constructor (the station's city).
     */
    @Override
    public String getSnippet() {
        return snippet;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public String toString() {
        return "StationMarker{id=" + id + ", name=" + name + ", zIndex=" + zIndex + ", position=" + position + "}";
    }
}
