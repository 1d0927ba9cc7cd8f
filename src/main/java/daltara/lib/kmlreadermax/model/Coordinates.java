package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The tuples of a coordinates element, in file order.
 */
public class Coordinates {
    private List<Coordinate> list = new ArrayList<>();

    public List<Coordinate> getList() {
        return list;
    }
}
