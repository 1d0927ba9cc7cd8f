package daltara.lib.kmlreadermax.model;

/**
 * A Style element; only its LineStyle and PolyStyle are kept, each null if absent.
 */
public class Style extends StyleSelector {
    private LineStyle lineStyle;
    private PolyStyle polyStyle;

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public PolyStyle getPolyStyle() {
        return polyStyle;
    }

    public void setPolyStyle(PolyStyle polyStyle) {
        this.polyStyle = polyStyle;
    }
}
