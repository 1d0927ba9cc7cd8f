/*
 * Lifecycle: onCreate reads the station, pollutant id and index flag from arguments built by
 * ChartIndexFragment. It then looks up the monitor and sets the end date. onCreateView binds the
 * views and fills the header. onViewCreated starts the chart load on the main dispatcher and the
 * units load on the IO dispatcher. Prev, next and the date picker change calendarForChartRequests
 * and call loadCharts, which cancels any load still running. The load's failure path clears the
 * ranges and the list. Both jobs run in GlobalScope and are cancelled in onDestroyView.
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
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.github.mikephil.charting.data.CombinedData
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.MonitorValue
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.Units
import daltara.max.appollution.R
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.modules.DateTimeSublimePickerDialogFragment
import daltara.max.appollution.modules.map.MapBaseActivity
import daltara.max.appollution.modules.stationDashboard.ChartMonitorItem
import daltara.max.appollution.modules.stationDashboard.ChartMonitorsAdapter
import daltara.max.appollution.utils.DateUtil
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.chart.ChartUtil
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Charts of one pollutant of a station, one chart per threshold (range info) of the pollutant,
 * each over that threshold's time base (see GetDataForChartsCoroutine), under the pollutant's name
 * and the description of its unit. Prev/next and the date label move the date the charts end at.
 */
class MonitorChartsFragment : Fragment(), DateTimeSublimePickerDialogFragment.OnDateTimePickerSetListener {

    /**
     * When this is null, loadCharts does nothing and buildGraphViews returns at once.
     */
    var stationGlobal: Station? = null
    var monitorGlobal: Monitor? = null
    var isIndex = false
    var pollutantId: Int = 0
    /**
     * Prev and next change this calendar in place. The picker replaces it with its own calendar.
     */
    var calendarForChartRequests: Calendar = Calendar.getInstance()
    private var pollutantModeDrawMap: PollutantModeDrawMap? = null

    var progressBar: ProgressBar? = null
    var tvChartMonName: TextView? = null
    lateinit var tvUnitDescription: TextView
    private var tvChartStationName: TextView? = null
    private var tvChartDate: TextView? = null
    private var tvChartTimeFrom: TextView? = null
    private var tvChartTimeTo: TextView? = null
    private var llayoutChartDateTime: LinearLayout? = null
    private var btChartPrev: Button? = null
    private var btChartNext: Button? = null
    private var lvCharts: ListView? = null

    /**
     * Shown in place of the unit description when the server has none.
     */
    var unknown: String = "---"
    /**
     * Both unit fields are set from the IO thread by the units job.
     */
    var unitsapi: UnitsApi? = null
    var unitsList: List<Units>? = null
    val LOGIN_REQUEST_TIME_LIMIT: Long = 20000

    /**
     * The chart load in progress. Each new load cancels it first.
     */
    private var chartsJob: Job? = null
    private var unitsJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e("savedInstanceState:$savedInstanceState")
        // The instance, and so its fields, survives configuration changes. The views are still
        // rebuilt, which is why onCreateView binds them again every time.
        retainInstance = true
        setHasOptionsMenu(true)
        // The arguments are those of the index chart (ChartIndexFragment.arguments).
        arguments?.apply {
            stationGlobal = ChartIndexFragment.stationOf(this)
            pollutantModeDrawMap = getParcelable(ChartIndexFragment.PollutantModeDrawMap_KEY)
            pollutantId = getInt(ChartIndexFragment.PollutantId_KEY)
            isIndex = getBoolean(ChartIndexFragment.IsIndex_KEY)
        }
        // The result may be null. The header code reaches the monitor only through safe calls.
        monitorGlobal = ChartIndexFragment.monitorOf(stationGlobal, pollutantId)
        // The charts end at the time of the monitor's latest value, kept across rotation.
        if (savedInstanceState == null) {
            calendarForChartRequests = ChartIndexFragment.chartEnd(monitorGlobal)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_monitor_charts, container, false)
        // Must come before buildGeneralInformationViews, which writes into the views bound here.
        // Reading the lateinit tvUnitDescription before this point throws.
        initViews(view)
        buildGeneralInformationViews()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here and not in onCreate, because loadCharts does nothing until initViews has set
        // progressBar.
        loadCharts()
        unitsJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                unitsapi = RestClient.getUnitsApi()
                getUnitsData()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.e("units: $e")
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The cast throws ClassCastException if the host activity is not a MapBaseActivity.
        val mNavigationDrawerFragment = (activity as MapBaseActivity).mNavigationDrawerFragment
        // The items are changed only while the drawer is closed. When it is open, the menu is left
        // as it is.
        if (!mNavigationDrawerFragment.isDrawerOpen) {
            menu.findItem(R.id.menu_Wind).isVisible = false
            menu.findItem(R.id.menu_StationFav).isVisible = false
            menu.findItem(R.id.menu_MyStations).isEnabled = true
            menu.findItem(R.id.menu_List).isEnabled = true
            menu.findItem(R.id.menu_Map).isEnabled = true
            menu.findItem(R.id.menu_Reports).isEnabled = true
        }
    }

    override fun onDestroyView() {
        // GlobalScope jobs are not tied to the fragment's lifecycle. Cancelling them here keeps
        // them from running on after the views are destroyed.
        chartsJob?.cancel()
        unitsJob?.cancel()
        super.onDestroyView()
    }

    private fun initViews(rootView: View) {
        tvChartStationName = rootView.findViewById(R.id.tvChartStationName)
        tvChartMonName = rootView.findViewById(R.id.tvChartMonName)
        tvUnitDescription = rootView.findViewById(R.id.tvUnitDescription)
        tvChartDate = rootView.findViewById(R.id.tvChartDate)
        tvChartTimeFrom = rootView.findViewById(R.id.tvChartTimeFrom)
        tvChartTimeTo = rootView.findViewById(R.id.tvChartTimeTo)
        llayoutChartDateTime = rootView.findViewById(R.id.llayoutChartDateTime)
        btChartPrev = rootView.findViewById(R.id.btChartPrev)
        btChartNext = rootView.findViewById(R.id.btChartNext)
        progressBar = rootView.findViewById(R.id.progressBar)
        lvCharts = rootView.findViewById(R.id.lvCharts)

        // One listener serves all three views and tells them apart by view id.
        val onDateTimesClickListener = View.OnClickListener { v ->
            when (v.id) {
                // The picker starts at the current end date. Its result comes back in
                // onDateTimePickerSet.
                R.id.llayoutChartDateTime -> DateTimeSublimePickerDialogFragment.show(parentFragmentManager, calendarForChartRequests, this@MonitorChartsFragment)
                R.id.btChartPrev -> {
                    // Example: with a 10-minute time base, Prev moves back one day; with a
                    // 1440-minute time base, it moves back one month. Calendar.add carries the
                    // change across month and year boundaries.
                    calendarForChartRequests.add(pagingField(), -1)
                    loadCharts()
                }
                R.id.btChartNext -> {
                    calendarForChartRequests.add(pagingField(), 1)
                    loadCharts()
                }
            }
        }
        btChartPrev?.setOnClickListener(onDateTimesClickListener)
        btChartNext?.setOnClickListener(onDateTimesClickListener)
        llayoutChartDateTime?.setOnClickListener(onDateTimesClickListener)
    }

    /**
     * Pages by day for a station time base under one day (1440 minutes), else by month.
     */
    private fun pagingField(): Int {
        // A null station or null time base counts as 0, so paging falls back to days.
        val timeBase = stationGlobal?.getTimeBase(false) ?: 0
        return if (timeBase < 1440) Calendar.DATE else Calendar.MONTH
    }

    override fun onDateTimePickerSet(selectedDate: SublimePicker, date: Calendar) {
        // The picker's calendar object itself becomes the end date, so later prev and next steps
        // change it.
        calendarForChartRequests = date
        loadCharts()
    }

    /**
     * Loads the values of every threshold's chart and shows them; runs again after each date
     * change, replacing a load still running.
     */
    private fun loadCharts() {
        // Returns early until the views exist or when there is no station.
        if (stationGlobal == null || progressBar == null) return
        // The earlier load is cancelled before the new one starts, so loads for two different
        // dates don't run side by side.
        chartsJob?.cancel()
        // On the Main dispatcher, the catch block below runs on the UI thread and can touch views
        // directly.
        chartsJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                GetDataForChartsCoroutine(this@MonitorChartsFragment).execute()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.e("charts: $e")
                // On failure, the spinner is hidden, the from and to times are blanked and the
                // list is emptied.
                progressBar?.visibility = View.GONE
                updateDateTimeRangesForChart(null)
                buildGraphViews(mutableListOf())
            }
        }
    }

    fun buildGeneralInformationViews() {
        tvChartStationName?.text = stationGlobal?.getName()
        // run() is called directly, so it runs on the calling thread before the colour and date
        // are set.
        MonitorNameOnlyRunnable(this).run()
        monitorGlobal?.pollutantId?.let {
            tvChartMonName?.setTextColor(Color.parseColor(ChartUtil.getColorForDatasetChart(it)))
        }
        // Passing null shows the date with blank from and to times until values are loaded.
        updateDateTimeRangesForChart(null)
    }

    /**
     * The date the charts end at, and the first and last times of the given values (in time
     * order). Next is hidden on today's date, as no later values exist.
     */
    fun updateDateTimeRangesForChart(list: List<MonitorValue>?) {
        // Example: with the end date on today, Next is hidden; after one Prev it shows again.
        btChartNext?.visibility = if (DateUtil.isSameDay(calendarForChartRequests, Calendar.getInstance())) View.GONE else View.VISIBLE
        tvChartDate?.text = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(calendarForChartRequests.time)
        if (list != null && list.isNotEmpty()) {
            // The first element is taken as the start and the last as the end, so the list must
            // already be in time order.
            tvChartTimeFrom?.text = DateUtil.dateToString(list[0].date, "dd/MM HH:mm")
            tvChartTimeTo?.text = DateUtil.dateToString(list[list.size - 1].date, "dd/MM HH:mm")
        } else {
            tvChartTimeFrom?.text = " "
            tvChartTimeTo?.text = " "
        }
    }

    /**
     * One chart row per monitor copy, each with its own range info (threshold and time base).
     */
    fun buildGraphViews(monitors: MutableList<Monitor>) {
        // Returns when the fragment is detached and has no activity.
        val context = activity ?: return
        val station = stationGlobal ?: return
        val chartMonitorItems: MutableList<ChartMonitorItem> = ArrayList()
        for (monitor in monitors) {
            // Each row gets its own empty CombinedData along with its monitor's range info.
            chartMonitorItems.add(CombineChartMonitorItem(TAG, station, monitor, monitor.monitorRangeInfo, CombinedData(), context))
        }
        // A new adapter is set each time, so the rows of an earlier load are dropped.
        lvCharts?.adapter = ChartMonitorsAdapter(context, chartMonitorItems)
    }

    companion object {

        const val TAG = "MonitorChartsFragment"

        @JvmStatic
        fun newInstance(station: Station, pollutantModeDrawMap: PollutantModeDrawMap?, pollutantId: Int, isIndex: Boolean): MonitorChartsFragment {
            val fragment = MonitorChartsFragment()
            // The arguments are built by ChartIndexFragment's helper, which is why onCreate reads
            // them with ChartIndexFragment's keys.
            fragment.arguments = ChartIndexFragment.arguments(station, pollutantModeDrawMap, pollutantId, isIndex)
            return fragment
        }

        /**
         * Adds the charts over content_frame with the card-flip animations, on the back stack
         * under TAG.
         */
        @JvmStatic
        fun showFragment(station: Station, pollutantModeDrawMap: PollutantModeDrawMap?, pollutantId: Int, isIndex: Boolean, fragmentManager: FragmentManager) {
            // add, not replace, keeps the screen underneath, and the Back key returns to it.
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .add(R.id.content_frame, newInstance(station, pollutantModeDrawMap, pollutantId, isIndex), TAG)
                .addToBackStack(TAG)
                .commit()
        }
    }
}
