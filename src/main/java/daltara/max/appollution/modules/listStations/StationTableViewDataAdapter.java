/*
 * Feeds a table whose rows are stations: column 0 shows the station name and each further column
 * shows a colour-coded cell for the pollutant of the matching entry in headersMonList. On
 * construction the adapter prunes the supplied list in place. It then copies the survivors into
 * stationsFilteredList. StationFilter searches that copy by name and swaps the matches into the
 * adapter's data before asking the table to redraw. Cells for pollutant id 19 can be drawn as an
 * arrow whose angle comes from the first usable monitor with pollutant id 20.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.UiUtils;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StationTableViewDataAdapter extends TableDataAdapter<Station> implements Filterable {
    /**
     * The same list object the caller passed in, so the removals made by buildHiddenPositionsList
     * are visible to the caller too.
     */
    private List<Station> stationsList;
    /**
     * Column headers after the name column; entry i drives table column i + 1.
     */
    private List<Monitor> headersMonList;
    private StationFilter stationFilter;

    /**
     * Snapshot of the pruned stations that every filter pass searches, so successive queries never
     * narrow each other's results.
     */
    private List<Station> stationsFilteredList;
    private List<Integer> hiddenPositions=new ArrayList<>();

    /**
     * Pruning must run before the snapshot on the next lines, otherwise filtering could bring back
     * stations that were removed.
     */
    public StationTableViewDataAdapter(Context context, final List<Station> data, List<Monitor> headersMonList) {
        super(context, data);
        stationsList = data;
        this.headersMonList = headersMonList;
        buildHiddenPositionsList();
        stationsFilteredList = new ArrayList<>(data);
        // Called only to create the single StationFilter eagerly; the returned instance is
        // discarded here.
        getFilter();
    }


    /**
     * Removes rows from stationsList through the iterator, which is what lets removal happen
     * during the loop. Stations failing isStationGoodToShow are always dropped. Only when the
     * table's sole data column is the index column, a station is also dropped if its latest index
     * is missing or older than EnviApi.getOldStationRangeMinutes(), and none of its monitors has a
     * showable value within that same range.
     */
    private void buildHiddenPositionsList() {

        // Collected only so the dropped stations can be logged in name order afterwards.
        List<Station>  stationsWithNoIndex = new ArrayList();

        //note :
        //When only the index column (321) is shown, a station without a recent index is removed
        //from the list unless at least one of its monitors has a recent value that is good to show.

        //we check for all stations
        Iterator<Station> iter = this.stationsList.iterator();
        while (iter.hasNext()) {
            Station station = iter.next();
            //we remove all non showing stations
            if (!station.isStationGoodToShow()) {
                iter.remove();
                //no need to go to next steps
                continue;
            }

            // Index-only layout: exactly one header, and its pollutant id is
            // Const.Pollutants.IndexKlali.
            if (headersMonList.size() == 1 && headersMonList.get(0).getPollutantId()==Const.Pollutants.IndexKlali) {

                // A missing index is treated the same as an out-of-range one.
                if (station.getIndexLatest()==null || !(DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate(),EnviApi.getOldStationRangeMinutes()))) {

                    // Set by the first monitor that has a latest value, passes
                    // isMonitorGoodToShowStationsList and is in range; the loop stops there.
                    boolean hasAnyRecentNO2Value = false;
                    for (Monitor monitor: station.getMonitors()) {
                        if(monitor.getMonitorLatestValue()!=null
                                && monitor.isMonitorGoodToShowStationsList(monitor)
                                && DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(),EnviApi.getOldStationRangeMinutes())) {
                            hasAnyRecentNO2Value = true;
                            break;
                        }
                    }
                    if (!hasAnyRecentNO2Value) {
                        stationsWithNoIndex.add(station);
                        //and we remove them same time from list
                        iter.remove();
                    } else {
                        //we log the station that is kept without a recent index
                        Monitor m=new Monitor();
                        if(station.getMonitors()!=null)
                            m=station.getMonitors().get(0);

                        LogUtil.d("     stationNoIndex:     " + station.toString() + "  IndexLatest: " + station.getIndexLatest()+"  monitor: "+m+" "+m.getMonitorLatestValue());
                    }
                }
            }
        }

        //we sort the removed stations by name
        Collections.sort(stationsWithNoIndex, StationsComparatorFactory.getNAME_SORT_StationsComparator());

        //logging the removed stations with their first monitor
        for (Station stationNoInd:stationsWithNoIndex)
        {
            // Empty placeholder so the log line below still prints when the station has no
            // monitors.
            Monitor m = new Monitor();
            if(stationNoInd.getMonitors()!=null && stationNoInd.getMonitors().size()>=1)
                m=stationNoInd.getMonitors().get(0);

            LogUtil.d("stationRemoved:     "+ stationNoInd.toString()+"  IndexLatest: "+ stationNoInd.getIndexLatest()+"  monitor: "+m+" "+m.getMonitorLatestValue());
        }
    }


    /**
     * Column 0 is the name. Column c ≥ 1 reads headersMonList.get(c - 1); for example, with
     * headers [IndexKlali, 19], column 2 renders pollutant 19. Every cell gets 10-pixel margins
     * copied from the parent's layout params and a minimum height of
     * UiUtils.convertToPixels(context, 35).
     */
    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final Station station = getRowData(rowIndex);

        View renderedView = null;
        switch (columnIndex) {
            case 0:
                renderedView = renderString(station.getName());
                break;

            default:
                if(columnIndex <=  this.headersMonList.size())
                    renderedView = renderValue(station, headersMonList.get(columnIndex - 1).getPollutantId());
                break;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(parentView.getLayoutParams());
        params.setMargins(10, 10, 10, 10);

        renderedView.setLayoutParams(params);

        renderedView.setMinimumHeight(UiUtils.convertToPixels(this.getContext(),35));
        return renderedView;
    }

    /**
     * Delegates to getItem, which passes straight to the base class, so rows are read from the
     * base adapter's data list.
     */
    @Override
    public Station getRowData(int rowIndex) {

        return this.getItem(rowIndex);

    }

    @Override
    public List<Station> getData() {
        return super.getData();
    }


    /**
     * Row count is the size of stationsList minus the size of hiddenPositions.
     */
    @Override
    public int getCount() {
        int count = stationsList.size() - hiddenPositions.size();
        return count;
    }


    @Override
    public Station getItem(int position) {
        return super.getItem(position);
    }

    private View renderString(final String value) {
        final TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setPadding(20, 10, 20, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    /**
     * Builds one centred, left-to-right TextView per cell. An inactive station shows "---" in
     * every pollutant column. Otherwise the pollutant id selects among three renderings, and each
     * one falls back to "---" when there is nothing to show.
     */
    private View renderValue(Station station, final int pollutantId) {

        final TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(10, 10, 10, 10);
        textView.setLayoutParams(params);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);

        if(!station.getActive())
        {
            textView.setText("---");
            return textView;
        }

        // Looked up once, before the switch; it may be null, and the 19 and default branches check
        // for that before using it.
        final Monitor monitor = station.getMonitorByPollutantId(pollutantId);
        switch(pollutantId)
        {
            // Pollutant id 19 uses the wind direction from getWindDirection. The sentinel 400
            // means no direction was found and gives a flat coloured cell; any other value gives a
            // 55×55 bitmap arrow.
            case 19:

                if (monitor==null || monitor.getMonitorLatestValue() == null || !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()))
                {
                    textView.setText("---");
                    break;
                }
                String valCorr = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
                // The long from getWindDirection is boxed here; the comparison with 400 below
                // unboxes it again.
                Long winDir = getWindDirection(station.getMonitors());
                //no wind direction available: plain colored value
                if(winDir==400)
                {
                    String colorHex= Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
                    textView.setBackgroundColor(Color.parseColor(colorHex));
                    String fontHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
                    int fontColor = Color.parseColor(fontHex);
                    textView.setText(HelperMyViews.designValUnits(valCorr, monitor.getUnits(), fontHex,0.8f));
                    textView.setTextColor(fontColor);
                    break;

                }

                // Arrow cells get wider horizontal margins, and the background bitmap replaces the
                // solid colour and text used in the other branch.
                params.setMargins(20, 10, 20, 10);
                textView.setWidth(10);
                String colorHex= Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());

                textView.setBackground(new BitmapDrawable(this.getContext().getResources(), HelperMyViews.drawArrowText(this.getContext(),55,55,valCorr, Color.parseColor(colorHex), winDir)));
                break;

            // The index column shows the worst index value. A missing index, or the marker value
            // -9999, displays "---".
            case Const.Pollutants.IndexKlali:

                if (station.getIndexLatest()==null || station.getIndexLatest().getWorstIndex().getIndexValue() == -9999f
                        )
                {
                    textView.setText("---");
                    break;
                }

                IndexValue iv =station.getIndexLatest().getWorstIndex();

                String valueIndex= iv.getIndexValue("KoupioAir").toString();
                // The validity flag is passed as true, so the index colour depends only on the
                // value and pollutantId.
                String colorIndex= Pickers.getColorHexByValAndPollId(iv.getIndexValue(), true, pollutantId);
                textView.setBackgroundColor(Color.parseColor(colorIndex));
                String fontHex2 = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorIndex);
                int fontColor3 = Color.parseColor(fontHex2);
                textView.setText(HelperMyViews.designValUnits(valueIndex, "",fontHex2,0.8f));
                textView.setTextColor(fontColor3);
                break;



            // Every other pollutant gets the same treatment as id 19 without the arrow: the value
            // with its units appended, on a colour picked from the value, its validity and the
            // pollutant id, with the font colour derived from that background.
            default:
                if (monitor==null || monitor.getMonitorLatestValue() == null || !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()))
                {
                    textView.setText("---");
                    break;
                }



                String valueTemp = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
                String colorTemp= Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
                textView.setBackgroundColor(Color.parseColor(colorTemp));
                String fontHex3 = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorTemp);
                int fontColor4 = Color.parseColor(fontHex3);
                textView.setText(HelperMyViews.designValUnits(valueTemp, monitor.getUnits(),fontHex3, 0.8f));
                textView.setTextColor(fontColor4);
                break;


        }

        return textView;
    }

    // returns 400 when no valid wind direction monitor is found
    protected long  getWindDirection(List<Monitor> allMonitorsThisStation) {
        // Takes the first monitor with pollutant id 20 that is active and has a valid latest
        // value, and rounds its value modulo 360. When the "Coming From" preference in the
        // "Vaymaks" store matches the coming_from string resource, it first adds 180. For example,
        // 350 gives (350 + 180) % 360 = 170, and without the preference 370 gives 10.
        long windDirection;
        SharedPreferences spEdit = ApplicationMy.getContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        for (Monitor monitor : allMonitorsThisStation) {
            if (monitor.getPollutantId()==20 && monitor.isActive() && monitor.getMonitorLatestValue()!=null && monitor.getMonitorLatestValue().isValid()) {
                // String.matches treats the resource text as a regular expression and requires the
                // whole stored string to match it. A missing preference is read as "".
                if(spEdit.getString("Coming From","").matches(ApplicationMy.getContext().getString(R.string.coming_from)))
                {
                    windDirection = Math.round((monitor.getMonitorLatestValue().getValue() + 180) % 360);
                }
                else {
                    windDirection = Math.round((monitor.getMonitorLatestValue().getValue()) % 360);

                }
                return windDirection;
            }
        }
        // 400 lies outside 0–359, so the caller can use it to mean that no direction monitor
        // qualified.
        return 400;
    }








    /**
     * Drops the first and last character of units and appends the rest at 70% size after value.
     * For example, "[ppb]" becomes "ppb". The units string therefore needs at least two
     * characters, or substring throws.
     */
    public SpannableStringBuilder designValUnits(String value, String units)
    {

        units = units.substring(1, units.length() - 1);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(value);
        SpannableString str2 = new SpannableString(units);

        str2.setSpan(new RelativeSizeSpan(0.7f), 0,units .length(), 0);
        strBuilder.append(str2);
        return  strBuilder;
    }


    /**
     * Lazily creates one StationFilter and returns the same instance on every call.
     */
    @Override
    public Filter getFilter() {
        if (stationFilter == null)
            stationFilter = new StationFilter();

        return stationFilter;
    }


    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    private class StationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Case-insensitive substring match on the station name; for example, "nor" matches a
            // station named "North Park".
            if (constraint != null && constraint.length() > 0) {
                List<Station> newStationList = new ArrayList<>();
                for (Station station : stationsFilteredList) {
                    if (station.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        newStationList.add(station);

                    }

                }
                results.count = newStationList.size();
                results.values = newStationList;

            } else {
                // A null or empty query returns the whole snapshot, which restores every pruned-in
                // station.
                results.count = stationsFilteredList.size();
                results.values = stationsFilteredList;
            }


            return results;
        }

        /**
         * Replaces the contents of the base adapter's data list instead of swapping the list, then
         * tells the table to redraw. The cast relies on results.values always being an ArrayList,
         * which both branches of performFiltering provide.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            getData().clear();
            getData().addAll((ArrayList<Station>) results.values);
            notifyDataSetChanged();
        }
    }
}
