// Stand-in for SortableTableView's TableHeaderClickListener (not served here).
package de.codecrafters.tableview.listeners;

public interface TableHeaderClickListener {
    void onHeaderClicked(int columnIndex);
}
