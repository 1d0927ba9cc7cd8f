/*
 * Shows a list of stations in a RecyclerView with one of two row layouts per station: one for
 * stations that have a latest index and one for stations without. The adapter picks the view type
 * from indexLatest, inflates the matching layout, and onBindViewHolder passes each Station and the
 * shared listener to the holder's bindTo. The base holder wires the row and delete-button clicks,
 * paints the row background white and sets the id and name. Each subclass calls super.bindTo first
 * and then fills the value circle, looking up its own copies of the same views by id.
 */
package daltara.max.appollution.modules.favoriteLocations

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.Station
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.utils.ConstAppollution
import daltara.max.appollution.utils.DateUtil
import daltara.max.appollution.views.HelperMyViews
import daltara.max.appollution.views.Pickers

/**
 * favoriteStations is read on every count and item lookup, so a reassigned or changed list only
 * appears once RecyclerView is told the data changed.
 */
class FavoriteStationsRecyclerAdapter(var favoriteStations: List<Station>, var onFavoriteStationClickListener: OnFavoriteStationClickListener) : RecyclerView.Adapter<FavoriteStationsRecyclerAdapter.FavoriteStationHolder>() {

    /**
     * These two values are the only view types getItemViewType returns and onCreateViewHolder
     * accepts.
     */
    val Index_ItemViewType = 1
    val Monitor_ItemViewType = 2

    /**
     * Only the presence of indexLatest decides the type. A station whose index is present but
     * invalid still gets the index layout, and FavoriteIndexStationHolder shows it as not valid.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            getItem(position).indexLatest != null -> Index_ItemViewType
            else -> Monitor_ItemViewType
        }
    }

    override fun getItemCount(): Int {
        return favoriteStations.size
    }

    /**
     * Positions come from RecyclerView within 0 until getItemCount(), so the list index is always
     * in range while the list is unchanged.
     */
    fun getItem(position: Int): Station {
        return favoriteStations[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteStationHolder {

        return if (viewType == Index_ItemViewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself. parent is
            // used only for layout parameters.
            FavoriteIndexStationHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_favorite_index_station, parent, false))
        } else if (viewType == Monitor_ItemViewType) {
            FavoriteMonitorsStationHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_favorite_monitors_station, parent, false))
        } else {
            // This branch is reached only if a view type other than the two constants is passed,
            // which getItemViewType never produces.
            throw UninitializedPropertyAccessException("lateinit property favoriteStationHolder has not been initialized")
        }

    }

    override fun onBindViewHolder(holder: FavoriteStationHolder, position: Int) {
        // The holder's runtime subclass, chosen in onCreateViewHolder, decides which bindTo
        // override runs.
        holder.bindTo(getItem(position), onFavoriteStationClickListener)
    }

    /**
     * Base holder for both row types. Its views are looked up once per holder, and the layouts of
     * both subclasses must contain every id used here, or findViewById returns null and the
     * non-null properties fail at construction.
     */
    open class FavoriteStationHolder (private val cellView : View) : RecyclerView.ViewHolder(cellView) {

        private val llItemContent : LinearLayout = cellView.findViewById<LinearLayout>(R.id.itemContent)
        private val tvStationId : TextView  = cellView.findViewById<TextView>(R.id.tvStationId)
        private val tvStationName: TextView = cellView.findViewById<TextView>(R.id.tvStationName)
        private val llIndexValue: LinearLayout = cellView.findViewById<LinearLayout>(R.id.llIndexValue)
        private val tvMonitorName: TextView = cellView.findViewById<TextView>(R.id.tvMonitorName)
        private val tvValue: TextView = cellView.findViewById<TextView>(R.id.tvValue)
        private val tvDateTime: TextView = cellView.findViewById<TextView>(R.id.tvDateTime)
        private val tvValueDescription: TextView = cellView.findViewById<TextView>(R.id.tvValueDescription)
        private val imgBtDel : ImageButton = cellView.findViewById<ImageButton>(R.id.imgBtDel)

        /**
         * The click listeners are replaced on every bind, so a recycled holder reports its current
         * station and not the one it showed before.
         */
        open fun bindTo (station: Station, onFavoriteStationClickListener: OnFavoriteStationClickListener) {

            cellView.setOnClickListener {
                // The row and the delete button share one callback. The listener tells them apart
                // by the View argument: cellView or imgBtDel.
                onFavoriteStationClickListener.onFavoriteStationClick(cellView, station)
            }

            imgBtDel.setOnClickListener {
                onFavoriteStationClickListener.onFavoriteStationClick(imgBtDel, station)
            }

            val resources = ApplicationMy.getAppContext().resources

            // mutate() gives this row its own drawable state, so setting its color does not
            // recolor other views that use the same drawable resource.
            val draw = resources.getDrawable(R.drawable.background_arc_border_customizable).mutate() as GradientDrawable
            draw.setColor(resources.getColor(R.color.white));
            llItemContent.background = draw

            tvStationId.text = station.stationId.toInt().toString()
            tvStationName.text = station.name
        }

    }

    class FavoriteIndexStationHolder (private val cellView : View) : FavoriteStationHolder(cellView) {

        /**
         * The layout's default description colors are captured at construction, before any bind
         * changes them. The valid branch can then undo the not-valid color left on a recycled
         * holder.
         */
        private val defaultDescriptionColors = cellView.findViewById<TextView>(R.id.tvValueDescription).textColors

        private val llItemContent : LinearLayout = cellView.findViewById<LinearLayout>(R.id.itemContent)
        private val tvStationId : TextView  = cellView.findViewById<TextView>(R.id.tvStationId)
        private val tvStationName: TextView = cellView.findViewById<TextView>(R.id.tvStationName)
        private val llIndexValue: LinearLayout = cellView.findViewById<LinearLayout>(R.id.llIndexValue)
        private val tvMonitorName: TextView = cellView.findViewById<TextView>(R.id.tvMonitorName)
        private val tvValue: TextView = cellView.findViewById<TextView>(R.id.tvValue)
        private val tvDateTime: TextView = cellView.findViewById<TextView>(R.id.tvDateTime)
        private val tvValueDescription: TextView = cellView.findViewById<TextView>(R.id.tvValueDescription)
        private val imgBtDel : ImageButton = cellView.findViewById<ImageButton>(R.id.imgBtDel)


        override fun bindTo (station: Station, onFavoriteStationClickListener: OnFavoriteStationClickListener) {

            super.bindTo(station, onFavoriteStationClickListener)

            val resources = ApplicationMy.getAppContext().resources

            // The index counts as valid only when indexLatest is set and the worst index value
            // differs from ConstAppollution.InvalidValue. worstIndex is asserted non-null, so a
            // present index without a worst index throws here.
            if (station.indexLatest != null && station.indexLatest!!.worstIndex!!.indexValue != ConstAppollution.InvalidValue) {

                //Circle in the index color with value and description when valid

                val valueIndex = station.indexLatest!!.worstIndex!!
                val draw = resources.getDrawable(R.drawable.background_arc_border_customizable).mutate() as GradientDrawable
                // Color.parseColor throws IllegalArgumentException if the color string is not a
                // format it recognizes.
                draw.setColor(Color.parseColor(valueIndex.color));
                llIndexValue.background = draw

                // getIndexValue must return non-null for this key because of the assertion.
                tvValue.text = valueIndex.getIndexValue("KoupioAir")!!.toInt().toString()

                tvValueDescription.text = resources.getString(R.string.Air_Quality) + " " + Pickers.getIndexDescriptionResource(valueIndex)
                tvValueDescription.setTextColor(defaultDescriptionColors)
                // The monitor name and value take text colors computed from the circle's
                // background color. Every branch of both holders uses the same helper, so the text
                // color always follows the fill.
                tvMonitorName.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, valueIndex.color)))
                tvValue.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, valueIndex.color)))

                tvDateTime.text = DateUtil.dateToString(station.indexLatest!!.date, 0)
                // The return skips the not-valid styling below. Without it, a valid index would be
                // overwritten with "- - -".
                return
            }

            //Circle in the not-valid color with "- - -" value and message when not valid

            val draw = resources.getDrawable(R.drawable.background_arc_border_customizable).mutate() as GradientDrawable
            draw.setColor(Color.parseColor( resources.getString(R.color.notValidMonitorColor)))
            llIndexValue.background = draw

            tvValue.text = "- - -"
            tvValueDescription.text = "- - -"
            // The description text color is set to the not-valid color here. The valid branch
            // restores the layout's default color.
            tvValueDescription.setTextColor(Color.parseColor(resources.getString(R.color.notValidMonitorColor)) )
            tvMonitorName.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, resources.getString(R.color.notValidMonitorColor))))
            tvValue.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, resources.getString(R.color.notValidMonitorColor))))
        }
    }

    /**
     * The layout for stations without an index. It lists the latest values of a fixed set of
     * pollutants instead of an index.
     */
    class FavoriteMonitorsStationHolder (private val cellView : View) : FavoriteStationHolder(cellView) {

        private val llItemContent : LinearLayout = cellView.findViewById<LinearLayout>(R.id.itemContent)
        private val tvStationId : TextView  = cellView.findViewById<TextView>(R.id.tvStationId)
        private val tvStationName: TextView = cellView.findViewById<TextView>(R.id.tvStationName)
        private val llIndexValue: LinearLayout = cellView.findViewById<LinearLayout>(R.id.llIndexValue)
        private val tvMonitorName: TextView = cellView.findViewById<TextView>(R.id.tvMonitorName)
        private val tvValue: TextView = cellView.findViewById<TextView>(R.id.tvValue)
        private val tvDateTime: TextView = cellView.findViewById<TextView>(R.id.tvDateTime)
        private val tvValueDescription: TextView = cellView.findViewById<TextView>(R.id.tvValueDescription)
        private val imgBtDel : ImageButton = cellView.findViewById<ImageButton>(R.id.imgBtDel)

        /**
         * The monitor name is hidden once per holder. bindTo never makes it visible again, so it
         * stays hidden through recycling.
         */
        init {
            tvMonitorName.visibility = View.GONE
        }

        override fun bindTo (station: Station, onFavoriteStationClickListener: OnFavoriteStationClickListener) {

            super.bindTo(station, onFavoriteStationClickListener)

            val resources = ApplicationMy.getAppContext().resources

            //White circle with the latest values of the selected pollutants and their date
            val pollutants = mutableSetOf(15, 18, 37)

            var pollutantsValues = ""
            var monitors = ArrayList<Monitor>()

            // A monitor is listed only if its pollutantId is in the set and it passes
            // isMonitorGoodToShow with the app's setting for showing not-valid monitors.
            for (monitor in station!!.monitors) {
                if ( pollutants.contains(monitor.pollutantId ) && monitor.isMonitorGoodToShow(AppConfig.isShowNotValidMonitors()) ) {
                    monitors.add(monitor)
                    // Lines are built in the order of station.monitors, one "name: value" per
                    // matching monitor.
                    pollutantsValues += monitor!!.name + ": " + monitor.monitorLatestValue?.getValueStringRepresentationWithCheckIntOrFloat(monitor, false) + "\n"
                }
            }

            // The trim removes only the final newline. For example, "A: 1\nB: 2\n" has length 10
            // and becomes the first 9 characters. With no matching monitor the string is empty,
            // length is 0, and nothing is cut.
            val length = pollutantsValues.length
            if (length>=2)
                pollutantsValues = pollutantsValues.substring(0, length-1 ) // Remove the last \n

            // With no matching monitor, llIndexValue is not set in this method, and tvValue and
            // tvDateTime are cleared so a recycled holder does not keep the previous station's values.
            if (monitors.isNotEmpty()) {

                val draw = resources.getDrawable(R.drawable.background_arc_border_customizable).mutate() as GradientDrawable
                // The circle is filled white here, matching the white row background that the base
                // bindTo sets.
                draw.setColor(Color.parseColor( resources.getString(R.color.white)))
                llIndexValue.background = draw

                tvValue.text = pollutantsValues

                tvMonitorName.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, resources.getString(R.color.white))))
                tvValue.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, resources.getString(R.color.white))))

                // The date shown is that of the first matching monitor in list order, even if
                // other listed monitors have different dates.
                tvDateTime.text = DateUtil.dateToString(monitors[0]?.monitorLatestValue?.date, 0)
            } else {
                tvValue.text = "- - -"
                tvDateTime.text = ""
            }

        }
    }

    /**
     * A single callback serves both the whole row and the delete button, and receives the clicked
     * view together with the bound station.
     */
    interface OnFavoriteStationClickListener {
        fun onFavoriteStationClick(v: View, station: Station)
    }

}
