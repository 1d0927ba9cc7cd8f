package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class Document extends Feature {
    private List<Feature> featureList = new ArrayList<>();

    /**
     * The Placemarks, Folders and GroundOverlays directly inside this Document, in file order.
     */
    public List<Feature> getFeatureList() {
        return featureList;
    }
}
