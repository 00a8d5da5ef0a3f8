/*
 * Loads visit detail records from the reports service, turns each record into a row of trimmed
 * strings and shows the rows in a sortable table, and can export the shown rows as a spreadsheet
 * attached to an email. populateData shows a progress view, sends the date range and bundle
 * filters to the service, and on success builds the table, then sets the column comparators, then
 * adds a row click listener that opens a detail screen. The header labels, the columnVisibility
 * flags and the cells built in getTableData all share one column order, so they must stay aligned.
 * mailData reads rows back from the table's adapter, so it exports whatever was last loaded.
 */
package com.dalroza.enterprise.client.cvcreport.allreports.datahandler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.CustomDataAdapter;
import com.dalroza.enterprise.client.cvcreport.common.CustomHeaderAdapter;
import com.dalroza.enterprise.client.cvcreport.common.FilterFragment;
import com.dalroza.enterprise.client.cvcreport.common.ReportDetailActivity;
import com.dalroza.enterprise.client.cvcreport.common.ReportTableFragment;
import com.dalroza.enterprise.client.services.StorageHelper;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.allreports.api.Reports;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CRMVisitDetailsData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRMVisitsDetailsDataHandler implements ReportTableFragment.TableDataHandler {

    /**
     * Log tag, used when a start date fails to parse during sorting.
     */
    private static final String TAG = CRMVisitsDetailsDataHandler.class.getSimpleName();
    /**
     * The table that has the row click listener: each load of the same table adds it only once.
     */
    private SortableTableView listenedTable;
    /**
     * Column labels in display order; the same list feeds the header adapter, the spreadsheet
     * header row and the labels on the detail screen, so index i here must be cell i of every row.
     */
    public List<String> header = new ArrayList<>();
    /**
     * Parallel to header: flag i tells both table adapters whether column i is shown.
     */
    private List<Boolean> columnVisibility = new ArrayList<>();

    /**
     * Builds 18 columns as label and visibility pairs. Adding or moving a column means changing
     * both lists, the cell order in getTableData and the date comparator index (3, Start Date) in
     * addComparator.
     */
    public CRMVisitsDetailsDataHandler() {
        header.add("Name");
        columnVisibility.add(true);
        header.add("Producer Id");
        columnVisibility.add(true);
        header.add("Status");
        columnVisibility.add(false);
        header.add("Start Date");
        columnVisibility.add(true);
        header.add("Requested By");
        columnVisibility.add(true);
        header.add("Trip Type");
        columnVisibility.add(true);
        header.add("City");
        columnVisibility.add(false);
        header.add("State");
        columnVisibility.add(false);
        header.add("Primary Contact");
        columnVisibility.add(false);
        header.add("Secondary Contact");
        columnVisibility.add(false);
        header.add("Visitor1");
        columnVisibility.add(true);
        header.add("Visitor2");
        columnVisibility.add(true);
        header.add("Visitor3");
        columnVisibility.add(false);
        header.add("Visitor4");
        columnVisibility.add(false);
        header.add("Visitor5");
        columnVisibility.add(false);
        header.add("Visitor6");
        columnVisibility.add(false);
        header.add("Rating");
        columnVisibility.add(false);
        header.add("Results");
        columnVisibility.add(false);
    }

    @Override
    public void populateData(final Context context, final SortableTableView sortableTableView, Bundle requestBundle, Date startDate, Date endDate, CustomHeaderAdapter.HeaderClickListener headerClickListener) {
        // Missing keys fall back to "Details" for the producer, "" for state and 0 for month and
        // year; these are passed to the service as they are.
        String producerId = requestBundle.getString("PRODUCER_ID", "Details");
        String state = requestBundle.getString("STATE", "");
        int month = requestBundle.getInt("MONTH", 0);
        int year = requestBundle.getInt("YEAR", 0);
        // Hides any earlier empty-data indicator while the new request runs.
        setEmptyDataIndicator(sortableTableView, false);
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
        // Both range ends are sent as two-digit month, two-digit day and four-digit year with no
        // separators.
        ServiceLocator.get().need(Reports.class).getCRMVisitDetails(context, Utils.formatDateTime(startDate, "MMddyyyy"), Utils.formatDateTime(endDate, "MMddyyyy"), producerId,
                state, month, year, new RPSResponse<CRMVisitDetailsData>() {
                    @Override
                    public void response(CRMVisitDetailsData data) {
                        ((BaseActivity) context).dismissProgressView();
                        // Only a status equal to the success string updates the table; a non-null
                        // failure shows the server's message, a null body shows the no-data text,
                        // and in both cases the table keeps its previous contents.
                        if(data!=null && data.getStatus().equals(context.getString(R.string.statusSuccess))) {
                            //Call populate table
                            populateTable(context, sortableTableView, data, headerClickListener);
                            addComparator(sortableTableView);
                            // Called on every successful load, but it adds a listener only the
                            // first time it sees a given table instance.
                            addClickListener(context, sortableTableView);
                        } else if (data != null) {
                            ((BaseActivity)context).showAlertMessage(data.getMessage());
                        } else {
                            ((BaseActivity)context).showAlertMessage(context.getString(R.string.noDataFoundText));
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        ((BaseActivity) context).dismissProgressView();
                        // A failed request ends the screen: the alert's button and cancelling the
                        // dialog both finish the activity.
                        String errorMessage = Utils.getErrorMessage(context, e);
                        ((BaseActivity)context).showAlertMessage(context.getString(R.string.alertTitleText), errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((BaseActivity) context).finish();
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        ((BaseActivity)context).finish();
                                    }
                                });


                    }
                });
    }

    @Override
    public void mailData(final Context context, Bundle requestBundle, SortableTableView tableView, Date startDate, Date endDate) {
        // The export runs only when the storage check passes; otherwise the helper's error text is
        // shown.
        if(StorageHelper.checkStorage(context)) {

            // Rows come from the adapter currently on the table, not from a new request, so the
            // export matches the last successful load.
            final List<List<String>> tableData = tableView.getDataAdapter().getData();

            if (tableData == null || tableData.size() == 0) {
                ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
                return;
            }

            ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
            // The sheet is written on a background thread; onPostExecute runs back on the main
            // thread, where the progress view is dismissed and dialogs can be shown.
            AsyncTask<Void, Void, File> createFileTask = new AsyncTask<Void, Void, File>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected File doInBackground(Void... params) {
                    return createExcelSheet(context, tableData);
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                    ((BaseActivity) context).dismissProgressView();

                    if (file != null) {
                        // The subject's dates come from FilterFragment's static calendars, not
                        // from the startDate and endDate parameters, and are formatted as day,
                        // three-letter month and year.
                        String moduleName = CVCReportType.CRM_VISITS.getModuleName();
                        String subject = (moduleName + " " + context.getString(R.string.details));
                        subject += (" " + context.getString(R.string.fromWithColonText) + " " + Utils
                                .formatDateTime(FilterFragment.fromCal.getTime(), "dd-MMM-yyyy"));
                        subject += (" " + context.getString(R.string.toWithColonText) + " " + Utils
                                .formatDateTime(FilterFragment.toCal.getTime(), "dd-MMM-yyyy"));
                        String emailBody = context.getString(R.string.emailBodyText);

                        // A null file and a file that is missing or unreadable both end in the
                        // same attachment error.
                        if (file.exists() && file.canRead()) {
                            Utils.sendMail(context, subject, emailBody, file);
                        } else {
                            ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                        }

                    } else {
                        ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                    }
                }
            };
            createFileTask.execute();
        } else {
            ((BaseActivity)context).showAlertMessage(StorageHelper.getErrorMessage());
        }
    }

    /**
     * Turns each row into a map from column index to cell text, so a row with cells a, b gives
     * {0=a, 1=b}; the labels are passed separately as header.
     */
    private File createExcelSheet(Context context, List<List<String>> tableData) {

        String moduleName = CVCReportType.CRM_VISITS.getModuleName();
        String excelFileName = moduleName + " " + context.getString(R.string.details) + context.getString(R.string.excelFileExtension);
        List<Map<Integer, String>> listItems = new ArrayList<>();
        for (List<String> rowData : tableData) {
            int index = 0;
            // header.size() only sets the map's starting capacity; the loop puts one entry per
            // cell the row actually has.
            Map<Integer, String> rowItems = new HashMap<>(header.size());
            for (String cellData : rowData) {
                rowItems.put(index, cellData);
                index++;
            }
            listItems.add(rowItems);
        }

        return Utils.createExcelSheet(context, excelFileName, header, listItems, true);
    }

    private void populateTable(Context context, SortableTableView sortableTableView, CRMVisitDetailsData data, final CustomHeaderAdapter.HeaderClickListener listener) {
        // Column count comes from header, so it matches the 18 cells getTableData puts in each
        // row.
        sortableTableView.setColumnCount(header.size());
        sortableTableView.setHeaderAdapter(new CustomHeaderAdapter(context, header, columnVisibility, listener));
        List<List<String>> tableData = getTableData(data);
        // With no rows, the empty indicator is shown and the table is hidden; with rows, the
        // reverse.
        setEmptyDataIndicator(sortableTableView, tableData.isEmpty());
        sortableTableView.setVisibility(tableData.isEmpty() ? View.GONE : View.VISIBLE);
        CustomDataAdapter tableAdapter = new CustomDataAdapter(context, tableData, columnVisibility);
        tableAdapter.setUnfilteredData(tableData);
        sortableTableView.setDataAdapter(tableAdapter);
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());
        // 200 is only the default width given to the model; the loop below sets every column to
        // 175, so 175 dp is what applies.
        int columnWidth = 200;

        TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(context, header.size(), columnWidth);
        for (int i = 0; i < header.size(); i++) {
            columnModel.setColumnWidth(i, 175);
        }
        sortableTableView.setColumnModel(columnModel);
    }

    /**
     * Maps each detail record to one row of 18 strings in header order. A null response gives
     * null, and a null detail list gives an empty list, which makes populateTable show the empty
     * indicator.
     */
    private List<List<String>> getTableData(CRMVisitDetailsData response ) {
        if(response == null) {
            return null;
        }

        final List<List<String>> dataList;
        List<CRMVisitDetailsData.Detail> detailsList = response.getOutput().getDetailList();

        if(detailsList != null) {
            dataList = new ArrayList<>(detailsList.size());
            for(CRMVisitDetailsData.Detail data: detailsList) {
                List<String> item = new ArrayList<>(header.size());
                item.add(checkForEmpty(data.getName()));
                item.add(checkForEmpty(data.getProducerId()));
                item.add(checkForEmpty(data.getStatus()));
                // A non-empty start date is read as yyyy-MM-dd'T'HH:mm:ss and rewritten as
                // dd-MMM-yyyy, dropping the time; the date comparator expects that second format.
                // An empty or null date falls to the else branch and becomes "-".
                if(!TextUtils.isEmpty(data.getStartDate())) {
                    item.add(checkForEmpty(Utils.formatDateTime(Utils.getDateFromString(data.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"),
                            "dd-MMM-yyyy")));
                } else {
                    item.add(checkForEmpty(data.getStartDate()));
                }

                item.add(checkForEmpty(data.getRequestedBy()));
                item.add(checkForEmpty(data.getTripType()));
                item.add(checkForEmpty(data.getCity()));
                item.add(checkForEmpty(data.getState()));
                item.add(checkForEmpty(data.getPrimaryContact()));
                item.add(checkForEmpty(data.getSecondaryContact()));
                item.add(checkForEmpty(data.getVisitor1()));
                item.add(checkForEmpty(data.getVisitor2()));
                item.add(checkForEmpty(data.getVisitor3()));
                item.add(checkForEmpty(data.getVisitor4()));
                item.add(checkForEmpty(data.getVisitor5()));
                item.add(checkForEmpty(data.getVisitor6()));
                item.add(checkForEmpty(data.getRating()));
                item.add(checkForEmpty(data.getResults()));
                dataList.add(item);

            }
        } else {
            dataList = new ArrayList<>();
        }

        return dataList;
 }

    private void setEmptyDataIndicator(SortableTableView sortableTableView, boolean isEmpty) {
        if(isEmpty) {
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        } else {
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * Every column first gets a plain String comparison, which is case-sensitive and
     * character-by-character, so "10" sorts before "9" and "-" before letters and digits. Column 3
     * is then replaced, because dd-MMM-yyyy text does not sort by date.
     */
    private void addComparator(SortableTableView tableView) {
        for(int i=0; i< header.size(); i++) {
            final int columnIndex = i;
            tableView.setColumnComparator(i, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> lhs, List<String> rhs) {
                    return lhs.get(columnIndex).compareTo(rhs.get(columnIndex));
                }
            });
        }
        tableView.setColumnComparator(3, getDateComparator(3));
    }

    /**
     * Compares the given column as dates parsed with the same dd-MMM-yyyy pattern that
     * getTableData writes.
     */
    private Comparator<List<String>> getDateComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> lhs, List<String> rhs) {
                int retVal = 0;
                // Parsing fails only on the "-" placeholder, which sorts after every date; two
                // placeholders compare as equal (0).
                try {
                    Date dt1 = Utils.getDateFromString(lhs.get(columnIndex), "dd-MMM-yyyy");
                    Date dt2 = Utils.getDateFromString(rhs.get(columnIndex), "dd-MMM-yyyy");
                    // When both cells parse, Date.compareTo gives chronological order, earliest
                    // first.
                    retVal = dt1.compareTo(dt2);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                    // Boolean.compare(true, false) is 1, so a "-" on the left against a date gives
                    // 1, and a date on the left against "-" gives -1.
                    retVal = Boolean.compare("-".equals(lhs.get(columnIndex)), "-".equals(rhs.get(columnIndex)));
                }
                return retVal;
            }
        };
    }

    private void addClickListener(final Context context, SortableTableView tableView) {
        // The check compares references: reloading into the same table skips it, while a different
        // table instance becomes the remembered one and gets its own listener.
        if (listenedTable == tableView) {
            return;
        }
        listenedTable = tableView;
        tableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {

                // Opens the detail screen with the labels and the clicked row as two parallel
                // string lists, so label i describes value i.
                Intent intent = new Intent(context, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                // The casts to ArrayList hold because header is created as an ArrayList and
                // getTableData builds every row as an ArrayList.
                bundle.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList)header);
                bundle.putStringArrayList("EXTRA_KEY_DATA", (ArrayList)clickedData);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Null, empty and whitespace-only values become "-"; anything else is trimmed, so "  abc "
     * becomes "abc". That "-" is the placeholder the date comparator and the detail screen
     * receive.
     */
    private String checkForEmpty(String data) {
        String retVal = "-";
        if (data != null && data.trim().length() != 0) {
            retVal = data.trim();
        }
        return retVal;
    }
}
