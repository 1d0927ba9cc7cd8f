// Stand-in for SortableTableView's TableDataRowColorizers (not served here).
package de.codecrafters.tableview.toolkit;

import de.codecrafters.tableview.colorizers.TableDataRowColorizer;

public final class TableDataRowColorizers {
    private TableDataRowColorizers() {
    }

    /** Even rows (0, 2, ...) get colorEven, odd rows colorOdd. */
    public static <T> TableDataRowColorizer<T> alternatingRows(int colorEven, int colorOdd) {
        return (rowIndex, rowData) -> rowIndex % 2 == 0 ? colorEven : colorOdd;
    }
}
