/*
 * Stand-in for the SortableTableView library (see SortableTableView): each column has a width in
 * dp (the default one unless set; 0 hides it).
 */
package de.codecrafters.tableview.model;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TableColumnDpWidthModel extends TableColumnModel {

    private static final int DEFAULT_WIDTH_DP = 100;

    private final int[] widths;

    public TableColumnDpWidthModel(Context context, int columnCount) {
        this(context, columnCount, DEFAULT_WIDTH_DP);
    }

    public TableColumnDpWidthModel(Context context, int columnCount, int defaultWidthDp) {
        widths = new int[columnCount];
        java.util.Arrays.fill(widths, defaultWidthDp);
    }

    public void setColumnWidth(int column, int widthDp) {
        widths[column] = widthDp;
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams(Context context, int column) {
        int px = Math.round(widths[column] * context.getResources().getDisplayMetrics().density);
        return new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
