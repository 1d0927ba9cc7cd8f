package daltara.lib.kmlreadermax.model;

/**
 * Fill of polygons. The colour keeps the KML default white ("ffffffff") when left out; fill is
 * null when left out, else 1 (filled) or 0.
 */
public class PolyStyle {
    private String color = "ffffffff";
    private Integer fill;

    /**
     * Eight hex digits without "#", in the same order as LineStyle.getColor().
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getFill() {
        return fill;
    }

    public void setFill(Integer fill) {
        this.fill = fill;
    }
}
