package daltara.max.apiadapter.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    public static Float round(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
    }

    public static boolean isInteger(float value) {
        return value == Math.rint(value) && !Float.isInfinite(value);
    }

    /**
     * True when a and b are in ascending order (a <= b).
     */
    public static boolean isSortedLilleBig(float a, float b) {
        return a <= b;
    }

    /**
     * "12" for 12.0, else the float's own text.
     */
    public static String getValueStringRepresentationWithCheckIntOrFloat(float value) {
        return isInteger(value) ? String.valueOf((int) value) : String.valueOf(value);
    }
}
