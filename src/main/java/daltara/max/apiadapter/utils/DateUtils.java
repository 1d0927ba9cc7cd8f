package daltara.max.apiadapter.utils;

import daltara.max.apiadapter.EnviApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    /**
     * True when the date lies within the last given minutes (null: EnviApi's old-station range).
     */
    public static boolean isInRangeByMinutes(Date date, Integer minutes) {
        if (date == null) return false;
        int range = (minutes == null) ? EnviApi.getOldStationRangeMinutes() : minutes;
        return System.currentTimeMillis() - date.getTime() <= TimeUnit.MINUTES.toMillis(range);
    }

    public static boolean isInRangeByMinutes(Date date) {
        return isInRangeByMinutes(date, null);
    }

    /**
     * The date in the pattern, in the default time zone; "" for no date.
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Midnight of the date's day.
     */
    public static Date clearTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return clearTime(calendar).getTime();
    }

    /**
     * Sets the calendar to midnight of its day, and returns it.
     */
    public static Calendar clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * True at midnight exactly: the end of the day before, for time-ending data.
     */
    public static boolean isEndOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0;
    }

    /**
     * The last boundary of a period of the given minutes that has passed today.
     */
    public static Date getLastTimeBasePossibleToday(Integer periodMinutes) {
        Calendar now = Calendar.getInstance();
        Calendar midnight = clearTime((Calendar) now.clone());
        long periodMillis = TimeUnit.MINUTES.toMillis(periodMinutes);
        long sinceMidnight = now.getTimeInMillis() - midnight.getTimeInMillis();
        return new Date(midnight.getTimeInMillis() + sinceMidnight / periodMillis * periodMillis);
    }

    /**
     * Compares the days of the two dates (the time of day is not taken into account).
     */
    public static int compareDate(Date first, Date second) {
        return clearTime(first).compareTo(clearTime(second));
    }

    /**
     * The calendar's day counted from 1970-01-01 in its own time zone.
     */
    public static Integer getDaysFromEpoch(Calendar calendar) {
        long millis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(millis, TimeUnit.DAYS.toMillis(1));
    }

    /**
     * "GMT+02:00" from the offset at the end of a server time such as "2024-03-05T14:00:00+0200"
     * (or "+02:00"; "Z" gives "GMT+00:00").
     */
    public static String getOffset_ZString(String serverTime) {
        Matcher matcher = Pattern.compile("([+-])(\\d\\d):?(\\d\\d)$").matcher(serverTime.trim());
        if (matcher.find()) {
            return "GMT" + matcher.group(1) + matcher.group(2) + ":" + matcher.group(3);
        }
        return "GMT+00:00";
    }
}
