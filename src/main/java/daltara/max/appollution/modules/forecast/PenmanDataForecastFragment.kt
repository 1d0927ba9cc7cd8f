/*
 * Fetches an evaporation forecast from a remote API and shows it as a table of areas by dates.
 * onCreateView finds the TableLayout and hands it to getDataFromApi. That method builds an OkHttp
 * client that adds two headers to every request, wraps the client in Retrofit with Gson
 * conversion, and starts an IO coroutine that calls the forecast endpoint under a time limit. On a
 * successful response, the rows are built on the UI thread: a header row, then one row per area,
 * with black divider views in between. The running job is kept in a field so that onDestroyView
 * can cancel it.
 */
package daltara.max.appollution.modules.forecast

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.Fragment

import daltara.max.apiadapter.models.forecast.ForecastGeneralResponse
import daltara.max.appollution.R

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PenmanDataForecastFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Set from the response body in getForecastData, then read back inside the UI-thread block
     * that builds the rows.
     */
    var forecastGeneralResponse: ForecastGeneralResponse? = null
    /**
     * Milliseconds passed to withTimeout, so 20000 allows the forecast call 20 seconds.
     */
    val LOGIN_REQUEST_TIME_LIMIT: Long = 20000
    /**
     * Assigned in getDataFromApi before the coroutine is launched, so getForecastData always finds
     * it set when started from there.
     */
    private lateinit var forecastApi: ForecastApi
    private var forecastJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the fragment is created without newInstance, arguments is null and both params stay
        // null.
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_penman_data_forecast,container,false)

        val table = rootView.findViewById<TableLayout>(R.id.penman_table)
        // The request starts before the view is returned, so the table is filled later, once the
        // response arrives.
        getDataFromApi(table)
        return rootView
    }

    override fun onDestroyView() {
        // Cancelling here stops a pending call after the view and its table are gone; clearing the
        // field avoids holding the finished job.
        forecastJob?.cancel()
        forecastJob = null
        super.onDestroyView()
    }

    private fun getDataFromApi(tableLayout: TableLayout?){

        // The header value is the literal prefix followed by a string resource, and it is read
        // once per getDataFromApi call.
        val token = "ApiToken " + getString(R.string.DB_User)

        val source = getString(R.string.DB_Source)
        val httpClient = OkHttpClient.Builder()
        // header() replaces any existing value with the same name, so each request carries exactly
        // one of each header.
        httpClient.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val original = chain.request()

                // Request customization: add request headers
                val requestBuilder = original.newBuilder()
                    .header("Authorization", token)
                    .header("envi-data-source",source)

                val request = requestBuilder.build()
                return chain.proceed(request)
            }
        })
        val client = httpClient.build()
        forecastApi = Retrofit.Builder()
            .baseUrl(getString(R.string.HostName))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ForecastApi::class.java)

        // The job is cancelled in onDestroyView, so the request stops when the view is
        // destroyed.
        forecastJob = CoroutineScope(Dispatchers.IO).launch {
            // With a null table nothing is requested; the coroutine just ends.
            if (tableLayout != null) {
                try {
                    // Only exceptions thrown on the IO side reach this catch; the block posted
                    // through runOnUiThread runs later on the main thread, outside it.
                    getForecastData(tableLayout)
                } catch (e: Exception) {
                    // A failed request leaves the table empty.
                }
            }
        }
    }

    suspend fun getForecastData(tableLayout: TableLayout) {
        withContext(Dispatchers.IO) {
            // Stays null if the timeout fires, so the finally block then draws nothing.
            var response: Response<ForecastGeneralResponse>? = null
            try {
                withTimeout(LOGIN_REQUEST_TIME_LIMIT) {
                    response = forecastApi.getLatestPublishForecast()
                }
            } catch (e: TimeoutCancellationException) {
                // A timed-out request is ignored; whatever was received is still shown
            } finally {
                // finally runs after success, timeout or any other exception, so this check is the
                // single gate for drawing rows.
                if (response != null && response!!.isSuccessful) {
                    forecastGeneralResponse = response!!.body()
                    // View changes must happen on the main thread; requireActivity throws if the
                    // fragment is no longer attached.
                    requireActivity().runOnUiThread {
                        createLineDivider(tableLayout)
                        // The header builder reads indices 0 to 3, so daysDates needs at least
                        // four entries.
                        val headers = forecastGeneralResponse?.forecastEvaporation?.daysDates!!
                        val headersRow = buildHeadersTablePenman(tableLayout, headers)
                        tableLayout.addView(headersRow)
                        createLineDivider(tableLayout)
                        // Each area adds one data row and one divider, in the order the areas
                        // appear in the response.
                        for (area in forecastGeneralResponse!!.forecastEvaporation?.areas!!) {
                            val areaName = area.forecastEvaporationArea!!
                            // A null value becomes "--", otherwise its toString form, so 3.2 shows
                            // as "3.2"; each area needs at least four entries in values.
                            val value1 =
                                if (area.values?.get(0)?.value != null) area.values?.get(0)?.value.toString() else "--"
                            val value2 =
                                if (area.values?.get(1)?.value != null) area.values?.get(1)?.value.toString() else "--"
                            val value3 =
                                if (area.values?.get(2)?.value != null) area.values?.get(2)?.value.toString() else "--"
                            val value4 =
                                if (area.values?.get(3)?.value != null) area.values?.get(3)?.value.toString() else "--"
                            // The array keeps the response order, indices 0 to 3; buildTablePenman
                            // places them into the columns in reverse.
                            val dataRow = buildTablePenman(
                                tableLayout, areaName, arrayOf(
                                    value1,
                                    value2,
                                    value3,
                                    value4
                                )
                            )
                            tableLayout.addView(dataRow)
                            createLineDivider(tableLayout)
                        }

                    }

                }
            }
        }
    }

    fun createLineDivider(tableLayout: TableLayout){
        val divider = View(context)
        // Height is 4 pixels; the width is the table's current measured width, which is 0 until
        // the table has been laid out.
        val lp = TableRow.LayoutParams(tableLayout.width, 4) // Set layout parameters for the divider
        divider.layoutParams = lp
        divider.setBackgroundColor(Color.BLACK)
        // Adding divider to the table
        tableLayout.addView(divider)

    }

    /**
     * Inflates the same row layout used for data rows, so header and value columns line up.
     */
    fun buildHeadersTablePenman(tableLayout: TableLayout, daysDates: List<String>): TableRow {
        val inflater =
            activity!!.layoutInflater
        val tableRow = inflater.inflate(R.layout.row_table_penman, tableLayout, false) as TableRow
        val tvDate1Row = tableRow.findViewById(R.id.tvHeader) as TextView
        val tvDate2Row = tableRow.findViewById(R.id.tvDate1) as TextView
        val tvDate3Row = tableRow.findViewById(R.id.tvDate2) as TextView
        val tvDate4Row = tableRow.findViewById(R.id.tvDate3) as TextView
        val tvDate5Row = tableRow.findViewById(R.id.tvDate4) as TextView
        tvDate1Row.setTypeface(null, Typeface.BOLD)
        tvDate2Row.setTypeface(null, Typeface.BOLD)
        tvDate3Row.setTypeface(null, Typeface.BOLD)
        tvDate4Row.setTypeface(null, Typeface.BOLD)
        tvDate5Row.setTypeface(null, Typeface.BOLD)
        // The row and each cell get the same green background, so the whole header band is one
        // colour.
        tableRow.setBackgroundColor(Color.parseColor("#17993f"))
        tvDate1Row.setBackgroundColor(Color.parseColor("#17993f"))
        tvDate2Row.setBackgroundColor(Color.parseColor("#17993f"))
        tvDate3Row.setBackgroundColor(Color.parseColor("#17993f"))
        tvDate4Row.setBackgroundColor(Color.parseColor("#17993f"))
        tvDate5Row.setBackgroundColor(Color.parseColor("#17993f"))
        val format: DateFormat = SimpleDateFormat("dd/MM")

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 0)
        val firstDate = format.format(calendar.time)
        // Label of the first column, which sits above the area names.
        tvDate1Row.text = "איזור"
        calendar.add(Calendar.DATE, 0)
        // Dates go in reverse: daysDates[3] fills tvDate1 and daysDates[0] fills tvDate4, the same
        // order buildTablePenman uses for values.
        tvDate2Row.text =  convertDateTime(daysDates[3])
        tvDate3Row.text =  convertDateTime(daysDates[2])
        tvDate4Row.text =  convertDateTime(daysDates[1])
        tvDate5Row.text =  convertDateTime(daysDates[0])
        return tableRow
    }
    /**
     * For a string in yyyy-MM-dd form, characters 8 and 9 are the day and 5 and 6 are the month,
     * giving "dd/MM"; an input shorter than 10 characters throws.
     */
    private fun convertDateTime(daysDates: String): StringBuilder {
        val builder = StringBuilder()
        builder.append(daysDates.subSequence(8,10))
        builder.append("/")
        builder.append(daysDates.subSequence(5,7))
        return builder
    }

    /**
     * values[3] goes to tvDate1 and values[0] to tvDate4, matching the header's reversed dates, so
     * each value sits under its own date.
     */
    fun buildTablePenman(tableLayout: TableLayout, areas: String, values: Array<String>): TableRow {
        val inflater =
            activity!!.layoutInflater
        val tableRow = inflater.inflate(R.layout.row_table_penman, tableLayout, false) as TableRow
        val tvDate1Row = tableRow.findViewById(R.id.tvHeader) as TextView
        val tvDate2Row = tableRow.findViewById(R.id.tvDate1) as TextView
        val tvDate3Row = tableRow.findViewById(R.id.tvDate2) as TextView
        val tvDate4Row = tableRow.findViewById(R.id.tvDate3) as TextView
        val tvDate5Row = tableRow.findViewById(R.id.tvDate4) as TextView

        // Only the area-name cell is bold; the value cells keep the layout's default typeface.
        tvDate1Row.setTypeface(null, Typeface.BOLD)
        tvDate1Row.text = areas
        tvDate2Row.text = values[3]
        tvDate3Row.text = values[2]
        tvDate4Row.text = values[1]
        tvDate5Row.text = values[0]

        return tableRow
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment PenmanDataForecastFragment.
         */
        fun newInstance(param1: String?, param2: String?) =
            PenmanDataForecastFragment().apply {
                // onCreate reads these keys back; a null param is stored and later read back as
                // null.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
