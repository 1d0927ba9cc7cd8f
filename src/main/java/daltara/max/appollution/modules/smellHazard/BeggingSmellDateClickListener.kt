/*
 * Lets the user pick a date and then a time in two chained dialogs, and writes the result as
 * year-month-day hours:minutes onto the fragment's btnBeggingSmell button. The date dialog opens
 * first. Only after a date is set does its listener open the time dialog. Both listeners share one
 * Calendar, so the chosen time is applied on top of the chosen day.
 */
package daltara.max.appollution.modules.smellHazard

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import daltara.max.appollution.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BeggingSmellDateClickListener(private val fragment: StepTwoFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        val myCalendar = Calendar.getInstance()
        val datePicker = DatePickerDialog.OnDateSetListener{ view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            val timeListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                myCalendar.set(Calendar.MINUTE, minute)
                val now = System.currentTimeMillis()
                // A time later than now is clamped to now. For example, picking today at 23:00
                // when it is 14:05 shows today 14:05.
                if (myCalendar.timeInMillis > now) {
                    myCalendar.timeInMillis = now
                }
                val myFormat = "yyyy-MM-dd HH:mm"
                val sdf = SimpleDateFormat(myFormat)
                fragment.btnBeggingSmell!!.text = sdf.format(myCalendar.time)
            }
            // The time dialog starts at the calendar's current hour and minute and uses a 24-hour
            // clock.
            TimePickerDialog(fragment.requireContext(), R.style.DialogTheme,timeListener,myCalendar.get(Calendar.HOUR_OF_DAY),myCalendar.get(Calendar.MINUTE),true).show()


        }
        val datePickerDialog = DatePickerDialog(
            fragment.requireContext(), R.style.DialogTheme,
            datePicker,
            myCalendar.get(Calendar.YEAR),
            myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)
        )
        val maxDate = Date()
        val maxDateCapper = Calendar.getInstance()
        maxDateCapper.add(Calendar.DAY_OF_MONTH, -1)
        // Only dates from one day ago up to now can be picked
        datePickerDialog.datePicker.maxDate = maxDate.time

        datePickerDialog.datePicker.minDate = maxDateCapper.timeInMillis
        datePickerDialog.show()

    }
}
