/*
 * Builds the guide in onCreateDialog. Each numbered page adds its drawable above its text to one
 * vertical layout, and that layout is wrapped in a scroll view inside an AlertDialog with a single
 * OK button. Each time the dialog resumes, the screen is logged to analytics.
 */
package daltara.max.appollution.modules.userGuideSimple

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import daltara.max.appollution.R
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.utils.ResourceUtils
import daltara.max.appollution.utils.UiUtils

/**
 * The simple user guide: a dialog listing the guide's pages, each an image and/or a text found in
 * the app's resources by name, "user_guide_simple_1", "user_guide_simple_2" and so on (drawable and
 * string), up to the first number that has neither.
 */
class UserGuideSimpleFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = UiUtils.convertToPixels(context, 16)
        val pages = LinearLayout(context)
        pages.orientation = LinearLayout.VERTICAL
        pages.setPadding(padding, padding, padding, padding)

        // Pages are numbered from 1. If the app has no "user_guide_simple_1", the loop ends at
        // once and the dialog shows only its title and OK.
        var page = 1
        while (true) {
            val name = PAGE_RESOURCE_PREFIX + page
            val image = ResourceUtils.getDrawableResourceByName(name)
            val text = ResourceUtils.getStringResourceByName(name)
            // A missing number ends the guide, so "user_guide_simple_4" is never shown when number
            // 3 has neither resource. For example, with an image and text for 1, text only for 2
            // and nothing for 3, three views are added and the loop stops at page 3.
            if (image == null && text == null) break
            image?.let {
                val imageView = ImageView(context)
                imageView.setImageDrawable(it)
                imageView.adjustViewBounds = true
                pages.addView(imageView)
            }
            text?.let {
                val textView = TextView(context)
                textView.text = it
                // Half the padding sits above the text and the full padding below it, which
                // separates it from the next page's image.
                textView.setPadding(0, padding / 2, 0, padding)
                pages.addView(textView)
            }
            page++
        }

        val scrollView = ScrollView(context)
        scrollView.addView(pages)
        return AlertDialog.Builder(context)
            .setTitle(R.string.menu_user_guide_simple)
            .setView(scrollView)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only on the first show.
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.UserGuideSimple, requireActivity())
    }

    companion object {
        val TAG: String = UserGuideSimpleFragment::class.java.simpleName
        private const val PAGE_RESOURCE_PREFIX = "user_guide_simple_"

        fun newInstance(): UserGuideSimpleFragment {
            return UserGuideSimpleFragment()
        }

        /**
         * Shows the guide unless it is already showing.
         */
        fun showFragment(fragmentManager: FragmentManager) {
            // The same TAG is used to show the dialog and to look it up, so the two must stay
            // equal.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                newInstance().show(fragmentManager, TAG)
            }
        }
    }
}
