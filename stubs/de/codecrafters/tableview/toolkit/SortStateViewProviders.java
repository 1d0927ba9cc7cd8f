// Stand-in for SortableTableView's SortStateViewProviders (not served here): arrows from the framework's drawables.
package de.codecrafters.tableview.toolkit;

import de.codecrafters.tableview.providers.SortStateViewProvider;

public final class SortStateViewProviders {
    private SortStateViewProviders() {
    }

    /** An up arrow when sorted ascending, a down arrow when descending, nothing when only sortable. */
    public static SortStateViewProvider brightArrows() {
        return state -> state == de.codecrafters.tableview.SortState.SORTED_ASC ? android.R.drawable.arrow_up_float
                : state == de.codecrafters.tableview.SortState.SORTED_DESC ? android.R.drawable.arrow_down_float : 0;
    }
}
