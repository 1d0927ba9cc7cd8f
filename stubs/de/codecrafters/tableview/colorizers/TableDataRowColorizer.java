// Stand-in for SortableTableView's TableDataRowColorizer (not served here): the colour of a data row.
package de.codecrafters.tableview.colorizers;

public interface TableDataRowColorizer<T> {
    int getRowColor(int rowIndex, T rowData);
}
