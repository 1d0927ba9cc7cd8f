package daltara.lib.kmlreadermax;

/**
 * Settings shared by every read of the Serializer.
 */
public class KmlReaderMax {

    /**
     * When true, the Serializer turns the KML colours it reads (aabbggrr) into aarrggbb, the order
     * Color.parseColor expects. It is static, so it applies to every read until it is set back.
     */
    public static boolean isColorInverted = false;
}
