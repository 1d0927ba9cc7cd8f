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
import daltara.max.apiadapter.EnviApi
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Last step of the smell hazard report: shows what the report holds, takes a description, how many
 * hours the smell has lasted and the reporter's confirmation, and sends the report to the server.
 * The report comes in the arguments under "SmellHazard", as from StepTwoFragment.
 */
class StepThreeFragment : Fragment() {

    private lateinit var smellHazard: SmellHazard
    private var etDescription: EditText? = null
    private var etDuration: EditText? = null
    private var cbConfirm: CheckBox? = null
    private var btnSend: Button? = null
    private var tvStatus: TextView? = null

    companion object {
        val TAG: String = StepThreeFragment::class.java.simpleName
        private const val SEND_TIME_LIMIT = 20 * 1000L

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
            text = "Send"
            setOnClickListener { send() }
        }
        buttons.addView(btnSend)
        layout.addView(buttons)

        tvStatus = TextView(context)
        layout.addView(tvStatus)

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
        tvStatus = null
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
        smellHazard.beginningSmell?.let { lines.add(it) }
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
     * Sends the report once the reporter has confirmed it. The request carries the app's API
     * headers; the button stays disabled until the answer, so a report is sent once.
     */
    private fun send() {
        saveFields()
        if (smellHazard.confirmData != true) {
            cbConfirm?.error = getString(R.string.error_fill_fields)
            Toast.makeText(context, R.string.error_fill_fields, Toast.LENGTH_SHORT).show()
            return
        }
        cbConfirm?.error = null
        btnSend?.isEnabled = false
        tvStatus?.setTextColor(Color.BLACK)
        tvStatus?.text = "Sending..."
        val api = buildApi()
        val report = smellHazard
        CoroutineScope(Dispatchers.IO).launch {
            val sent = try {
                withTimeout(SEND_TIME_LIMIT) { api.sendSmellHazard(report).isSuccessful }
            } catch (e: Exception) {
                LogUtil.e("sendSmellHazard $e")
                false
            }
            withContext(Dispatchers.Main) { onSendResult(sent) }
        }
    }

    private fun onSendResult(sent: Boolean) {
        if (!isAdded) return
        if (sent) {
            Toast.makeText(context, "Thank you, your report was sent", Toast.LENGTH_LONG).show()
            // The report is done: the three steps leave the screen together.
            val fm = parentFragmentManager
            if (!fm.popBackStackImmediate(StepOneFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                fm.popBackStackImmediate(StepTwoFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } else {
            btnSend?.isEnabled = true
            tvStatus?.setTextColor(Color.RED)
            tvStatus?.text = getString(R.string.error_connection_failed)
        }
    }

    private fun buildApi(): SmellHazardApi {
        val client = OkHttpClient.Builder()
            .addInterceptor(DataApiInterceptor(EnviApi.getAuthHeader()?.authorization ?: "", getString(R.string.DB_Source)))
            .build()
        return Retrofit.Builder()
            .baseUrl(getString(R.string.HostName))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build().create(SmellHazardApi::class.java)
    }

    interface SmellHazardApi {

        /**
         * The report as JSON, with the keys of SmellHazard's SerializedName annotations.
         */
        @POST("v1/envista/SmellHazard")
        suspend fun sendSmellHazard(@Body smellHazard: SmellHazard): Response<ResponseBody>
    }
}
