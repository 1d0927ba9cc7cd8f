package daltara.lib.kmlreadermax.model;

/**
 * Base of Style: a style that placemarks point to by "#id".
 */
public abstract class StyleSelector {
    private String id;

    /**
     * The id attribute as written; null if the element has none.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
