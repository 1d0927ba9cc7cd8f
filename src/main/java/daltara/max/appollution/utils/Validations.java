/*
 * Static checks for settings input: regex matches for IP, port and coordinates, a length rule for
 * passwords, and an upper bound on sample delay.
 */
package daltara.max.appollution.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

public class Validations {
    public static boolean isIpValid(String ip){
        return Patterns.IP_ADDRESS.matcher(ip).matches();
    }
    public static boolean isPortValid(String port){
        // Accepts any non-empty run of ASCII digits with no numeric range, so "0" and "99999" both
        // pass.
        return Pattern.compile("(\\d+)").matcher(port).matches();
    }
    public static boolean isPasswordValid(String password){
        // Requires at least five characters.
        return password.length() > 4;
    }
    public static boolean isSampleDelayValid(Integer sampleDelay, Integer veSamplesMin){
        // veSamplesMin is multiplied by 60, so with 2 the delay may be up to 120. A null argument
        // throws when unboxed.
        return sampleDelay<=veSamplesMin*60;
    }

    public static boolean isTimeBaseValid(String timeBase){

        // Uses the longitude pattern, so it accepts exactly what isLongitudeValid accepts.
        return ConstAppollution.Patterns.LONGTITUDE.matcher(timeBase ).matches();
    }
    public static boolean isLatitudeValid(String latitude){

        return ConstAppollution.Patterns.LATITUDE.matcher(latitude ).matches();
    }
    public static boolean isLongitudeValid(String longitude){

        return ConstAppollution.Patterns.LONGTITUDE.matcher(longitude ).matches();
    }

    public static boolean isInteger(double d){
        // True for whole values and infinities; NaN gives false because NaN never equals itself.
        return Math.ceil(d) == Math.floor(d);

    }
}
