// Stand-in for SortableTableView's TableDataAdapter (not served here): an ArrayAdapter over the rows whose
// getView lays out one cell per column (getCellView) with the table's column weights and row background.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    private final List<T> data;
    SortableTableView<T> table;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data);
        this.data = data;
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    /** The adapter's own row list (sorting and filtering change it in place). */
    public List<T> getData() {
        return data;
    }

    @Override
    public View getView(int rowIndex, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int columns = table == null ? 1 : table.getColumnCount();
        for (int c = 0; c < columns; c++) {
            View cell = getCellView(rowIndex, c, row);
            if (cell == null) continue;
            ViewGroup.LayoutParams lp = cell.getLayoutParams();
            LinearLayout.LayoutParams cellParams = lp instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) lp : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            cellParams.width = 0;
            cellParams.weight = table == null ? 1 : table.getColumnWeight(c);
            row.addView(cell, cellParams);
        }
        Drawable background = table == null ? null : table.getRowBackground(rowIndex, getRowData(rowIndex));
        if (background != null) row.setBackground(background);
        return row;
    }
}
