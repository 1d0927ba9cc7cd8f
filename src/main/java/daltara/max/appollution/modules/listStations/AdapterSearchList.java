/*
 * Backs a searchable station list that keeps the full list and a filtered view of it, and draws
 * each row from the filtered view. The constructor points both lists at the same object, so
 * nothing is hidden before the first filter. A call to getFilter().filter(...) runs
 * StationFilter.performFiltering off the UI thread, as Android's Filter does. That builds a fresh
 * list of matches, and publishResults swaps it in and notifies the list. getCount, getItem and
 * getView all read the filtered view, so positions always refer to what is on screen. Row views
 * are recycled through a ViewHolder stored as the view tag.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchList extends ArrayAdapter<Station>implements Filterable{

    /**
     * Full list as passed in. Every filter pass starts from it, so a narrow result can widen again
     * when the query gets shorter.
     */
    private List<Station> stationsList;
    /**
     * The stations on screen. It is replaced by each published filter result and is public, so
     * outside code can read the visible rows.
     */
    public List<Station> stationsFilteredList;
    private LayoutInflater layoutInflater;
    private StationFilter stationFilter;

    /**
     * Take content list
     *
     * @param context
     * @param listofStations stationsList (make sure sorted...)
     */
    public AdapterSearchList(Context context, List<Station> listofStations) {
        super(context, R.layout.list_item_search_list, listofStations);
        this.stationsList = listofStations;
        // Before any filter runs, the filtered view is the full list, so getCount returns the
        // input size.
        this.stationsFilteredList = stationsList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Called only for its side effect of creating stationFilter up front; the return value is
        // dropped.
        getFilter();
    }

    @Override
    public int getCount() {
        // A null filtered list counts as empty instead of throwing.
        if (stationsFilteredList != null) {
            return stationsFilteredList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Station getItem(int position) {
        // Indexes the filtered view: with stations North, East and South and the query "th", the
        // view is [North, South], so position 1 gives South.
        return stationsFilteredList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a station's id changes whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Station station = getItem(position);
        ViewHolder holder;
        // The first use inflates the row and caches its child views in a ViewHolder tag; recycled
        // rows reuse the tag and skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_search_list, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvSearchStName);
            holder.tvSearchIndNum = (TextView) convertView.findViewById(R.id.tvSearchIndNum);
            holder.btSearchIndImg = (Button) convertView.findViewById(R.id.btSearchIndImg);
            holder.tvSearchStId = (TextView) convertView.findViewById(R.id.tvSearchStId);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(station.getName());
        // Stations with no latest index get the "---" placeholder and an invisible number.
        if (station.getIndexLatest() == null) {
            holder.tvSearchIndNum.setVisibility(View.INVISIBLE);
            holder.tvSearchIndNum.setText("---");
        } else {
            holder.tvSearchIndNum.setText(station.getIndexLatest().getWorstIndex().getIndexValue("KoupioAir").toString());
            // Color.parseColor throws IllegalArgumentException if the color string is not in a
            // format it accepts, such as "#RRGGBB".
            holder.tvSearchIndNum.setBackgroundColor(Color.parseColor(station.getIndexLatest().getWorstIndex().getColor()));
        }
        holder.tvSearchStId.setText(station.getStationId().toString());


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvSearchIndNum;
        TextView tvSearchStId;
        Button btSearchIndImg;
    }


    @Override
    public Filter getFilter()
    {
        // Lazily creates one filter, and every later call shares it.
        if (stationFilter == null)
            stationFilter = new StationFilter();

        return stationFilter;
    }

    private class StationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the full list as is; otherwise each name is tested in
            // list order, so matches keep the input's sort order.
            if (constraint != null && constraint.length() > 0) {
                List<Station> filterList = new ArrayList<Station>();
                for (int i = 0; i < stationsList.size(); i++) {
                    Station station_ = stationsList.get(i);
                    // case-insensitive match on the station name
                    if (station_.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterList.add(station_);
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = stationsList.size();
                filterResults.values = stationsList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list, then notifies so the ListView asks again for the count
            // and rows.
            stationsFilteredList = (ArrayList<Station>) results.values;
            notifyDataSetChanged();
        }
    }

}
