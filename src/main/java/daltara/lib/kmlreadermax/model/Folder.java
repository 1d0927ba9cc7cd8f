package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class Folder extends Feature {
    private List<Feature> featureList = new ArrayList<>();

    /**
     * The Placemarks, Folders and GroundOverlays directly inside this Folder, in file order.
     */
    public List<Feature> getFeatureList() {
        return featureList;
    }
}
