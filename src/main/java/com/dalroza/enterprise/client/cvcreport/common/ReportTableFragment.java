/*
 * Hosts a sortable table whose contents a pluggable TableDataHandler fills, using the date range
 * FilterFragment holds in shared static calendars. A long press on a column header collects that
 * column's distinct values and opens DropDownActivity with them, using the column index as the
 * request code. The chosen value comes back through onActivityResult and becomes that column's
 * filter. Filters from every column are combined, applied to the adapter's unfiltered rows, and a
 * new adapter replaces the old one. Filter submit repopulates the table, and mail requests go to
 * the handler.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.cvc.DropDownActivity;

import de.codecrafters.tableview.SortableTableView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ReportTableFragment extends BaseFragment implements FilterActivity.ClickListener
{
    private static final String TAG = ReportTableFragment.class.getSimpleName();
    /**
     * Implementations fill the table view and mail its content for the given date range. Header
     * long-clicks come back through the listener passed to populateData.
     */
    public interface TableDataHandler
    {
        void populateData(Context context, SortableTableView tableView, Bundle args, Date fromDate, Date toDate, CustomHeaderAdapter.HeaderClickListener headerClickListener);
        void mailData(Context context, Bundle reportData, SortableTableView tableView, Date fromDate, Date toDate);
    }

    /**
     * Shared by every instance of this fragment. setTableDataHandler must run before the view is
     * created, because initView calls the handler right away.
     */
    private static TableDataHandler tableDataHandler;
    private View rootView;
    private SortableTableView tableView;
    private Bundle arguments;
    /**
     * Holds the current filter text for each column index; a column with no entry is not filtered.
     */
    private Map<Integer, String> columnSearchTexts = new HashMap<>();

    public static void setTableDataHandler(Class<? extends TableDataHandler> tableDataHandlerClass)
    {
        try
        {
            // Creates the handler through its no-argument constructor. If that fails, the
            // exception is printed and the previous handler stays in place.
            tableDataHandler = tableDataHandlerClass.newInstance();
        }
        catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_report_table, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView)
    {
        tableView = (SortableTableView) rootView.findViewById(R.id.tableView);
        tableView.setEmptyDataIndicatorView(rootView.findViewById(R.id.empty_data_indicator));
        tableDataHandler.populateData(getContext(), tableView, arguments, FilterFragment.fromCal.getTime(), FilterFragment.toCal.getTime(), headerClickListener);
    }

    private CustomHeaderAdapter.HeaderClickListener headerClickListener = new CustomHeaderAdapter.HeaderClickListener()
    {
        @Override
        public void onLongClick(int columnIndex)
        {
            // The TreeSet drops duplicates and sorts the values, so a column holding B, A, B
            // offers A, B.
            TreeSet<String> columnData = new TreeSet<>();
            CustomDataAdapter adapter = (CustomDataAdapter) tableView.getDataAdapter();
            for(List dataRow:adapter.getUnfilterdData())
            {
                columnData.add((String) dataRow.get(columnIndex));
                Log.d(TAG, (String) dataRow.get(columnIndex));
            }

            DropDownActivity.setDataList(new ArrayList<String>(columnData));
            DropDownActivity.isNullable = true;
            DropDownActivity.removeTextWatcher();
            Intent dropDownActivity = new Intent(getActivity(), DropDownActivity.class);
            // Pre-fills the drop-down with the column's current filter, or null when none is set.
            dropDownActivity.putExtra("EXTRA_PRE_FILLED_TEXT", columnSearchTexts.get(columnIndex));
            // The request code doubles as the column index, so onActivityResult knows which column
            // the choice belongs to.
            startActivityForResult(dropDownActivity, columnIndex);
        }
    };

    @Override
    public void onFilterSubmit()
    {
        tableDataHandler.populateData(getContext(), tableView, arguments, FilterFragment.fromCal.getTime(), FilterFragment.toCal.getTime(), headerClickListener);
    }

    @Override
    public void onMailReport(Bundle reportData)
    {
        tableDataHandler.mailData(getContext(), reportData, tableView, FilterFragment.fromCal.getTime(), FilterFragment.toCal.getTime());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK)
            filterTable(requestCode, data);
    }

    private void filterTable(int columnIndex, Intent data)
    {
        List<List<String>> filteredDataList = new ArrayList<>();
        CustomDataAdapter adapter = (CustomDataAdapter) tableView.getDataAdapter();
        // A blank or whitespace-only selection clears that column's filter instead of storing an
        // empty one.
        if(data.hasExtra("EXTRA_SELECTED_VALUE") &&
                data.getStringExtra("EXTRA_SELECTED_VALUE").trim().length() > 0)
            columnSearchTexts.put(columnIndex, data.getStringExtra("EXTRA_SELECTED_VALUE").trim());
        else
            columnSearchTexts.remove(columnIndex);

        // A row is kept only if each active column matches its filter text exactly, including
        // case. With filters {0: A, 2: X}, a row needs A in column 0 and X in column 2.
        for(List<String> dataRow:adapter.getUnfilterdData())
        {
            boolean isContain = true;
            for(Map.Entry<Integer, String> entry:columnSearchTexts.entrySet())
            {
                int colIndex = entry.getKey();
                String colData = entry.getValue();
                // If the search text doesn't match the column text, then do not add to the filtered list.
                if(colData.length() > 0 && !dataRow.get(colIndex).equals(colData))
                {
                    isContain = false;
                    break;
                }
            }
            if(isContain)
                filteredDataList.add(dataRow);
        }

        try
        {
            CustomDataAdapter newAdapter = new CustomDataAdapter(getActivity(), filteredDataList, adapter.getColumnData());
            tableView.setDataAdapter(newAdapter);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }

    }

}
