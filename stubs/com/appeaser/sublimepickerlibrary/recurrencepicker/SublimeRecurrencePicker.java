// Stand-in for SublimePicker's SublimeRecurrencePicker (not served here): only its RecurrenceOption type;
// the stand-in picker offers no recurrence, so it always reports DOES_NOT_REPEAT.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {
    private SublimeRecurrencePicker() {
    }

    public enum RecurrenceOption {
        DOES_NOT_REPEAT
    }
}
