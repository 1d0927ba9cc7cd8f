// Stand-in for SortableTableView's TableHeaderAdapter (not served here): makes the header view of each column.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {
    private final Context context;
    int columnCount;

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);

    /** The column count of the table the adapter is set on. */
    public int getColumnCount() {
        return columnCount;
    }

    public Context getContext() {
        return context;
    }
}
