// Stand-in for SortableTableView's SortStateViewProvider (not served here): the icon for a column's sort state.
package de.codecrafters.tableview.providers;

import de.codecrafters.tableview.SortState;

public interface SortStateViewProvider {
    /** A drawable resource id, or 0 for no icon. */
    int getSortStateViewResource(SortState state);
}
