/*
 * Shows a contact list screen as a fragment inside the activity's content_frame, filled from a
 * local data store. showFragment either adds a new instance with card-flip animations or, when one
 * is already tagged, pops the back stack by that tag. onCreateView finds the views, onViewCreated
 * attaches the adapter and close handler, and onStart starts a load only while the list is empty.
 * The load runs on the IO dispatcher and hands its result to the adapter on the main thread.
 */
package daltara.max.appollution.modules.contactUs

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore
import daltara.max.apiadapter.models.ContactsUs
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.utils.LogUtil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ContactUsFragment : Fragment() {

    private lateinit var viewModel: ContactUsViewModel
    private lateinit var fragmentManage: FragmentManager
    private lateinit var rvContactsUs: RecyclerView
    /**
     * Starts empty and is replaced by each loaded result, which the adapter also receives. The
     * size of its inner list decides in onStart whether to load.
     */
    var contactsUs = ContactsUs()
    private lateinit var contactsUsRecyclerAdapter: ContactsUsRecyclerAdapter
    private lateinit var tvClose: TextView
    private lateinit var tvContactUsTitle: TextView
    private lateinit var dialog_output_fragment_about_label: TextView

    private lateinit var linearLayoutManager: LinearLayoutManager

    companion object {
        @JvmStatic
        val TAG = ContactUsFragment::class.java.simpleName

        fun newInstance(): ContactUsFragment {
            return ContactUsFragment()
        }

        /**
         * With no fragment tagged TAG, this adds a new one. Otherwise it pops every back stack
         * entry down to and including the one named TAG. Only when no such entry exists does it
         * replace the container with the existing instance and record a fresh entry.
         */
        fun showFragment(
            fragmentManager: FragmentManager,
            addToBackStack: Boolean = true
        ) {
            val ft: FragmentTransaction = fragmentManager.beginTransaction()
            val prevFragment: ContactUsFragment? =
                fragmentManager.findFragmentByTag(TAG) as ContactUsFragment?
            LogUtil.e("ContactUsFragment=$prevFragment")

            if (null == prevFragment) {
                ft.setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out, R.anim.card_flip_left_in, R.anim.card_flip_left_out)
                // The same TAG serves as the fragment tag and the back stack entry name, so later
                // pops by name find this entry. With addToBackStack false there is no entry, and
                // such pops return false.
                ft.add(R.id.content_frame, newInstance() as Fragment, TAG)
                if (addToBackStack) {
                    ft.addToBackStack(TAG)
                }
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            } else {
                var message = "Before popping BackStackFragments:\n"

                // Builds the log message newest entry first. For example, with three entries it
                // lists [2], [1], [0].
                for (i in fragmentManager.backStackEntryCount - 1 downTo 0) {
                    val backEntry: FragmentManager.BackStackEntry =
                        fragmentManager.getBackStackEntryAt(i)
                    message += "[" + i + "]" + backEntry.name + "\n"
                }
                LogUtil.e(message)

                // This returns false when no entry named TAG exists, for example after showing
                // with addToBackStack false. Only in that case is the transaction filled.
                if (!fragmentManager.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                    ft.replace(R.id.content_frame, prevFragment as Fragment, TAG)

                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    ft.addToBackStack(TAG)
                }
            }
            // Commits even when the pop succeeded and the transaction holds no operations.
            ft.commit()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("")
        setHasOptionsMenu(true)
        // Keeps this instance, and so contactsUs, across activity recreation, which lets onStart
        // skip the reload.
        retainInstance = true
        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.contact_us_fragment, container, false)
        initViews(view)
        return view
    }

    private fun initViews(rootView: View) {
        val drawable = ApplicationMy.getAppContext().resources.getDrawable(R.drawable.background_border_customizable) as GradientDrawable
        tvClose = rootView.findViewById(R.id.dialog_output_fragment_close_action)
        rvContactsUs = rootView.findViewById(R.id.rvContactsUs)
        tvContactUsTitle = rootView.findViewById(R.id.tvContactUsTitle)
        dialog_output_fragment_about_label = rootView.findViewById(R.id.dialog_output_fragment_about_label)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LinearLayoutManager defaults to a vertical list.
        linearLayoutManager = LinearLayoutManager(activity)
        rvContactsUs.layoutManager = linearLayoutManager

        // A retained instance passes its already loaded contactsUs here, so a recreated view shows
        // the data at once.
        contactsUsRecyclerAdapter = ContactsUsRecyclerAdapter(contactsUs)
        rvContactsUs.adapter = contactsUsRecyclerAdapter

        // Closing uses the same inclusive pop by TAG as showFragment, which removes this
        // fragment's entry. The fallback path runs only when no entry with that name exists.
        tvClose.setOnClickListener {
            fragmentManage = activity!!.supportFragmentManager
            val ft: FragmentTransaction = fragmentManage.beginTransaction()
            val prevFragment: ContactUsFragment? =
                fragmentManage.findFragmentByTag(TAG) as ContactUsFragment?
            if (!fragmentManage.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                if (prevFragment != null) {
                    ft.replace(R.id.content_frame, prevFragment as Fragment, TAG)
                }
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                ft.addToBackStack(TAG)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                ft.addToBackStack(TAG)
            }
            ft.commit()
        }

        // Only the ESCIL build flavor recolors the close action, title and label with
        // PrimaryColor.
        if(BuildConfig.FLAVOR == "ESCIL" ){
            tvClose.setTextColor(ContextCompat.getColor(context!!,R.color.PrimaryColor))
            tvContactUsTitle.setTextColor(ContextCompat.getColor(context!!,R.color.PrimaryColor))
            dialog_output_fragment_about_label.setTextColor(ContextCompat.getColor(context!!,R.color.PrimaryColor))
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // An empty load result leaves this size at zero, so every later onStart requests the data
        // again.
        if (contactsUs.contactsUs.size == 0) {
            requestContactsUs()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen event on every resume, not only the first.
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.ContactUs, activity!!)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Reads contacts off the main thread, then stores them in the fragment field and the adapter.
     */
    private fun requestContactsUs() {

        // The IO block only loads data; the adapter's list is swapped and notifyDataSetChanged
        // runs after await, back on the main thread, because RecyclerView must be told of changes
        // there.
        GlobalScope.launch(Dispatchers.Main) {
            val deferredFestPlace: Deferred<ContactsUs> = async(Dispatchers.IO) {

                // A null result from the data store becomes an empty ContactsUs, so later size
                // checks never meet null.
                val contactsUsInfo = LocalFileEnvistaDataStore().getContactsUsInfo() ?: ContactsUs()
                LogUtil.e(contactsUsInfo.toString())
                contactsUsInfo
            }
            // await suspends this main-thread coroutine without blocking it until the IO block
            // returns.
            contactsUs = deferredFestPlace.await()
            contactsUsRecyclerAdapter.contactsUs = contactsUs
            contactsUsRecyclerAdapter.notifyDataSetChanged()


        }
    }

}
