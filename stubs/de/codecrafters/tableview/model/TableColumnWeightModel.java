// Stand-in for SortableTableView's TableColumnWeightModel (not served here): relative column widths (default 1).
package de.codecrafters.tableview.model;

import android.util.SparseIntArray;

/**
 * Stores per-column weights sparsely and returns 1 for any column never given one.
 */
public class TableColumnWeightModel {
    private final SparseIntArray weights = new SparseIntArray();
    private int columnCount;

    public TableColumnWeightModel(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumnWeight(int columnIndex, int weight) {
        weights.put(columnIndex, weight);
    }

    public int getColumnWeight(int columnIndex) {
        return weights.get(columnIndex, 1);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
