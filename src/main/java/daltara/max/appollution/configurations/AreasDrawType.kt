package daltara.max.appollution.configurations

/**
 * Each value draws more than the one before, from nothing to borders to filled areas.
 */
enum class AreasDrawType {

    /**
     * No drawing
     */
    None,

    /**
     * Only draw areas (zones) borders
     */
    Borders,

    /**
     * Draw areas (zones) and fill colors
     */
    FillColorDynamically

}
