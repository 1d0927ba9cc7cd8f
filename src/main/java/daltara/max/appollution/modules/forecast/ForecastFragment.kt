/*
 * Shows a three-tab forecast screen in which a TabLayout and a ViewPager2 stay in step: choosing a
 * tab moves the pager, and swiping the pager selects the matching tab. The pages come from a
 * FragmentAdapter that onCreateView builds on the child fragment manager and this fragment's
 * lifecycle. The companion's showFragment puts one forecast instance, found by TAG, into
 * content_frame. It adds a new instance when none exists; otherwise it either pops back through a
 * ContactUsFragment entry or replaces the container with the instance it found.
 */
package daltara.max.appollution.modules.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import daltara.max.appollution.R
import daltara.max.appollution.modules.contactUs.ContactUsFragment
import daltara.max.appollution.utils.LogUtil

class ForecastFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * These view fields are set in onCreateView and read with !!, so they must not be used before
     * the view is created.
     */
    var tabLayout: TabLayout? = null
    var pager2: ViewPager2? = null
    var adapter: FragmentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_forecast, container, false)

        // Both lookups must find their views in fragment_forecast, or the later !! calls throw.
        tabLayout = view.findViewById(R.id.tab_layout)
        pager2 = view.findViewById(R.id.view_pager2)

        // The pages belong to this fragment, so they go with it when it is removed.
        val fragmentManager = childFragmentManager
        adapter = FragmentAdapter(fragmentManager, lifecycle)
        pager2!!.adapter = adapter

        // Tabs are added in order, so their positions are 0, 1 and 2, and each position is used
        // directly as the pager page index.
        tabLayout!!.addTab(tabLayout!!.newTab().setText("תחזית"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("נתוני התאדות"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("טמפרטורות חזויות"))

        // Tab selection and page changes form a two-way sync: the tab's position becomes the
        // pager's current item.
        tabLayout!!.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                pager2!!.currentItem = tab.position
            }

            // Unselect and reselect need no action, but the interface requires both methods.
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // This reverse link keeps the tab strip right after a swipe. Selecting the tab calls
        // onTabSelected again, which sets currentItem to the page the pager already shows.
        pager2!!.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout!!.selectTab(tabLayout!!.getTabAt(position))
            }
        })

        return view
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        @JvmStatic
        val TAG = ForecastFragment::class.java.simpleName
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ForecastFragment.
         */
        fun newInstance(param1: String, param2: String): ForecastFragment {
            // The two strings are stored in the arguments bundle under ARG_PARAM1 and ARG_PARAM2.
            val fragment = ForecastFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        /**
         * showFragment uses this form, which creates the fragment with no arguments.
         */
        fun newInstance() =
            ForecastFragment()

        fun showFragment(fragmentManager: FragmentManager, addToBackStack: Boolean = true) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            // findFragmentByTag returns null when no fragment carries TAG, which selects the add
            // path below.
            var currentFragment: ForecastFragment? = fragmentManager.findFragmentByTag(TAG) as ForecastFragment?
            LogUtil.e("ForecastFragment=$currentFragment")

            if(currentFragment == null){

                // Custom animations apply to the operations added after this call in the same
                // transaction, so they must be set before add. They are given in the order enter,
                // exit, pop enter, pop exit.
                fragmentTransaction.setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out, R.anim.card_flip_left_in, R.anim.card_flip_left_out)
                currentFragment = ForecastFragment.newInstance()

                fragmentTransaction.add(
                    R.id.content_frame,
                    currentFragment,
                    ForecastFragment.TAG
                )

                // The back stack entry is named TAG, so a later pop by name can reach it.
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(ForecastFragment.TAG)
                }
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)


            }else{

                        // This builds a log of the back stack from top to bottom. With three
                        // entries, the loop visits indexes 2, 1 and 0.
                        var backStr = "Before popping BackStackFragments:" + '\n'
                        for (entry in fragmentManager.backStackEntryCount - 1 downTo 0) {
                            backStr += ("[" + entry + "]" + fragmentManager.getBackStackEntryAt(
                                    entry
                                ).name + "\n")
                        }
                        LogUtil.e(backStr)

                // If a ContactUsFragment entry exists, popping it inclusive also removes
                // everything above it and returns true, so the replace and the back stack entry
                // are skipped; otherwise the existing forecast fragment is reattached by replace.
                if(!fragmentManager.popBackStackImmediate(
                        ContactUsFragment.TAG,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )) {
                    // The instance that was found is reattached to content_frame under the same
                    // tag, replacing whatever the container holds.
                    fragmentTransaction.replace(
                        R.id.content_frame, currentFragment, ForecastFragment.TAG
                    )

                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    // In this branch the entry is always pushed, whatever addToBackStack says.
                    fragmentTransaction.addToBackStack(ForecastFragment.TAG)
                    }
            }
            // commit runs on both paths. After a successful pop, the transaction holds no
            // operations.
            fragmentTransaction.commit()
        }
    }
}
