package daltara.lib.kmlreadermax.model;

/**
 * The root kml element; holds its first feature (Document, Folder, Placemark or GroundOverlay).
 */
public class Kml {
    private Feature feature;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }
}
