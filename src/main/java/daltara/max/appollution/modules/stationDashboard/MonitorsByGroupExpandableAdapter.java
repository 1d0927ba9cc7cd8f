/*
 * Shows one station's data as an expandable list with up to three groups: index values, pollutant
 * monitors and meteorology monitors. The constructor and setStation build monitorsGroupsMap, keyed
 * by the view type constants. Each group list starts with a placeholder item that is drawn as the
 * title row, and the real items follow it. RecyclerViewExpandableItemManager asks this adapter for
 * counts, ids, view types and bindings, and it handles expanding and collapsing. Each bind fills a
 * row's text, colors and icons from the item, and info icons open a dialog built from string
 * resources. Clicks on child rows go to OnMonitorItemClickListener, and colorDefStr is shared
 * state that the row builders overwrite.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.ResourceUtils;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.ExpandableItemIndicator;
import daltara.max.appollution.views.Pickers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitors By Groups - index, pollutants, meteo .. etc
 * Expandable version
 */
class MonitorsByGroupExpandableAdapter extends AbstractExpandableItemAdapter<MonitorsByGroupExpandableAdapter.MyGroupViewHolder, MonitorsByGroupExpandableAdapter.MyChildViewHolder> {

    /**
     * View type ids. The values 1 to 3 also serve as the keys of monitorsGroupsMap, so one number
     * names both a group and the kind of row its items produce. Value 0 is used for every group
     * header and for the title row at child position 0.
     */
    public static final int Title_ChildItemViewType = 0;
    /**
     * Index
     */
    public static final int Index_ChildItemViewType = 1;
    /**
     * Pollutants
     */
    public static final int Monitor_ChildItemViewType = 2;
    /**
     * Meteo
     */
    public static final int MonitorMeteo_ChildItemViewType = 3;

    private static final String TAG = "MonitorsByGroupExpandableAdapter";

    private OnMonitorItemClickListener onMonitorItemClickListener;
    /**
     * For each group key, holds the indexes into the station's monitor list that
     * buildHiddenPositionsList marks as hidden. The map is rebuilt from scratch on each call.
     */
    private HashMap<Integer, List<Integer>> hiddenPositionsMonitorsList = new HashMap<>();
    // NOTE: Make accessible with short name
    private interface Expandable extends ExpandableItemConstants {
    }

    private Station mStation;
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    /**
     * Shared by every group and child container. onClickItemView works out which row was hit from
     * the view's adapter position.
     */
    private View.OnClickListener mItemOnClickListener = v -> onClickItemView(v);
    private LayoutInflater layoutInflater;
    /**
     * Held weakly so the adapter does not keep the activity alive. get() returns null once the
     * activity has been collected, and the inflater and the info dialog both read it through this
     * reference.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Group key to item list. Index 0 of every list is a placeholder that becomes the title row,
     * and the real IndexValue or Monitor items come after it. Group positions follow this map's
     * entry-set iteration order, because getGroup copies the entry set into a list.
     */
    private HashMap<Integer, List> monitorsGroupsMap = new HashMap<>();
    /**
     * A color string read from resources and later passed to Color.parseColor. buildMonitorRow and
     * buildMonitorMeteoRow overwrite it on each bind, so its value depends on which row was bound
     * last.
     */
    private String colorDefStr = ApplicationMy.getAppContext().getString(R.color.primary);


    /**
     * Finds the row container, which every row layout must provide with id container, and attaches
     * the shared click listener to it.
     */
    public abstract static class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
        public RelativeLayout mContainer;

        public MyBaseViewHolder(View v, View.OnClickListener mItemOnClickListener) {
            super(v);
            mContainer = (RelativeLayout) v.findViewById(R.id.container);
            mContainer.setOnClickListener(mItemOnClickListener);
        }
    }

    /**
     * Header row of a group, showing a colored name, a tinted icon and the expand indicator.
     */
    public static class MyGroupViewHolder extends MyBaseViewHolder {
        TextView tvMonitorGroupName;
        ImageView ivMonitorGroupIcon;
        ExpandableItemIndicator mIndicator;

        public MyGroupViewHolder(View v, View.OnClickListener mItemOnClickListener) {
            super(v, mItemOnClickListener);
            mIndicator = (ExpandableItemIndicator) v.findViewById(R.id.indicator);
            tvMonitorGroupName = v.findViewById(R.id.tvMonitorGroupName);
            ivMonitorGroupIcon = v.findViewById(R.id.ivMonitorGroupIcon);
        }
    }

    /**
     * One holder type serves title, index, pollutant and meteo rows. Each row builder sets
     * visibility again, because holders are recycled between row kinds.
     */
    public static class MyChildViewHolder extends MyBaseViewHolder {
        public TextView tvMonitorName;
        public TextView tvMonitorDescription;
        public TextView tvMonitorValue;
        public TextView tvMonitorValueInfo;
        public ImageView ivPollutantInfo;
        public ImageView ivMonitorChart;


        public MyChildViewHolder(View v, View.OnClickListener mItemOnClickListener) {
            super(v, mItemOnClickListener);
            tvMonitorName = v.findViewById(R.id.tvMonitorName);
            tvMonitorDescription = (TextView) v.findViewById(R.id.tvMonitorDescription);
            tvMonitorValue = v.findViewById(R.id.tvMonitorValue);
            tvMonitorValueInfo = v.findViewById(R.id.tvMonitorValueInfo);
            ivMonitorChart = v.findViewById(R.id.ivMonitorChart);
            ivPollutantInfo = v.findViewById(R.id.ivPollutantInfo);


        }
    }

    /**
     * Keeps only the station. Stable ids are switched on because the expandable manager relies on
     * getGroupId and getChildId.
     */
    private MonitorsByGroupExpandableAdapter(Station station) {
        mStation = station;

        // this is required for expandable feature.
        setHasStableIds(true);

    }

    /**
     * Main constructor. The station's monitors are sorted before initGroupsSort runs, so each
     * group list is filled in the station's sorted monitor order. The inflater comes from the
     * activity's application context, so the activity must not be null here.
     */
    public MonitorsByGroupExpandableAdapter(Station station, RecyclerViewExpandableItemManager recyclerViewExpandableItemManager, OnMonitorItemClickListener listener, Activity activity) {
        mStation = station;
        List<Integer> pollIdList = new ArrayList<>();

        // The pollutant ids come from the menu configuration, built for a PollutantModeDrawMap,
        // and are passed to the station's sort as the ordering list.
        pollIdList = Madad.getPollIdList(AppConfig.Companion.getAllPollutantIdsFromMenu(new PollutantModeDrawMap()));


        mStation.sortMonitorsByPollIdsList(null, pollIdList);

        mExpandableItemManager = recyclerViewExpandableItemManager;
        onMonitorItemClickListener = listener;
        activityWeakReference = new WeakReference<>(activity);
        layoutInflater = LayoutInflater.from(activityWeakReference.get().getApplicationContext());
        // this is required for expandable feature.
        setHasStableIds(true);

        initGroupsSort(station);
    }

    /**
     * Keeps only the station and does not store the listener. The group map stays empty, so
     * getGroupCount returns 0 until setStation builds the groups.
     */
    public MonitorsByGroupExpandableAdapter(Station station, OnMonitorItemClickListener listener) {
        mStation = station;
        setHasStableIds(true);
    }


    /**
     * Builds the group lists from the station. The index group holds a placeholder plus the latest
     * indexes when they exist, or only a placeholder when there is no latest index. If a latest
     * index exists but its index list is null, no index group is added. The pollutant and meteo
     * groups are always created, with at least their placeholder, so there are two or three
     * groups. Lists for existing monitor keys are appended to rather than replaced, so the map
     * should be empty first, as setStation ensures.
     */
    private void initGroupsSort(Station station) {

        //index - the first entry of each group is a placeholder for the title row
        if (station.getIndexLatest() != null && station.getIndexLatest().getIndexes() != null) {
            monitorsGroupsMap.put(Index_ChildItemViewType,
                    new ArrayList<>(Arrays.asList(new IndexValue())));

            // Appends after the placeholder so that real index values start at child position 1.
            monitorsGroupsMap.get(Index_ChildItemViewType).addAll(station.getIndexLatest().getIndexes());
        }

        if (station.getIndexLatest() == null) {
            monitorsGroupsMap.put(Index_ChildItemViewType,
                    new ArrayList<>(Arrays.asList(new IndexValue())));
        }

        /*
         * Pollutants-meteo
         * */
        // pollutant 20 is drawn inside the row of pollutant 19 when that one is shown
        List<Integer> deactiveMonitorIds = new ArrayList<>();
        // Only when monitor 19 can be shown is 20 added to the excluded ids passed to the filter
        // below.
        Monitor fromMonitor = station.getMonitorByPollutantId(19);
        if (fromMonitor != null && fromMonitor.isMonitorGoodToShow(false)) {
            deactiveMonitorIds.add(20);
        }

        List<Monitor> monitors = new ArrayList<>();
        for (Monitor monitor : station.getMonitors()) {
            // Keeps only monitors that pass the station-list visibility check with the excluded
            // ids, so a hidden monitor never takes a child position.
            if (monitor.isMonitorGoodToShowStationsList(deactiveMonitorIds, monitor))
                monitors.add(monitor);
        }

        for (Monitor monitor : monitors) {
            // Each kept monitor goes to the meteo group or the pollutant group, depending on
            // whether its pollutant id counts as meteorology. The first monitor of either kind
            // creates that group's list with its placeholder first.
            if (Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId())) {
                if (monitorsGroupsMap.get(MonitorMeteo_ChildItemViewType) == null) {
                    monitorsGroupsMap.put(MonitorMeteo_ChildItemViewType,
                            new ArrayList<>(Arrays.asList(new Monitor())));

                    monitorsGroupsMap.get(MonitorMeteo_ChildItemViewType).add(monitor);
                } else {
                    monitorsGroupsMap.get(MonitorMeteo_ChildItemViewType).add(monitor);
                }
            } else {
                if (monitorsGroupsMap.get(Monitor_ChildItemViewType) == null) {
                    monitorsGroupsMap.put(Monitor_ChildItemViewType,
                            new ArrayList<>(Arrays.asList(new Monitor())));
                    monitorsGroupsMap.get(Monitor_ChildItemViewType).add(monitor);

                } else {
                    monitorsGroupsMap.get(Monitor_ChildItemViewType).add(monitor);
                }
            }
        }
        // Makes sure both monitor groups exist even when no monitor of that kind passed the
        // filter, so their header and title row still show.
        if (monitorsGroupsMap.get(MonitorMeteo_ChildItemViewType) == null)
            monitorsGroupsMap.put(MonitorMeteo_ChildItemViewType,
                    new ArrayList<>(Arrays.asList(new Monitor())));
        if (monitorsGroupsMap.get(Monitor_ChildItemViewType) == null)
            monitorsGroupsMap.put(Monitor_ChildItemViewType,
                    new ArrayList<>(Arrays.asList(new Monitor())));
    }


    @Override
    public int getGroupCount() {
        // The number of map entries, which is 2 or 3 after initGroupsSort.
        return monitorsGroupsMap.values().size();
    }

    /**
     * Copies the entry set on each call and picks by index, so a group's position is its place in
     * the map's iteration order. An index outside the entries throws from ArrayList.get.
     */
    public Map.Entry<Integer, List> getGroup(int groupPosition) {
        ArrayList<Map.Entry<Integer, List>> arrayList = new ArrayList<>(monitorsGroupsMap.entrySet());
        return arrayList.get(groupPosition);
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Every group header uses the same view type and layout, and the header's content is
        // chosen by key in onBindGroupViewHolder.
        return Title_ChildItemViewType;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method needs to return a stable value.
        // If data is not changed,
        // this method needs to return the same value for the same group position.
        return groupPosition;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_monitor_group_rl, parent, false);

        return new MyGroupViewHolder(v, mItemOnClickListener);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        // The header is chosen by the group's key, 1, 2 or 3, and not by its position. Each case
        // sets a fixed color, a localized name and an icon tinted with that same color.
        Integer key = ((Map.Entry<Integer, List>) getGroup(groupPosition)).getKey();


        String titleName = ""
                + key + " ";

        int color = 0;

        switch (key) {
            case 1://Index_ChildItemViewType:
                color = Color.parseColor("#007C58");
                titleName = String.format("%s%s", "", ApplicationMy.getAppContext().getString(R.string.index));
                holder.tvMonitorGroupName.setText(titleName);
                holder.tvMonitorGroupName.setTextColor(color);
                Drawable dwr = ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_index);
                Drawable wrappedDrawable = DrawableCompat.wrap(dwr);
                // mutate() gives this view its own drawable state, so tinting one header does not
                // change the same icon shown elsewhere.
                DrawableCompat.setTint(wrappedDrawable.mutate(), color);
                holder.ivMonitorGroupIcon.setImageDrawable(wrappedDrawable);
                break;
            case 2://Monitor_ChildItemViewType:
                color = Color.parseColor("#F29907");
                titleName = String.format("%s%s", "", ApplicationMy.getAppContext().getString(R.string.Pollutant));
                holder.tvMonitorGroupName.setText(titleName);
                holder.tvMonitorGroupName.setTextColor(color);

                dwr = ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_pollutant);
                wrappedDrawable = DrawableCompat.wrap(dwr);
                DrawableCompat.setTint(wrappedDrawable.mutate(), color);
                holder.ivMonitorGroupIcon.setImageDrawable(wrappedDrawable);
                break;
            case 3:
                color = Color.parseColor("#21479A");

                titleName = String.format("%s%s", "", ApplicationMy.getAppContext().getString(R.string.meteorologia));
                holder.tvMonitorGroupName.setText(titleName);
                holder.tvMonitorGroupName.setTextColor(color);

                dwr = ContextCompat.getDrawable(ApplicationMy.getAppContext(), R.drawable.ic_meteorology);
                wrappedDrawable = DrawableCompat.wrap(dwr);
                DrawableCompat.setTint(wrappedDrawable.mutate(), color);
                holder.ivMonitorGroupIcon.setImageDrawable(wrappedDrawable);
                break;
        }


        // onCheckCanExpandOrCollapseGroup checks clickability before it allows expanding or
        // collapsing.
        holder.mContainer.setClickable(true);

        // set background resource (target view ID: container)
        final int expandState = holder.getExpandStateFlags();

        // The manager sets the updated flag when the expand state must be redrawn. The indicator
        // animates only when the expanded state changed since the last bind, and otherwise it
        // jumps to its state.
        if ((expandState & Expandable.STATE_FLAG_IS_UPDATED) != 0) {
            boolean isExpanded;
            boolean animateIndicator = ((expandState & Expandable.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);

            if ((expandState & Expandable.STATE_FLAG_IS_EXPANDED) != 0) {
                isExpanded = true;
            } else {
                isExpanded = false;
            }

            holder.mContainer.setBackgroundResource(R.color.transparance);

            holder.mIndicator.setExpandedState(isExpanded, animateIndicator);
        }

        int childCountNew = getChildCount(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method needs to return a stable value.
        // If data is not changed,
        // this method needs to return the same value for the same child position.
        // (can be used for any group positions)
        if (((Map.Entry<Integer, List>) getGroup(groupPosition)).getKey() == 1) {
            //index
            IndexValue indexValue = (IndexValue) getChild(groupPosition, childPosition);
            return indexValue.getPollutantId();
        } else {
            Monitor monitor = (Monitor) getChild(groupPosition, childPosition);
            return monitor.getPollutantId();
        }

    }

    @Override
    public int getChildCount(int groupPosition) {
        // The count includes the placeholder at index 0, so a group with no data still shows one
        // title row.
        return getMonitorsSizeByGroup(groupPosition);
    }


    private int getMonitorsSizeByGroup(int groupPosition) {
        Map.Entry<Integer, List> group = getGroup(groupPosition);

        // Returns 0 only when the entry is null. A present group always has at least its
        // placeholder.
        return group != null ? group.getValue().size() : 0;
    }

    /**
     * Returns the raw item, either a placeholder, an IndexValue or a Monitor, and callers cast it
     * by group key or view type. An out-of-range child position throws from List.get.
     */
    public Object getChild(int groupPosition, int childPosition) {
        Integer groupId = ((Map.Entry<Integer, List>) getGroup(groupPosition)).getKey();

        return ((Map.Entry<Integer, List>) getGroup(groupPosition)).getValue().get(childPosition);

    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {

        Map.Entry<Integer, List> group = getGroup(groupPosition);
        int viewTypeToReturn = Title_ChildItemViewType;

        // Position 0 is always the title row, whatever placeholder object sits there. Other
        // positions are typed by the item's class and, for monitors, by whether the pollutant id
        // counts as meteorology.
        if (childPosition == 0)
            viewTypeToReturn = Title_ChildItemViewType;
        else {
            Object child = getChild(groupPosition, childPosition);


            if (child instanceof IndexValue)
                viewTypeToReturn = Index_ChildItemViewType;
            else if (child instanceof Monitor) {
                if (Const.Pollutants.isMeteorologyPollId(((Monitor) child).getPollutantId()))
                    viewTypeToReturn = MonitorMeteo_ChildItemViewType;
                else
                    viewTypeToReturn = Monitor_ChildItemViewType;
            }
        }

        return viewTypeToReturn;
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only meteo rows use their own layout. Title, index and pollutant rows share the common
        // row layout, so a meteo group's title row uses the common layout too.
        switch (viewType) {
            case 3: //meteo
                v = inflater.inflate(R.layout.list_item_monitor_meteo_row, parent, false);
                return new MyChildViewHolder(v, mItemOnClickListener);
            default: //others
                v = inflater.inflate(R.layout.list_item_monitor_row_rl, parent, false);
                return new MyChildViewHolder(v, mItemOnClickListener);
        }

    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

        // child item

        Object child = (Object) getChild(groupPosition, childPosition);
        Monitor monitor;
        Log.e("COME TO HERE", "COME TO HERE BBBB" + child);
        switch (viewType) {
            // The title row takes its background from the group header color. In the meteo group
            // its column labels and icons are hidden. Other groups set the labels back to visible,
            // because a recycled holder may have been hidden before.
            case 0: // Title_ChildItemViewType
                holder = buildTitleRow(holder, groupPosition);
                Map.Entry<Integer, List> group = getGroup(groupPosition);
                int type = (int) group.getKey();
                if (type == MonitorMeteo_ChildItemViewType) {
                    holder.tvMonitorName.setVisibility(View.GONE);
                    holder.tvMonitorDescription.setVisibility(View.GONE);
                    holder.tvMonitorValue.setVisibility(View.GONE);
                    holder.ivPollutantInfo.setVisibility(View.GONE);
                    holder.ivMonitorChart.setVisibility(View.GONE);
                } else {
                    holder.tvMonitorName.setVisibility(View.VISIBLE);
                    holder.tvMonitorDescription.setVisibility(View.VISIBLE);
                    holder.tvMonitorValue.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // Index_ChildItemViewType
                // The info icon's visibility is decided by whether an info string exists for the
                // pollutant id.
                IndexValue indexValue = (IndexValue) child;
                holder = buildMonitorIndexRow(holder, indexValue);

                if (isHasPollutantInfo(indexValue.getPollutantId(), holder)) {
                    holder.ivPollutantInfo.setVisibility(View.VISIBLE);
                    holder.ivPollutantInfo.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivPollutantInfo.setVisibility(View.INVISIBLE);
                }
                break;
            case 3: // MonitorMeteo_ChildItemViewType
            case 2: // Monitor_ChildItemViewType
                // Meteo and pollutant rows share this branch. For meteo rows the builder is called
                // without a null check, and for pollutant rows only when the monitor is not null.
                monitor = (Monitor) child;

                if (viewType == 3) {
                    holder = buildMonitorMeteoRow(holder, monitor);
                } else if (monitor != null) {
                    holder = buildMonitorRow(holder, monitor);//build value badge
                }

                // The info dialog listener is attached only when a whatIs string exists for this
                // pollutant. Otherwise the icon stays in the layout but is not shown.
                if (monitor != null && isHasPollutantInfo(monitor.getPollutantId(), holder)) {
                    holder.ivPollutantInfo.setVisibility(View.VISIBLE);
                    buildPopupInfoForPollutant(holder, monitor);
                } else {
                    holder.ivPollutantInfo.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Title row
     */
    private MyChildViewHolder buildTitleRow(MyChildViewHolder holder, int groupPosition) {

        // Builds and binds a throwaway group header only to read the text color that
        // onBindGroupViewHolder gives this group. That color is then used as the title row's
        // background.
        MyGroupViewHolder tempGroup = new MyGroupViewHolder(LayoutInflater.from(ApplicationMy.getContext()).inflate(R.layout.list_item_monitor_group_rl, null, false), mItemOnClickListener);
        onBindGroupViewHolder(tempGroup, groupPosition, 0);

        int bgGroupColor = tempGroup.tvMonitorGroupName.getTextColors().getDefaultColor();
        holder.mContainer.setBackgroundColor(bgGroupColor);

        String colorHexDesc = null;


        // Long labels shrink all three header columns to size 15. For example, a 10-character
        // pollutant label takes this branch, while a 9-character one keeps the layout's size.
        if (ApplicationMy.getAppContext().getString(R.string.Pollutant).length() > 9) {
            holder.tvMonitorName.setTextSize(15);
            holder.tvMonitorDescription.setTextSize(15);
            holder.tvMonitorValue.setTextSize(15);
        }
        holder.tvMonitorName.setText(ApplicationMy.getAppContext().getString(R.string.Pollutant));
        holder.tvMonitorDescription.setText(ApplicationMy.getAppContext().getString(R.string.Description));
        holder.tvMonitorValue.setText(ApplicationMy.getAppContext().getString(R.string.Value));
        holder.tvMonitorValueInfo.setVisibility(View.GONE);

        // The text color is worked out from the background color by HelperMyViews, so the labels
        // stay readable on each group's color.
        colorHexDesc = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, bgGroupColor);


        int newColor = Color.parseColor(colorHexDesc);
        holder.tvMonitorName.setTextColor(newColor);
        holder.tvMonitorDescription.setTextColor(newColor);
        holder.tvMonitorValue.setTextColor(newColor);

        LogUtil.e("groupPosition: " + groupPosition);

        holder = buildIconsInfo_ChartWithContrast(holder, bgGroupColor);

        holder.ivPollutantInfo.setVisibility(View.INVISIBLE);
        holder.ivMonitorChart.setVisibility(View.INVISIBLE);

        return holder;
    }

    /**
     * row monitor index
     */
    private MyChildViewHolder buildMonitorIndexRow(MyChildViewHolder holder, IndexValue indexValueP) {

        // The station monitor with the same pollutant id, if there is one, supplies the
        // description shown instead of the index's pollutant name.
        Monitor monitor = mStation.getMonitorByPollutantId(indexValueP.getPollutantId());
        String desc = indexValueP.getPollutantName(),
                units = null;
        if (monitor != null) {
            desc = monitor.getDescription();
            units = monitor.getUnits();
        }
        holder.tvMonitorName.setText(indexValueP.getPollutantName());

        // The foreign-station note appears only when the station has no showable monitor for this
        // pollutant. It is also skipped when the index description matches the pattern tested
        // below.
        if (monitor != null && monitor.isMonitorGoodToShow(false)) {
            holder.tvMonitorValueInfo.setVisibility(View.GONE);

        } else {
            if (indexValueP.getDescription().matches("bbb")) {
                holder.tvMonitorValueInfo.setVisibility(View.GONE);
            } else {
                String txt = "* " + ApplicationMy.getAppContext().getString(R.string.From_foreign_station);
                holder.tvMonitorValueInfo.setText(txt);
                holder.tvMonitorValueInfo.setVisibility(View.VISIBLE);
            }
        }
        holder.tvMonitorDescription.setText(desc);


        // An index value of -9999 is shown as the text Invalid instead of a number.
        if (indexValueP.getIndexValue() == -9999f)
            holder.tvMonitorValue.setText("Invalid");
        else
            holder.tvMonitorValue.setText(indexValueP.getIndexValue("KoupioAir").toString());


        //main
        String colorHexDesc = indexValueP.getColor();
        // The background comes from the index's color string. The text and icon colors are then
        // derived from that same color for contrast.
        holder.mContainer.setBackgroundColor(Color.parseColor(colorHexDesc));

        colorHexDesc = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHexDesc);
        int newColor = Color.parseColor(colorHexDesc);
        holder.tvMonitorName.setTextColor(newColor);
        holder.tvMonitorDescription.setTextColor(newColor);
        holder.tvMonitorValue.setTextColor(newColor);


        holder = buildIconsInfo_ChartWithContrast(holder, Color.parseColor(indexValueP.getColor()));//index-colored
        holder.ivMonitorChart.setVisibility(View.VISIBLE);

        return holder;
    }

    /**
     * Pollutants row
     */
    private MyChildViewHolder buildMonitorRow(MyChildViewHolder holder, Monitor monitor) {
        // Fills a pollutant row with a fixed translucent background and the primary_back text
        // color. An invalid value gets a separate fixed background.
        String valueTxt = null;

        holder.tvMonitorValueInfo.setVisibility(View.GONE);

        holder.tvMonitorName.setText(monitor.getName());
        holder.tvMonitorDescription.setText(monitor.getDescription());

        //Value column
        try {
            valueTxt = "Invalid";//not valid
            // Starts from Invalid and replaces it with the monitor's latest value string only when
            // that string is not empty.
            if (!monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true).isEmpty() && monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true) != null)
                valueTxt = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);

            String unitsDis = monitor.getUnits();
            // Overwrites the shared colorDefStr. The same color is used for the value span and for
            // all three text columns.
            colorDefStr = ApplicationMy.getAppContext().getString(R.color.primary_back);
            holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valueTxt, "\n" + unitsDis, colorDefStr, 0.9f));


            int descColorF = Color.parseColor(colorDefStr);

            holder.tvMonitorName.setTextColor(descColorF);
            holder.tvMonitorDescription.setTextColor(descColorF);
            holder.tvMonitorValue.setTextColor(descColorF);

            String descColor = "#66FFFFFF";
            holder.mContainer.setBackgroundColor(Color.parseColor(descColor));

            // Compares against the default text, so only rows with no usable value get the invalid
            // background.
            if (valueTxt.equals("Invalid"))
                holder.mContainer.setBackgroundColor(Color.parseColor("#C0C0C0"));

            holder = buildIconsInfo_ChartWithContrast(holder, Color.parseColor(descColor));
            holder.ivMonitorChart.setVisibility(View.VISIBLE);
        } catch (NullPointerException npe) {
            LogUtil.e("error => \n" + npe.getMessage());
            colorDefStr = ApplicationMy.getAppContext().getString(R.color.black);


            int descColorF = Color.parseColor("#000000");
            holder.tvMonitorName.setTextColor(descColorF);
            holder.tvMonitorDescription.setTextColor(descColorF);
            holder.tvMonitorValue.setTextColor(descColorF);


            String descColor = "#C0C0C0";
            holder.mContainer.setBackgroundColor(Color.parseColor(descColor));

            holder.tvMonitorValue.setText(HelperMyViews.designValUnits("Invalid", "", colorDefStr, 0.9f));
        }

        return holder;
    }

    /**
     * Meteo row
     */
    private MyChildViewHolder buildMonitorMeteoRow(MyChildViewHolder holder, Monitor monitor) {
        // Draws a meteo row with green value text, an icon looked up by pollutant id and a
        // bordered translucent background. Pollutant 19 gets an arrow image when monitor 20 can
        // supply an angle.
        holder.tvMonitorName.setText(monitor.getName());
        holder.tvMonitorDescription.setText(monitor.getDescription());

        //default color
        colorDefStr = ApplicationMy.getAppContext().getString(R.color.primary_back);
        holder.tvMonitorName.setTextColor(Color.parseColor(colorDefStr));
        holder.tvMonitorDescription.setTextColor(Color.parseColor(colorDefStr));
        // The icon is looked up by the drawable name pollutant_ followed by the id, for example
        // pollutant_5 for id 5.
        holder.ivMonitorChart.setImageResource(ApplicationMy.getAppContext().getResources().
                getIdentifier("pollutant_" + monitor.getPollutantId(), "drawable", ApplicationMy.getAppContext().getPackageName()));
        holder.ivMonitorChart.setVisibility(View.VISIBLE);
        // Clears any arrow background left from an earlier bind of this recycled holder.
        holder.tvMonitorValue.setBackground(null);


        String color_Green_hex = "#008000";
        // Any pollutant except 19 shows its value and units as text. An empty string is used when
        // the value string is null.
        if (monitor.getPollutantId() != 19) {

            String valueTxt = "", units = null;

            if (monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true) != null)
                valueTxt = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);

            units = monitor.getUnits();


            holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valueTxt, "\n" + units, color_Green_hex, 0.5f));
        } else {
            String valueIn = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);

            // 400 marks that no arrow angle is available
            Float deg = 400f;

            Context contextWS = ApplicationMy.getContext();
            // The preference read below decides whether the angle is turned by 180 degrees.
            SharedPreferences sharedPreferences = contextWS.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);

            // the value of pollutant 20 gives the arrow angle
            Monitor monitorWD_InFoSP = mStation.getMonitorByPollutantId(20);
            if (monitorWD_InFoSP != null && monitorWD_InFoSP.isMonitorGoodToShow(false)) {
                monitorWD_InFoSP.getMonitorLatestValue().getValue();
                // When the stored preference matches the coming_from string, the angle is turned
                // around. For example, a value of 270 gives (270 + 180) % 360 = 90, and otherwise
                // it gives 270 % 360 = 270.
                if (sharedPreferences.getString("Coming From", "")
                        .matches(ApplicationMy.getContext().getString(R.string.coming_from))) {
                    deg = (monitorWD_InFoSP.getMonitorLatestValue().getValue() + 180) % 360;
                } else {
                    deg = monitorWD_InFoSP.getMonitorLatestValue().getValue() % 360;
                }
            }

            // With no usable monitor 20, pollutant 19 is drawn like any other meteo value.
            if (deg == 400.0f) {
                String units = monitor.getUnits();
                holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valueIn, "\n" + units, color_Green_hex, 0.5f));
            } else {
                // Replaces both the name and the description with the combined title from
                // setTitleWS_WD. Monitor 19 is passed as the first argument and monitor 20 as the
                // second.
                String titleN = setTitleWS_WD(monitor, monitorWD_InFoSP);
                holder.tvMonitorName.setText(titleN);
                holder.tvMonitorDescription.setText(titleN);
                String colorHexUnitsLoc = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());

                // A 55 by 55 bitmap holding the value text, drawn with the computed angle. Its
                // color comes from Pickers for this monitor's value, validity and pollutant id.
                Bitmap bitmap_Arrow = HelperMyViews.drawArrowText(ApplicationMy.getAppContext(), 55, 55, valueIn, Color.parseColor(colorHexUnitsLoc), deg);
                BitmapDrawable drawableBitmap_Arrow = new BitmapDrawable(ApplicationMy.getAppContext().getResources(), bitmap_Arrow);

                holder.tvMonitorValue.setText("");
                holder.tvMonitorValue.setBackground(drawableBitmap_Arrow);
            }
        }

        String colorHex_back = "#66FFFFFF";
        holder.mContainer.setBackgroundColor(Color.parseColor(colorHex_back));
        // Replaces the plain background set just above with the bordered drawable, filled with the
        // same translucent color.
        GradientDrawable drawable = (GradientDrawable) ApplicationMy.getAppContext().getResources().getDrawable(R.drawable.background_border_customizable);
        drawable.setColor(Color.parseColor(colorHex_back));
        holder.mContainer.setBackground(drawable);

        return holder;
    }

    /**
     * Colors the whole row by value. A redirect monitor takes its value from the monitor returned
     * for the same pollutant id with the true flag, or uses 0 if there is none. The text and icons
     * then get a color contrasting that background.
     */
    private MyChildViewHolder buildMonitorRowItemSimpleColored(MyChildViewHolder holder, Monitor monitor) {
        int actualMonitorColor = 0;
        String cFrom = null;

        if (monitor.isRedirectMonitor()) {
            Monitor monitorReal = mStation.getMonitorByPollutantId(monitor.getPollutantId(), true);

            float monitorValue = 0;
            if (monitorReal != null)
                monitorValue = monitorReal.getMonitorLatestValue().getValue();

            cFrom = Pickers.getColorHexByValAndPollId(monitorValue, monitor.getPollutantId());
        } else {
            cFrom = Pickers.getColorHexByValAndPollId(
                    monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
        }
        actualMonitorColor = Color.parseColor(cFrom);

        holder.mContainer.setBackgroundColor(actualMonitorColor);
        cFrom = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, cFrom);
        int newColor = Color.parseColor(cFrom);
        holder.tvMonitorName.setTextColor(newColor);
        holder.tvMonitorDescription.setTextColor(newColor);
        holder.tvMonitorValue.setTextColor(newColor);

        holder.tvMonitorName.setText(monitor.getName());
        holder.tvMonitorDescription.setText(monitor.getDescription());

        final String valueTxt = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true),
                unitsStr = monitor.getUnits();

        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valueTxt, "\n" + unitsStr, null, 0.9f));

        /*
         * Contrast icons
         * */
        holder = buildIconsInfo_ChartWithContrast(holder, actualMonitorColor);

        return holder;
    }

    /**
     * Tints the info and chart icons with a color contrasting the given background color.
     *
     * @param holder:      the holder whose icons are tinted
     * @param actualColor: the background color of the row
     * @return the same holder
     */
    private MyChildViewHolder buildIconsInfo_ChartWithContrast(MyChildViewHolder holder, int actualColor) {
        // One contrast color, worked out from the row background, tints both icons.
        String colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, actualColor);

        /*
         * INFO ICON set
         * */
        Drawable wrappedDrawable = DrawableCompat.wrap(holder.ivPollutantInfo.getDrawable());
        // The wrapped drawable is mutated before tinting so that the tint stays on this view's
        // copy of the drawable state.
        DrawableCompat.setTint(wrappedDrawable.mutate(), Color.parseColor(colorHex));
        holder.ivPollutantInfo.setImageDrawable(wrappedDrawable);


        /*
         * CHART ICON set
         * */
        wrappedDrawable = DrawableCompat.wrap(holder.ivMonitorChart.getDrawable());
        DrawableCompat.setTint(wrappedDrawable.mutate(), Color.parseColor(colorHex));
        holder.ivMonitorChart.setImageDrawable(wrappedDrawable);

        return holder;
    }

    /**
     * Builds a title from two descriptions. Every word of the first description longer than one
     * character is removed from the second, and the spaceless remainder is comingStr. fromStr is
     * the second description without spaces, minus comingStr. toStr is the first description
     * without spaces, minus fromStr. For example, first A Bc and second Bc De give comingStr De,
     * fromStr Bc and toStr A, so the result is " Bc A & De". If the second monitor is null or not
     * showable, the first description is returned as it is.
     */
    private String setTitleWS_WD(Monitor monitorWD, Monitor monitorWS) {

        if (monitorWS != null && monitorWS.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            String wd = monitorWD.getDescription();

            String vs = monitorWS.getDescription();
            // strip the words of the first description from the second one
            String[] arr = monitorWD.getDescription().split(" ");

            for (String ar : arr) {
                if (ar.length() > 1)
                    vs = vs.replace(ar, "");
            }
            String comingStr = vs.replaceAll(" ", "");
            String fromStr = monitorWS.getDescription().replaceAll(" ", "").replace(comingStr, "");
            String toStr = wd.replaceAll(" ", "").replace(fromStr, "");


            return " " + fromStr + " " + toStr + " & " + comingStr;
        } else

            return "" + monitorWD.getDescription();
    }

    private Boolean isHasPollutantInfo(Integer pollutantId, MyChildViewHolder holder) {
        // A pollutant has info when a string resource named whatIs_ followed by its id exists, for
        // example whatIs_5 for id 5.
        return ResourceUtils.getStringResourceByName("whatIs_" + pollutantId) != null;
    }

    private CharSequence getStringResourceByName_UseResUtils(String aString) {
        String packageName = ApplicationMy.getAppContext().getPackageName();
        // getIdentifier returns 0 when no string with that name exists, and that case is mapped to
        // null.
        int resId = ApplicationMy.getAppContext().getResources().getIdentifier(aString, "string", packageName);
        return resId == 0 ? null : ApplicationMy.getAppContext().getResources().getText(resId);
    }


    /**
     * Sets the info icon's listener, replacing any listener left on a recycled holder. The
     * activity is read from the weak reference only at click time.
     */
    private MyChildViewHolder buildPopupInfoForPollutant(MyChildViewHolder monitorHolder, Monitor monitor) {
        // Click on 'Info icon' of a monitor opens a dialog with the pollutant information from the string resources
        View.OnClickListener mItemOnClickListener = v -> {

            // The dialog needs the activity itself, not the application context, so the weakly
            // held activity must still be alive when the icon is clicked.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityWeakReference.get());

            LayoutInflater li = (LayoutInflater) ((Activity) activityWeakReference.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View promptsView = li.inflate(R.layout.dialog_about_pollutant, null);

            alertDialogBuilder.setView(promptsView);

            final TextView dialogtitletext = promptsView.findViewById(R.id.tvDTitle);
            dialogtitletext.setText(monitor.getAlias() + " - " + monitor.getName());
            dialogtitletext.setTextColor(Color.WHITE);
            dialogtitletext.setTextSize(18);

            final ImageButton btnDialogClose = promptsView.findViewById(R.id.imgBtnClose);


            ((TextView) promptsView.findViewById(R.id.tvDWhatIs_ask)).setText(ResourceUtils.getStringResourceByName("whatIs_" + monitor.getPollutantId()));
            ((TextView) promptsView.findViewById(R.id.tvDWhere_ask)).setText(ResourceUtils.getStringResourceByName("where_" + monitor.getPollutantId()));
            // The tmuna_ string holds a drawable name, and that name is resolved to a drawable id
            // in the app package.
            int identifier = ApplicationMy.getAppContext().getResources().getIdentifier(
                    ResourceUtils.getStringResourceByName("tmuna_"
                            + monitor.getPollutantId()).toString(), "drawable",
                    ApplicationMy.getAppContext().getPackageName());
            ((ImageView) promptsView.findViewById(R.id.imgPollutant)).setImageResource(
                    identifier);
            ((TextView) promptsView.findViewById(R.id.tvDDamage_ask)).setText(ResourceUtils.getStringResourceByName("damage_" + monitor.getPollutantId()));


            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Touching outside the dialog closes it, in addition to the close button wired below.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            // Click on button CLOSE for close dialog "About pollutant"
            btnDialogClose.setOnClickListener(v1 -> alertDialog.dismiss());

        };

        monitorHolder.ivPollutantInfo.setOnClickListener(mItemOnClickListener);

        return monitorHolder;
    }


    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // check is enabled
        if (!(holder.itemView.isEnabled() && holder.itemView.isClickable())) {
            return false;
        }

        return true;
    }


    /**
     * A common click listener for the item containers; handles clicks on child items.
     *
     * @param v the clicked view
     */
    private void onClickItemView(View v) {

        // Logs the resource entry name of the clicked view's id.
        LogUtil.e(ApplicationMy.getAppContext().getResources().getResourceEntryName(v.getId()) + "");

        // The holder may already be detached or pending layout, and in that case there is no
        // adapter position to map.
        final int adapterPosition = RecyclerViewAdapterUtils.getViewHolder(v).getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Converts the flat adapter position into a packed group and child position through the
        // manager, so the position reflects which groups are expanded.
        final long expandablePosition = mExpandableItemManager.getExpandablePosition(adapterPosition);
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

        // The listener is attached only to containers, so any other view id here means it was
        // attached somewhere unexpected.
        if (v.getId() != R.id.container) {
            throw new IllegalStateException("Unexpected click event");
        }

        // Only child rows are forwarded. A header click has no child position, and its expanding
        // is left to the manager.
        if (childPosition != RecyclerView.NO_POSITION) {
            handleOnClickChildItemContainerView(groupPosition, childPosition);
        }
    }

    /**
     * A handler for parent(group) list item container click event.
     */
    private void handleOnClickGroupItemContainerView(int groupPosition) {
        LogUtil.e("groupPosition-" + groupPosition);
        // Toggles the group through the manager, which tracks the expanded state.
        if (isGroupExpanded(groupPosition)) {
            mExpandableItemManager.collapseGroup(groupPosition);
        } else {
            mExpandableItemManager.expandGroup(groupPosition);
        }

    }

    /**
     * A handler for parent(group) list item's clear children button click event.
     */
    private void handleOnClickGroupItemClearChildrenButton(int groupPosition) {

    }

    /**
     * A handler for parent(group) list item's open details button click event.
     */
    private void handleOnClickGroupItemOpenDetailsButton(int groupPosition) {

    }

    /**
     * A handler for parent(group) list item's remove button click event.
     */
    private void handleOnClickGroupItemRemoveButton(int groupPosition) {
        // Only notifies the manager. monitorsGroupsMap itself is not changed here.
        mExpandableItemManager.notifyGroupItemRemoved(groupPosition);

    }

    /**
     * A handler for child list item container click event.
     */
    private void handleOnClickChildItemContainerView(int groupPosition, int childPosition) {

        // Index items are reported with the station and their pollutant id, and all other items
        // are passed as a Monitor.
        Object obj = getChild(groupPosition, childPosition);

        // Title rows at position 0 are skipped except in group key 3, where the placeholder
        // Monitor at position 0 is forwarded as well.
        if (getGroup(groupPosition).getKey() == 3 || childPosition != 0) {
            if (obj instanceof IndexValue) {
                onMonitorItemClickListener.onMonitorItemClick(this.mStation, ((IndexValue) obj).getPollutantId(), true);
            } else {
                onMonitorItemClickListener.onMonitorItemClick((Monitor) obj);
            }
        }
    }


    /**
     * Receives child row clicks. A monitor row passes its Monitor, and an index row passes the
     * station, the pollutant id and true.
     */
    interface OnMonitorItemClickListener {
        void onMonitorItemClick(Monitor monitor);

        void onMonitorItemClick(Station station, Integer gridPosition, Boolean actionTmm);
    }


    private void handleOnClickChildItemOpenDetailsButton(int groupPosition, int childPosition) {
    }

    private void handleOnClickChildItemRemoveButton(int groupPosition, int childPosition) {

        // Only notifies the manager. The group list is left as it is.
        mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);

    }

    private static long getPackedPositionForGroup(int groupPosition) {
        // A packed position stores a group and child pair in one long, in the form the manager's
        // position methods take.
        return RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
    }

    private static long getPackedPositionForChild(int groupPosition, int childPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition);
    }

    private int getGroupItemFlatPosition(int groupPosition) {
        long packedPosition = getPackedPositionForGroup(groupPosition);
        // Turns a group's packed position into its adapter position through the manager.
        return getFlatPosition(packedPosition);
    }

    private int getChildItemFlatPosition(int groupPosition, int childPosition) {
        long packedPosition = getPackedPositionForChild(groupPosition, childPosition);
        // Turns a child's packed position into its adapter position through the manager.
        return getFlatPosition(packedPosition);
    }

    private int getFlatPosition(long packedPosition) {
        return mExpandableItemManager.getFlatPosition(packedPosition);
    }

    private boolean isGroupExpanded(int groupPosition) {
        return mExpandableItemManager.isGroupExpanded(groupPosition);
    }

    private void notifyDataChanged(Station station) {
        // Rebuilds the groups and then notifies each map key through the manager. initGroupsSort
        // appends to lists already in the map.
        initGroupsSort(station);

        for (Integer group : monitorsGroupsMap.keySet()) {

            mExpandableItemManager.notifyChildrenOfGroupItemChanged(group);

        }
    }

    public Station getStation() {
        return mStation;
    }

    /**
     * Clears the map before rebuilding, because initGroupsSort appends to existing lists. Then the
     * whole list is refreshed, which also makes the position-based group ids match again.
     */
    public void setStation(Station station) {
        mStation = station;
        monitorsGroupsMap.clear();
        initGroupsSort(station);
        notifyDataSetChanged();
    }

    /**
     * Records which station monitors count as hidden, by index into the station's monitor list,
     * per group key. The index group's list is created empty and is never filled here.
     */
    private void buildHiddenPositionsList() {
        hiddenPositionsMonitorsList.clear();
        hiddenPositionsMonitorsList.put(Index_ChildItemViewType, new ArrayList<>());
        hiddenPositionsMonitorsList.put(Monitor_ChildItemViewType, new ArrayList<>());
        hiddenPositionsMonitorsList.put(MonitorMeteo_ChildItemViewType, new ArrayList<>());

        // count the shown meteo monitors 19 and 20
        int secondWS = 0;
        // Counts the showable meteo monitors whose id is 19 or 20, so the count reaches 2 only
        // when both are present and showable.
        for (Monitor monitor : mStation.getMonitors()) {
            if (Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId())
                    && monitor.isMonitorGoodToShow(false)
                    && (monitor.getPollutantId() == 20
                    || monitor.getPollutantId() == 19)
            ) {
                secondWS++;
            }
        }

        for (int i = 0; i < mStation.getMonitors().size(); i++) {

            Monitor monitor = (Monitor) mStation.getMonitors().get(i);
            // A monitor is hidden when it fails the visibility check for the configured
            // show-invalid setting. Monitor 20 is also hidden when both 19 and 20 are showable,
            // since its value is then drawn inside row 19.
            if (!monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()) || (monitor.getPollutantId() == 20 && secondWS == 2)) {
                if (Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId())) {
                    hiddenPositionsMonitorsList.get(MonitorMeteo_ChildItemViewType).add(i);
                } else
                    hiddenPositionsMonitorsList.get(Monitor_ChildItemViewType).add(i);
            }
        }
    }


    public void addGroupItemsBottom(int count) {
    }


    public void removeGroupItemsBottom(int count) {
    }

    public void clearGroupItems() {
    }


    /**
     * Returns the given row view unchanged.
     */
    public View buildValueNameBackroundMonitorGridItem(View monitorRowForStation, MyChildViewHolder stationViewHolder, Monitor monitor) {
        return monitorRowForStation;
    }
}
