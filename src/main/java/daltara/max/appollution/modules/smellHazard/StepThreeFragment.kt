package daltara.max.appollution.modules.smellHazard

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import daltara.max.appollution.R
import daltara.max.appollution.utils.UiUtils

/**
 * Last step of the smell hazard report: shows what the report holds, takes a description, how many
 * hours the smell has lasted and the reporter's confirmation, then closes the report's steps. No
 * endpoint for the report is known, so nothing is sent. The report comes in the arguments under
 * "SmellHazard", as from StepTwoFragment.
 */
class StepThreeFragment : Fragment() {

    private lateinit var smellHazard: SmellHazard
    private var etDescription: EditText? = null
    private var etDuration: EditText? = null
    private var cbConfirm: CheckBox? = null
    private var btnSend: Button? = null

    companion object {
        val TAG: String = StepThreeFragment::class.java.simpleName

        fun newInstance(): StepThreeFragment {
            return StepThreeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        smellHazard = requireArguments().getSerializable("SmellHazard") as SmellHazard
        val context = requireContext()
        val padding = UiUtils.convertToPixels(context, 16)

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)

        val tvSummary = TextView(context)
        tvSummary.text = buildSummary()
        layout.addView(tvSummary)

        etDescription = EditText(context).apply {
            hint = "Description"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 3
            gravity = Gravity.TOP or Gravity.START
            setText(smellHazard.description)
        }
        layout.addView(etDescription)

        etDuration = EditText(context).apply {
            hint = "How many hours has the smell lasted?"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText(smellHazard.smellDurationInHours)
        }
        layout.addView(etDuration)

        cbConfirm = CheckBox(context).apply {
            text = "I confirm that the details of this report are correct"
            isChecked = smellHazard.confirmData == true
        }
        layout.addView(cbConfirm)

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        val btnBack = Button(context)
        btnBack.text = "Back"
        // Back keeps what was typed here in the report object that step two holds.
        btnBack.setOnClickListener {
            saveFields()
            parentFragmentManager.popBackStack()
        }
        buttons.addView(btnBack)
        btnSend = Button(context).apply {
            text = "Finish"
            setOnClickListener { finish() }
        }
        buttons.addView(btnSend)
        layout.addView(buttons)

        val scrollView = ScrollView(context)
        scrollView.setBackgroundColor(Color.WHITE)
        scrollView.isClickable = true
        scrollView.addView(layout)
        return scrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        etDescription = null
        etDuration = null
        cbConfirm = null
        btnSend = null
    }

    /**
     * The report's contact, place and smell details, one per line, for the reporter to check.
     */
    private fun buildSummary(): String {
        val lines = mutableListOf<String>()
        lines.add(listOfNotNull(smellHazard.firstName, smellHazard.lastName).joinToString(" "))
        smellHazard.phone?.let { lines.add(it) }
        smellHazard.mail?.let { lines.add(it) }
        // Step two keeps either an address or coordinates, never both.
        if (smellHazard.cityName != null) {
            lines.add(listOfNotNull(smellHazard.streetName, smellHazard.houseNumber, smellHazard.cityName).joinToString(" "))
        } else if (smellHazard.latitude != null && smellHazard.longitude != null) {
            lines.add("${smellHazard.latitude}, ${smellHazard.longitude}")
        }
        smellHazard.floorSmell?.let { lines.add(it) }
        // Step two keeps the button's text, which is its prompt until a time is picked.
        smellHazard.beginningSmell?.let { if (it != getString(R.string.sh_when_began)) lines.add(it) }
        val strengths = resources.getStringArray(R.array.strength_of_smell)
        // Strength is stored zero-based without the placeholder row, character with it.
        smellHazard.strengthOfSmell?.let { if (it + 1 in strengths.indices) lines.add(strengths[it + 1]) }
        val characters = resources.getStringArray(R.array.character_of_smell_sort)
        smellHazard.characterSmell?.let { if (it in characters.indices) lines.add(characters[it]) }
        smellHazard.characterSmellDetails?.let { lines.add(it) }
        return lines.filter { it.isNotBlank() }.joinToString("\n")
    }

    private fun saveFields() {
        smellHazard.description = etDescription?.text?.toString()?.takeIf { it.isNotBlank() }
        smellHazard.smellDurationInHours = etDuration?.text?.toString()?.takeIf { it.isNotBlank() }
        smellHazard.confirmData = cbConfirm?.isChecked
    }

    /**
     * Closes the three steps once the reporter has confirmed the report.
     */
    private fun finish() {
        saveFields()
        if (smellHazard.confirmData != true) {
            cbConfirm?.error = getString(R.string.error_fill_fields)
            Toast.makeText(context, R.string.error_fill_fields, Toast.LENGTH_SHORT).show()
            return
        }
        cbConfirm?.error = null
        val fm = parentFragmentManager
        if (!fm.popBackStackImmediate(StepOneFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            fm.popBackStackImmediate(StepTwoFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
