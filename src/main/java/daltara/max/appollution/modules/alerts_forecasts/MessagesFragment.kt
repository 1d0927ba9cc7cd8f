/*
 * Shows the message alerts downloaded through MessagesAlerts in a vertical RecyclerView.
 * onCreateView inflates the layout and keeps the progress bar and recycler view. onStart then asks
 * MessagesAlerts.DOWNLOAD for alerts and passes this fragment as the listener. When the callback
 * fires, it builds a new adapter and attaches it on the UI thread. A hosting activity that
 * implements OnFragmentInteractionListener is stored in onAttach and released in onDetach.
 */
package daltara.max.appollution.modules.alerts_forecasts

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import daltara.max.apiadapter.models.MessageAlert
import daltara.max.apiadapter.models.MessagesAlerts
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [MessagesFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 * Use the [MessagesFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class MessagesFragment : Fragment(), MessagesAlerts.MessagesAlertsReceivedListener {

    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: OnFragmentInteractionListener? = null

    private var rvMessages: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var messagesAlertsRecyclerViewAdapter: MessagesAlertsRecyclerViewAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, only an error is logged and mListener
        // stays null, so onButtonPressed then does nothing.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            LogUtil.e(context.toString()
                    + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes, so fields such as mParam1 and mParam2
        // survive while the views are recreated through onCreateView.
        retainInstance = true
        // With the no-argument newInstance the bundle is empty, so both parameters read back as
        // null.
        if (arguments != null) {
            mParam1 = arguments?.getString(ARG_PARAM1)
            mParam2 = arguments?.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_messages, container, false)

        progressBar = view?.findViewById(R.id.progressBar)

        rvMessages = view?.findViewById(R.id.rvMessages)
        // The list has a layout manager here but no adapter until alerts arrive in
        // onMessagesAlertsReceivedListener.
        rvMessages?.layoutManager = LinearLayoutManager(activity)
        return view
    }

    fun onButtonPressed(uri: Uri) {
        mListener?.onFragmentInteraction(uri)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so each return to the foreground requests alerts again and the
        // callback replaces the adapter.
        MessagesAlerts.DOWNLOAD.getMessagesAlerts(true, this)
    }

    override fun onResume() {
        super.onResume()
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
        // Clearing the reference avoids holding the activity after detach.
        mListener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * A new adapter is built for each delivery; a null list gives an adapter with zero items.
     */
    override fun onMessagesAlertsReceivedListener(messagesAlertsList: List<MessageAlert>?) {
        messagesAlertsRecyclerViewAdapter = MessagesAlertsRecyclerViewAdapter(messagesAlertsList)
        // The view update is posted to the UI thread because RecyclerView must be touched on the
        // main thread. If the fragment has no activity at that moment, the adapter is created but
        // never attached.
        activity?.runOnUiThread { rvMessages?.adapter = messagesAlertsRecyclerViewAdapter }
    }

    companion object {
        @Suppress("UNUSED")
        val TAG: String = MessagesFragment::class.java.simpleName
        @JvmField
        val TAGg = MessagesFragment::class.java.simpleName
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * The two values are stored under the keys that onCreate reads back.
         */
        fun newInstance(param1: String, param2: String): MessagesFragment {
            val fragment = MessagesFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        /**
         * An empty bundle makes arguments non-null, but both parameters remain null.
         */
        fun newInstance(): MessagesFragment {
            val fragment = MessagesFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
