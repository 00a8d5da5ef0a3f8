/*
 * Stand-in for the SortableTableView library (see SortableTableView): how a sortable header shows
 * its column's sort state.
 */
package de.codecrafters.tableview.toolkit;

import android.graphics.Color;

public final class SortStateViewProviders {

    private SortStateViewProviders() {
    }

    /** Shows the sort state of a column as an arrow. */
    public interface SortStateViewProvider {
        /** @param state 0 not sorted, 1 ascending, -1 descending */
        String getSortStateText(int state);

        int getColor();
    }

    /** Dark grey arrows: both ways while unsorted, then up or down. */
    public static SortStateViewProvider darkArrows() {
        return new SortStateViewProvider() {
            @Override
            public String getSortStateText(int state) {
                return state == 0 ? "\u2195" : state > 0 ? "\u2191" : "\u2193";
            }

            @Override
            public int getColor() {
                return Color.DKGRAY;
            }
        };
    }
}
