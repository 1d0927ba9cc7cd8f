/*
 * A line geometry whose Coordinates list starts empty until readGeometry sets the parsed list.
 */
package daltara.lib.kmlreadermax.model;

public class LineString extends Geometry {
    private Coordinates coordinates = new Coordinates();

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
