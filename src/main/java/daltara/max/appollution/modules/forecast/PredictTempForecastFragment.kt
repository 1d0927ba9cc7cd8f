/*
 * Fetches the latest published forecast from a remote service and shows it as a temperature table
 * inside a fragment. onCreateView inflates the layout and passes the table to getDataFromApi,
 * which builds a Retrofit client that adds two fixed headers and launches getForecastData on an IO
 * coroutine. getForecastData waits up to a time limit for the response, keeps the body in
 * forecastGeneralResponse, and posts the table building to the UI thread. There, three row
 * builders that all inflate the same row layout append a header row of day names, then one shaded
 * row per area followed by one row per station, with a thin divider before every row.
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

import com.google.gson.JsonParseException
import daltara.max.apiadapter.models.forecast.AreasTemp
import daltara.max.apiadapter.models.forecast.ForecastGeneralResponse
import daltara.max.apiadapter.models.forecast.StationTemp
import daltara.max.appollution.R

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PredictTempForecastFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Set in getDataFromApi before the coroutine is launched, and read in getForecastData, so
     * getForecastData must not run before getDataFromApi or the uninitialized lateinit access
     * throws.
     */
    lateinit var forecastApi: ForecastApi
    /**
     * Written on the IO thread from a successful response, then read inside the UI-thread
     * runnable, which dereferences it with !!.
     */
    var forecastGeneralResponse: ForecastGeneralResponse? = null
    /**
     * Timeout in milliseconds passed to withTimeout, so the forecast request may run for up to 20
     * seconds before it is abandoned.
     */
    val LOGIN_REQUEST_TIME_LIMIT: Long = 20000

    /**
     * Reads back the two strings that newInstance stored under ARG_PARAM1 and ARG_PARAM2; with no
     * arguments bundle both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View =inflater.inflate(R.layout.fragment_predict_temp_forecast, container, false)
        val tableLayout = view.findViewById<TableLayout>(R.id.temp_table)
        // The request starts as soon as the view is created, but rows are appended to this table
        // later, after the view has already been returned.
        getDataFromApi(tableLayout)
        return view
    }

    private fun getDataFromApi(tableLayout: TableLayout?){
        // The Authorization value is the word ApiToken, a space, then the DB_User string resource.
        val userKey = "ApiToken " + getString(R.string.DB_User)
        val sourceKey = getString(R.string.DB_Source)

        val httpClient = OkHttpClient.Builder().apply {
            // Runs for every call made through this client; header() replaces any existing value
            // of the same name rather than adding a second one.
            addInterceptor { chain ->
                val original = chain.request()

                // Request customization: add request headers
                val requestBuilder = original.newBuilder()
                    .header("Authorization", userKey)
                    .header("envi-data-source", sourceKey)

                val request = requestBuilder.build()
                chain.proceed(request)
            }
        }.build()
        // The base URL comes from the HostName resource and, as Retrofit requires, must end in a
        // slash; Gson turns JSON bodies into ForecastGeneralResponse.
        val retrofit = Retrofit.Builder()
            .baseUrl(getString(R.string.HostName))
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
        forecastApi = retrofit.create(ForecastApi::class.java)

        // If the table was not found in the layout, no request is made at all.
        CoroutineScope(Dispatchers.IO).launch {
            if (tableLayout != null) {
                getForecastData(tableLayout)
            }
        }
    }

    /**
     * Returns once the response is handled, but the table is filled later on the main thread, so
     * callers cannot expect rows to exist when this returns.
     */
    suspend fun getForecastData(tableLayout: TableLayout) =
        withContext(Dispatchers.IO) {
            var apiResponse: Response<ForecastGeneralResponse>? = null
            try {
                // apiResponse is assigned only if the call finishes inside
                // LOGIN_REQUEST_TIME_LIMIT.
                withTimeout(LOGIN_REQUEST_TIME_LIMIT) {
                    apiResponse = forecastApi.getLatestPublishForecast()
                }
            } catch (e: TimeoutCancellationException) {
                // Timed out; the finally block still renders any response received
            } catch (e: IOException) {
                // Network failure; apiResponse stays null and nothing is drawn
            } catch (e: JsonParseException) {
                // A body that does not parse; apiResponse stays null as well
            } finally {
                // A response that is not successful draws nothing; exceptions other than the three
                // caught above still pass through this block before they propagate.
                if (apiResponse != null && apiResponse!!.isSuccessful) {
                    forecastGeneralResponse = apiResponse!!.body()
                    // Views may only be changed on the main thread, so the whole table is built
                    // inside runOnUiThread. Nothing is drawn if the fragment is detached by the
                    // time the response arrives.
                    activity?.runOnUiThread{
                        if (!isAdded) return@runOnUiThread
                        createLineDivider(tableLayout)
                        // The response must hold forecastTemp.days with at least three entries,
                        // each a weekday number for convertIntToDay; a null list or fewer entries
                        // throws here.
                        val numberOfDays = intArrayOf(
                            forecastGeneralResponse?.forecastTemp?.days?.get(0)!!,
                            forecastGeneralResponse?.forecastTemp?.days?.get(1)!!,
                            forecastGeneralResponse?.forecastTemp?.days?.get(2)!!
                        )
                        val headerRow = buildHeadersTableTemp(tableLayout, numberOfDays)
                        tableLayout.addView(headerRow)

                        // areas, each area's stations and each station's name must be non-null,
                        // since all three are read with !!.
                        val arrayAreas: List<AreasTemp> = forecastGeneralResponse!!.forecastTemp?.areas!!
                        for (area in arrayAreas) {
                            createLineDivider(tableLayout)
                            val headerAreaRow = buildHeadersAreaTemp(tableLayout, area.name)
                            tableLayout.addView(headerAreaRow)
                            val arrayStations: List<StationTemp> = area.stations!!
                            for (station in arrayStations) {
                                createLineDivider(tableLayout)
                                val stationName: String = station.name!!
                                // Formats the first forecast day as from and to, so from 18 and to
                                // 25 gives "18 - 25"; a missing value or either missing bound
                                // yields null, which the elvis turns into "--".
                                val day1 = station.days?.get(0)?.value?.let { it ->
                                    if (it.from != null && it.to != null) {
                                        "${it.from} - ${it.to}"
                                    } else {
                                        null // Handle case where from or to is null
                                    }
                                } ?: "--"

                                // Same pattern for the second and third entries, so station.days
                                // must hold at least three entries whenever it is non-null.
                                val day2 = station.days?.get(1)?.value?.let { it ->
                                    if (it.from != null && it.to != null) {
                                        "${it.from} - ${it.to}"
                                    } else {
                                        null // Handle case where from or to is null
                                    }
                                } ?: "--"

                                val day3 = station.days?.get(2)?.value?.let { it ->
                                    if (it.from != null && it.to != null) {
                                        "${it.from} - ${it.to}"
                                    } else {
                                        null // Handle case where from or to is null
                                    }
                                } ?: "--"
                                // Unlike the day cells, the inner branch already returns "--", so
                                // the outer elvis only covers a null precipitation.
                                val totalRainfalls = station.precipitation?.let { range ->
                                    if (range.from != null && range.to != null) {
                                        "${range.from} - ${range.to}"
                                    } else {
                                        "--" // Handle case where from or to is null
                                    }
                                } ?: "--"
                                // Order matters: buildTableTemp puts index 0 in tvDate4 and index
                                // 3 in tvDate1, matching where the header puts the day names and
                                // the rainfall label.
                                val bodyTemps = arrayOf(day1, day2, day3, totalRainfalls)
                                val tableRow = buildTableTemp(tableLayout, stationName, bodyTemps)
                                tableLayout.addView(tableRow)
                            }
                        }
                        // Create separator bottom
                        createLineDivider(tableLayout)
                    }

                }
            }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments bundle, which the fragment keeps across recreation
         * and onCreate reads back.
         */
        fun newInstance(param1: String?, param2: String?): PredictTempForecastFragment {
            val fragment = PredictTempForecastFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Adds a full-width black bar as a direct child of the table rather than inside a row; callers
     * add one before each row and one after the last.
     */
    internal fun createLineDivider(tableLayout: TableLayout): Unit{
        // Create separator
        val divider = View(context)
        divider.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 4) // 4px height
        divider.setBackgroundColor(Color.BLACK)
        tableLayout.addView(divider)
    }

    /**
     * Builds the top row: all five cells are bold and painted the same colour as the row, tvHeader
     * gets a fixed label, tvDate4 to tvDate2 get the names for days[0] to days[2], and tvDate1
     * gets a fixed label over the rainfall column.
     */
    internal fun buildHeadersTableTemp(tableLayout: TableLayout, days: IntArray): TableRow {
        val rowTH = activity!!.layoutInflater.inflate(R.layout.row_table_temp, tableLayout, false) as TableRow
        rowTH.findViewById<TextView>(R.id.tvHeader).also {
            it.setTypeface(null, Typeface.BOLD)
        }

        rowTH.findViewById<TextView>(R.id.tvDate1).also {
            it.setTypeface(null, Typeface.BOLD)
        }
        rowTH.findViewById<TextView>(R.id.tvDate2).also {
            it.setTypeface(null, Typeface.BOLD)
        }
        rowTH.findViewById<TextView>(R.id.tvDate3).also {
            it.setTypeface(null, Typeface.BOLD)
        }
        rowTH.findViewById<TextView>(R.id.tvDate4).also {
            it.setTypeface(null, Typeface.BOLD)
        }

        rowTH.setBackgroundColor(Color.parseColor("#17993f"))
        rowTH.findViewById<TextView>(R.id.tvHeader)
            .setBackgroundColor(Color.parseColor("#17993f"))
        rowTH.findViewById<TextView>(R.id.tvDate1)
            .setBackgroundColor(Color.parseColor("#17993f"))
        rowTH.findViewById<TextView>(R.id.tvDate2)
            .setBackgroundColor(Color.parseColor("#17993f"))
        rowTH.findViewById<TextView>(R.id.tvDate3)
            .setBackgroundColor(Color.parseColor("#17993f"))
        rowTH.findViewById<TextView>(R.id.tvDate4)
            .setBackgroundColor(Color.parseColor("#17993f"))

        val sdf = SimpleDateFormat("dd/MM")
        val calendarOne = Calendar.getInstance()
        calendarOne.add(Calendar.DAY_OF_MONTH, 0)
        val currentDateOne = sdf.format(calendarOne.time)

        rowTH.findViewById<TextView>(R.id.tvHeader).also {
            it.text = "איזור"
        }

        // Day columns fill in reverse, so days of [3, 4, 5] put the label for 3 in tvDate4, 4 in
        // tvDate3 and 5 in tvDate2, the same mapping buildTableTemp uses for values.
        rowTH.findViewById<TextView>(R.id.tvDate4).also {
            val nameOfDay = days[0]
            it.text = convertIntToDay(nameOfDay)
        }
        rowTH.findViewById<TextView>(R.id.tvDate3).also {
            val nameOfDay = days[1]
            it.text = convertIntToDay(nameOfDay)
        }
        rowTH.findViewById<TextView>(R.id.tvDate2).also {
            val nameOfDay = days[2]
            it.text = convertIntToDay(nameOfDay)
        }
        rowTH.findViewById<TextView>(R.id.tvDate1).also {
            it.text = "משקעים"
        }
        return rowTH
    }

    /**
     * Builds the row that opens each area: one background colour on the row and its cells, the
     * area name in tvHeader, the four value cells emptied, and the row layout's own dividers
     * hidden.
     */
    internal fun buildHeadersAreaTemp(tableLayout: TableLayout, areaName: String?): TableRow {
        val rowAH = activity!!.layoutInflater.inflate(R.layout.row_table_temp, tableLayout, false) as TableRow
        rowAH.setBackgroundColor(Color.parseColor("#ded7d7"))

        rowAH.findViewById<TextView>(R.id.tvHeader)
            .setBackgroundColor(Color.parseColor("#ded7d7"))
        rowAH.findViewById<TextView>(R.id.tvDate1)
            .setBackgroundColor(Color.parseColor("#ded7d7"))
        rowAH.findViewById<TextView>(R.id.tvDate2)
            .setBackgroundColor(Color.parseColor("#ded7d7"))
        rowAH.findViewById<TextView>(R.id.tvDate3)
            .setBackgroundColor(Color.parseColor("#ded7d7"))
        rowAH.findViewById<TextView>(R.id.tvDate4)
            .setBackgroundColor(Color.parseColor("#ded7d7"))

        val lineDivider1 = rowAH.findViewById<View>(R.id.line_divider_1)
        val lineDivider2 = rowAH.findViewById<View>(R.id.line_divider_2)
        val lineDivider3 = rowAH.findViewById<View>(R.id.line_divider_3)
        val lineDivider4 = rowAH.findViewById<View>(R.id.line_divider_4)
        // INVISIBLE rather than GONE keeps the space these dividers take in the row layout.
        lineDivider1.visibility = View.INVISIBLE
        lineDivider2.visibility = View.INVISIBLE
        lineDivider3.visibility = View.INVISIBLE
        lineDivider4.visibility = View.INVISIBLE

        rowAH.findViewById<TextView>(R.id.tvHeader).also {
            it.text = areaName
        }
        // Only at densities of exactly 0.75 or 1.0 is the area name shrunk to 9sp; the check is
        // exact float equality, so every other density keeps the layout's text size.
        val scale = resources.displayMetrics.density
        if (scale == 0.75f || scale == 1f) {
            rowAH.findViewById<TextView>(R.id.tvHeader).also {
                it.setTextSize(9f)
            }
        }

        // Cleared explicitly so the area row shows no text in the value columns, whatever the row
        // layout declares.
        rowAH.findViewById<TextView>(R.id.tvDate1).also {
            it.text = ""
        }
        rowAH.findViewById<TextView>(R.id.tvDate2).also {
            it.text = ""
        }
        rowAH.findViewById<TextView>(R.id.tvDate3).also {
            it.text = ""
        }
        rowAH.findViewById<TextView>(R.id.tvDate4).also {
            it.text = ""
        }
        return rowAH
    }

    /**
     * Builds one station row with a bold name and the four values placed in reverse order.
     */
    internal fun buildTableTemp(tableLayout: TableLayout, areas: String, values: Array<String>): TableRow {
        val rowTH = activity!!.layoutInflater.inflate(R.layout.row_table_temp, tableLayout, false) as TableRow
        rowTH.findViewById<TextView>(R.id.tvHeader).also {
            it.setTypeface(null, Typeface.BOLD)
            // The name is split at "(" and rebuilt across two lines, so "Alpha (north)" becomes
            // "Alpha " over "(north)"; text after a second "(" is dropped, and the name must
            // contain "(" for words[1] to exist.
            val words = areas.split("(").toTypedArray()
            it.text = words[0] + "\n(" + words[1]
        }
        rowTH.findViewById<TextView>(R.id.tvDate1).also {
            it.text = values[3]
        }
        rowTH.findViewById<TextView>(R.id.tvDate2).also {
            it.text = values[2]
        }
        rowTH.findViewById<TextView>(R.id.tvDate3).also {
            it.text = values[1]
        }
        rowTH.findViewById<TextView>(R.id.tvDate4).also {
            it.text = values[0]
        }
        return rowTH
    }

    /**
     * Maps 0 through 6 to fixed day labels in that order, and any other number, negatives
     * included, to "Nothing".
     */
    private fun convertIntToDay(numOfDay: Int): String {
        return when (numOfDay) {
            0 -> "ראשון"
            1 -> "שני"
            2 -> "שלישי"
            3 -> "רביעי"
            4 -> "חמישי"
            5 -> "שישי"
            6 -> "שבת"
            else -> "Nothing"
        }
    }

}
