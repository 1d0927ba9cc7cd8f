/*
 * Builds a sortable station table whose first column is the station name and whose other columns
 * each show one pollutant value. initHeaders turns a monitor list into header descriptors, one per
 * column, then installs the header adapter, sort-state icons, alternating row backgrounds, column
 * weights and a comparator per column. Column i always matches descriptor i, so the order of the
 * monitor list fixes the column order. initView sets up a fixed four-column layout with its own
 * comparators.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.util.AttributeSet;

import de.codecrafters.tableview.SortState;
import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.SortStateViewProvider;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;
import de.codecrafters.tableview.toolkit.TableDataRowColorizers;

import daltara.max.apiadapter.comparators.stations.StationComparators;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.modules.listStations.PollutantTableHeaderAdapter;
import daltara.max.appollution.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TableViewSortableStations extends SortableTableView<Station> {

    public TableViewSortableStations(Context context) {
        // Passes a null attribute set, so this constructor goes through the same path as the
        // two-argument one.
        super(context, null);
        LogUtil.e("Constr1");
    }

    public TableViewSortableStations(Context context, AttributeSet attributes) {
        super(context, attributes);
        LogUtil.e("Constr2");
    }

    public TableViewSortableStations(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        LogUtil.e("Constr3");
    }


    /**
     * The column count is the number of monitors plus one for the station column, so an empty list
     * gives a table with only the station column.
     */
    public void initHeaders(List<Monitor> monitors) {

        //Inint columns Headers
        List<Madad> madads = new ArrayList<>();
        //add Station
        madads.add(new Madad(0, getContext().getString(R.string.Station), ""));
        //add others
        for (Monitor monitor : monitors) {
            // Descriptor i+1 comes from monitor i. Each descriptor keeps the pollutant id, which
            // later picks that column's comparator.
            madads.add(new Madad(monitor.getPollutantId(), monitor.getName(), monitor.getUnits()));
        }

        // The count includes the leading station column.
        setColumnCount(madads.size());

        PollutantTableHeaderAdapter stationsListTableHeaderAdapter = new PollutantTableHeaderAdapter(getContext(), madads);
        setHeaderAdapter(stationsListTableHeaderAdapter);
        stationsListTableHeaderAdapter.setPaddings(2, 5, 2, 10);

        setHeaderSortStateViewProvider(new SortStateViewProvider() {
            @Override
            public int getSortStateViewResource(SortState sortState) {
                // Any state other than the three handled here returns 0, so no icon resource is
                // supplied for it.
                switch (sortState) {
                    case SORTABLE: return R.drawable.ic_light_sortable;
                    case SORTED_ASC: return R.drawable.ic_light_sorted_asc;
                    case SORTED_DESC: return R.drawable.ic_light_sorted_desc;
                    default: return 0;
                }
            }
        });
        // Even and odd data rows get the two background colors read from resources.
        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(getContext().getResources().getColor(R.color.table_view_data_row_even), getContext().getResources().getColor(R.color.table_view_data_row_odd)));

        // The station column gets weight 3 and every pollutant column gets weight 2. For example,
        // with three monitors the total weight is 3+2+2+2=9, so the station column takes 3/9 of
        // the width.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(madads.size());

        columnModel.setColumnWeight(0, 3);
        // The station column always sorts by station title, whatever the monitors are.
        setColumnComparator(0, StationsComparatorFactory.sortByTitle_StationsComparator());

        // The loop starts at 1 so the station column set up above is left alone.
        for (int i = 1; i < madads.size(); i++) {
            // The index pollutant id uses a factory comparator of type Value_IndexOrMonitor with
            // the "KoupioAir" key. Every other column compares stations by their monitor value for
            // that column's pollutant id.
            columnModel.setColumnWeight(i, 2);
            //KoupioAir
            if(madads.get(i).getMadadId()==Const.Pollutants.IndexKlali)
                setColumnComparator(i, StationsComparatorFactory.getStationsComparator(StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor,"KoupioAir",madads.get(i).getMadadId()));
            else
                setColumnComparator(i, StationComparators.getStationMonitorValueComparatorByPollutantId(madads.get(i).getMadadId()));
        }

        // The model is applied only after every column weight has been set.
        setColumnModel(columnModel);
    }

    @Override
    public int getColumnCount() {
        // Returns the parent's count unchanged.
        return super.getColumnCount();
    }

    /**
     * Sets up a fixed layout of station, temperature, rain and wind columns, with unit labels
     * taken from string resources.
     */
    private void initView(Context context)
    {
        LogUtil.e(" initView");
        //Inint columns Headers
        Madad station = new Madad(1,context.getString(R.string.Station),"");
        Madad temp = new Madad(1,context.getString(R.string.Temp),context.getString(R.string.Celsius));
        Madad rain = new Madad(1,context.getString(R.string.Rain),context.getString(R.string.Millimeter));
        Madad wind = new Madad(1,context.getString(R.string.Wind),context.getString(R.string.Meter_per_second));

        List<Madad> madads = new ArrayList<>();
        madads.add(station);
        madads.add(temp);
        madads.add(rain);
        madads.add(wind);

        String stationSigle =  context.getString(R.string.Station);
        String tempSigle = context.getString(R.string.Temp);
        String rainSigle = context.getString(R.string.Rain);
        String windSigle = context.getString(R.string.Wind);


        PollutantTableHeaderAdapter stationsListTableHeaderAdapter = new PollutantTableHeaderAdapter(context, madads);
        setHeaderAdapter(stationsListTableHeaderAdapter);
        stationsListTableHeaderAdapter.setTextColor(context.getResources().getColor(R.color.table_view_header_text));
        stationsListTableHeaderAdapter.setPaddings(2, 5, 2, 10);

        // Uses the library's bright arrow icons instead of the custom drawables used in
        // initHeaders.
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
        setDataRowColorizer(TableDataRowColorizers.alternatingRows(context.getResources().getColor(R.color.table_view_data_row_even), context.getResources().getColor(R.color.table_view_data_row_odd)));

        // Gives the same 3:2:2:2 weighting as initHeaders, but sets each column's weight directly.
        setColumnWeight(0, 3);
        setColumnWeight(1, 2);
        setColumnWeight(2, 2);
        setColumnWeight(3, 2);

        setColumnComparator(0, StationsComparatorFactory.sortByTitle_StationsComparator());
        // Columns 1 to 3 sort by monitor value for pollutant ids 15, 37 and 19, in that order.
        setColumnComparator(1, StationComparators.getStationMonitorValueComparatorByPollutantId(15));
        setColumnComparator(2, StationComparators.getStationMonitorValueComparatorByPollutantId(37));
        setColumnComparator(3, StationComparators.getStationMonitorValueComparatorByPollutantId(19));

    }
}
