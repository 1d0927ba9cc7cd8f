/*
 * Declares an empty public utility class with no declared members.
 */
package daltara.max.appollution.utils;

public class MathUtil {
}
