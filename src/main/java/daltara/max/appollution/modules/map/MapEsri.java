package daltara.max.appollution.modules.map;

/**
 * class to differentiate Map Arcgis from other maps
 */
public class MapEsri {
    /**
     * A provider label used to tell ArcGIS maps apart from other map types.
     */
    @Override
    public String toString() {
        return "Arcgis";
    }
}
