/*
 * Loads the Top Producers report for the logged-in user, shows it in a sortable table, and lets
 * the user narrow, inspect and email the rows. The service response flows through getTableData
 * into string rows held in tableData, which setDataToView hands to a CustomDataAdapter and header
 * adapter. A long click on a header opens DropDownActivity, and its result goes through
 * onActivityResult, addItemToSearchList and filterDataBySearch to rebuild the adapter from the
 * column filters. The search box then narrows that adapter's rows with getFilteredTableData.
 * addComparator re-registers per-column sort rules after each of these data changes, and emailData
 * exports whatever the adapter currently holds.
 */
package com.dalroza.enterprise.client.cvcreport.topproducers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.cvcreport.common.CustomDataAdapter;
import com.dalroza.enterprise.client.cvcreport.common.CustomSortableTableHeaderAdapter;
import com.dalroza.enterprise.client.cvcreport.common.ReportDetailActivity;
import com.dalroza.enterprise.client.services.StorageHelper;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.api.ITopProducers;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.models.TopProducersResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class display the 'Top Producers' report data
 *
 */
public class TopProducersActivity extends BaseActivity {
    /**
     * Table created in the layout. Its data adapter is swapped out whenever the column filters
     * change.
     */
    private SortableTableView sortableTableView;
    /**
     * Current data adapter. It stays null until the service responds, so the search and result
     * handlers check it before use.
     */
    private CustomDataAdapter customDataAdapter;
    private CustomSortableTableHeaderAdapter customHeaderAdapter;
    /**
     * Every row built from the last service response, one string per header in getHeaders order.
     * Column filters and drop-down values always start from this full list.
     */
    List<List<String>> tableData;
    List<List<String>> filteredTableData;
    /**
     * Column of the most recent header long click. onActivityResult applies the selected value to
     * this column, not to the request code.
     */
    private int headerClickedIndex = 0;
    /**
     * Column index to filter text. The insertion order decides the order in which
     * filterDataBySearch applies the filters.
     */
    private Map<Integer, String> filterSearchMap = new LinkedHashMap<>(10);

    /**
     * Long-click handler that opens the value picker for one column.
     */
    CustomSortableTableHeaderAdapter.HeaderClickListener headerClickListener =
            new CustomSortableTableHeaderAdapter.HeaderClickListener() {
        @Override
        public void onLongClick(int columnIndex) {
            // Remembered here so that addItemToSearchList knows which column the returned value
            // belongs to.
            headerClickedIndex = columnIndex;
            /**Add filter values to arraylist with no duplicates*/
            List<String> dropDownValues = new ArrayList<>();
            // Values come from the full tableData, not the filtered rows, so the picker offers
            // every value the column holds. Blanks and "-" placeholders are skipped, and
            // contains() keeps each value only once.
            for (List<String> row : tableData) {
                String value = row.get(columnIndex);
                if (!TextUtils.isEmpty(value) && !value.equals("-")) {
                    if (!dropDownValues.contains(value)) {
                        dropDownValues.add(row.get(columnIndex));
                    }
                }
            }
            Collections.sort(dropDownValues);
            // The picker reads its list and settings from static members of DropDownActivity, so
            // they must be set before the activity starts.
            DropDownActivity.setDataList(dropDownValues);
            DropDownActivity.isNullable = true;
            DropDownActivity.removeTextWatcher();
            Intent intent = new Intent(TopProducersActivity.this, DropDownActivity.class);
            // Pre-fills the picker with this column's current filter. get returns null when the
            // column has no filter yet.
            intent.putExtra("EXTRA_PRE_FILLED_TEXT", filterSearchMap.get(headerClickedIndex));
            // The column index serves as the request code.
            startActivityForResult(intent, columnIndex);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //used to hide default top bar
        getSupportActionBar().hide();
        setContentView(R.layout.top_producers_activity);
        TextView titleTv = (TextView) findViewById(R.id.titleText);
        titleTv.setText(getString(R.string.myTopProducers));
        findViewById(R.id.leftArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         *Click event to email data
         */
        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailData();
            }
        });
        /**Code to set up the search view*/
        SearchView searchViewToFilter = (SearchView)findViewById(R.id.searchView);
        // Reaches the SearchView's inner text field by the appcompat id so that its text and hint
        // colours can be set.
        EditText searchEditText = (EditText) searchViewToFilter.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.brandingGreen3));
        searchEditText.setHintTextColor(getResources().getColor(R.color.greySilver));
        // Expands the view at once so the text field shows without a tap. The focus is then
        // cleared so the keyboard does not open on entry.
        searchViewToFilter.onActionViewExpanded();
        searchViewToFilter.setIconifiedByDefault(false);
        searchViewToFilter.setQueryHint(getString(R.string.searchText));
        if (searchViewToFilter.isFocused()) {
            searchViewToFilter.clearFocus();
        }
        searchViewToFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchString) {
                // The adapter is null until setDataToView runs, so any typing before the report
                // loads is ignored.
                if (customDataAdapter != null) {
                    // Each change re-runs the search over the adapter's column-filtered rows.
                    // Clearing the text restores all of them.
                    customDataAdapter.setFilteredData(getFilteredTableData(searchString));
                    customDataAdapter.notifyDataSetChanged();
                    addComparator();
                }
                // Returning false leaves the default SearchView behaviour in place.
                return false;
            }
        });
        sortableTableView = (SortableTableView) findViewById(R.id.tableView);
        hideSoftKeyboard();
        // Starts the service call last, after the table view reference exists, because the
        // callback fills that view.
        getTopProducers();
    }

    /**
     * Handle the result from Drop down activity and filter the table data and update the UI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // getStringExtra may give an empty value, which clears the filter for the column.
            if (data.hasExtra("EXTRA_SELECTED_VALUE")) {
                // Both adapters exist only after setDataToView, so a result that comes back before
                // the data has loaded is dropped.
                if (customDataAdapter != null && customHeaderAdapter != null) {
                    addItemToSearchList(data.getStringExtra("EXTRA_SELECTED_VALUE"));
                    // The header adapter gets the updated map so that it can mark which columns
                    // carry a filter.
                    customHeaderAdapter.updateSearchFilterMap(filterSearchMap);
                    customHeaderAdapter.notifyDataSetChanged();
                    // Rebuilds the adapter from tableData with all column filters. That replaces
                    // the adapter, so the search text must be applied after this call.
                    filterDataBySearch(filterSearchMap);
                    // Text already in the search field still narrows the rows the filters keep.
                    customDataAdapter.setFilteredData(getFilteredTableData(((SearchView) findViewById(R.id.searchView)).getQuery().toString()));
                    addComparator();
                    setEmptyIndicator(sortableTableView, customDataAdapter.getData().isEmpty());
                }
            }
        }
    }

    /**
     * Filters the table data based on the searchfilters in the map
     */
    public void filterDataBySearch(Map<Integer, String> searchMap) {
        // Holds the rows kept so far. Rows are added on the first pass and only removed on later
        // passes.
        List<List<String>> filteredData = new ArrayList<>();
        List<List<String>> filterData;

        // With no filters, the full tableData is used directly rather than a copy.
        if (searchMap != null && searchMap.size() != 0) {
            // Filters run in the LinkedHashMap's insertion order, and each pass narrows the
            // previous pass's result. The first pass starts from the full tableData.
            for (int searchAttr : searchMap.keySet()) {
                // iterate over a copy, since rows are removed from filteredData in the loop
                filterData = searchAttr == searchMap.keySet().iterator().next() ? tableData : new ArrayList<>(filteredData);
                for (List<String> listItem : filterData) {
                    // The match is a case-sensitive substring test, so a filter of "Sm" also keeps
                    // "Smith" and "Ismail".
                    if (listItem.get(searchAttr).contains(searchMap.get(searchAttr))) {
                        if (!filteredData.contains(listItem)) {
                            filteredData.add(listItem);
                        }
                    } else {
                        filteredData.remove(listItem);
                    }
                }
            }
        } else {
            filteredData = tableData;
        }
        /**update the table data*/
        customDataAdapter = new CustomDataAdapter(TopProducersActivity.this, filteredData,
                Collections.nCopies(getHeaders().size(), true));
        sortableTableView.setDataAdapter(customDataAdapter);
    }

    /**
     * Update map that has filter attributes and search strings
     */
    private void addItemToSearchList(String text) {
        // An empty selection clears the column's filter. Any other value adds one or replaces the
        // old one.
        if (TextUtils.isEmpty(text)) {
            if (filterSearchMap.containsKey(headerClickedIndex)) {
                filterSearchMap.remove(headerClickedIndex);
            }
        } else {
            // put on an existing key keeps its place in the LinkedHashMap, so a changed filter
            // keeps its position in the filter order.
            filterSearchMap.put(headerClickedIndex, text);
        }
    }

    /**
     * call the method to check storage and send email if storage available
     * Otherwise popup alertdialog
     */
    private void emailData() {
        // Export needs writable storage. StorageHelper supplies the message shown when it is not
        // available.
        if (StorageHelper.checkStorage(this)) {
            // Reads the rows the table shows now, after filters and search, so the export matches
            // the screen.
            List<List<String>> data = sortableTableView.getDataAdapter().getData();
            if (data != null) {
                if (data.size() != 0) {
                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Runs on the UI thread before the background work, so the progress
                            // view covers the whole export.
                            showProgressView(getString(R.string.loadingText));
                        }

                        @Override
                        protected File doInBackground(Void... voids) {
                            // The file is built off the UI thread. customDataAdapter is the
                            // adapter that was set on the table, so it yields the same rows
                            // checked above.
                            return createExcelSheet(customDataAdapter.getData());
                        }

                        @Override
                        protected void onPostExecute(File result) {
                            super.onPostExecute(result);
                            dismissProgressView();
                            if (result != null) {
                                // The mail subject spans a year and a day up to today. The start
                                // date is yesterday moved back one year, in dd-MMM-yyyy form.
                                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_MONTH, -1);
                                calendar.add(Calendar.YEAR, -1);
                                String dateRange = getString(R.string.topProducers_From, format.format(calendar.getTime()),
                                        format.format(new Date()));
                                String emailBody = getString(R.string.topProducers_MailBodyMessage);
                                // The attachment is sent only if the file is there and readable.
                                // Otherwise the same error as a null result is shown.
                                if (result.exists() && result.canRead()) {
                                    Utils.sendMail(TopProducersActivity.this, dateRange, emailBody, result);
                                } else {
                                    showAlertMessage(getString(R.string.attachmentErrorMsg));
                                }
                            } else {
                                showAlertMessage(getString(R.string.attachmentErrorMsg));
                            }
                        }
                    }.execute();
                } else {
                    showAlertMessage(getString(R.string.noDataFoundText));
                }
            } else {
                showAlertMessage(getString(R.string.noDataFoundText));
            }
        } else {
            showAlertMessage(StorageHelper.getErrorMessage());
        }
    }

    /**
     * This method used to provide data for creating Top Producers Excel sheet
     */
    private File createExcelSheet(List<List<String>> data) {
        // The file name is the report name resource followed by the spreadsheet extension
        // resource.
        String outputFileName = getString(R.string.topProducer) + getString(R.string.excelFileExtension);
        List<Map<Integer, String>> dataToExcel = new ArrayList<>();
        int countColumn;
        // Turns each row into a map from column index to cell. For example, ["Ann","P1","3",...]
        // becomes {0:"Ann",1:"P1",2:"3",...}, which is the shape Utils.createExcelSheet takes.
        for (List<String> row : data) {
            countColumn = 0;
            Map<Integer, String> tempDataToExcel = new HashMap<Integer, String>();
            for (String cell: row) {
                tempDataToExcel.put(countColumn++, cell);
            }
            dataToExcel.add(tempDataToExcel);
        }
        // Two extra heading lines: the rolling-period label and the generation date in dd/MM/yyyy
        // form.
        List<String> otherheaders = new ArrayList<>(2);
        otherheaders.add(getString(R.string.topProducers_Rolling12MonthData));
        otherheaders.add(getString(R.string.topProducers_ReportGeneratedOn) + " "
                + new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        return Utils.createExcelSheet(this, outputFileName, getHeaders(), dataToExcel, true, otherheaders, 0);
    }

    /**
     * Calling service to get Top Producers
     */
    private void getTopProducers() {
        showProgressView(getString(R.string.loadingText));
        // The report is requested for the username saved in StorageService at login.
        String username = StorageService.getInstance().getString("LOGGED_USERNAME");
        // The implementation of ITopProducers is looked up through ServiceLocator. Each of the
        // three callbacks dismisses the progress view shown above before doing anything else.
        ServiceLocator.get().need(ITopProducers.class).getTopProducers(this, username,
                new ResponseCallback<List<TopProducersResponse.TopProducers>>() {

            @Override
            public void response(List<TopProducersResponse.TopProducers> response) {
                dismissProgressView();
                setDataToView(response);
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                showAlertMessage(message);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showAlertMessage(getString(R.string.commonErrorMsg));
            }
        });
    }

    /**
     * Sets the top producers data to the table
     */
    private void setDataToView(List<TopProducersResponse.TopProducers> dataToSet) {
        // The visibility is set again below from the built rows. This first call only reflects the
        // raw response.
        sortableTableView.setVisibility(dataToSet.isEmpty() ? View.GONE : View.VISIBLE);
        List<String> headers = getHeaders();
        sortableTableView.setColumnCount(headers.size());
        // Each column is marked sortable, and the shared filterSearchMap lets the header show
        // active filters.
        customHeaderAdapter = new CustomSortableTableHeaderAdapter(TopProducersActivity.this, headers,
                Collections.nCopies(headers.size(), true), headerClickListener, filterSearchMap);
        sortableTableView.setHeaderAdapter(customHeaderAdapter);
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());

        // Every column gets a 200 dp default, and the loop then sets each column to 175 dp, so all
        // columns end up 175 dp wide.
        TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(this, headers.size(), 200);
        for (int columnIndex = 0; columnIndex < headers.size(); columnIndex++) {
            columnModel.setColumnWidth(columnIndex, 175);
        }
        sortableTableView.setColumnModel(columnModel);
        tableData = getTableData(dataToSet);
        // With no filters applied, the filtered view and the full data are the same list.
        filteredTableData = tableData;
        sortableTableView.setVisibility(tableData.isEmpty() ? View.GONE : View.VISIBLE);
        customDataAdapter = new CustomDataAdapter(TopProducersActivity.this, tableData,
                Collections.nCopies(headers.size(), true));
        sortableTableView.setDataAdapter(customDataAdapter);

        // sets empty text for no data table view
        sortableTableView.setEmptyDataIndicatorView(findViewById(android.R.id.empty));
        setEmptyIndicator(sortableTableView, tableData.isEmpty());

        sortableTableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {
                // A row click opens the detail screen with the header labels and the clicked row
                // as parallel lists.
                Intent intent = new Intent(TopProducersActivity.this, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList) getHeaders());
                // The clicked object is the row list itself. The cast holds because getTableData
                // builds each row as an ArrayList.
                bundle.putStringArrayList("EXTRA_KEY_DATA", (ArrayList) clickedData);
                intent.putExtras(bundle);
                TopProducersActivity.this.startActivity(intent);
            }
        });
        // Registers the sort rules for the first time. The search and filter paths register them
        // again after they change the data.
        addComparator();
    }

    /**
     * Returns filtered search data
     */
    private List<List<String>> getFilteredTableData(String searchStr) {
        List<List<String>> filteredTableData = null;
        // The search runs over the rows that the column filters keep: the adapter's complete
        // data. With no search text, the adapter gets those rows themselves rather than a copy.
        List<List<String>> columnFilteredData = customDataAdapter.getCompleteData();
        // Returns early when there is nothing to search or no text. An empty query therefore
        // restores every column-filtered row.
        if (columnFilteredData.isEmpty() || TextUtils.isEmpty(searchStr)) {
            filteredTableData = columnFilteredData;
            return filteredTableData;
        }
        filteredTableData = new ArrayList<>();
        // A row is kept if any one of its cells contains the text. For example, "12" keeps a row
        // whose id is "P120" or whose count is "12".
        for (List<String> rowData : columnFilteredData) {
            boolean isSearchMatch = false;
            for (String cell : rowData) {
                if (cell.contains(searchStr)) {
                    isSearchMatch = true;
                }
            }
            if (isSearchMatch) {
                filteredTableData.add(rowData);
            }
        }
        return filteredTableData;
    }

    /**
     * This method add custom comparator for each column data
     */
    private void addComparator() {
        List<String> headers = getHeaders();
        // Picks a comparator by column: text for name and id, integers for columns 2 and 3, and
        // parsed amounts from column 4 on.
        for (int columnIndex = 0; columnIndex < headers.size(); columnIndex++) {
            switch (columnIndex) {
                case 0:
                    sortableTableView.setColumnComparator(columnIndex, getStringComparator(columnIndex));
                    break;
                case 1:
                    sortableTableView.setColumnComparator(columnIndex, getStringComparator(columnIndex));
                    break;
                case 2:
                    sortableTableView.setColumnComparator(columnIndex, getNumberComparator(columnIndex));
                    break;
                case 3:
                    sortableTableView.setColumnComparator(columnIndex, getNumberComparator(columnIndex));
                    break;
                case 4:
                    sortableTableView.setColumnComparator(columnIndex, getCurrencyComparator(columnIndex));
                    break;
                case 5:
                    sortableTableView.setColumnComparator(columnIndex, getCurrencyComparator(columnIndex));
                    break;
                case 6:
                    sortableTableView.setColumnComparator(columnIndex, getCurrencyComparator(columnIndex));
                    break;
                case 7:
                    sortableTableView.setColumnComparator(columnIndex, getCurrencyComparator(columnIndex));
                    break;
                case 8:
                    sortableTableView.setColumnComparator(columnIndex, getCurrencyComparator(columnIndex));
                    break;
                case 9:
                    sortableTableView.setColumnComparator(columnIndex, getCurrencyComparator(columnIndex));
                    break;
                default:
                    sortableTableView.setColumnComparator(columnIndex, getStringComparator(columnIndex));
                    break;
            }
        }
    }

    private Comparator<List<String>> getStringComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> lhs, List<String> rhs) {
                // Plain String.compareTo, so the order is case-sensitive and upper case sorts
                // before lower case.
                return lhs.get(columnIndex).compareTo(rhs.get(columnIndex));
            }
        };
    }

    private Comparator<List<String>> getCurrencyComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> lhs, List<String> rhs) {
                try {
                    Number lhsPrice, rhsPrice;
                    // A "-" placeholder becomes negative infinity, so missing amounts sort below
                    // every real value in ascending order.
                    if (lhs.get(columnIndex).equals("-")) {
                        lhsPrice = Double.NEGATIVE_INFINITY;
                    } else {
                        // Strips "$" and parses with US grouping. For example, "$1,235" becomes
                        // 1235. A value such as "45%" parses its leading digits, giving 45.
                        lhsPrice = NumberFormat.getNumberInstance(Locale.US).parse(lhs.get(columnIndex).replace("$", ""));
                    }
                    if (rhs.get(columnIndex).equals("-")) {
                        rhsPrice = Double.NEGATIVE_INFINITY;
                    } else {
                        rhsPrice = NumberFormat.getNumberInstance(Locale.US).parse(rhs.get(columnIndex).replace("$", ""));
                    }
                    // Compares as doubles. Two placeholders compare equal, since negative infinity
                    // equals itself.
                    return lhsPrice.doubleValue() < rhsPrice.doubleValue() ? -1 :
                            (lhsPrice.doubleValue() > rhsPrice.doubleValue()) ? 1 : 0;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Reached only after a ParseException, when the comparator falls back to comparing
                // the raw cell text.
                return lhs.get(columnIndex).compareTo(rhs.get(columnIndex));
            }
        };
    }

    private Comparator<List<String>> getNumberComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> lhs, List<String> rhs) {
                int lhsNumber, rhsNumber;
                // "-" counts as 0, so missing counts sort together with real zeros. Any other cell
                // must be a plain integer for parseInt.
                if (lhs.get(columnIndex).equals("-")) {
                    lhsNumber = 0;
                } else {
                    lhsNumber = Integer.parseInt(lhs.get(columnIndex));
                }
                if (rhs.get(columnIndex).equals("-")) {
                    rhsNumber = 0;
                } else {
                    rhsNumber = Integer.parseInt(rhs.get(columnIndex));
                }
                return lhsNumber < rhsNumber ? -1 : ((lhsNumber > rhsNumber) ? 1 : 0);
            }
        };
    }

    /**
     * Returns Top Producers report table headers
     */
    private List<String> getHeaders() {
        // Nine headers whose order must match the cell order in getTableData. Column indexes in
        // addComparator, the filters and the detail screen all depend on it.
        List<String> headers = new ArrayList<>();
        headers.add(getString(R.string.topProducers_Name));
        headers.add(getString(R.string.producerId));
        headers.add(getString(R.string.topProducers_CancellationCount));
        headers.add(getString(R.string.topProducers_PolicyCount));
        headers.add(getString(R.string.topProducers_RenewalCount));
        // The hit-ratio header carries the same percent suffix that appendWithPercent adds to its
        // cells.
        headers.add(getString(R.string.topProducers_HitRatio) + getString(R.string.topProducers_Percent));
        headers.add(getString(R.string.topProducers_RenewalPremium));
        headers.add(getString(R.string.topProducers_NewPremium));
        headers.add(getString(R.string.topProducers_TotalPremium));
        return headers;
    }

    /**
     * Returns Top Producers report table data.
     */
    private List<List<String>> getTableData(List<TopProducersResponse.TopProducers> dataToSet) {
        // A null response gives null rather than an empty list.
        if (dataToSet == null) {
            return null;
        }
        List<List<String>> cellDataList = new ArrayList<>(dataToSet.size());
        List<String> cellList;
        for (TopProducersResponse.TopProducers topProducers : dataToSet) {
            // Each row is an ArrayList, which the row-click handler needs when it passes the row
            // to the detail screen.
            cellList = new ArrayList<>(getHeaders().size());
            cellList.add(checkForEmpty(topProducers.getName()));
            //Add a dash if we get null or empty values
            cellList.add(checkForEmpty(topProducers.getProducerId()));
            cellList.add(checkForEmpty(topProducers.getCancellationCount()));
            cellList.add(checkForEmpty(topProducers.getPolicyCount()));
            cellList.add(checkForEmpty(topProducers.getRenewalCount()));
            cellList.add(appendWithPercent(topProducers.getHitRatio()));
            //Add a dash if received data is null or empty, otherwise convert it to currency type
            cellList.add(formatInDollars(topProducers.getRenewPremium()));
            cellList.add(formatInDollars(topProducers.getNewPremium()));
            cellList.add(formatInDollars(topProducers.getTotalPremium()));
            cellDataList.add(cellList);
        }
        return cellDataList;
    }

    /**
     * Replace null or empty value from the Table data by a dash
     */
    private String checkForEmpty(String value) {
        // Null or empty values become the dash resource, which the comparators and the drop-down
        // list treat as a placeholder.
        return TextUtils.isEmpty(value) ? getString(R.string.dash) : value;
    }

    /**
     * Appends '%' sign to the hitratio sent from API
     */
    private String appendWithPercent(String hitRatio) {
        if (TextUtils.isEmpty(hitRatio)) {
            return getString(R.string.dash);
        } else {
            // For example, "45" becomes "45" followed by the percent resource.
            return hitRatio + getString(R.string.topProducers_Percent);
        }
    }

    /**
     * Formats the amount to currency type excluding cents
     */
    private String formatInDollars(String value) {
        String result = getString(R.string.dash);
        if (!TextUtils.isEmpty(value)) {
            // Formats in US currency, rounds half up and keeps no decimals. For example, "1234.5"
            // becomes "$1,235" and "99.49" becomes "$99". The value must parse with
            // Double.valueOf.
            NumberFormat formatCurrency = NumberFormat.getCurrencyInstance(Locale.US);
            formatCurrency.setRoundingMode(RoundingMode.HALF_UP);
            formatCurrency.setMaximumFractionDigits(0);
            result = formatCurrency.format(Double.valueOf(value));
        }
        return result;
    }
    /**
     * Sets visible or hide empty data indicator to specified table
     */
    private void setEmptyIndicator(SortableTableView table, boolean tableDataEmpty) {
        // Reads the indicator set in setDataToView, so that method must have run before this one
        // is called.
        if (tableDataEmpty) {
            table.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        } else {
            table.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }
}
