/*
 * Shows a chart for one pollutant of one station on a chosen day or month, either as the station's
 * index or as a monitor's own values, with buttons and a picker to move the date. onCreate reads
 * the station, pollutant and mode from the arguments, picks a start time and starts a load. Each
 * load (getIndexDaily) runs in a coroutine, fetches the daily index off the main thread, then
 * refreshes the labels and calls buildGraph. calendarForChartRequests is the shared state: the
 * prev/next buttons and both pickers change it and then reload. In index mode the chart is drawn
 * from the fetched index data at once; otherwise buildGraph asks the station's data for daily or
 * monthly values and draws when its listener answers.
 */
package daltara.max.appollution.modules.monitorChart

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.datetimepicker.date.DatePickerDialog
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.github.mikephil.charting.charts.CombinedChart
import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.models.Data
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.MonitorValue
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.apiadapter.utils.Const
import daltara.max.apiadapter.utils.DateUtils
import daltara.max.appollution.R
import daltara.max.appollution.data.DataManager
import daltara.max.appollution.models.DrawMapMode
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.modules.DateTimeSublimePickerDialogFragment
import daltara.max.appollution.modules.map.MapBaseActivity
import daltara.max.appollution.utils.ConstAppollution
import daltara.max.appollution.utils.DateUtil
import daltara.max.appollution.utils.LanguageUtils
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.chart.ChartUtil
import daltara.max.appollution.views.MyViews.ChartMarkerView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import rx.Observable
import rx.Subscriber
import rx.subscriptions.CompositeSubscription

/**
 * Implements both picker listeners so the date dialogs hand the chosen date straight back to this
 * fragment.
 */
@Suppress("PropertyName")
class ChartIndexFragment : Fragment(), DatePickerDialog.OnDateSetListener, DateTimeSublimePickerDialogFragment.OnDateTimePickerSetListener {

    /**
     * Pollutant to chart; it selects the station's monitor and index entry and is passed when
     * converting the index data into values.
     */
    internal var pollutantId: Int = 0
    /**
     * Found in initViews; buildGraph and its listeners dereference it with !!, so drawing needs
     * the view to exist.
     */
    private var combinedChart: CombinedChart? = null

    internal var tvChartDate: TextView? = null
    internal var tvChartTimeFrom: TextView? = null
    internal var tvChartTimeTo: TextView? = null

    internal var llayoutChartDateTime: LinearLayout? = null

    internal var btChartNext: Button? = null

    internal var btChartPrev: Button? = null

    /**
     * Shown when a load starts and hidden at the start of buildGraph.
     */
    var progressBar: ProgressBar? = null

    /**
     * Made in onCreateView and unsubscribed in onStop.
     */
    private var rxSubscriptions: CompositeSubscription? = null

    private var viewModel: ChartIndexViewModel? = null

    internal var tvChartStationName: TextView? = null

    internal var tvChartMonName: TextView? = null

    internal var tvChartMonUnitsLeft: TextView? = null

    internal var tvChartMonUnitsRight: TextView? = null

    internal var tvChartTimebase: TextView? = null

    /**
     * Forecast mode lets the Next button show on today's request, swaps the date label for the
     * first and last value times and hides both step buttons.
     */
    internal var pollutantModeDrawMap: PollutantModeDrawMap? = null

    /**
     * Read from the arguments by stationOf; many paths dereference it with !!, so the fragment
     * needs a station to work.
     */
    private var stationGlobal: Station? = null

    /**
     * Not null after onCreate when arguments are set, since monitorOf falls back to a placeholder
     * monitor.
     */
    private var monitorGlobal: Monitor? = null

    /**
     * Overwritten in onCreate; getBoolean gives false when the key is absent, so the default true
     * holds only when no arguments are set.
     */
    internal var isIndex = true

    /**
     * Set in initViews, so setOnDatesClickListeners must not run before it.
     */
    private lateinit var onDateTimesClickListener: View.OnClickListener

    /**
     * The moment every request and date label is built from; prev/next change it in place by one
     * day or month, and the pickers replace it.
     */
    private var calendarForChartRequests: Calendar = Calendar.getInstance()

    /**
     * The latest load; getIndexDaily cancels and joins it before starting another, and onDestroy
     * cancels it.
     */
    private var indexDailyJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e("savedInstanceState:$savedInstanceState")
        // Keeps the instance across configuration changes, so the chosen date and loaded station
        // stay with the fragment.
        retainInstance = true
        setHasOptionsMenu(true)


        arguments?.apply {
            stationGlobal = stationOf(this)
            pollutantModeDrawMap = getParcelable(PollutantModeDrawMap_KEY)

            pollutantId = getInt(PollutantId_KEY)
            isIndex = getBoolean(IsIndex_KEY)

            monitorGlobal = monitorOf(stationGlobal, pollutantId)


            if (pollutantModeDrawMap?.drawMapMode == DrawMapMode.Forecast) {
                "KoupioAir" == "IsraelFloods"
            }
        }

        // Only on a fresh start is the time moved to the monitor's latest value; on a restore
        // nothing saves it, so it keeps the field's initial value, the current time.
        if (savedInstanceState == null) {
            calendarForChartRequests = chartEnd(monitorGlobal)
        }
        // Each create starts a load; the coroutine is dispatched on the main dispatcher, so its
        // body runs after onCreate returns.
        getIndexDaily()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_monitor_chart, container, false)
        // A new composite for each view, since onStop unsubscribes the one before.
        rxSubscriptions = CompositeSubscription()
        initViews(view)
        // Fills the labels from the station before any data arrives; initViews must run first
        // because this registers the click listener it creates.
        buildGeneralInformationViews()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.e("savedInstanceState:$savedInstanceState")
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        LogUtil.i("")
        // The host must be a MapBaseActivity; items change only while the drawer is closed, and an
        // open drawer leaves the menu as it is.
        val mNavigationDrawerFragment = (activity as MapBaseActivity).mNavigationDrawerFragment
        if (!mNavigationDrawerFragment.isDrawerOpen) {
            menu.findItem(R.id.menu_Wind).isVisible = false
            menu.findItem(R.id.menu_StationFav).isVisible = false
            menu.findItem(R.id.menu_MyStations).isEnabled = true
            menu.findItem(R.id.menu_List).isEnabled = true
            menu.findItem(R.id.menu_Map).isEnabled = true
            menu.findItem(R.id.menu_Reports).isEnabled = true
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onStop() {
        LogUtil.e("")
        // Unsubscribes and clears the composite so nothing it holds outlives the visible fragment.
        if (rxSubscriptions != null) {
            rxSubscriptions!!.unsubscribe()
            rxSubscriptions!!.clear()
        }
        super.onStop()
    }

    override fun onDestroy() {
        // The load runs in GlobalScope, so it is cancelled here or it would outlive the fragment.
        indexDailyJob?.cancel()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    private fun initViews(rootView: View) {

        tvChartStationName = rootView.findViewById<View>(R.id.tvChartStationName) as TextView
        tvChartTimebase = rootView.findViewById<View>(R.id.tvChartTimebase) as TextView

        tvChartMonUnitsLeft = rootView.findViewById<View>(R.id.tvChartMonUnitsLeft) as TextView
        tvChartMonUnitsRight = rootView.findViewById<View>(R.id.tvChartMonUnitsRight) as TextView

        tvChartMonName = rootView.findViewById<View>(R.id.tvChartMonName) as TextView
        tvChartDate = rootView.findViewById(R.id.tvChartDate)
        tvChartTimeFrom = rootView.findViewById(R.id.tvChartTimeFrom)
        tvChartTimeTo = rootView.findViewById(R.id.tvChartTimeTo)
        llayoutChartDateTime = rootView.findViewById(R.id.llayoutChartDateTime)
        combinedChart = rootView.findViewById(R.id.chart)

        btChartPrev = rootView.findViewById(R.id.btChartPrev)
        btChartNext = rootView.findViewById(R.id.btChartNext)
        progressBar = rootView.findViewById(R.id.progressBar)


        // One listener serves all three date controls, told apart by view id.
        onDateTimesClickListener = View.OnClickListener { v ->
            when (v.id) {
                // Opens the picker at the current request time; the chosen value comes back
                // through onDateTimePickerSet.
                R.id.llayoutChartDateTime -> DateTimeSublimePickerDialogFragment.show(fragmentManager!!, calendarForChartRequests, this@ChartIndexFragment)
                R.id.btChartPrev -> {
                    // A time base below 1440 steps the request by one day, otherwise by one month;
                    // for example 31 March stepped back a month becomes the last day of February,
                    // since Calendar clamps the day. The station must be set here.
                    val timeBase: Int = stationGlobal?.getTimeBase(false)!!
                    if (timeBase < 1440) {
                        DateUtil.calendarToString(calendarForChartRequests, "dd/MM HH:mm")
                        calendarForChartRequests.add(Calendar.DATE, -1)
                    } else {
                        calendarForChartRequests.add(Calendar.MONTH, -1)
                    }
                    getIndexDaily()
                }
                R.id.btChartNext -> {
                    val timeBase: Int = stationGlobal?.getTimeBase(false)!!
                    if (timeBase < 1440) {
                        calendarForChartRequests.add(Calendar.DATE, 1)
                    } else {
                        calendarForChartRequests.add(Calendar.MONTH, 1)
                    }
                    getIndexDaily()
                }

            }
        }
    }

    private fun setOnDatesClickListeners() {
        // Called on every label refresh, so the same listener is set again each time.
        btChartNext?.setOnClickListener(onDateTimesClickListener)
        btChartPrev?.setOnClickListener(onDateTimesClickListener)
        llayoutChartDateTime?.setOnClickListener(onDateTimesClickListener)
    }

    override fun onDateTimePickerSet(selectedDate: SublimePicker, date: Calendar) {
        // The picker's calendar instance is kept itself, so later prev/next steps change that
        // instance.
        calendarForChartRequests = date
        getIndexDaily()
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendarFromDatePickerDialog = Calendar.getInstance()
        // Sets year, month and day on a calendar of now, so the time of day stays the current one;
        // the month is zero based as the dialog gives it.
        calendarFromDatePickerDialog[year, monthOfYear] = dayOfMonth
        calendarForChartRequests = calendarFromDatePickerDialog
        LogUtil.e("DatePickerDialog : onDateSet:$dayOfMonth/$monthOfYear+1/$year")
        getIndexDaily()
    }

    private fun getIndexDaily() {
        // Captured before the field is replaced, so the new coroutine waits for exactly the load
        // it supersedes.
        val previousJob = indexDailyJob
        indexDailyJob = GlobalScope.launch(Dispatchers.Main) {
            // Cancelling and joining first keeps to one load at a time, so an older load cannot
            // redraw the chart after a newer one starts.
            previousJob?.cancelAndJoin()
            progressBar?.visibility = View.VISIBLE
            // Read on the main thread before switching, so a date change during the fetch does not
            // alter this request.
            val requestTime = calendarForChartRequests.time
            async(Dispatchers.IO) {
                Station.clearMonitorsValuesList(stationGlobal)
                // Fetched in this child itself, so cancelAndJoin of an earlier load waits for its answer.
                stationGlobal!!.index.getDaily(stationGlobal, requestTime)
            }.await()
            // Labels are rebuilt after the fetch, when the station may now hold an index entry for
            // pollutantId.
            buildGeneralInformationViews()


            // Stays empty outside index mode, so the date labels show a blank range until
            // buildGraph's listener supplies values.
            var monitorValuesLists: List<MonitorValue> = ArrayList()
            if (isIndex) {
                monitorValuesLists = stationGlobal?.indexDataSet?.convertIndexToListMonitorValues(pollutantId) ?: monitorValuesLists
            }
            LogUtil.d("ChartData: $monitorValuesLists")
            updateDateTimeRangesForChart(monitorValuesLists)

            buildGraph()

            LogUtil.e(stationGlobal.toString())


        }
    }

    private fun buildGeneralInformationViews() {
        tvChartStationName?.text = stationGlobal?.getName()


        // In index mode the name and units come from the index entry for pollutantId, or, when the
        // station has none, from its monitor of that pollutant, with PM25 shown as PM2.5.
        if (isIndex) {

            if (stationGlobal?.getIndexByPollutantId(pollutantId) == null) {
                // The station and its monitors list must be non-null here; each monitor with the
                // pollutant id writes the labels, so the last match wins.
                for (monitor in stationGlobal?.monitors!!) {
                    if (pollutantId == monitor.pollutantId) {

                        if (monitor.name == "PM25") {
                            tvChartMonName?.text = getString(R.string.index) + "(" + "PM2.5" + ")"
                            tvChartMonUnitsRight?.text = getString(R.string.index) + "(" + "PM2.5" + ")"
                            tvChartMonUnitsLeft?.text = getString(R.string.index) + "(" + "PM2.5" + ")"
                        } else {
                            tvChartMonName?.text = getString(R.string.index) + "(" + monitor.name + ")"
                            tvChartMonUnitsRight?.text = getString(R.string.index) + "(" + monitor.name + ")"
                            tvChartMonUnitsLeft?.text = getString(R.string.index) + "(" + monitor.name + ")"

                        }
                    }


                }


                // This branch uses getTimeBase(true); the index entry branch uses the entry's own
                // indexTimeBase and the monitor branch getTimeBase(false).
                tvChartTimebase?.text = "{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(stationGlobal?.getTimeBase(true))+ "}"

            } else {

                val pollutantName =
                    stationGlobal?.getIndexByPollutantId(pollutantId)?.pollutantName
                tvChartMonName?.text = getString(R.string.index) + "(" + pollutantName + ")"

                val indexTimeBase =
                    stationGlobal?.getIndexByPollutantId(pollutantId)?.indexTimeBase
                tvChartTimebase?.text = "{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(indexTimeBase)+ "}"



                tvChartMonUnitsRight?.text = getString(R.string.index) + "(" + pollutantName + ")"
                tvChartMonUnitsLeft?.text = getString(R.string.index) + "(" + pollutantName + ")"


            }
        } else {
            // Outside index mode the labels show the monitor's name and its bracketed units.
            tvChartMonName?.text = monitorGlobal?.name

            tvChartTimebase?.text ="{" + getString(R.string.timebase) + LanguageUtils.timeBaseFriendlyString(stationGlobal?.getTimeBase(false))+ "}"

            tvChartMonUnitsRight?.text = monitorGlobal?.unitsWithBrackets
            tvChartMonUnitsLeft?.text = monitorGlobal?.unitsWithBrackets
        }


        monitorGlobal?.pollutantId
        // Both units labels take the colour ChartUtil gives for monitorGlobal's pollutant id.
        tvChartMonUnitsRight?.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart((monitorGlobal?.pollutantId))))
        tvChartMonUnitsLeft?.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart((monitorGlobal?.pollutantId!!))))


        setOnDatesClickListeners()
        // Passing null puts the date labels in their empty state: blank times and a date or month
        // label from the request time.
        updateDateTimeRangesForChart(null)
    }


    private fun updateDateTimeRangesForChart(monitorValuesLists: List<MonitorValue>?) {
        // Next is hidden on today's request unless in Forecast mode, so the chart cannot step past
        // today; any other day shows it.
        var isTodayRequest = false
        isTodayRequest = DateUtil.isSameDay(calendarForChartRequests, Calendar.getInstance())
        if (isTodayRequest) {
            if (pollutantModeDrawMap?.drawMapMode == DrawMapMode.Forecast)
                btChartNext?.visibility = View.VISIBLE
            else
                btChartNext?.visibility = View.GONE
        } else {
            btChartNext?.visibility = View.VISIBLE
        }

        // With values, the From and To labels show the first and last value times; for example
        // values from 00:00 to 23:00 on a time base below 1440 give a medium date, From 00:00 and
        // To 23:00.
        if (monitorValuesLists != null && monitorValuesLists.size >= 1) {

            // Forecast hides the date and both buttons, overriding the Next choice above, and
            // shows the full first and last times split onto two lines at the space.
            if (pollutantModeDrawMap?.drawMapMode == DrawMapMode.Forecast) {
                tvChartDate?.visibility = View.GONE
                tvChartTimeFrom?.text = DateUtil.dateToString(monitorValuesLists[0].date, 0).replace(" ", "\n")
                tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                tvChartTimeTo?.text = DateUtil.dateToString(monitorValuesLists[monitorValuesLists.size - 1].date, 0).replace(" ", "\n")
                tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                btChartNext?.visibility = View.GONE
                btChartPrev?.visibility = View.GONE
            } else {
                val timeBase: Int = stationGlobal?.getTimeBase(false)!!
                // Below 1440 the labels show the day and clock times; otherwise the month with
                // year and the first and last day numbers.
                if (timeBase< 1440) {
                    val df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                    tvChartDate?.text = df.format(calendarForChartRequests.time)
                    tvChartDate?.text = df.format(calendarForChartRequests.time)
                    tvChartTimeFrom?.text = DateUtil.dateToString(monitorValuesLists[0].date, "HH:mm")
                    tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    tvChartTimeTo?.text = DateUtil.dateToString(monitorValuesLists[monitorValuesLists.size - 1].date, "HH:mm")
                    tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                } else {
                    val simpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                    tvChartDate?.text = simpleDateFormat.format(calendarForChartRequests.time)
                    tvChartDate?.text = simpleDateFormat.format(calendarForChartRequests.time)
                    tvChartTimeFrom?.text = DateUtil.dateToString(monitorValuesLists[0].date, "dd")
                    tvChartTimeFrom?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    tvChartTimeTo?.text = DateUtil.dateToString(monitorValuesLists[monitorValuesLists.size - 1].date, "dd")
                    tvChartTimeTo?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                }
            }
        } else {
            // With no values the range labels are blanked with a space and only the date or month
            // label is filled.
            tvChartTimeFrom?.text = " "
            tvChartTimeTo?.text = " "
            val timeBase: Int = stationGlobal?.getTimeBase(false)!!
            if (timeBase < 1440) {
                val df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                tvChartDate?.text = df.format(calendarForChartRequests.time)
            } else {
                val simpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                tvChartDate?.text = simpleDateFormat.format(calendarForChartRequests.time)
            }
        }
    }

    private fun buildGraph() {
        // The progress bar is hidden before any data request, so on the daily and monthly paths it
        // is gone while the listener still waits.
        progressBar?.visibility = View.GONE

        if (isIndex) {
            // Index mode needs no further request: the values come from the index data fetched in
            // getIndexDaily and are stored on monitorGlobal for charting.
            monitorGlobal?.monitorValuesList = stationGlobal?.indexDataSet?.convertIndexToListMonitorValues(pollutantId)
            updateDateTimeRangesForChart(monitorGlobal?.monitorValuesList)
            initCombinedChart(combinedChart!!)
            // The chart is given a clone whose pollutantId is set to IndexKlali, with no range
            // info.
            val mon321 = monitorGlobal?.clone()!!
            mon321.pollutantId = Const.Pollutants.IndexKlali
            val pollutantRangeInfo = PollutantsInfoManager.getInstance().pollutantsInfo.getPollutantInfoByPolId(mon321.pollutantId!!)
            val monitorRangeInfo: MonitorRangeInfo? = null
            ChartUtil.setMyData("FragmentMonitorChart", combinedChart, stationGlobal, mon321, monitorRangeInfo)
            // Both value lists are cleared once the chart has been given its data.
            monitorGlobal?.clearMonitorsValuesList()
            mon321.clearMonitorsValuesList()
        } else {
            // Outside index mode a time base below 1440 asks for daily averages of monitorGlobal's
            // channel; otherwise it asks for monthly values of the request time.
            val timeBase: Int = stationGlobal?.getTimeBase(false)!!

            if (timeBase < 1440) {

                val listener = Data.DataDailyReceivedListener { listMonitor ->
                    stationGlobal?.monitors
                    // The answer may come after the fragment is detached, and then nothing is
                    // drawn; otherwise drawing goes to the UI thread because it touches views.
                    if (activity == null) return@DataDailyReceivedListener
                    activity?.runOnUiThread {
                        // Values are read from the station's monitors, not from the listener's
                        // argument; the first monitor on monitorGlobal's channel is charted.
                        for (monitor in stationGlobal?.monitors!!) {
                            if (monitor.channelId == monitorGlobal?.channelId) {
                                updateDateTimeRangesForChart(monitor.monitorValuesList)
                                initCombinedChart(combinedChart!!)
                                ChartUtil.setMyData("FragmentMonitorChart", combinedChart, stationGlobal, monitor, null)
                                break
                            }
                        }
                    }
                }

                stationGlobal
                        ?.data
                        ?.getDataDailyAverageByChannelId(monitorGlobal, calendarForChartRequests.time, stationGlobal?.getTimeBase(false), listener)
            } else {
                stationGlobal?.data?.getMonthly(calendarForChartRequests.time, Data.DataDailyReceivedListener { listMonitor ->
                    stationGlobal?.monitors
                    if (activity == null) return@DataDailyReceivedListener
                    activity?.runOnUiThread {

                        // There is no break here, so each monitor on the channel redraws the chart
                        // in turn and the last one stays.
                        for (monitor in stationGlobal?.monitors!!) {


                            // As on the daily path, the labels and the chart take the values of
                            // the station's monitor on monitorGlobal's channel.
                            if (monitor.channelId == monitorGlobal?.channelId) {
                                updateDateTimeRangesForChart(monitor.monitorValuesList)

                                initCombinedChart(combinedChart!!)
                                ChartUtil.setMyData("FragmentMonitorChart", combinedChart, stationGlobal, monitor, null)
                            }
                        }
                    }


                })
            }
        }
    }

    private fun initCombinedChart(combinedChart: CombinedChart): CombinedChart {
        // Each draw resets the chart's settings and attaches a new marker view before data is set.
        ChartUtil.initLineCombinedBarChart("FragmentMonitorChart", combinedChart)

        val mv = ChartMarkerView(activity)
        mv.setChartView(combinedChart) // For bounds control
        combinedChart.marker = mv // Set the marker to the chart
        return combinedChart
    }

    private val stationDailyIndexObservable: Observable<Station>? = null

    /**
     * Only logs the events it receives.
     */
    private val stationSubscriber: Subscriber<Station> = object : Subscriber<Station>() {
        override fun onCompleted() {
            LogUtil.e("stationSubscriber")
        }

        override fun onError(pE: Throwable) {
            LogUtil.e("stationSubscriber " + pE.toString())
        }

        override fun onNext(pStation: Station) {
            LogUtil.e("stationSubscriber " + pStation.toString())
        }
    }

    companion object {

        /**
         * Also the back stack name in showFragment.
         */
        @JvmStatic
        val TAG: String = ChartIndexFragment::class.java.simpleName

        private var STATION_KEY = "station"

        internal var PollutantModeDrawMap_KEY = "PollutantModeDrawMap"
        internal var PollutantId_KEY = "PollutantId"
        internal var IsIndex_KEY = "IsIndex"

        /**
         * Leaves arguments unset, so onCreate's argument block is skipped and no station or mode
         * is read.
         */
        fun newInstance(): ChartIndexFragment {
            return ChartIndexFragment()
        }

        fun newInstance(station: Station, pollutantModeDrawMap: PollutantModeDrawMap, pollutantId: Int, isIndex: Boolean): ChartIndexFragment {
            val fragment = ChartIndexFragment()
            fragment.arguments = arguments(station, pollutantModeDrawMap, pollutantId, isIndex)
            return fragment
        }

        /**
         * The arguments of a chart of the station's pollutant; stationOf reads the station back.
         */
        internal fun arguments(station: Station, pollutantModeDrawMap: PollutantModeDrawMap?, pollutantId: Int, isIndex: Boolean): Bundle {
            // The id is stored beside the parcel so stationOf can check it first; stationId must
            // be non-null.
            val args = Bundle()
            args.putInt(STATION_ID_KEY, station.stationId!!)
            if (station.stationId == ConstAppollution.InvalidValue.toInt()) {
                DataManager.getInstanceUsingDoubleLocking().setVirtualStation(station)
            }
            args.putParcelable(STATION_KEY, station)
            args.putParcelable(PollutantModeDrawMap_KEY, pollutantModeDrawMap)
            args.putInt(PollutantId_KEY, pollutantId)
            args.putBoolean(IsIndex_KEY, isIndex)
            return args
        }

        /**
         * The station that a chart's arguments name. A station id equal to the invalid marker
         * means a virtual station; it is read back from DataManager, which arguments() filled,
         * instead of from the parcel.
         */
        internal fun stationOf(args: Bundle): Station? {
            // A missing id key also reads as the invalid marker, so such arguments take the
            // virtual station too.
            if (args.getInt(STATION_ID_KEY, ConstAppollution.InvalidValue.toInt()) == ConstAppollution.InvalidValue.toInt()) {
                return DataManager.getInstanceUsingDoubleLocking().virtualStation
            }
            return args.getParcelable(STATION_KEY)
        }

        /**
         * The station's monitor of the pollutant. The chart code dereferences it and its
         * pollutantId with !!, so a placeholder monitor carrying only the pollutant id is made when
         * the station has none.
         */
        internal fun monitorOf(station: Station?, pollutantId: Int): Monitor {
            return station?.getMonitorByPollutantId(pollutantId) ?: Monitor().apply { this.pollutantId = pollutantId }
        }

        /**
         * The time a chart ends at: the monitor's latest value, or now when it has none. It steps
         * back from the exact end of day so the request stays on the same day: 10 seconds, so an
         * end-of-day timestamp still falls on that day and the daily request is not built for the
         * next day.
         */
        internal fun chartEnd(monitor: Monitor?): Calendar {
            val calendar = Calendar.getInstance()
            // With no latest value the current time is used unchanged.
            val date = monitor?.monitorLatestValue?.date ?: return calendar
            calendar.time = date
            if (DateUtils.isEndOfDay(calendar)) {
                calendar.add(Calendar.SECOND, -10)
            }
            return calendar
        }

        /**
         * Adds the fragment over content_frame rather than replacing it, with card flip
         * animations, and pushes it on the back stack under TAG so Back removes it.
         */
        fun showFragment(station: Station, pollutantModeDrawMap: PollutantModeDrawMap, pollutantId: Int, isIndex: Boolean, fragmentManager: FragmentManager) {
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out).add(R.id.content_frame, newInstance(station, pollutantModeDrawMap, pollutantId, isIndex)).addToBackStack(TAG).commit()
        }


        /**
         * Key of the station id that stationOf checks before it reads the parcel.
         */
        private var STATION_ID_KEY = "stationId"
    }
}
