// Stand-in for SortableTableView (not served here): a vertical LinearLayout with a header row built by the
// header adapter and a ListView of rows from the data adapter. Tapping a header sorts by that column's
// comparator (again: reversed) and tells the header listeners; tapping a row tells the data listeners.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.codecrafters.tableview.colorizers.TableDataRowColorizer;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.SortStateViewProvider;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

public class SortableTableView<T> extends LinearLayout {
    private final LinearLayout headerRow;
    private final ListView rows;
    private TableColumnWeightModel columnModel = new TableColumnWeightModel(0);
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private SortStateViewProvider sortStateViewProvider;
    private TableDataRowBackgroundProvider<? super T> rowBackgroundProvider;
    private final Map<Integer, Comparator<T>> comparators = new HashMap<>();
    private final List<TableHeaderClickListener> headerClickListeners = new ArrayList<>();
    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();
    private int sortedColumn = -1;
    private boolean sortedAscending;

    public SortableTableView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    /**
     * The XML attributes only reach LinearLayout here, while the real table reads its own
     * attributes, such as the column count, from them.
     */
    public SortableTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rows = new ListView(context);
        rows.setOnItemClickListener((parent, view, position, id) -> {
            T item = dataAdapter.getRowData(position);
            for (TableDataClickListener<T> l : new ArrayList<>(dataClickListeners)) l.onDataClicked(position, item);
        });
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setColumnCount(int columnCount) {
        columnModel.setColumnCount(columnCount);
        refresh();
    }

    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        refresh();
    }

    /** Older API: the weight of one column in the current column model. */
    public void setColumnWeight(int columnIndex, int weight) {
        columnModel.setColumnWeight(columnIndex, weight);
        refresh();
    }

    int getColumnWeight(int columnIndex) {
        return columnModel.getColumnWeight(columnIndex);
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        refresh();
    }

    public void setHeaderSortStateViewProvider(SortStateViewProvider provider) {
        this.sortStateViewProvider = provider;
        refresh();
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> provider) {
        this.rowBackgroundProvider = provider;
        refresh();
    }

    /** Older API: a row colour instead of a background drawable. */
    public void setDataRowColorizer(TableDataRowColorizer<? super T> colorizer) {
        setDataRowBackgroundProvider((rowIndex, rowData) -> new ColorDrawable(colorizer.getRowColor(rowIndex, rowData)));
    }

    Drawable getRowBackground(int rowIndex, T rowData) {
        return rowBackgroundProvider == null ? null : rowBackgroundProvider.getRowBackground(rowIndex, rowData);
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
        refresh();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.table = this;
        rows.setAdapter(dataAdapter);
    }

    public void addHeaderClickListener(TableHeaderClickListener listener) {
        headerClickListeners.add(listener);
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    /** Sorts the rows by the comparator of the column, if it has one, and redraws. */
    public void sort(int columnIndex, boolean ascending) {
        Comparator<T> comparator = comparators.get(columnIndex);
        if (comparator == null) return;
        sortedColumn = columnIndex;
        sortedAscending = ascending;
        if (dataAdapter != null) {
            Collections.sort(dataAdapter.getData(), ascending ? comparator : Collections.reverseOrder(comparator));
            dataAdapter.notifyDataSetChanged();
        }
        refresh();
    }

    /** Rebuilds the header row and redraws the rows with the current columns. */
    private void refresh() {
        headerRow.removeAllViews();
        if (headerAdapter != null) {
            headerAdapter.columnCount = getColumnCount();
            for (int c = 0; c < getColumnCount(); c++) {
                final int column = c;
                LinearLayout cell = new LinearLayout(getContext());
                cell.setGravity(Gravity.CENTER_VERTICAL);
                View header = headerAdapter.getHeaderView(column, headerRow);
                if (header != null) cell.addView(header, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                int icon = sortStateViewProvider == null || !comparators.containsKey(column) ? 0
                        : sortStateViewProvider.getSortStateViewResource(column != sortedColumn ? SortState.SORTABLE
                        : sortedAscending ? SortState.SORTED_ASC : SortState.SORTED_DESC);
                if (icon != 0) {
                    ImageView iconView = new ImageView(getContext());
                    iconView.setImageResource(icon);
                    cell.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                cell.setOnClickListener(v -> {
                    if (comparators.containsKey(column)) sort(column, column != sortedColumn || !sortedAscending);
                    for (TableHeaderClickListener l : new ArrayList<>(headerClickListeners)) l.onHeaderClicked(column);
                });
                headerRow.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, getColumnWeight(column)));
            }
        }
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
    }
}
