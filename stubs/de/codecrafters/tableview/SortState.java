// Stand-in for SortableTableView's SortState (not served here): the sort state of a table column.
package de.codecrafters.tableview;

public enum SortState {
    SORTABLE, SORTED_ASC, SORTED_DESC
}
