package daltara.max.appollution.modules.map;

/**
 * class to differentiate Map Google from other maps
 */
public class MapGoogle {
    /**
     * A provider label used to tell Google maps apart from other map types.
     */
    @Override
    public String toString() {
        return "Google";
    }
}
