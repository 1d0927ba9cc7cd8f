package daltara.lib.kmlreadermax.model;

public class GroundOverlay extends Feature {
    private LatLonBox latLonBox;

    /**
     * Null if the overlay has no LatLonBox.
     */
    public LatLonBox getLatLonBox() {
        return latLonBox;
    }

    public void setLatLonBox(LatLonBox latLonBox) {
        this.latLonBox = latLonBox;
    }
}
