/*
 * Shows a SublimePicker date picker in a dialog fragment and reports the chosen date through a
 * callback. The companion builds the fragment, setting the start calendar and the listener
 * directly as fields, and show() attaches it under TAG. onCreateView seeds the picker from that
 * calendar. Choosing a date hands the first selected date to the listener and then dismisses the
 * dialog.
 */
package daltara.max.appollution.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

import daltara.max.appollution.utils.LogUtil

import java.util.Calendar

class DateTimeSublimePickerDialogFragment : DialogFragment() {
    /**
     * Start date for the picker; newInstance sets it, and onCreateView replaces it with the
     * current time if it is still unset.
     */
    lateinit var calendar: Calendar
    /**
     * Receives the chosen date; if it is unset, a selection only dismisses the dialog.
     */
    lateinit var onDateTimeSetListener: OnDateTimePickerSetListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mSublimeListener = object: SublimeListenerAdapter() {
            override fun onCancelled() {
                dialog?.dismiss()
            }

            // Passes selectedDate.firstDate, so for a range selection only its start reaches the
            // listener; the hour, minute and recurrence arguments are ignored.
            override fun onDateTimeRecurrenceSet(sublimeMaterialPicker: SublimePicker?, selectedDate: SelectedDate?, hourOfDay: Int, minute: Int, recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?) {
                LogUtil.e("onDateTimeSet:${selectedDate!!.firstDate[Calendar.DAY_OF_MONTH]}/${selectedDate!!.firstDate[Calendar.MONTH]}1/${selectedDate!!.firstDate[Calendar.YEAR]}")
                if (::onDateTimeSetListener.isInitialized) onDateTimeSetListener.onDateTimePickerSet(sublimeMaterialPicker!!, selectedDate!!.firstDate)
                dialog?.dismiss()
            }

        }

        val sublimePicker = SublimePicker(context)
        val options = SublimeOptions()
        // The calendar is not written into the arguments Bundle, so after the system recreates the
        // fragment it is unset and falls back to now.
        if (!::calendar.isInitialized)
            calendar = Calendar.getInstance()
        options.setDateParams(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // The time values are fixed here rather than taken from calendar.
        options.setTimeParams(0, 1, true);

        // Only the date picker is shown and activated, so the user never picks a time.
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER)
        options.setAnimateLayoutChanges(true)
        // Both the cancel path and the selection path of this listener end by dismissing the
        // dialog.
        sublimePicker.initializePicker(options, mSublimeListener)

        return sublimePicker
    }

    interface OnDateTimePickerSetListener {
        fun onDateTimePickerSet(view: SublimePicker, calendar: Calendar)
    }


    companion object {

        @JvmStatic
        val TAG: String = DateTimeSublimePickerDialogFragment::class.java.simpleName

        fun newInstance(calendar: Calendar, onDateTimeSetListener: OnDateTimePickerSetListener):  DateTimeSublimePickerDialogFragment {
            val fragment = DateTimeSublimePickerDialogFragment()

            val args = Bundle()

            // The empty Bundle only gives the fragment an arguments object; the inputs are not
            // stored in it.
            fragment.arguments = args

            fragment.calendar = calendar
            fragment.onDateTimeSetListener = onDateTimeSetListener

            return fragment
        }

        /**
         * @param fragmentManager getSupportFragmentManager or getFragmentManager
         * @param calendar start date to return
         * @param onDateTimeSetListener the callback to return date
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager,  calendar: Calendar, onDateTimeSetListener: OnDateTimePickerSetListener) {
            // TAG, the class's simple name, is used as the transaction tag, so the dialog can
            // later be found by that name.
            DateTimeSublimePickerDialogFragment.newInstance(calendar, onDateTimeSetListener).show(fragmentManager, DateTimeSublimePickerDialogFragment.TAG)
        }
    }
}
