/*
 * Splits a hex color string into alpha, red, green and blue two-character parts, supplying an
 * opaque alpha for six-digit input.
 */
package daltara.lib.kmlreadermax.utils;

public class ColorUtils {
    public static String[] getARGBArray(String colorStr) {

        String[] ARGB = {"FF","FF","FF","FF"};

        if (colorStr.charAt(0) == '#') {
            // Remove the hash symbol then parse the hex color
            colorStr = colorStr.substring(1);

            // Only validates the digits, throwing NumberFormatException on non-hex text; input
            // without a leading hash is not checked this way.
            Long.parseLong(colorStr, 16);

        }


        // Parse the colors accordingly
        if (colorStr.length() == 6) {
            // Example: "#1A2B3C" gives {"FF","1A","2B","3C"}.
            ARGB[0] = "FF";
            ARGB[1] = colorStr.substring(0,2);
            ARGB[2] = colorStr.substring(2,4);
            ARGB[3] = colorStr.substring(4,6);


        } else if (colorStr.length() == 8) {
            ARGB[0] = colorStr.substring(0,2);
            ARGB[1] = colorStr.substring(2,4);
            ARGB[2] = colorStr.substring(4,6);
            ARGB[3] = colorStr.substring(6,8);

        } else if (colorStr.length() == 8) {

        } else {
            throw new IllegalArgumentException("Unknown color");
        }

        return ARGB;
    }
}
