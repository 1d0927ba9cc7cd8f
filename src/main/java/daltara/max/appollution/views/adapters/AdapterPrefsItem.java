/*
 * Shows Madad items as rows with an ID, a name and a radio button, and marks one chosen row. The
 * chosen position is stored in the adapter. Setting it redraws the rows so that only the matching
 * row shows its radio button.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;

import java.util.List;

public class AdapterPrefsItem extends ArrayAdapter<Madad> {

    private Context context;
    private List<Madad> listMadad;

    /**
     * -1 means no row is chosen, so every radio button stays hidden.
     */
    private int selectedPos = -1;

    public AdapterPrefsItem(Context context, List<Madad> listMadad) {
        super(context, R.layout.list_item_prefs, listMadad);
        this.context = context;
        this.listMadad = listMadad;
    }

    // Keep track of the checked radiobutton
    public void setSelectedPosition(int selectedPos) {
        this.selectedPos = selectedPos;
        // Redraws the visible rows so the old choice loses its radio button and the new one gains
        // it.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    @Override
    public int getCount() {
        return (listMadad != null) ? listMadad.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    //Handle custom view adapter
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Only a missing row is inflated; recycled rows are refilled below, including the radio
        // button state.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_prefs, parent, false);
        }

        Madad item = listMadad.get(position);

        TextView tvPrefsId = convertView.findViewById(R.id.tvPrefsId);
        tvPrefsId.setText(item.getMadadId().toString());

        TextView tvPrefsName = convertView.findViewById(R.id.tvPrefsName);
        tvPrefsName.setText(item.getMadadName());

        RadioButton rbPrefs = convertView.findViewById(R.id.rbPrefs);
        // INVISIBLE rather than GONE keeps the button's space, so all rows keep the same layout.
        if (selectedPos == position) {
            rbPrefs.setVisibility(View.VISIBLE);
        } else {
            rbPrefs.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public List<Madad> getMadadList() {
        return listMadad;
    }

    public void setMadadList(List<Madad> listMadad) {
        // The stored selected position is kept and now refers to an index in the new list.
        this.listMadad = listMadad;
    }
}
