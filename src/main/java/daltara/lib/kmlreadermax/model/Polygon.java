package daltara.lib.kmlreadermax.model;

public class Polygon extends Geometry {
    private Boundary outerBoundaryIs = new Boundary();
    private Boundary innerBoundaryIs;

    /**
     * Never null; its ring has no coordinates if the file has no outerBoundaryIs.
     */
    public Boundary getOuterBoundaryIs() {
        return outerBoundaryIs;
    }

    public void setOuterBoundaryIs(Boundary outerBoundaryIs) {
        this.outerBoundaryIs = outerBoundaryIs;
    }

    /**
     * The first innerBoundaryIs (hole) of the polygon; later ones are not kept. Null if none.
     */
    public Boundary getInnerBoundaryIs() {
        return innerBoundaryIs;
    }

    public void setInnerBoundaryIs(Boundary innerBoundaryIs) {
        this.innerBoundaryIs = innerBoundaryIs;
    }
}
