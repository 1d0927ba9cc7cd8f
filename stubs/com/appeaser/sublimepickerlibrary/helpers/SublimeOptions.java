// Stand-in for SublimePicker's SublimeOptions (not served here): the start values and which pickers to offer.
package com.appeaser.sublimepickerlibrary.helpers;

import java.util.Calendar;

public class SublimeOptions {
    /**
     * Only the date and time flags exist here, and Picker has no recurrence entry, while
     * SublimePicker also offers a recurrence picker.
     */
    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;

    public enum Picker { DATE_PICKER, TIME_PICKER }

    private final Calendar now = Calendar.getInstance();
    private int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH), day = now.get(Calendar.DAY_OF_MONTH);
    private int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
    private boolean is24Hour = true;
    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private Picker pickerToShow = Picker.DATE_PICKER;
    private boolean animateLayoutChanges;

    /** month is zero-based, as in Calendar. */
    public SublimeOptions setDateParams(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;
        return this;
    }

    public SublimeOptions setTimeParams(int hourOfDay, int minute, boolean is24HourView) {
        this.hour = hourOfDay;
        this.minute = minute;
        this.is24Hour = is24HourView;
        return this;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        pickerToShow = picker;
        return this;
    }

    /** ACTIVATE_DATE_PICKER and/or ACTIVATE_TIME_PICKER. */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public SublimeOptions setAnimateLayoutChanges(boolean animateLayoutChanges) {
        this.animateLayoutChanges = animateLayoutChanges;
        return this;
    }

    // Read by SublimePicker.
    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDayOfMonth() { return day; }
    public int getHourOfDay() { return hour; }
    public int getMinute() { return minute; }
    public boolean is24HourView() { return is24Hour; }
    public Picker getPickerToShow() { return pickerToShow; }
    public boolean getAnimateLayoutChanges() { return animateLayoutChanges; }

    public boolean isDatePickerActive() {
        return (displayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (displayOptions & ACTIVATE_TIME_PICKER) != 0;
    }
}
