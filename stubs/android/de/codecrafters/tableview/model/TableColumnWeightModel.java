/*
 * Stand-in for the SortableTableView library (see SortableTableView): columns share the table's
 * width by weight (1 unless set).
 */
package de.codecrafters.tableview.model;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TableColumnWeightModel extends TableColumnModel {

    private final int[] weights;

    public TableColumnWeightModel(int columnCount) {
        weights = new int[columnCount];
        java.util.Arrays.fill(weights, 1);
    }

    public void setColumnWeight(int column, int weight) {
        weights[column] = weight;
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams(Context context, int column) {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weights[column]);
    }
}
