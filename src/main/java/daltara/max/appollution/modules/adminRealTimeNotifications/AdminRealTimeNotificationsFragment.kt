/*
 * Provides an admin screen for composing a push notification (title, message, topic and end date)
 * and sending it through NotificationFCM. onCreateView binds the views, fills the topic spinner
 * and shows the default end date. The send button runs attemptLogin, which checks the fields and
 * then calls sendNotification; that method builds a NotificationRootFCM and restores the UI in the
 * send callback. endDateCalendar is the shared state: both picker callbacks write to it and
 * sendNotification reads it. showFragment clears the back stack when an instance already exists,
 * then swaps a new one into content_frame.
 */
package daltara.max.appollution.modules.adminRealTimeNotifications

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.android.datetimepicker.date.DatePickerDialog
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import daltara.max.apiadapter.models.NotificationFCM
import daltara.max.apiadapter.models.NotificationFCMBody
import daltara.max.apiadapter.models.NotificationNotificationFCM
import daltara.max.apiadapter.models.NotificationRootFCM
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.modules.DateTimeSublimePickerDialogFragment
import daltara.max.appollution.utils.ConstAppollution
import daltara.max.appollution.utils.DateUtil
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.UiUtils

import java.util.Calendar

/**
 * Implements two date-picker listener interfaces, and both callbacks write into the same
 * endDateCalendar, so whichever picker reports last sets the date that is sent.
 */
class AdminRealTimeNotificationsFragment : Fragment(), DatePickerDialog.OnDateSetListener, DateTimeSublimePickerDialogFragment.OnDateTimePickerSetListener {
    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: OnFragmentInteractionListener? = null

    var tilTitle: TextInputLayout? = null
    var etTitle: TextInputEditText? = null
    var tilMessage: TextInputLayout? = null
    var etMessage: TextInputEditText? = null
    var tvEndDate: TextView? = null
    var llEndDate: LinearLayout? = null
    var tvSendStatus: TextView? = null
    var pbSendingNotification: ProgressBar? = null
    var btSend: Button? = null
    var spnTopics: Spinner? = null
    /**
     * Starts at the moment of construction and is pushed two days forward in onCreate. Its time
     * value goes into the notification root, so it must hold the intended end date before btSend
     * is pressed.
     */
    private var endDateCalendar = Calendar.getInstance()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host listener is optional. If the host does not implement it, the code only logs,
        // mListener stays null and onButtonPressed does nothing.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            LogUtil.e(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps its fields across configuration changes and does not run
        // onCreate again, so the two-day shift below is applied only once.
        retainInstance = true
        if (arguments != null) {
            mParam1 = arguments?.getString(ARG_PARAM1)
            mParam2 = arguments?.getString(ARG_PARAM2)
        }
        // Example: opened on the 10th at 14:00, the default end date becomes the 12th at 14:00.
        endDateCalendar.add(Calendar.DATE, 2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_admin_real_time_notifications, container, false)
        //binding views
        tilTitle = view.findViewById(R.id.tilTitle)
        etTitle = view.findViewById(R.id.etTitle)
        tilMessage = view.findViewById(R.id.tilMessage)
        etMessage = view.findViewById(R.id.etMessage)
        llEndDate = view.findViewById(R.id.llEndDate)
        llEndDate?.setOnClickListener {
            // The picker opens seeded with the current endDateCalendar and reports back through
            // onDateTimePickerSet.
            DateTimeSublimePickerDialogFragment.show(fragmentManager!!, endDateCalendar, this@AdminRealTimeNotificationsFragment)
        }
        tvEndDate = llEndDate?.findViewById(R.id.tvEndDate)
        // The same DateUtil call, with the same third argument, is used in both picker callbacks
        // so the label is formatted the same way every time.
        tvEndDate?.text = DateUtil.dateToString(endDateCalendar.time, ApplicationMy.getContext(), 1)
        tvSendStatus = view.findViewById(R.id.tvSendStatus)
        pbSendingNotification = view.findViewById(R.id.pbSendingNotification)
        // Stays hidden until sendNotification starts a request.
        pbSendingNotification?.visibility = View.GONE
        btSend = view.findViewById(R.id.btSend)
        btSend?.setOnClickListener {
            attemptLogin()
        }
        view.setBackgroundColor(Color.WHITE)
        spnTopics = view.findViewById(R.id.spnTopics)
        // The spinner shows friendly names in enum order with MaxT left out. attemptLogin maps the
        // chosen name back to the enum with findNotificationTopicFCMByTopicFriendName, so each
        // friendly name must match exactly one topic.
        val spinnerArrayAdapter = ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item,
                ConstAppollution.NotificationTopicFCM.values()
                        .filter({ notification -> notification != ConstAppollution.NotificationTopicFCM.MaxT })
                        .map { notification -> notification.toTopicNameFriendly(resources) }
        )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spnTopics?.adapter = spinnerArrayAdapter
        return view
    }

    fun onButtonPressed(uri: Uri) {
        mListener?.onFragmentInteraction(uri)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The title is set in onResume so it is restored when the fragment comes back from the
        // back stack.
        activity?.title = getString(R.string.adminRealtimeNotification_notification)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops calls to a host that is no longer attached.
        mListener = null
    }

    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Calendar.set with year, month and day changes only the date fields, so the previously
        // chosen time of day is kept.
        endDateCalendar.set(year, monthOfYear, dayOfMonth)
        tvEndDate?.text = DateUtil.dateToString(endDateCalendar.time, ApplicationMy.getContext(), 1)
    }

    override fun onDateTimePickerSet(view: SublimePicker, calendar: Calendar) {
        // The field now refers to the Calendar object the picker passed in, not a copy of its
        // fields.
        endDateCalendar = calendar
        tvEndDate?.text = DateUtil.dateToString(calendar.time, ApplicationMy.getContext(), 1)
    }
    private fun sendNotification(title: String, message: String, notificationTopicFCM: ConstAppollution.NotificationTopicFCM) {
        // Disabling the button keeps a second send from starting while one is in flight. Both
        // branches of the callback enable it again.
        btSend?.text = getString(R.string.publishing)
        btSend?.isEnabled = false
        pbSendingNotification?.visibility = View.VISIBLE
        val notificationNotificationFCM = NotificationNotificationFCM(
                title,
                message
        )
        val notificationFCMBody = NotificationFCMBody(
                notificationTopicFCM.toTopicNameServer(),
                notificationNotificationFCM,
                null
        )
        val notificationRootFCM = NotificationRootFCM(
                true,
                notificationTopicFCM.advisoryCode,
                37,
                "Android",
                endDateCalendar.time,
                notificationFCMBody
        )
        Log.e("NotificationFCM", "NotificationFCM IS: $notificationRootFCM")
        // The callback runs its UI changes through runOnUiThread. If the fragment has no activity
        // when the response arrives, the UI update is skipped.
        NotificationFCM.sendRealTimeNotification(notificationRootFCM, object : NotificationFCM.RealTimeNotificationSendListener {
            override fun onRealTimeNotificationSendListener(response: String?) {
                activity?.runOnUiThread {
                    // Any non-null response counts as success, whatever its content. The inputs
                    // are cleared only on success, so a failed message stays in place for another
                    // try.
                    if (response != null) {
                        tvSendStatus?.setTextColor(Color.GREEN)
                        tvSendStatus?.text = getString(R.string.notification_send_successfully)
                        etTitle?.setText("")
                        etMessage?.setText("")
                    } else {
                        tvSendStatus?.setTextColor(Color.RED)
                        tvSendStatus?.text = getString(R.string.notification_send_error)
                    }
                    // The button label, enabled state and progress bar are reset after both
                    // outcomes.
                    btSend?.text = getString(R.string.publish)
                    btSend?.isEnabled = true
                    pbSendingNotification?.visibility = View.GONE
                }
            }
        })
    }

    private fun attemptLogin() {

        // Reset errors.
        tilTitle?.error = null
        tilMessage?.error = null

        // Store values at the time of the send attempt.
        val strTitle = etTitle?.text.toString()
        val strMessage = etMessage?.text.toString()

        var cancel = false
        var focusView: View? = null


        // The message is required.
        if (TextUtils.isEmpty(strMessage)) {
            tilMessage?.error = getString(R.string.error_field_required)
            focusView = tilMessage
            cancel = true
        }

        // The title is required.
        if (TextUtils.isEmpty(strTitle)) {
            tilTitle?.error = getString(R.string.error_field_required)
            focusView = tilTitle
            cancel = true
        }
        if (cancel) {
            // There was an error; don't send and focus the first
            // form field with an error.
            focusView?.requestFocus()
            // Clears the status of any earlier send so a stale success or error message is not
            // shown next to the new field errors.
            tvSendStatus?.text = ""
        } else {
            // Send the notification to the selected topic.
            UiUtils.hideSoftKeyboard(activity)
            // The selected item is the friendly name string supplied by the adapter built in
            // onCreateView.
            val notificationTopicFCM = ConstAppollution.NotificationTopicFCM.findNotificationTopicFCMByTopicFriendName(spnTopics?.selectedItem as String?)
            sendNotification(etTitle?.text.toString(), etMessage?.text.toString(), notificationTopicFCM)
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * onButtonPressed is what forwards a Uri through this method.
         */
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        @JvmStatic
        val TAG: String = AdminRealTimeNotificationsFragment::class.java.simpleName
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AdminRealTimeNotificationsFragment.
         */
        fun newInstance(param1: String, param2: String): AdminRealTimeNotificationsFragment {
            val fragment = AdminRealTimeNotificationsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        /**
         * Supplies an empty arguments bundle, so onCreate finds no parameters and leaves mParam1
         * and mParam2 null.
         */
        fun newInstance(): AdminRealTimeNotificationsFragment {
            val fragment = AdminRealTimeNotificationsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        fun showFragment(fragmentManager: FragmentManager?) {
            fragmentManager?.let {
                // When a fragment with this tag already exists, every back stack entry is popped
                // immediately, one per iteration. For example, a count of 3 gives three pops, so
                // the replace below starts from an empty stack.
                if (fragmentManager.findFragmentByTag(TAG) != null) {
                    for (i in fragmentManager.backStackEntryCount downTo 1) {
                        fragmentManager.popBackStackImmediate()
                    }
                }
            }
            val fragment = newInstance()
            val transaction = fragmentManager?.beginTransaction()
            transaction?.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
            // The replace is committed without addToBackStack, so pressing back does not return to
            // the previous content; the four animators cover enter, exit, pop-enter and pop-exit.
            transaction?.replace(R.id.content_frame, fragment, TAG)?.commit()
        }
    }
}
