/*
 * Stand-in for the SortableTableView library's data adapter (see SortableTableView): the rows of
 * the table, one view per cell.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class TableDataAdapter {

    private final Context context;
    private final List data;
    SortableTableView table;

    public TableDataAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public int getCount() {
        return data.size();
    }

    public List getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /** Draws the table's rows again. */
    public void notifyDataSetChanged() {
        if (table != null) {
            table.renderRows();
        }
    }
}
