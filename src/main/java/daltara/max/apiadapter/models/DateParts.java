/*
 * Splits a Date into year, month and day in the default time zone and prints them slash-separated.
 */
package daltara.max.apiadapter.models;

import java.util.Calendar;
import java.util.Date;

public class DateParts {
	public int year;
	public int month;
	public int day;

	public DateParts(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March is stored as 2; the toString methods add 1 back.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public String toString() {
		return year + "/" + (month + 1) + "/" + day;
	}

    public String toStringYearMonth() {
        return year + "/" + (month + 1);
    }

	public String toStringDate_T_Time() {
		return year + "/" + (month + 1) + "/" + day + "T" + "HH:mm";
	}

}
