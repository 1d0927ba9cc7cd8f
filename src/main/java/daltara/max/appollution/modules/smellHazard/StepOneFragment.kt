/*
 * Collects the reporter's first name, last name, phone and optional e-mail as the first step of a
 * smell hazard report, and passes them on to the second step. onCreateView inflates the form,
 * turns part of the intro message into a link, and refills the fields from a SmellHazard in the
 * arguments when one is supplied. Tapping the button runs checkValidation, which sets the shared
 * validate flag. If the flag stays true, the typed values are copied into smellHazard and
 * moveToStepTwo hands that object to StepTwoFragment. The companion's showFragment either adds a
 * fresh instance or reuses the one already registered under TAG.
 */
package daltara.max.appollution.modules.smellHazard

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import daltara.max.appollution.R
import daltara.max.appollution.modules.contactUs.ContactUsFragment
import daltara.max.appollution.utils.LogUtil
import java.util.Locale
import java.util.regex.Pattern

class StepOneFragment: Fragment() {

    private var tvFirstName: EditText? = null
    private var tvLastName: EditText? = null
    private var tvPhone: EditText? = null
    private var tvMail: EditText? = null
    private var btnPass: Button? = null
    private var tvBeggingMsg: TextView? = null
    /**
     * Result of the latest checkValidation run; it is read right after that call in the button
     * listener.
     */
    private var validate = true

    /**
     * Report object that is carried between steps; it is replaced by the one in the arguments when
     * arguments exist.
     */
    private var smellHazard: SmellHazard = SmellHazard()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.step_one_fragment, container, false)
        tvFirstName = view.findViewById(R.id.tv_first_name) as EditText?
        tvLastName = view.findViewById(R.id.tv_last_name) as EditText?
        tvPhone = view.findViewById(R.id.tv_phone) as EditText?
        tvMail = view.findViewById(R.id.tv_email) as EditText?
        tvBeggingMsg =
            view.findViewById(R.id.tvMessageBegin1) as TextView?

        val beggingMsg = tvBeggingMsg!!.text
        val str = SpannableString(beggingMsg)
        // Clicking the span opens the link string resource with ACTION_VIEW, and it is drawn blue
        // and underlined.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this@StepOneFragment.getString(R.string.sh_begging_msg_link)))
                this@StepOneFragment.startActivity(intent)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLUE
                ds.isUnderlineText = true
            }

        }
        // The link covers a fixed character range of the localized message
        val locale = Locale.getDefault()
        when {
            // Offsets are character indices into the message text; the "iw" language code gets its
            // own range because its translation differs in length.
            locale.language == "iw" -> str.setSpan(clickableSpan, 109, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            else ->  str.setSpan(clickableSpan, 183, 194, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }


        tvBeggingMsg!!.text = str
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        tvBeggingMsg!!.movementMethod = LinkMovementMethod.getInstance()

        if(arguments != null) {
            // Arguments are expected to hold a serialized SmellHazard under the key "SmellHazard",
            // for example when this step is shown again with earlier input.
            smellHazard = requireArguments().getSerializable("SmellHazard") as SmellHazard
            tvFirstName!!.setText(smellHazard.firstName)
            tvLastName!!.setText(smellHazard.lastName)
            tvPhone!!.setText(smellHazard.phone)
            // Mail is optional, so the field is filled only when a value exists.
            if(smellHazard.mail != null) {
                tvMail!!.setText(smellHazard.mail)
            }
        }

        btnPass = view.findViewById(R.id.passStep1Button) as Button?
        btnPass?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The check runs before every submit so that stale field errors from an earlier
                // tap are set again or cleared by the fresh flag.
                checkValidation()
                if (validate) {

                    smellHazard.firstName = tvFirstName!!.text.toString()
                    smellHazard.lastName = tvLastName!!.text.toString()
                    smellHazard.phone = tvPhone!!.text.toString()
                    // A blank e-mail field leaves any mail already on smellHazard unchanged.
                    if(tvMail!!.text.isNotEmpty()) {
                        smellHazard.mail = tvMail!!.text.toString()
                    }
                    moveToStepTwo()
                } else {
                    Toast.makeText(context, R.string.error_fill_fields, Toast.LENGTH_SHORT).show()
                }
            }
        })
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Resets validate to true, then clears it on any failed rule, and sets an error on each bad
     * field so that all problems show at once. Names need at least 2 characters, the phone is
     * required and the e-mail is checked only when typed.
     */
    private fun checkValidation() {
        validate = true
        if (tvFirstName?.text.toString().isEmpty()) {
            tvFirstName?.error = getString(R.string.error_first_name_empty)
            validate = false
        } else if (tvFirstName?.length()!! < 2) {
            tvFirstName?.error = getString(R.string.error_first_name_length)
            validate = false
        }


        if (tvLastName?.text.toString().isEmpty()) {
            tvLastName?.error = getString(R.string.error_last_name_empty)
            validate = false
        } else if (tvLastName?.length()!! < 2) {
            tvLastName?.error = getString(R.string.error_last_name_length)
            validate = false
        }

        if (tvPhone?.text.toString().isEmpty()) {
            tvPhone?.error = getString(R.string.error_phone_empty)
            validate = false
        }
        else {
            // The length check and the pattern check both run. For "052123" the length error is
            // set first and is then replaced by the not-valid message, because the pattern also
            // fails.
            if (tvPhone == null || tvPhone?.length() != 10 ) {
                tvPhone?.error = getString(R.string.error_phone_length)
                validate = false
            }

            // Ten digits starting with "05"
            val pattern = Pattern.compile("[0][5][0-9]{8}")
            // matches() needs the whole text to fit. "0521234567" passes, while "0621234567" fails
            // on its second digit.
            val matcher = pattern.matcher(tvPhone!!.getText())
            if (!matcher.matches()) {
                tvPhone?.error = getString(R.string.error_phone_number_not_valid)
                this.validate = false
            }
        }

        if(tvMail?.text.toString().isNotEmpty()) {
            val emailRegex: Pattern = Patterns.EMAIL_ADDRESS

            // Uses Android's built-in EMAIL_ADDRESS pattern.
            if (!emailRegex.matcher(tvMail?.text.toString()).matches()) {
                tvMail?.error = getString(R.string.error_email_not_valid)
                validate = false
            }
        }
    }

    companion object{

        /**
         * Argument keys used only by the two-parameter newInstance.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Simple class name, used both as the fragment tag and as the back stack entry name in
         * showFragment.
         */
        @JvmStatic
        val TAG : String = StepOneFragment::class.java.getSimpleName()

        fun newInstance(param1: String?, param2: String?): StepOneFragment {
            val fragment = StepOneFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(): StepOneFragment {

            return StepOneFragment()
        }

        //region ***  fragment launching  ***

        /**
         * Show the first step of the smell hazard report.
         *
         * @param fragmentManager the fragment manager
         * @param addToBackStack  TRUE to add the fragment to the backstack.
         */
        fun showFragment(
            fragmentManager: FragmentManager,
            addToBackStack: Boolean = true
        ) {
            // Everything below is built on a single transaction that is committed at the end.
            val fragmentTransaction = fragmentManager.beginTransaction()
            val smellFragment =
                fragmentManager.findFragmentByTag(TAG) as StepOneFragment?
            LogUtil.e("SmellFragment="+smellFragment)
            // With no instance found under TAG, a new fragment is added with flip animations. It
            // goes on the back stack only when addToBackStack is true.
            if (smellFragment == null) {
                fragmentTransaction.setCustomAnimations(
                    R.anim.card_flip_right_in, R.anim.card_flip_right_out,
                    R.anim.card_flip_left_in, R.anim.card_flip_left_out
                )
                fragmentTransaction.add(
                    R.id.content_frame,
                    StepOneFragment.newInstance(),
                    TAG
                )
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(TAG)
                }
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            } else {
                // Logs the back stack from top to bottom, for example "[1]name" and then
                // "[0]name", before any popping.
                var s = "Before popping BackStackFragments:\n"
                for (i in fragmentManager.backStackEntryCount - 1 downTo 0) {
                    val backEntry = fragmentManager.getBackStackEntryAt(i)
                    s += "[$i]" + backEntry.name + "\n"
                }
                LogUtil.e(s)
                // Pops everything down to and including the ContactUsFragment entry. The call
                // returns false when nothing was popped, and only then is the found instance put
                // back into content_frame.
                if(!fragmentManager.popBackStackImmediate(ContactUsFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                    fragmentTransaction.replace(
                        R.id.content_frame,
                        smellFragment,
                        TAG
                    )
                    if (addToBackStack) {
                        fragmentTransaction.addToBackStack(TAG)
                    }
                }

                // setTransition is called even when the pop succeeded, because the empty
                // transaction is still committed below.
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            }
            fragmentTransaction.commit()
        }
        //endregion
    }

    private fun moveToStepTwo() {
        val b = Bundle()
        b.putSerializable("SmellHazard", smellHazard)
        // Requires the fragment to be attached to a FragmentActivity, since the cast otherwise
        // fails.
        val fm = (activity as FragmentActivity).supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            // Flag 0 pops the entries above the one with this class name but keeps that entry
            // itself.
            fm.popBackStackImmediate(javaClass.name, 0)
        }
        val secondFragment =
            StepTwoFragment.newInstance()
        secondFragment.setArguments(b)
        val ft: FragmentTransaction = fm.beginTransaction()
        // add rather than replace keeps this fragment's view under step two. The entry is named by
        // step two's class name, so later pops can find it.
        ft.add(R.id.content_frame, secondFragment)
        ft.addToBackStack(secondFragment.javaClass.name)
        ft.commit()
    }
}
