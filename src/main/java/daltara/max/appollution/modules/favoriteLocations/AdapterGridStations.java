/*
 * Feeds a grid of stations: each cell shows the station id, its name and its latest worst index
 * value with an image drawn by SmileGradientDrawable, or dashes and a default image when no valid
 * index exists. getView and getDropDownView both go through getCustomView, which picks a cell
 * builder by view type; getItemViewType returns the favorite-station type for every position.
 * Cells reuse convertView and keep their child views in a holder stored as the view's tag. Tapping
 * a cell's default label saves that station's id in shared preferences and tells the hosting
 * context through OnDefaultStationChangedListener, so the context must implement that interface.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;

import java.util.List;

public class AdapterGridStations extends ArrayAdapter<Station> {
    /**
     * View type constants returned by getItemViewType and switched on in getCustomView.
     */
    public static final int FavoriteStationViewType = 1;
    public static final int AddStationByAddressViewType = 2;
    /**
     * Reassigned on every favorite-cell bind; the click listener reads the field when tapped, and
     * each editor writes to the same preferences file.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    LayoutInflater layoutInflater;
    private Context context;
    private List<Station> listStations;

    public AdapterGridStations(Context context, List<Station> listStations) {

        super(context, R.layout.grid_item_station, listStations);
        this.context = context;
        this.listStations = listStations;
        // Fetched once here and reused by both cell builders.
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private List<Station> addSearchItem(List<Station> listStations) {
        listStations.add(new Station(ConstAppollution.InvalidValue.intValue(), ""));
        return listStations;
    }

    /**
     * Reads the list field rather than the list the superclass was given, so a list passed to
     * setStationList is what the grid counts; no list means zero cells.
     */
    @Override
    public int getCount() {
        if (listStations != null) {
            return listStations.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns null when no list is set; an out-of-range position throws IndexOutOfBoundsException
     * from List.get.
     */
    @Override
    public Station getItem(int position) {
        if (listStations != null) {
            return listStations.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtil.e("");
        super.notifyDataSetChanged();
        LogUtil.e("");
    }

    /**
     * Any type other than the add-by-address one falls through to the favorite-station builder.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case AddStationByAddressViewType:
                return buildAddFavStatByAddressItemView(position, convertView, parent);
            case FavoriteStationViewType:
            default:
                return buildFavStatItemView(position, convertView, parent);
        }
    }

    /**
     * Inflates a new cell only when there is no recycled view; otherwise it takes the holder from
     * the recycled view's tag and skips the findViewById lookups.
     */
    private View buildFavStatItemView(final int position, View convertView, ViewGroup parent) {

        FavStationViewHolder holder;
        View favStatItemView = convertView;
        if (favStatItemView == null) {
            favStatItemView = layoutInflater.inflate(R.layout.grid_item_station, parent, false);
            holder = new FavStationViewHolder();
            holder.id = (TextView) favStatItemView.findViewById(R.id.tvGrStatId);
            holder.name = (TextView) favStatItemView.findViewById(R.id.tvGrStName);
            holder.ind = (TextView) favStatItemView.findViewById(R.id.tvGrInd);
            holder.img = (ImageView) favStatItemView.findViewById(R.id.imgGrIndImg);
            holder.tvGrDefaultStatFav = (TextView) favStatItemView.findViewById(R.id.tvGrDefaultStatFav);
            holder.delBt = (ImageButton) favStatItemView.findViewById(R.id.imgBtDel);
            favStatItemView.setTag(holder);
        } else {
            holder = (FavStationViewHolder) favStatItemView.getTag();
        }

        final Station station = (Station) getItem(position);

        holder.id.setText(station.getStationId().toString());
        holder.name.setText(station.getName());
        // A value is shown only when a latest index exists and its worst index is not the
        // InvalidValue marker; otherwise the cell shows "---" and the image Pickers picks for a
        // null value.
        if (station.getIndexLatest() != null && !station.getIndexLatest().getWorstIndex().getIndexValue().equals(ConstAppollution.InvalidValue)) {
            holder.ind.setText(station.getIndexLatest().getWorstIndex().getIndexValue("KoupioAir").toString());
            holder.img.setImageBitmap(new SmileGradientDrawable(context, station.getIndexLatest().getWorstIndex()).toBitmap());
        } else {
            holder.ind.setText("---");
            holder.img.setImageResource(Pickers.smileByValue(null, true));
        }

        // Same preferences file and key that the default-label click writes to.
        prefs = context.getSharedPreferences(
                "Vaymaks", Context.MODE_PRIVATE);
        editor = prefs.edit();
        int defaultStatId = prefs.getInt("DefaultStation", 0);
        // The listener is replaced on each bind and captures the final station, so a recycled cell
        // writes the id of the station it currently shows.
        holder.tvGrDefaultStatFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the station id, so the default follows the station if the list
                // is reordered.
                editor.putInt("DefaultStation", station.getStationId());
                // commit writes before returning, and the host is notified only after it.
                editor.commit();
                ((OnDefaultStationChangedListener) context).OnDefaultStationChanged();
            }
        });

        // Each bind clears the label and hides the delete button; INVISIBLE keeps its space in the
        // layout.
        holder.tvGrDefaultStatFav.setText("");
        holder.delBt.setVisibility(View.INVISIBLE);


        return favStatItemView;
    }

    /**
     * Builds the address-entry cell: a fixed two-line title, sample text in the EditText and the
     * station id as in other cells.
     */
    private View buildAddFavStatByAddressItemView(final int position, View convertView, ViewGroup parent) {

        AddFavByLocationNameViewHolder holder;
        View addFavByLocationItemView = convertView;
        if (addFavByLocationItemView == null) {
            addFavByLocationItemView = layoutInflater.inflate(R.layout.grid_item_add_fav_by_address, parent, false);
            holder = new AddFavByLocationNameViewHolder();
            holder.id = (TextView) addFavByLocationItemView.findViewById(R.id.tvGrStatId);
            holder.name = (TextView) addFavByLocationItemView.findViewById(R.id.tvGrStName);
            holder.ind = (EditText) addFavByLocationItemView.findViewById(R.id.tvGrInd);
            holder.tvGrDefaultStatFav = (TextView) addFavByLocationItemView.findViewById(R.id.tvGrDefaultStatFav);
            addFavByLocationItemView.setTag(holder);
        } else {
            holder = (AddFavByLocationNameViewHolder) addFavByLocationItemView.getTag();
        }

        Station station = (Station) getItem(position);

        holder.id.setText(station.getStationId().toString());
        holder.name.setText("AddBy\nAddress");
        holder.tvGrDefaultStatFav.setText("");
        holder.ind.setText("sample town , example st 1");


        return addFavByLocationItemView;
    }

    /**
     * Returns FavoriteStationViewType for every position, so getCustomView builds favorite cells
     * throughout.
     */
    @Override
    public int getItemViewType(int position) {

        Station station = getItem(position);

        if (station.getStationId().equals(ConstAppollution.InvalidValue)) {
            // the add-by-address view type is not in use; there is a single view type
        }
        return FavoriteStationViewType;
    }

    /**
     * A single type, so any recycled cell may be handed to any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public List<Station> getStationList() {
        return listStations;
    }

    /**
     * Only swaps the reference; notifyDataSetChanged must follow for the grid to redraw from the
     * new list.
     */
    public void setStationList(List<Station> listStations) {
        this.listStations = listStations;
    }

    /**
     * Implemented by the hosting context; called after a new default station id is saved.
     */
    public interface OnDefaultStationChangedListener {
        public void OnDefaultStationChanged();
    }

    /**
     * Holder for the address-entry cell, stored in that cell's tag.
     */
    private static class AddFavByLocationNameViewHolder {
        TextView id, name;
        TextView tvGrDefaultStatFav;
        EditText ind;
    }

    private static class FavStationViewHolder {
        TextView id, name, ind;
        ImageView img;
        ImageButton delBt;
        TextView tvGrDefaultStatFav;
    }
}
