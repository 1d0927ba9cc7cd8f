package daltara.max.appollution.utils;

/**
 * Texts built from values for the screens.
 */
public class LanguageUtils {

    /**
     * A time base in minutes as words: 5 gives "5 min", 60 "1 hour", 480 "8 hours", 1440 "1 day";
     * null gives "".
     */
    public static String timeBaseFriendlyString(Integer timeBaseMinutes) {
        if (timeBaseMinutes == null) {
            return "";
        }
        int minutes = timeBaseMinutes;
        if (minutes != 0 && minutes % 1440 == 0) {
            return plural(minutes / 1440, "day");
        }
        if (minutes != 0 && minutes % 60 == 0) {
            return plural(minutes / 60, "hour");
        }
        return minutes + " min";
    }

    private static String plural(int count, String unit) {
        return count + " " + unit + (Math.abs(count) == 1 ? "" : "s");
    }
}
