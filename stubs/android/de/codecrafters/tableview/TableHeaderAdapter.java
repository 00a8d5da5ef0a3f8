/*
 * Stand-in for the SortableTableView library's header adapter (see SortableTableView): one header
 * view per column, each put in its own container.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {

    private final Context context;
    SortableTableView table;

    public TableHeaderAdapter(Context context, int columnCount) {
        this.context = context;
    }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /** Draws the table's header again. */
    public void notifyDataSetChanged() {
        if (table != null) {
            table.renderHeader();
        }
    }
}
