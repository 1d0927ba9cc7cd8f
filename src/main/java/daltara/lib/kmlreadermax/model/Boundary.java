package daltara.lib.kmlreadermax.model;

/**
 * An outerBoundaryIs or innerBoundaryIs of a Polygon.
 */
public class Boundary {
    private LinearRing linearRing = new LinearRing();

    public LinearRing getLinearRing() {
        return linearRing;
    }

    public void setLinearRing(LinearRing linearRing) {
        this.linearRing = linearRing;
    }
}
