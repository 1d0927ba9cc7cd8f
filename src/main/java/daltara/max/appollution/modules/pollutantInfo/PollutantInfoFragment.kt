/*
 * Shows a pollutant's information popup as a dialog built from a Monitor. Callers use
 * showPollutantInfoFragmentDialog, which dismisses any popup already attached under TAG and then,
 * unless told not to, creates an instance through newInstance with the Monitor in its arguments.
 * onCreate copies that Monitor into a companion field shared by every instance, and onCreateDialog
 * reads it to fill the layout with texts and an image found by resource names built from the
 * pollutant id. A companion flag, set in show and cleared in onDismiss, makes show return early
 * while it is set.
 */
package daltara.max.appollution.modules.pollutantInfo

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.utils.Const
import daltara.max.appollution.R
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.ResourceUtils

class PollutantInfoFragment : DialogFragment() {
    companion object {
        /**
         * Key under which newInstance stores the Monitor and onCreate reads it back.
         */
        const val ARG_Monitor_key = "ARG_Monitor_key"

        @JvmStatic
        val TAG: String = PollutantInfoFragment::class.java.simpleName
        private var prefs: SharedPreferences? = null

        /**
         * Shared by all instances: show returns early while it is true, and onDismiss and
         * showPollutantInfoFragmentDialog clear it.
         */
        private var isShown = false

        @SuppressLint("StaticFieldLeak")
        lateinit var monitor: Monitor

        /**
         * The Monitor travels as a Parcelable in the arguments bundle, which the fragment manager
         * keeps when it recreates the fragment.
         */
        fun newInstance(monitorForPopup: Monitor): PollutantInfoFragment {
            val fragment = PollutantInfoFragment()
            val args = Bundle().also {
                it.putParcelable(ARG_Monitor_key, monitorForPopup)
            }
            fragment.arguments = args
            return fragment
        }


        /**
         * Java callers also get an overload without forceShow, which then defaults to true.
         */
        @JvmStatic
        @JvmOverloads
        fun showPollutantInfoFragmentDialog(
                monitorForPopup: Monitor,
                fragmentManager: FragmentManager,
                forceShow: Boolean = true
        ) {
            LogUtil.e("OnBackStackChangedListener sizeFrags = ${fragmentManager.backStackEntryCount}")

            val sizeFrags = fragmentManager.backStackEntryCount
            var data = ""
            // If a popup with this tag is already attached, it is dismissed before a new popup is
            // shown; the back stack entry names are only collected for the log.
            if ((fragmentManager.findFragmentByTag(TAG) as PollutantInfoFragment?) != null) {
                var i = sizeFrags
                while (i >= 1) {
                    // entries are indexed from 0, so the top entry is at i - 1
                    data += "${i}${fragmentManager.getBackStackEntryAt(i - 1).name}\n"
                    i--
                }
                (fragmentManager.findFragmentByTag(TAG) as PollutantInfoFragment).dismiss()
                // Cleared here so the show call below is not blocked by the flag.
                isShown = false

                LogUtil.e("OnBackStackChangedListener= \n$data")
            }

            // With forceShow false this method only dismisses an attached popup and shows nothing.
            if (forceShow)
                newInstance(monitorForPopup)
                        .show(fragmentManager, TAG)
        }

    }

    private lateinit var viewModel: PollutantInfoViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("")
        arguments?.also {
            // Throws if the arguments exist but hold no Monitor; with no arguments, monitor keeps
            // whatever an earlier instance stored.
            monitor = it.getParcelable<Monitor>(ARG_Monitor_key)!!
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.e("")
        val dialog: AlertDialog
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(activity)

        // Declared var because a branch below can swap in another layout, and return@apply then
        // skips the filling step.
        var v: View = inflater.inflate(R.layout.pollutant_info_fragment, null)
        v.apply {
            //override layout PollutantInfo for AireTLAXCALA
            if ("KoupioAir" == "AireTLAXCALA") {
                if (monitor.getPollutantId() == Const.Pollutants.IndexKlali) {
                    v = inflater.inflate(R.layout.dialog_index_information_tlaxcala, null)
                    return@apply
                }
            }
            //override layout PollutantInfo for CheshireWestAir
            else if ("KoupioAir" == "CheshireWestAir") {
                if (monitor.getPollutantId() == Const.Pollutants.IndexKlali) {
                    v = inflater.inflate(R.layout.index_information_chester, null)
                    return@apply
                }
            }
            // Each cast throws if the inflated layout lacks that id.
            v.apply {
                val tvTitle = findViewById<TextView>(R.id.tvTitle)
                val tvPollutantId = findViewById<TextView>(R.id.tvPollutantId)
                val tvDWhatIs = findViewById<View>(R.id.tvDWhatIs_ask) as TextView
                val tvDWhere = findViewById<View>(R.id.tvDWhere_ask) as TextView
                val imgPollutant = findViewById<View>(R.id.imgPollutant) as ImageView
                val tvDDamage = findViewById<View>(R.id.tvDDamage_ask) as TextView

                if (monitor.getPollutantId() != Const.Pollutants.IndexKlali) {
                    tvTitle.text = "${monitor.getAlias()} - ${monitor.getName()}"
                } else {
                    tvTitle.text = getString(R.string.Air_Quality_title)
                }

                // For a pollutant id p the keys are whatIs_p, where_p, tmuna_p and damage_p; the
                // tmuna string is itself the name of the drawable shown.
                tvDWhatIs.text = ResourceUtils.getStringResourceByName("whatIs_${monitor.getPollutantId()}")
                tvDWhere.text = ResourceUtils.getStringResourceByName("where_${monitor.getPollutantId()}")
                imgPollutant.setImageDrawable(
                    ResourceUtils.getDrawableResourceByName(
                        ResourceUtils.getStringResourceByName("tmuna_${monitor.getPollutantId()}").toString()
                    )
                )

                // The index image stays visible unless the app configuration turns it off.
                if (monitor.getPollutantId() == Const.Pollutants.IndexKlali && AppConfig.showIndexImage().not()) {
                    imgPollutant.visibility = View.GONE
                }

                tvDDamage.text = ResourceUtils.getStringResourceByName("damage_${monitor.getPollutantId()}")
            }
        }

        // Looked up on whichever layout ended up in v, so every layout used here must contain this
        // button.
        val imgBtnClose = v.findViewById<View>(R.id.imgBtnClose) as ImageButton

        // The builder marks the dialog not cancelable, and the created dialog is then set to
        // cancel on a touch outside it.
        builder.setView(v).setCancelable(false)

        dialog = builder.create()

        dialog.setCanceledOnTouchOutside(true)

        // Dismissing also runs onDismiss, which clears isShown.
        imgBtnClose.setOnClickListener {
            dialog.dismiss()
        }


        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pollutant_info_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment; no member of it is used here.
        viewModel = ViewModelProviders.of(this).get(PollutantInfoViewModel::class.java)
    }


    override fun onStart() {
        super.onStart()

        // dialog is null when the fragment is not shown as a dialog, and the window settings below
        // are then skipped.
        if (dialog == null) {
            return
        }
        dialog?.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window!!.setBackgroundDrawableResource(R.drawable.border_rounded_policy)

        val layoutParams = dialog?.window!!.attributes

        // The width is the screen width less a 100 pixel margin; the height wraps the content.
        layoutParams?.width = resources.displayMetrics.widthPixels.minus(100)
        layoutParams!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        // A value of 1 dims the content behind the popup fully.
        layoutParams.dimAmount = 1f
        dialog?.window!!.attributes = layoutParams
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("")
        // Logs a screen event on every resume, not only on the first display.
        FirebaseAnalyticsManager.logEvent(
            AnalyticsType.Screen.PollutantInfoPopup, activity!!
        )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Shared flag, so while any instance is marked shown, this call does nothing.
        if (isShown) return
        super.show(manager, tag)
        isShown = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared on every dismissal, including cancels by an outside touch, so the next show can
        // run.
        isShown = false
        super.onDismiss(dialog)
    }

}
