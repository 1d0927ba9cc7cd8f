/*
 * Loads the latest published forecast from a remote service and shows it on one screen.
 * onCreateView inflates the layout and initViews caches every text view in a field. getDataFromApi
 * then builds an HTTP client that adds two headers to each request and starts getForecastData on a
 * background coroutine. getForecastData waits up to the time limit, stores the body in
 * forecastGeneralResponse and posts the view updates to the main thread, where getDayByNumber
 * turns day numbers into labels. initViews must run before the response is applied, because the
 * update code dereferences the view fields with !!.
 */
package daltara.max.appollution.modules.forecast

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.JsonParseException
import daltara.max.apiadapter.models.forecast.ForecastGeneralResponse
import daltara.max.appollution.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.io.IOException

/**
 * A simple [Fragment] subclass.
 * Use the [WeatherForecastFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WeatherForecastFragment : Fragment() {
    /**
     * Hold the two strings passed to newInstance, read back from the arguments in onCreate.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * Created in getDataFromApi before the coroutine that calls getForecastData is launched, so it
     * is set by the time that coroutine runs.
     */
    lateinit var forecastApi: ForecastApi

    /**
     * Written on the worker thread when a successful response arrives, and read in the main-thread
     * block posted right after.
     */
    var forecastGeneralResponse: ForecastGeneralResponse?= null

    /**
     * Day label views, filled in order from entries 0 to 4 of the response's day numbers.
     */
    var tvDay1 : TextView?= null
    var tvDay2 : TextView?= null
    var tvDay3 : TextView?= null
    var tvDay4 : TextView?= null
    var tvDay5 : TextView?= null

    /**
     * Description views, filled in order from entries 0 to 4 of daysDescriptions.
     */
    var tvForecastDay1 : TextView?= null
    var tvForecastDay2 : TextView?= null
    var tvForecastDay3 : TextView?= null
    var tvForecastDay4 : TextView?= null
    var tvForecastDay5 : TextView?= null

    /**
     * Header, title and content of the general alerts block; all three are hidden together when
     * the alert title is null or empty.
     */
    var tvGeneralAlerts : TextView?= null
    var tvGeneralAlertsTitle : TextView?= null
    var tvGeneralAlertsContent : TextView?= null

    /**
     * Header, title and content of the fire registration block, shown or hidden together by the
     * same rule as the alerts block.
     */
    var tvFireRegistration : TextView?= null
    var tvFireRegistrationTitle : TextView?= null
    var tvFireRegistrationContent : TextView?= null



    /**
     * Timeout in milliseconds for the forecast call, so 20000 is 20 seconds; past it, the outcome
     * is handled as if no response came.
     */
    val LOGIN_REQUEST_TIME_LIMIT: Long = 20000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments set by newInstance carry both keys; a key that is absent yields null.
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_weather_forecast, container, false)

        // Views are looked up before the request starts so the fields are filled when the posted
        // update runs.
        initViews(view)
        // The request is sent on every view creation, so each recreation of the view issues a new
        // call.
        getDataFromApi()
        return view
    }

    /**
     * Looks up each view by its layout id; an id that is absent from the layout leaves that field
     * null.
     */
    private fun initViews(view: View) {
        tvDay1 = view.findViewById(R.id.day_1)
        tvDay2 = view.findViewById(R.id.day_2)
        tvDay3 = view.findViewById(R.id.day_3)
        tvDay4 = view.findViewById(R.id.day_4)
        tvDay5 = view.findViewById(R.id.day_5)

        tvForecastDay1 = view.findViewById(R.id.forecast_day_1)
        tvForecastDay2 = view.findViewById(R.id.forecast_day_2)
        tvForecastDay3 = view.findViewById(R.id.forecast_day_3)
        tvForecastDay4 = view.findViewById(R.id.forecast_day_4)
        tvForecastDay5 = view.findViewById(R.id.forecast_day_5)


        tvGeneralAlerts = view.findViewById(R.id.general_alerts)
        tvGeneralAlertsTitle = view.findViewById(R.id.general_alerts_title)
        tvGeneralAlertsContent = view.findViewById(R.id.general_alerts_content)

        tvFireRegistration = view.findViewById(R.id.fire_registration)
        tvFireRegistrationTitle = view.findViewById(R.id.fire_registration_title)
        tvFireRegistrationContent = view.findViewById(R.id.fire_registration_content)
    }

    private fun getDataFromApi() {
        // The header value is the literal prefix "ApiToken " followed by the DB_User string
        // resource, so a resource "abc" gives "ApiToken abc".
        val dbUserHeader = "ApiToken " + getString(R.string.DB_User)
        val dbSourceHeader = getString(R.string.DB_Source)

        val okHttpClientBuilder = OkHttpClient.Builder()
        // The interceptor rebuilds each outgoing request with both headers; header() replaces any
        // existing value of the same name instead of adding a second one.
        okHttpClientBuilder.addInterceptor(Interceptor { chain ->
            val request: Request = chain.request()
            val builder: Request.Builder = request.newBuilder()
            builder.header("Authorization", dbUserHeader)
            builder.header("envi-data-source", dbSourceHeader)
            chain.proceed(builder.build())
        })

        val okHttpClient = okHttpClientBuilder.build()


        // The base URL comes from a string resource; Retrofit rejects a base URL that does not end
        // in a slash with an IllegalArgumentException at build time.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(getString(R.string.HostName))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()


        forecastApi = retrofit.create(ForecastApi::class.java)

        // A new scope is created on each call; results reach the screen only through the block
        // posted in getForecastData, which first checks isAdded.
        CoroutineScope(Dispatchers.IO).launch {
            getForecastData()
        }
    }

    /**
     * Runs the forecast call on the IO dispatcher under a timeout and turns the outcome into
     * either log lines or view updates on the main thread.
     */
    suspend fun getForecastData() {
        withContext(Dispatchers.IO)
        {
            // Stays null when the call times out or throws one of the three caught exceptions; any
            // other exception still runs the finally block and then propagates.
            var apiResponse: Response<ForecastGeneralResponse>? = null

            try {
                // When the limit passes, withTimeout cancels the call and throws
                // TimeoutCancellationException, which is caught below.
                withTimeout(LOGIN_REQUEST_TIME_LIMIT)
                {
                    apiResponse = forecastApi?.getLatestPublishForecast()
                }
            } catch (ex: TimeoutCancellationException) {
                // a timeout leaves apiResponse null; the result is handled below
            } catch (ex: IOException) {
                // a network failure also leaves apiResponse null
            } catch (ex: JsonParseException) {
                // so does a body that does not parse
            }

            finally {

                // The finally block runs on every path, including the caught exceptions, so this
                // check is the one place the outcome is sorted: no response, a successful (2xx)
                // status, or an error status.
                if (apiResponse == null) {
                    Log.e("KKK", "VVV COME HERE")
                } else if (apiResponse!!.isSuccessful) {
                    Log.e("KKK", "LLL COME HERE")
                    // body() can be null even on success; the ?. chains below then set null texts,
                    // which a TextView shows as empty.
                    forecastGeneralResponse = apiResponse!!.body()

                    // The result is read on a worker thread, but views may only be touched on the
                    // main thread, so all view updates are posted here; nothing is updated if the
                    // fragment is no longer attached by the time the response arrives.
                    activity?.runOnUiThread {
                        if (!isAdded) return@runOnUiThread

                        // Each entry of days1 is a day number passed through getDayByNumber, so an
                        // entry of 2 shows the third label.
                        tvDay1!!.text = forecastGeneralResponse?.forecastPerDay?.days1?.get(0)
                            ?.let { getDayByNumber(it) }
                        tvDay2!!.text = forecastGeneralResponse?.forecastPerDay?.days1?.get(1)?.let { getDayByNumber(it) }
                        tvDay3!!.text = forecastGeneralResponse?.forecastPerDay?.days1?.get(2)?.let { getDayByNumber(it) }
                        tvDay4!!.text = forecastGeneralResponse?.forecastPerDay?.days1?.get(3)?.let { getDayByNumber(it) }
                        tvDay5!!.text = forecastGeneralResponse?.forecastPerDay?.days1?.get(4)?.let { getDayByNumber(it) }

                        tvForecastDay1!!.text =forecastGeneralResponse?.forecastPerDay?.daysDescriptions?.get(0)?.forecastDescription
                        tvForecastDay2!!.text =forecastGeneralResponse?.forecastPerDay?.daysDescriptions?.get(1)?.forecastDescription
                        tvForecastDay3!!.text =forecastGeneralResponse?.forecastPerDay?.daysDescriptions?.get(2)?.forecastDescription
                        tvForecastDay4!!.text =forecastGeneralResponse?.forecastPerDay?.daysDescriptions?.get(3)?.forecastDescription
                        tvForecastDay5!!.text =forecastGeneralResponse?.forecastPerDay?.daysDescriptions?.get(4)?.forecastDescription

                        // The block is shown only when the title is non-null and non-empty; the
                        // content and the colors are not checked for this choice.
                        if(forecastGeneralResponse?.generalAlertsTitle != null && forecastGeneralResponse?.generalAlertsTitle != "")
                        {
                            tvGeneralAlertsTitle!!.text = forecastGeneralResponse!!.generalAlertsTitle
                            // Color.parseColor throws on a null or malformed color string; such a
                            // text keeps the layout's color.
                            runCatching { Color.parseColor(forecastGeneralResponse!!.generalAlertsTitleColor) }.onSuccess { tvGeneralAlertsTitle!!.setTextColor(it) }

                            // The content is set even when it is null, which leaves the view empty
                            // under a visible title.
                            tvGeneralAlertsContent!!.text = forecastGeneralResponse!!.generalAlertsContent
                            runCatching { Color.parseColor(forecastGeneralResponse!!.generalAlertsContentColor) }.onSuccess { tvGeneralAlertsContent!!.setTextColor(it) }
                        }
                        else
                        {
                            tvGeneralAlerts!!.visibility = View.GONE
                            tvGeneralAlertsTitle!!.visibility = View.GONE
                            tvGeneralAlertsContent!!.visibility = View.GONE
                        }

                        // Same rule as the alerts block: a null or empty title hides the header,
                        // title and content views together.
                        if(forecastGeneralResponse?.fireRegistrationTitle != null && forecastGeneralResponse?.fireRegistrationTitle != "")
                        {
                            tvFireRegistrationTitle!!.text = forecastGeneralResponse!!.fireRegistrationTitle
                            runCatching { Color.parseColor(forecastGeneralResponse!!.fireRegistrationTitleColor) }.onSuccess { tvFireRegistrationTitle!!.setTextColor(it) }

                            tvFireRegistrationContent!!.text = forecastGeneralResponse!!.fireRegistrationContent
                            runCatching { Color.parseColor(forecastGeneralResponse!!.fireRegistrationContentColor) }.onSuccess { tvFireRegistrationContent!!.setTextColor(it) }
                        }
                        else
                        {
                            tvFireRegistration!!.visibility = View.GONE
                            tvFireRegistrationTitle!!.visibility = View.GONE
                            tvFireRegistrationContent!!.visibility = View.GONE
                        }
                    }



                } else {
                    // An HTTP error status; the Response's string form is logged and the views
                    // keep the text from the layout.
                    Log.e("KKK", "GGG COME HERE :" + apiResponse)
                }
            }
        }
    }

    /**
     * Maps 0 to 6, in order, to fixed day labels; any other number, such as 7 or -1, returns
     * "Nothing".
     */
    fun getDayByNumber(number : Int) : String
    {
        when(number)
        {
            0 -> {
                return "יום ראשון"
            }
            1 -> {
                return "יום שני"
            }
            2 -> {
                return "יום שלישי"
            }
            3 -> {
                return "יום רביעי"
            }
            4 -> {
                return "יום חמישי"
            }
            5 -> {
                return "יום שישי"
            }
            6 -> {
                return "יום שבת"
            }

            else -> {
                return "Nothing"
            }
        }
    }

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment WeatherForecastFragment.
         */
        fun newInstance(param1: String?, param2: String?): WeatherForecastFragment {
            // The arguments bundle is kept when the system recreates the fragment, so values
            // passed here are still there in onCreate afterwards.
            val fragment = WeatherForecastFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
