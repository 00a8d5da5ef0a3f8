/*
 * Feeds rows of strings to a TableView and keeps two row sets: a full copy taken at construction
 * and the filtered list the table actually shows. filterDataBySearch rebuilds the filtered list
 * from the full copy, and setFilteredData swaps it in and refreshes the table. Each cell is a
 * styled TextView, collapsed when its column is marked invisible. A static list of unfiltered rows
 * is shared by every instance through a getter and setter.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomDataAdapter extends TableDataAdapter {

    /**
     * These are the rows the table shows. The list starts as the caller's own list and is replaced
     * on each setFilteredData call.
     */
    List<List<String>> filteredData;
    List<List<String>> data;
    List<Boolean> columnVisibility;
    public static List<List<String>> unfilterdData = new ArrayList<>();

    public CustomDataAdapter(Context context, List<List<String>> data, List<Boolean> columnVisibility) {
        super(context, data);
        // A separate list made at construction, so narrowing filteredData never shrinks the set
        // that filterDataBySearch searches from.
        this.data = new ArrayList<>(data);
        this.filteredData = data;
        this.columnVisibility = columnVisibility;
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        List<String> row = filteredData.get(rowIndex);
        View renderedView = renderString(row.get(columnIndex));
        if(renderedView instanceof TextView)
            ((TextView) renderedView).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // GONE collapses the cell's width as well, so a false entry hides the whole column.
        // columnVisibility needs an entry for every column index used.
        renderedView.setVisibility(columnVisibility.get(columnIndex) ? View.VISIBLE : View.GONE);
        return renderedView;
    }

    private View renderString(final String value) {
        final TextView textView = new TextView(getContext());
        textView.setText(value);
        int startPadding = (int) getResources().getDimension(R.dimen.padding_10);
        int endPadding = (int) getResources().getDimension(R.dimen.padding_16);
        textView.setPadding(startPadding, 0, endPadding, 0);
        textView.setGravity(Gravity.LEFT);
        textView.setHeight(130);
        textView.setTextSize(12f);
        textView.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
        textView.setBackgroundColor(Utils.getColor(getContext(), R.color.white));
        return textView;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public List getData() {
        return filteredData;
    }

    public List<List<String>> getCompleteData() {
        return data;
    }

    public void setFilteredData(List<List<String>> data) {
        this.filteredData = data;
        notifyDataSetChanged();
    }

    public void filterDataBySearch(Map<Integer, String> filter) {
        List<List<String>> newData = new ArrayList<>();
        if(filter != null && filter.size() != 0) {
            // Keys are combined with AND. The first key in the map's iteration order scans every
            // complete row, and each later key only drops rows that earlier keys kept. Example:
            // {0:"Ab", 2:"x"} keeps rows whose column 0 contains "Ab" and whose column 2 contains
            // "x".
            for (Integer index : filter.keySet()) {
                // iterate over a copy, since rows are removed from newData inside the loop
                for (List<String> row : index.equals(filter.keySet().iterator().next()) ? getCompleteData() : new ArrayList<>(newData)) {
                    String cell = row.get(index);
                    String columnValue = filter.get(index);
                    // This is a case-sensitive substring test, so an empty filter value matches
                    // every row. newData.contains compares rows by content, so rows with equal
                    // cells end up in the result only once.
                    if (cell.contains(columnValue)) {
                        if (!newData.contains(row))
                            newData.add(row);
                    } else {
                        newData.remove(row);
                    }
                }
            }
        }else{
            // A null or empty filter shows the full copy again.
            newData = getCompleteData();
        }
        this.setFilteredData(newData);
        notifyDataSetChanged();
    }

    public List<Boolean> getColumnData() {
        return columnVisibility;
    }

    public List<List<String>> getUnfilterdData() {
        return unfilterdData;
    }

    public void setUnfilteredData(List<List<String>> unfilterdData){
        CustomDataAdapter.unfilterdData = unfilterdData;
    }
}
