/*
 * Stand-in for the SortableTableView library (see SortableTableView): the widths of the columns.
 */
package de.codecrafters.tableview.model;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class TableColumnModel {

    /** The layout of a header container or cell of the column in its row. */
    public abstract LinearLayout.LayoutParams getLayoutParams(Context context, int column);
}
