package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class Placemark extends Feature {
    private String styleUrl;
    private List<Geometry> geometryList = new ArrayList<>();

    /**
     * The styleUrl text as written, e.g. "#3" or "#line_style"; null if absent.
     */
    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    /**
     * The geometries of this Placemark (normally one); empty if it has none.
     */
    public List<Geometry> getGeometryList() {
        return geometryList;
    }
}
