/*
 * Shows Madad items in list or spinner rows while leaving out each item whose ID is 20. The full
 * list stays unchanged, and the indexes of the left-out items are recorded in ascending order.
 * getCount shrinks by their number, and getItem maps a shown position back to a full-list index.
 * Normal and drop-down rows share one builder that reuses recycled views through a holder.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;

import java.util.ArrayList;
import java.util.List;

public class AdapterMadad extends ArrayAdapter<Madad> {

    /**
     * Full list, hidden items included; every index in hiddenPositions refers to it.
     */
    private List<Madad> listMadads;
    private LayoutInflater layoutInflater;
    private Context context;

    //Posisi Madad yang disembunyikan dari list
    private List<Integer> hiddenPositions = new ArrayList<>();
    private Integer viewAnchorId = null;


    public AdapterMadad(Context context, List<Madad> listMadads) {
        super(context, R.layout.list_madad, listMadads);
        this.listMadads = listMadads;
        buildHiddenPositionsList();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AdapterMadad(Context context, List<Madad> listMadads, Integer viewAnchorId) {
        super(context, R.layout.list_madad, listMadads);
        this.listMadads = listMadads;
        this.viewAnchorId = viewAnchorId;
        buildHiddenPositionsList();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //Buat list posisi Madad dengan ID 20
    private void buildHiddenPositionsList() {
        // Cleared first so a replaced list does not keep indexes from the old one.
        hiddenPositions.clear();
        for (int i = 0; i < listMadads.size(); i++) {
            // Indexes are added in ascending order, which getItem relies on.
            if (listMadads.get(i).getMadadId() == 20) {
                hiddenPositions.add(i);
            }
        }
    }
    //Return ukuran listMadads - listMadads yang disembunyikan
    @Override
    public int getCount() {
        // For example, five items with two hidden give a count of three.
        return (listMadads != null) ? listMadads.size() - hiddenPositions.size() : 0;
    }

    @Override
    public Madad getItem(int position) {
        //Lewati posisi yang disembunyikan
        for (int hiddenPos : hiddenPositions) {
            // Each hidden index at or below the current position pushes it one step right. With
            // hidden indexes 1 and 3, shown position 2 becomes 3 after index 1, then 4 after index
            // 3.
            if (hiddenPos <= position) position++;
        }
        return listMadads.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    //Code to handle View
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        MadadViewHolder holder;
        // The position is a shown position, so the item comes through getItem's mapping rather
        // than straight from the list.
        Madad madad = getItem(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_madad, parent, false);

            holder = new MadadViewHolder();
            holder.tvMadadId = convertView.findViewById(R.id.tvMadadId);
            holder.tvMadadName = convertView.findViewById(R.id.tvMadadName);
            holder.tvMadadDesc = convertView.findViewById(R.id.tvMadadDesc);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the view lookups are
            // skipped.
            holder = (MadadViewHolder) convertView.getTag() ;
        }

        // Bind Madad to view elements
        holder.tvMadadId.setText(madad.getMadadId().toString());
        holder.tvMadadName.setText(madad.getMadadName());
        holder.tvMadadDesc.setText(madad.getMadadDescription());

        // When name and description are equal, the description is blanked so the same text is not
        // shown twice.
        if (madad.getMadadName().equals(madad.getMadadDescription()))  {
            holder.tvMadadDesc.setText("");
        }

        return convertView;
    }

    public List<Madad> getMadadList() {
        return listMadads;
    }

    public void setMadadList(List<Madad> listMadads) {
        this.listMadads = listMadads;
        // Hidden indexes are rebuilt for the new list so getCount and getItem match it.
        buildHiddenPositionsList();
    }

    private static class MadadViewHolder {
        TextView tvMadadId;
        TextView tvMadadName;
        TextView tvMadadDesc;
    }
}
