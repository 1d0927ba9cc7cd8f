// Stand-in for SublimePicker (not served here): Android's DatePicker and/or TimePicker, as the options ask,
// over Cancel and OK buttons. OK reports the chosen day (and time) to onDateTimeRecurrenceSet, Cancel
// calls onCancelled.
package com.appeaser.sublimepickerlibrary;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends FrameLayout {
    public SublimePicker(Context context) {
        super(context);
    }

    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        removeAllViews();
        Context c = getContext();
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        if (options.getAnimateLayoutChanges()) column.setLayoutTransition(new LayoutTransition());
        DatePicker datePicker = options.isDatePickerActive() ? new DatePicker(c) : null;
        TimePicker timePicker = options.isTimePickerActive() ? new TimePicker(c) : null;
        if (datePicker != null) datePicker.updateDate(options.getYear(), options.getMonth(), options.getDayOfMonth());
        if (timePicker != null) {
            timePicker.setIs24HourView(options.is24HourView());
            timePicker.setHour(options.getHourOfDay());
            timePicker.setMinute(options.getMinute());
        }
        // The picker to show comes first; the other one follows it.
        boolean timeFirst = options.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER;
        if (timeFirst && timePicker != null) column.addView(timePicker);
        if (datePicker != null) column.addView(datePicker);
        if (!timeFirst && timePicker != null) column.addView(timePicker);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(c);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onCancelled());
        Button ok = new Button(c);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            int hour = timePicker != null ? timePicker.getHour() : options.getHourOfDay();
            int minute = timePicker != null ? timePicker.getMinute() : options.getMinute();
            Calendar date = Calendar.getInstance();
            date.clear();
            if (datePicker != null) date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute);
            else date.set(options.getYear(), options.getMonth(), options.getDayOfMonth(), hour, minute);
            // The recurrence is always DOES_NOT_REPEAT with a null rule because this stub has no
            // recurrence picker, unlike SublimePicker, which can report a chosen repeat rule.
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(date), hour, minute,
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        column.addView(buttons);
        ScrollView scroll = new ScrollView(c);
        scroll.addView(column);
        addView(scroll);
    }
}
