// Stand-in for SortableTableView's TableDataRowBackgroundProviders (not served here).
package de.codecrafters.tableview.toolkit;

import android.graphics.drawable.ColorDrawable;

import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

public final class TableDataRowBackgroundProviders {
    private TableDataRowBackgroundProviders() {
    }

    /** Even rows (0, 2, ...) get colorEven, odd rows colorOdd. */
    public static <T> TableDataRowBackgroundProvider<T> alternatingRowColors(int colorEven, int colorOdd) {
        return (rowIndex, rowData) -> new ColorDrawable(rowIndex % 2 == 0 ? colorEven : colorOdd);
    }
}
