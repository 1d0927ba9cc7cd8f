/*
 * A ring geometry, also the content of each Polygon Boundary; its Coordinates start empty until
 * set.
 */
package daltara.lib.kmlreadermax.model;

public class LinearRing extends Geometry {
    private Coordinates coordinates = new Coordinates();

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
