/*
 * Stand-in for the SortableTableView library (see SortableTableView): hears a tap on a row, with
 * the row's object from the data adapter.
 */
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener {
    void onDataClicked(int rowIndex, Object clickedData);
}
