/*
 * Shows one station's dashboard: an index gauge above a three-column grid of monitors grouped
 * under expandable headers, followed by a step-by-step user guide over the screen's views.
 * onCreateView inflates through the base class and finds the gauge and list. onViewCreated then
 * builds the expandable item manager, the adapter it wraps, the grid layout and the decorations.
 * onStart fills the index, date-time and monitor views from the base class's station and may start
 * the guide. Expansion state moves through onSaveInstanceState into the next onViewCreated, and
 * onDestroyView releases everything. Monitor clicks open chart fragments through the fragment
 * manager, and the guide rebuilds the shared guide builder for each target id.
 */
package daltara.max.appollution.modules.stationDashboard

import android.content.Context
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

import daltara.max.apiadapter.data.PollutantsInfoManager
import daltara.max.apiadapter.models.IndexValue
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.Station
import daltara.max.apiadapter.models.bao.MonitorRangeInfo
import daltara.max.apiadapter.utils.Const
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.managers.SharedPreferencesManager
import daltara.max.appollution.models.PollutantModeDrawMap
import daltara.max.appollution.modules.monitorChart.ChartIndexFragment
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart
import daltara.max.appollution.modules.monitorChart.MonitorChartsFragment
import daltara.max.appollution.utils.LogUtil
import daltara.max.appollution.utils.ResourceUtils
import daltara.max.appollution.views.MyViews.MonitorGaugeSpeedometer
import daltara.max.appollution.views.Pickers

import java.util.Arrays

import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.GuideViewSequence
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

/**
 * Acts as its own group expand/collapse listener and as the adapter's monitor-click listener, so
 * the adapter and the expandable manager call back into this fragment.
 */
class StationDashboardScrollVerticalFragment : StationDashboardBaseFragment(),
    RecyclerViewExpandableItemManager.OnGroupCollapseListener,
    RecyclerViewExpandableItemManager.OnGroupExpandListener,
    MonitorsByGroupExpandableAdapter.OnMonitorItemClickListener {
    /**
     * Set in onAttach only when the host context implements OnFragmentInteractionListener, and
     * cleared in onDetach. When it is null, onButtonPressed does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Found in initViews. Nullable because the lookup runs on a nullable root view.
     */
    private var monitorGaugeSpeedometer: MonitorGaugeSpeedometer? = null

    /**
     * Alive only between onViewCreated and onDestroyView. It is nulled there so later callbacks
     * skip it.
     */
    private var mRvMonitorsByGroupExpandable: RecyclerView? = null
    private var mMonitorsByGroupExpandableAdapter: MonitorsByGroupExpandableAdapter? = null
    private var mRecyclerViewExpandableItemManager: RecyclerViewExpandableItemManager? = null
    /**
     * The adapter the RecyclerView actually holds. It maps flat list positions to group/child
     * positions, so data-change notifications must go through it rather than the raw adapter.
     */
    private var mWrappedAdapter: RecyclerView.Adapter<*>? = null

    private var hasShownUserGuide = false


    companion object {
        @JvmField
        val TAG: String = StationDashboardScrollVerticalFragment::class.java.simpleName

        @JvmStatic
        val TAG_Test: String = StationDashboardScrollVerticalFragment::class.java.simpleName

        /**
         * Hands the new fragment, the station's id and region id, and the draw map to the base
         * newInstance, then casts the result back to this type. A null stationId throws at the !!
         * before anything is set up. This overload returns the fragment it created itself, while
         * newInstanceWorking returns whatever the base method returned.
         */
        @JvmStatic
        fun newInstance(station: Station, pollutantModeDrawMap: PollutantModeDrawMap?): StationDashboardScrollVerticalFragment {
            val fragment = StationDashboardScrollVerticalFragment()
            val fragmentBase: StationDashboardScrollVerticalFragment =
                StationDashboardBaseFragment.newInstance(
                    fragment,
                    station.stationId!!,
                    station.regionId,
                    pollutantModeDrawMap
                ) as StationDashboardScrollVerticalFragment
            return fragment
        }

        @JvmStatic
        fun newInstanceWorking(station: Station, pollutantModeDrawMap: PollutantModeDrawMap?): StationDashboardScrollVerticalFragment {
            val fragment = StationDashboardScrollVerticalFragment()
            val fragmentBase: StationDashboardScrollVerticalFragment =
                    StationDashboardBaseFragment.newInstance(
                            fragment,
                            station.stationId!!,
                            station.regionId,
                            pollutantModeDrawMap
                    ) as StationDashboardScrollVerticalFragment
            return fragmentBase
        }


        /**
         * Stores the two strings in the arguments bundle under the keys "param1" and "param2".
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): StationDashboardScrollVerticalFragment {
            val fragment = StationDashboardScrollVerticalFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }

    }

    // Id of the view currently targeted by the user guide
    private var currentTargetViewId = R.id.toolbar


    /**
     * Passed to onCreateViewBase in onCreateView to inflate the layout that holds the gauge and
     * the monitor list.
     */
    override fun getLayoutId(): Int = R.layout.fragment_station_dashboard_scroll_vertical


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Retaining the instance keeps fields such as the station across configuration changes. The
     * view is still recreated, so onViewCreated builds a new expandable manager each time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.i("savedInstanceState.isNull=$savedInstanceState")
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setRetainInstance(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.i("savedInstanceState=$savedInstanceState")
        // initViews must run here, before onViewCreated, because onViewCreated dereferences the
        // RecyclerView it finds.
        val view = onCreateViewBase(getLayoutId(), inflater, container, savedInstanceState)

        initViews(view)

        return view
    }

    private fun initViews(rootView: View?) {
        monitorGaugeSpeedometer = rootView?.findViewById(R.id.indexGaugeSpeedometer)

        // The cast is to a non-null RecyclerView, so a null root or a layout without this id
        // throws here.
        mRvMonitorsByGroupExpandable = rootView?.findViewById<View>(R.id.rvMonitorsByGroupExpandable) as RecyclerView
    }

    /**
     * The bundle key under which onSaveInstanceState writes the manager's state and onViewCreated
     * reads it back.
     */
    private val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.e("")
        // restore the expandable state saved on rotation, etc.
        val eimSavedState = savedInstanceState?.getParcelable<Parcelable>(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)

        // A null saved state on first creation gives the manager its default state. Registering
        // both listeners routes every expand and collapse to onGroupExpand and onGroupCollapse.
        mRecyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(eimSavedState)
        mRecyclerViewExpandableItemManager?.setOnGroupExpandListener(this)
        mRecyclerViewExpandableItemManager?.setOnGroupCollapseListener(this)


        LogUtil.e("Adapter Init")
        // Built from the station held by the base class, with this fragment as click listener and
        // the host activity.
        mMonitorsByGroupExpandableAdapter = MonitorsByGroupExpandableAdapter(
            station,
            mRecyclerViewExpandableItemManager,
            this,
            activity,
        )

        // The manager wraps the raw adapter; the wrapped result is what gets set on the
        // RecyclerView below.
        mWrappedAdapter = mRecyclerViewExpandableItemManager?.createWrappedAdapter(mMonitorsByGroupExpandableAdapter!!)

        // Every group is opened on each view creation, including after a saved state was restored
        // above. This expansion counts as not from the user, so onGroupExpand keeps the animator.
        mRecyclerViewExpandableItemManager?.expandAll()

        mRvMonitorsByGroupExpandable?.adapter = mWrappedAdapter

        // Change animations are off, so refreshes such as buildMonitorsViews' notifyDataSetChanged
        // redraw items without cross-fading them.
        val refactoredDefaultItemAnimator = RefactoredDefaultItemAnimator()
        refactoredDefaultItemAnimator.supportsChangeAnimations = false

        val mLayoutManager: GridLayoutManager = GridLayoutManager(activity, 3)
        mRvMonitorsByGroupExpandable?.layoutManager = mLayoutManager

        // Group headers fill the whole row; children of view type 3 take one of the three columns.
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Unpacks the adapter position into group and child indices. For example, a group with
            // four children of type 3 uses one full row for its header, one row for three
            // children, and a fourth row holding the last child in one column.
            override fun getSpanSize(position: Int): Int {
                val flatPosition = mRecyclerViewExpandableItemManager!!.getExpandablePosition(position)
                val groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(flatPosition)
                val childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(flatPosition)

                // A header has no child index, so it takes all 3 spans.
                if (childPosition == RecyclerView.NO_POSITION) {
                    return 3
                }

                // Children of any other view type also take all 3 spans, one per row.
                if (3 == mMonitorsByGroupExpandableAdapter!!.getChildItemViewType(groupPosition, childPosition)) {
                    return 1
                } else {
                    return 3
                }
            }
        }
        mRvMonitorsByGroupExpandable?.itemAnimator = refactoredDefaultItemAnimator
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        mRvMonitorsByGroupExpandable?.setHasFixedSize(true)

        if (!supportsViewElevation()) {
            // Lollipop or later has native drop shadow feature.
            // ItemShadowDecorator provides shadows on
            // Pre-Lollipop versions.
            mRvMonitorsByGroupExpandable?.addItemDecoration(
                ItemShadowDecorator((ContextCompat.getDrawable(
                    this.context!!,
                    R.drawable.material_shadow_z1
                ) as NinePatchDrawable?)!!)
            )
        }
        mRvMonitorsByGroupExpandable?.addItemDecoration(
            SimpleListDividerDecorator(
                ContextCompat.getDrawable(this.context!!, R.drawable.list_divider_h),
                true
            )
        )

        // Attached last, after the wrapped adapter, layout manager, animator and decorations are
        // all in place.
        mRecyclerViewExpandableItemManager?.attachRecyclerView(mRvMonitorsByGroupExpandable!!)


        LogUtil.e("End")
    }


    override fun onStart() {
        super.onStart()

        // The station comes from the base class and may be null, in which case none of the views
        // are filled. buildDateTimeViews is the base class's own method.
        if (station != null) {
            buildIndexViews(station)
            buildDateTimeViews(station)
            buildMonitorsViews(station)
        }

        // Checked on every onStart, so while the preference stays set the guide restarts from the
        // toolbar each time the fragment becomes visible again.
        if (SharedPreferencesManager.getInstance().isShowUserGuide) {
            showUserGuide()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Writes only while the manager exists. After onDestroyView has nulled it, no expansion state
     * is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mRecyclerViewExpandableItemManager?.let {
            val saveState = it.savedState
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, saveState)
        }
    }

    /**
     * The animator and adapter are detached from the RecyclerView first, then the manager is
     * released, then the whole wrapper chain. The fields are nulled so onSaveInstanceState and the
     * expand/collapse callbacks skip released objects.
     */
    override fun onDestroyView() {
        if (mRvMonitorsByGroupExpandable != null) {
            mRvMonitorsByGroupExpandable!!.itemAnimator = null
            mRvMonitorsByGroupExpandable!!.adapter = null
            mRvMonitorsByGroupExpandable = null
        }
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager?.release()
            mRecyclerViewExpandableItemManager = null
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter!!)
            mWrappedAdapter = null
        }
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Any collapse replaces the RefactoredDefaultItemAnimator installed in onViewCreated with a
     * plain DefaultItemAnimator, which then stays until the next view creation.
     */
    override fun onGroupCollapse(groupPosition: Int, fromUser: Boolean, payload: Any?) {
        LogUtil.e("")
        mRvMonitorsByGroupExpandable?.itemAnimator = DefaultItemAnimator()
    }

    /**
     * The group is a map entry from a key to its monitors and is only logged. A user expansion
     * removes the item animator so children appear at once, while programmatic expansion such as
     * expandAll keeps the current animator.
     */
    override fun onGroupExpand(groupPosition: Int, fromUser: Boolean, payload: Any?) {
        val group: Map.Entry<Int, List<*>>? = mMonitorsByGroupExpandableAdapter?.getGroup(groupPosition)
        LogUtil.e("fromUser: $fromUser     key: ${group?.key}   childs: ${group?.value}")
        if (fromUser) {
            mRvMonitorsByGroupExpandable?.itemAnimator = null
        }
    }


    /**
     * Scrolls so the group and its children fit on screen, using the row height from resources and
     * 16dp margins converted to pixels. For example, a density of 2.0 gives 32px for both the top
     * and bottom margin.
     */
    private fun adjustScrollPositionOnGroupExpanded(groupPosition: Int) {
        LogUtil.e("")
        val childItemHeight = activity?.resources!!.getDimensionPixelSize(R.dimen.list_item_monitor_row_height)
        val topMargin =
            (activity?.resources?.displayMetrics!!.density * 16).toInt() // top-spacing: 16dp
        val bottomMargin = topMargin

        mRecyclerViewExpandableItemManager?.scrollToGroup(
            groupPosition,
            childItemHeight,
            topMargin,
            bottomMargin
        )
    }

    /**
     * Converts the group index to its flat adapter position and posts a redraw on the next
     * animation frame. The !! operators throw if the manager, the RecyclerView or its animator is
     * absent, so call this only while the view exists.
     */
    fun putGapFillRequest(groupPosition: Int, expand: Boolean) {
        val flatPosition = mRecyclerViewExpandableItemManager?.getFlatPosition(
            RecyclerViewExpandableItemManager.getPackedPositionForGroup(
                groupPosition
            )
        )!!

        val animator = mRvMonitorsByGroupExpandable?.itemAnimator

        val moveAnimationDuration = mRvMonitorsByGroupExpandable?.adapter?.getItemId(flatPosition)
        val fromTime = AnimationUtils.currentAnimationTimeMillis()
        val animDuration: Long = animator?.moveDuration!!

        ViewCompat.postInvalidateOnAnimation(mRvMonitorsByGroupExpandable!!)
    }


    /**
     * Forwards the uri to the host. It does nothing when the host does not implement
     * OnFragmentInteractionListener.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }


    /**
     * Implemented by activities that contain this fragment to receive
     * interactions from it.
     */
    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * True on API 21 and later. onViewCreated adds the shadow decorator only when this is false.
     */
    private fun supportsViewElevation(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * With new detailed charts enabled, the pollutant counts as multi-threshold when its info
     * exists and has at least two range infos besides the default key. For example, ranges under
     * default, A and B give 2, so it qualifies. Pollutant ids 9 and 3 never qualify under two
     * partner flavors. Multi-threshold pollutants open MonitorChartsFragment and all others open
     * FragmentMonitorChart. A null pollutantId throws at the first !!.
     */
    override fun onMonitorItemClick(monitor: Monitor) {
        if (AppConfig.isUseNewDetailedCharts()) {
            val pollutantInfo =
                PollutantsInfoManager.getInstance().pollutantsInfo.getPollutantInfoByPolId(monitor.pollutantId!!)
            val isMultiThershold = (pollutantInfo != null
                    && pollutantInfo.pollutantRangeInfos.filter { it.key != MonitorRangeInfo.defaultMonitorRangeInfo_Key }.values.size >= 2
                    && !((BuildConfig.FLAVOR == "SvivaNow" || BuildConfig.FLAVOR == "appollution")
                            && (monitor.pollutantId == 9 || monitor.pollutantId == 3)))

            if (isMultiThershold) {
                MonitorChartsFragment.showFragment(
                    station,
                    pollutantModeDrawMap,
                    monitor.pollutantId!!,
                    false,
                    fragmentManager!!
                )
            } else {
                FragmentMonitorChart.openFragmentMonitorChart(
                    station,
                    monitor,
                    pollutantModeDrawMap,
                    fragmentManager
                )
            }
        } else {

            FragmentMonitorChart.openFragmentMonitorChart(
                station,
                monitor,
                pollutantModeDrawMap,
                fragmentManager
            )
        }

    }

    /**
     * Opens the index chart for the given pollutant id. The isIndex flag is passed through
     * unchanged. fragmentManager!! throws if the fragment is detached.
     */
    override fun onMonitorItemClick(station: Station, pollutantId: Int, isIndex: Boolean) {
        ChartIndexFragment.showFragment(station, pollutantModeDrawMap, pollutantId, isIndex, fragmentManager!!)
    }

    /**
     * Picks the gauge's index from four cases. First, a latest worst index whose value is not
     * -9999 is shown, and worstIndex!! throws if indexLatest exists without one. Second, partner
     * flavors outside the listed set get a grey "--" placeholder. Third, listed flavors with no
     * latest index get a grey placeholder with empty labels. Fourth, listed flavors whose worst
     * value is -9999 get the "--" placeholder only if the gauge holds no index yet; otherwise the
     * gauge is hidden.
     */
    protected fun buildIndexViews(station: Station) {
        val ranges: IntArray = resources.getIntArray(R.array.ranges_IND)
        val length = resources.getStringArray(R.array.colors_IND).size

        // The first condition is tested before any flavor check, so a real index is shown for
        // every flavor.
        if (station.indexLatest != null && station.indexLatest!!.worstIndex!!.value != -9999F) {
            val index: IndexValue = station.indexLatest!!.worstIndex!!
            monitorGaugeSpeedometer?.indexMonitor = index

            Pickers.getColorHexByValAndPollId(10f, Const.Pollutants.IndexKlali)
            Pickers.monitorsRangesInfo?.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali)?.monitorRangeList

            if (Pickers.monitorsRangesInfo != null && Pickers.monitorsRangesInfo!!.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali) != null) {
                Pickers.monitorsRangesInfo!!.getMonitorRangeInfoByPolId(Const.Pollutants.IndexKlali)?.getMonitorRangeByValue(index.indexValue!!)
            }
        } else if (!((BuildConfig.FLAVOR == "Thailand") || (BuildConfig.FLAVOR == "ImatraAir") || (BuildConfig.FLAVOR == "appollution")
                || (BuildConfig.FLAVOR == "LiverpoolAir") || (BuildConfig.FLAVOR == "CheshireWestAir") || (BuildConfig.FLAVOR == "UKAir")
                || (BuildConfig.FLAVOR == "AireTLAXCALA"))) {
            val index: IndexValue = IndexValue("--", Const.Pollutants.IndexKlali, "--", 2000F, 0.5F, "#C0C0C0", "", 60)
            monitorGaugeSpeedometer?.indexMonitor = index
            monitorGaugeSpeedometer?.visibility = View.VISIBLE
        } else if (station.indexLatest == null) {
            val index: IndexValue = IndexValue("", 22, "", 2000F, 0.0F, "#C0C0C0", "", 60)
            monitorGaugeSpeedometer?.indexMonitor = index
            monitorGaugeSpeedometer?.visibility = View.VISIBLE
        } else {
            if (monitorGaugeSpeedometer?.indexMonitor == null) {
                val index: IndexValue = IndexValue("--", Const.Pollutants.IndexKlali, "--", 2000F, 0.5F, "#C0C0C0", "", 60)
                monitorGaugeSpeedometer?.indexMonitor = index
                monitorGaugeSpeedometer?.visibility = View.VISIBLE
            } else {
                monitorGaugeSpeedometer?.visibility = View.GONE
            }
        }
    }

    /**
     * Hands the station to the adapter and notifies the wrapped adapter, so the wrapper recomputes
     * its flat positions along with the data.
     */
    protected fun buildMonitorsViews(station: Station) {
        LogUtil.e("")
        mMonitorsByGroupExpandableAdapter?.setStation(station)
        mWrappedAdapter?.notifyDataSetChanged()
    }


    /**
     * Restarts from the toolbar, which is the first id in the queue. Each dismissal asks the
     * sequence for the next id given the dismiss direction. The builder is then reconfigured for
     * that id and a new guide is shown, until the sequence returns -1 or reports a last id.
     * guideView and builderGuideView are shared properties, read by the listeners when they run,
     * so they always act on the guide currently on screen.
     */
    override fun showUserGuide() {
        currentTargetViewId = R.id.toolbar
        val guideViewSequence =
            GuideViewSequence()
        guideViewSequence.setShowcaseQueue(
            Arrays.asList(
                R.id.toolbar,
                R.id.llStationInfo,
                R.id.menu_StationFav,
                R.id.indexGaugeSpeedometer,
                R.id.rvMonitorsByGroupExpandable,
                R.id.ivPollutantInfo,
                R.id.ivMonitorChart,
                R.id.monitorCharts)
        )

        // The toolbar belongs to the activity's layout, so it is looked up in the activity rather
        // than in the fragment's view.
        val toolbar: Toolbar? = this.activity?.findViewById(R.id.toolbar)
        // Tapping an arrow dismisses the current guide in that arrow's direction, and the guide
        // listener below turns that direction into the next target.
        val arrowClickListener = GuideView.ArrowClickListener {direction ->
            LogUtil.e("ArrowClickListener:" + direction.name + " currentTargetView: " + ResourceUtils.getResourceNameById(
                currentTargetViewId
            )
            )
            guideView.dismiss(direction)
        }


        /* Called when user taps over the "Skip" */
        val onSkipTapped =
            GuideView.SkipTapped {
                LogUtil.e("onSkipTapped: currentTargetView: " + ResourceUtils.getResourceNameById(
                    currentTargetViewId
                )
                )
                // Skip dismisses with no direction.
                guideView.dismiss(null)
            }

        val guideListener =
            GuideListener { view, direction ->
                LogUtil.e("DismissedTargetView: " + ResourceUtils.getResourceNameById(view.id) + " direction: " + direction + " to show-> " + ResourceUtils.getResourceNameById(
                    guideViewSequence.getShowcaseByTargetId_Direction(
                        view.id,
                        direction
                    )
                )
                )
                currentTargetViewId =
                    guideViewSequence.getShowcaseByTargetId_Direction(view.id, direction)
                // For a -1 or last id, the builder is still reconfigured before the guide is
                // dismissed. For monitorCharts this opens a monitor chart, and any other id falls
                // to the detached placeholder target.
                if (currentTargetViewId != -1 && !guideViewSequence.isLast(currentTargetViewId)) {
                    generateGuideViewByViewId(currentTargetViewId)
                    guideView = builderGuideView.build()
                    guideView.show()
                } else {
                    generateGuideViewByViewId(currentTargetViewId)
                    guideView.dismiss(null)
                    LogUtil.e("currentTargetViewId------1111")
                }
            }

        // Configures the shared builder for the first step: the toolbar as target, centred,
        // dismissable by a tap anywhere.
        builderGuideView = GuideView.Builder(this.activity)
            .setGravity(Gravity.center)
            .setDismissType(DismissType.anywhere)
            .setArrowClickListener(arrowClickListener)
            .setOnSkipTapped(onSkipTapped)
            .setGuideListener(guideListener)
            .setTargetView(toolbar?.findViewById(R.id.toolbar))
            .setTitle(getString(R.string.user_guide_dashboard_screen_title))
            .setContentText(getString(R.string.user_guide_dashboard_screen))

        guideView = builderGuideView.build()
        guideView.show()
    }

    /**
     * Mutates and returns the shared builderGuideView and never builds it; callers call build.
     * Toolbar and favourite targets are looked up in the activity's toolbar and the rest in the
     * fragment's view. The toolbar case throws if that view is missing. Queue ids with no case
     * here, such as ivMonitorChart, fall to the placeholder branch.
     */
    private fun generateGuideViewByViewId(currentTargetViewId: Int): GuideView.Builder {
        LogUtil.e("generateGuideView for:" + ResourceUtils.getResourceNameById(currentTargetViewId))
        val toolbar: Toolbar? = this.activity?.findViewById(R.id.toolbar)
        val view: View? = this.view

        when (currentTargetViewId) {
            R.id.toolbar -> {
                builderGuideView.setTargetView(toolbar?.findViewById<View>(R.id.toolbar)!!)
                builderGuideView.setTitle(getString(R.string.user_guide_dashboard_screen_title))
                builderGuideView.setContentText(getString(R.string.user_guide_dashboard_screen))
            }
            R.id.menu_StationFav -> {
                builderGuideView.setTargetView(toolbar?.findViewById(R.id.menu_StationFav))
                builderGuideView.setTitle(getString(R.string.add_to_Favorites))
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_AddToFavorites))
            }
            R.id.indexGaugeSpeedometer -> {
                builderGuideView.setTargetView(view?.findViewById(R.id.indexGaugeSpeedometer))
                builderGuideView.setTitle(getString(R.string.index))
                builderGuideView.setContentText(getString(R.string.user_guide_dashboard_screen_index_general))
            }
            R.id.rvMonitorsByGroupExpandable -> {
                builderGuideView.setTargetView(view?.findViewById(R.id.rvMonitorsByGroupExpandable))
                builderGuideView.setTitle(getString(R.string.user_guide_dashboard_screen_title_parameters_list))
                builderGuideView.setContentText(getString(R.string.user_guide_dashboard_screen_parameters_list))
            }
            R.id.llStationInfo -> {
                builderGuideView.setTargetView(view?.findViewById(R.id.llStationInfo))
                builderGuideView.setTitle(getString(R.string.user_guide_dashboard_screen_title_station_name))
                builderGuideView.setContentText(getString(R.string.user_guide_dashboard_screen_station_name))
            }
            R.id.ivPollutantInfo -> {
                builderGuideView.setTargetView(view?.findViewById(R.id.ivPollutantInfo))
                builderGuideView.setTitle(getString(R.string.user_guide_dashboard_screen_pollutant_info_title))
                builderGuideView.setContentText(getString(R.string.user_guide_dashboard_screen_pollutant_info))
            }

            // The target is a new View with id -1 that is never attached. The loop opens the chart
            // of the first monitor passing isMonitorGoodToShow(false) through onMonitorItemClick,
            // and opens nothing if none passes.
            R.id.monitorCharts -> {
                // opens the chart of the first monitor that is good to show
                val dummyTargetView = View(this.activity)
                dummyTargetView.id = -1
                builderGuideView.setTargetView(dummyTargetView)
                builderGuideView.setTitle("!!!")
                builderGuideView.setContentText("")
                for (monitor in station.monitors) {
                    if (monitor.isMonitorGoodToShow(false)) {
                        onMonitorItemClick(monitor)
                        break
                    }
                }
                LogUtil.e("Close!!!!")
            }
            else -> {
                // Same detached id -1 target as above, without opening any chart.
                val dummyTargetView = View(this.activity)
                dummyTargetView.id = -1
                builderGuideView.setTargetView(dummyTargetView)
                builderGuideView.setTitle("!!!")
                builderGuideView.setContentText("")
                LogUtil.e(" default Close!!!!")
            }
        }

        return builderGuideView
    }


}
