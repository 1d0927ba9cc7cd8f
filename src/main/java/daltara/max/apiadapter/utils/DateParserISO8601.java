package daltara.max.apiadapter.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the ISO 8601 date-times of the server: "2024-03-05T14:00:00+0200", "...+02:00", "...Z",
 * with or without seconds or milliseconds; with no offset the time is in the default time zone.
 */
public class DateParserISO8601 {

    public static Date parse(String input) throws ParseException {
        if (input == null) throw new ParseException("null date", 0);
        String s = input.trim().replaceFirst("\\.\\d+", "");
        if (s.endsWith("Z")) s = s.substring(0, s.length() - 1) + "+0000";
        s = s.replaceFirst("([+-]\\d\\d):?(\\d\\d)$", "$1$2");
        if (s.matches(".*T\\d\\d:\\d\\d([+-]\\d{4})?$")) s = s.replaceFirst("(T\\d\\d:\\d\\d)", "$1:00");
        String pattern = s.matches(".*[+-]\\d{4}$") ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format.parse(s);
    }
}
