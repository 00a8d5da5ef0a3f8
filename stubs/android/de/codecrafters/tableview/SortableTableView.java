/*
 * Stand-in for the SortableTableView library (a table widget no registry serves; see README): a
 * plain table. The header adapter gives one view per column, the data adapter one per cell; a tap
 * on a header whose column has a comparator sorts the adapter's rows (again to reverse them) and
 * marks the column with the sort-state arrow; a tap on a row tells every data click listener.
 * Column widths come from the column model; a cell or header container that is GONE collapses.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike this stub, which is a HorizontalScrollView that builds a view for every row at once
 * inside a ScrollView, the library's table is a LinearLayout that shows its rows through a
 * recycling ListView.
 */
public class SortableTableView extends HorizontalScrollView {

    private final LinearLayout headerRow;
    private final LinearLayout body;
    private final Map<Integer, Comparator> comparators = new HashMap<>();
    private final List<TableDataClickListener> clickListeners = new ArrayList<>();
    private int columnCount;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter dataAdapter;
    private TableColumnModel columnModel;
    private SortStateViewProviders.SortStateViewProvider sortStateViewProvider;
    private View emptyDataIndicatorView;
    private int sortedColumn = -1;
    private boolean ascending;

    public SortableTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        headerRow = new LinearLayout(context);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        ScrollView rows = new ScrollView(context);
        rows.addView(body);
        table.addView(headerRow);
        table.addView(rows);
        addView(table, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        headerAdapter.table = this;
        renderHeader();
    }

    public void setDataAdapter(TableDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.table = this;
        sortedColumn = -1;
        renderHeader();
        renderRows();
    }

    public TableDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public void setHeaderSortStateViewProvider(SortStateViewProviders.SortStateViewProvider provider) {
        this.sortStateViewProvider = provider;
        renderHeader();
    }

    public void setColumnModel(TableColumnModel columnModel) {
        this.columnModel = columnModel;
        renderHeader();
        renderRows();
    }

    public void setColumnComparator(int column, Comparator comparator) {
        comparators.put(column, comparator);
        renderHeader();
    }

    public void addDataClickListener(TableDataClickListener listener) {
        clickListeners.add(listener);
    }

    /**
     * The view is only stored here and is never shown or hidden. The library shows it while the
     * data adapter has no rows.
     */
    public void setEmptyDataIndicatorView(View view) {
        this.emptyDataIndicatorView = view;
    }

    public View getEmptyDataIndicatorView() {
        return emptyDataIndicatorView;
    }

    /** Sorts the rows by the column: ascending first, reversed on the next tap of the same column. */
    void sortByColumn(int column) {
        ascending = column != sortedColumn || !ascending;
        sortedColumn = column;
        Comparator comparator = comparators.get(column);
        Collections.sort(dataAdapter.getData(), ascending ? comparator : Collections.reverseOrder(comparator));
        renderHeader();
        renderRows();
    }

    void renderHeader() {
        headerRow.removeAllViews();
        if (headerAdapter == null) {
            return;
        }
        for (int column = 0; column < columnCount; column++) {
            final int index = column;
            LinearLayout container = new LinearLayout(getContext());
            container.setLayoutParams(cellParams(column));
            container.addView(headerAdapter.getHeaderView(column, container),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (comparators.containsKey(column)) {
                if (sortStateViewProvider != null) {
                    TextView arrow = new TextView(getContext());
                    arrow.setText(sortStateViewProvider.getSortStateText(column != sortedColumn ? 0 : ascending ? 1 : -1));
                    arrow.setTextColor(sortStateViewProvider.getColor());
                    container.addView(arrow);
                }
                container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortByColumn(index);
                    }
                });
            }
            headerRow.addView(container);
        }
    }

    void renderRows() {
        body.removeAllViews();
        if (dataAdapter == null) {
            return;
        }
        for (int row = 0; row < dataAdapter.getCount(); row++) {
            final int index = row;
            LinearLayout rowView = new LinearLayout(getContext());
            for (int column = 0; column < columnCount; column++) {
                View cell = dataAdapter.getCellView(row, column, rowView);
                cell.setLayoutParams(cellParams(column));
                rowView.addView(cell);
            }
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TableDataClickListener listener : new ArrayList<>(clickListeners)) {
                        listener.onDataClicked(index, dataAdapter.getData().get(index));
                    }
                }
            });
            body.addView(rowView);
        }
    }

    private LinearLayout.LayoutParams cellParams(int column) {
        return columnModel != null ? columnModel.getLayoutParams(getContext(), column)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }
}
