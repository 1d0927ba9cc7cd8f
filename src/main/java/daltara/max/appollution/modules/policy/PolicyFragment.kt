/*
 * Shows the policy text as a full-width, non-cancelable dialog whose continue and close buttons
 * both dismiss it. Companion helpers open it from a FragmentManager. A companion flag shared by
 * all instances makes show a no-op while a policy dialog is already up, and onDismiss clears the
 * flag so the next call can show again. The helpers differ in how they treat the back stack. One
 * pops every entry. One pops all but the bottom entry when a policy fragment already exists. The
 * last pops back to the policy entry and adds it again in a transaction.
 */
package daltara.max.appollution.modules.policy

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import daltara.max.appollution.R
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.utils.LogUtil

class PolicyFragment : DialogFragment() {

    private var viewModel: PolicyViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("")

        val arguments = arguments

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.e("")
        val builder = AlertDialog.Builder(context!!)
        val inflater = LayoutInflater.from(activity)
        val view: View = inflater.inflate(R.layout.policy_fragment, null)
        val tvPolicyDescription: TextView = view.findViewById(R.id.tvPolicyDescription)
        val btContinue: TextView = view.findViewById(R.id.btContinue)
        val imgBtnClose: ImageButton = view.findViewById(R.id.imgBtnClose)

        // apply for width MATCH_PARENT
        val param = tvPolicyDescription.layoutParams
        // The description's own params object is reused for the root view, so changing its width
        // also changes the text view's params.
        param.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = param

        builder.setView(view)
        // Back presses and outside taps don't close the dialog. Only the two buttons do.
        builder.setCancelable(false)

        val dialog = builder.create()
        //Attach listener dialog
        btContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        imgBtnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Close reuses the continue button's click handler, so both buttons dismiss the
                // dialog the same way.
                btContinue.performClick()
            }
        })
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.e("")
        return inflater.inflate(R.layout.policy_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // No dialog exists when the fragment is shown as a plain view, so the window changes are
        // skipped in that case.
        if (dialog == null) return
        val window = dialog!!.window!!

        //       This makes the dialog take up the full width
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.border_rounded_policy)

        // Narrows the dialog, centers it and fully dims what is behind it.
        val params = dialog!!.window!!.attributes
        params.width = resources.displayMetrics.widthPixels - 100
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        params.dimAmount = 1.0f
        dialog!!.window!!.attributes = params
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("")
        // Logs the policy screen view on every resume, including returns from the background.
        FirebaseAnalyticsManager
                .logEvent(AnalyticsType.Screen.Policy, activity!!)

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()

    }


    override fun show(manager: FragmentManager, tag: String?) {
        // isShown lives in the companion object, so this guard covers every PolicyFragment
        // instance. A second show while one is visible is ignored.
        if (isShown) {
            return
        }
        super.show(manager, tag)
        isShown = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared on dismiss so a later show is accepted again.
        isShown = false

        super.onDismiss(dialog)

    }

    companion object {
        @JvmStatic
        val TAG: String = PolicyFragment::class.java.simpleName
        private var isShowUserGuideSimple: Boolean = true
        private var isShown: Boolean = false
        /**
         * Use this factory method to create a new instance
         * of this fragment
         *
         * @return A new instance of fragment PolicyFragment.
         */
        fun newInstance() = PolicyFragment().apply {
            // provide param for the displayed dialog if any.
            arguments = Bundle()
        }

        fun showPolicyFragment(fragmentManager: FragmentManager): Unit {
            // With two or more entries, every entry is popped, top first. For example, a count of
            // 3 pops entries 2, 1 and 0 and logs their names. A count of 0 or 1 leaves the stack
            // as it is.
            val sizeFrags = fragmentManager.backStackEntryCount
            LogUtil.e("sizeFrags= $sizeFrags")
            if (sizeFrags >= 2) {
                var stack = ""
                for (i in sizeFrags - 1 downTo 0) {
                    stack += "$i${fragmentManager.getBackStackEntryAt(i).name}\n"
                    fragmentManager.popBackStackImmediate()
                }

                LogUtil.e("OnBackStackChangedListener=\n$stack")
            }
            // A new dialog is shown only when no fragment is registered under TAG.
            var policyFragment: PolicyFragment? = fragmentManager.findFragmentByTag(PolicyFragment.TAG) as PolicyFragment?
            if (policyFragment == null) {
                policyFragment = PolicyFragment.newInstance()
                policyFragment.show(fragmentManager, PolicyFragment.TAG)
            }
        }
        /**
         * Shows the policy dialog
         *
         * @param fragmentManager the fragment manager
         *
         */

        @JvmStatic
        @JvmOverloads
        fun showPolicyFragmentDialog(fragmentManager: FragmentManager, forceShow: Boolean = false) {
            val sizeFrags = fragmentManager.backStackEntryCount
            LogUtil.e("OnBackStackChangedListener sizeFrags = $sizeFrags")
            var policyFragment: PolicyFragment? = fragmentManager.findFragmentByTag(TAG) as PolicyFragment?


            if (policyFragment != null) {
                var stack = ""
                // When a policy fragment already exists, entries are popped down to index 1,
                // keeping the bottom one. For example, a count of 3 pops entries 2 and 1, while a
                // count of 1 or 0 pops nothing.
                for (i in sizeFrags - 1 downTo 1) {
                    stack += "$i${fragmentManager.getBackStackEntryAt(i).name}\n"
                    fragmentManager.popBackStackImmediate()
                }

                LogUtil.e("OnBackStackChangedListener=\n$stack")

            }

            // forceShow bypasses the app-start setting. The show call is still subject to the
            // isShown guard.
            if (forceShow || AppConfig.isShowPolicyFragmentOnAppStart()) {
                PolicyFragment.newInstance().show(fragmentManager, TAG)
            }

            if (forceShow)
                // Only a forced show clears isShowUserGuideSimple. Nothing here sets it back to
                // true.
                isShowUserGuideSimple = false
        }

        fun showPolicyFragment(fragmentManager: FragmentManager, addToBackStack: Boolean): Unit {
            val ft = fragmentManager.beginTransaction()
            val tabularFragment: PolicyFragment? = fragmentManager.findFragmentByTag(TAG) as PolicyFragment?
            LogUtil.e("tabularFragment=$tabularFragment")
            var stack = "Before popping BackStackFragments:\n"
            // This loop only logs the stack. Nothing is popped here.
            for (i in fragmentManager.backStackEntryCount.minus(1) downTo 0) {
                stack += "[$i]${fragmentManager.getBackStackEntryAt(i).name}\n"

            }
            LogUtil.e(stack)
            // If an entry named TAG exists, that entry and everything above it are popped.
            // Otherwise the existing fragment, or a new one, replaces content_frame. In both cases
            // the transaction adds a TAG entry when addToBackStack is true, and commits.
            if (!fragmentManager.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                ft.replace(R.id.content_frame, tabularFragment ?: newInstance(), TAG)
            }
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            if (addToBackStack) {
                ft.addToBackStack(TAG)
            }
            ft.commit()
        }
    }
}
