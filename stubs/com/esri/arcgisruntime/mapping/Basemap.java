// Stand-in for ArcGIS Runtime's Basemap (not served here): only names the basemap; the stand-in
// MapView draws no basemap tiles.
package com.esri.arcgisruntime.mapping;

public class Basemap {
    public enum Type {
        STREETS, STREETS_VECTOR, STREETS_WITH_RELIEF_VECTOR
    }

    private final String name;

    Basemap(String name) {
        this.name = name;
    }

    public static Basemap createStreetsVector() {
        return new Basemap("STREETS_VECTOR");
    }

    public static Basemap createTopographicVector() {
        return new Basemap("TOPOGRAPHIC_VECTOR");
    }

    public static Basemap createNavigationVector() {
        return new Basemap("NAVIGATION_VECTOR");
    }

    @Override
    public String toString() {
        return "Basemap[" + name + "]";
    }
}
