package daltara.lib.kmlreadermax.model;

/**
 * Colour and width of lines and polygon outlines. Values left out of the file keep the KML
 * defaults: white ("ffffffff") and width 1.
 */
public class LineStyle {
    private String color = "ffffffff";
    private Float width = 1f;

    /**
     * Eight hex digits without "#": aabbggrr as in the file, or aarrggbb when
     * KmlReaderMax.isColorInverted was set during the read.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }
}
