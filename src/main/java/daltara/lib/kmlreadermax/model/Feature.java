package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of Document, Folder, Placemark and GroundOverlay: a name and the styles declared inside it.
 */
public abstract class Feature {
    private String name;
    private List<StyleSelector> styleSelector = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The Style elements declared directly in this feature, in file order; empty if none.
     */
    public List<StyleSelector> getStyleSelector() {
        return styleSelector;
    }
}
