package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class MultiGeometry extends Geometry {
    private List<Geometry> geometryList = new ArrayList<>();

    /**
     * The geometries inside, in file order; may hold Points and nested MultiGeometries too.
     */
    public List<Geometry> getGeometryList() {
        return geometryList;
    }
}
