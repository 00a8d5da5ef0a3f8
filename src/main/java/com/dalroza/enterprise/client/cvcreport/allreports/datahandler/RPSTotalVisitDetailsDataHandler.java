/*
 * Fetches visit-detail records for the chosen filters from the Reports service, turns each record
 * into a row of 19 strings, and shows the rows in a sortable table with per-column comparators and
 * a row click that opens a detail screen. mailData reads back whatever rows the table's data
 * adapter holds, builds an Excel file from them on a background thread, and hands it to a mail
 * intent. The header and columnVisibility lists are filled once in the constructor and stay
 * index-aligned with the row cells that getTableData builds. After a successful response,
 * populateData calls populateTable, then addComparator, then addClickListener, in that order.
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
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.RPSTotalVisitDetailsData;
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

/**
 * DataHandler class for the RPS Total Visit Details report from the CVC module.
 */
public class RPSTotalVisitDetailsDataHandler implements ReportTableFragment.TableDataHandler {

    /**
     * Log tag used when a Start Date cell fails to parse in the date comparator.
     */
    private static final String TAG = RPSTotalVisitDetailsDataHandler.class.getSimpleName();
    /**
     * The table that has the row click listener: each load of the same table adds it only once.
     */
    private SortableTableView listenedTable;

    /**
     * list of column header for the table
     */
    public List<String> header = new ArrayList<>();

    /**
     * list of column hide/show for the table
     */
    private List<Boolean> columnVisibility = new ArrayList<>();

    /**
     * Constructor
     * <p>
     * Set column header name and it's visibility
     */
    public RPSTotalVisitDetailsDataHandler() {
        // Each header entry is paired with the visibility flag added right after it, so position i
        // in both lists describes cell i of every row from getTableData. Seven columns are flagged
        // visible and twelve hidden. The date comparator is fixed to index 3, so Start Date must
        // stay fourth.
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
        header.add("Division Id");
        columnVisibility.add(true);
        header.add("Trip Type");
        columnVisibility.add(false);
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

    /**
     * Populate the table with RPS Total Visit Details report data
     *
     * @param context     activity context
     * @param sortableTableView table view item holder
     * @param args        bundle object
     * @param fromDate    fromDate date
     * @param toDate      toDate date
     * @param listener    header drawable handler listener
     */
    @Override
    public void populateData(final Context context, final SortableTableView sortableTableView, Bundle args,
                             Date fromDate, Date toDate,
                             CustomHeaderAdapter.HeaderClickListener listener) {

        // get all the user selected filter options
        final String producerId = args.getString("PRODUCER_ID", "Details");
        // Missing filter keys fall back to these defaults: "Details" for the producer id, an empty
        // division id, and 0 for month and year.
        final String divisionId = args.getString("DIVISION_ID", "");
        final int month = args.getInt("MONTH", 0);
        final int year = args.getInt("YEAR", 0);

        // Hides any earlier no-data indicator while the new request is loading; populateTable
        // shows it again only if the result has no rows.
        setEmptyDataIndicator(sortableTableView, false);
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));

        // Both range dates are sent as month, day and four-digit year with no separators, along
        // with the four filter values; the result arrives on one of the two callbacks below.
        Reports reports = ServiceLocator.get().need(Reports.class);
        reports.getRPSTotalVisitDetails(context, Utils.formatDateTime(fromDate, "MMddyyyy"),
                Utils.formatDateTime(toDate, "MMddyyyy"),
                producerId, divisionId, month, year, new RPSResponse<RPSTotalVisitDetailsData>() {
                    @Override
                    public void response(RPSTotalVisitDetailsData response) {
                        ((BaseActivity) context).dismissProgressView();
                        // Rows are shown only when the status text equals the success string
                        // resource. A non-null reply with any other status shows the reply's own
                        // message, and a null reply shows the no-data text. Comparators and the
                        // click listener are attached after populateTable has set the column
                        // count.
                        if (response != null && response.getStatus().equals(context.getString(R.string.statusSuccess))) {
                            populateTable(context, sortableTableView, response, listener);
                            addComparator(sortableTableView);
                            addClickListener(context, sortableTableView);

                        } else if (response != null) {
                            ((BaseActivity) context).showAlertMessage(response.getMessage());
                        } else {
                            ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
                        }
                    }

                    // On failure the progress view is closed and an alert is shown; both pressing
                    // the button and cancelling the dialog finish the hosting activity.
                    @Override
                    public void error(Throwable t) {
                        ((BaseActivity) context).dismissProgressView();
                        String message = Utils.getErrorMessage(context, t);
                        ((BaseActivity) context).showAlertMessage(
                                context.getString(R.string.alertTitleText), message,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((BaseActivity) context).finish();
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        ((BaseActivity) context).finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Email the table data as Excel Attachment
     *
     * @param context     activity context
     * @param args        bundle object
     * @param sortableTableView table view item holder
     * @param fromDate    fromDate date
     * @param toDate      toDate date
     */
    @Override
    public void mailData(final Context context, Bundle args, SortableTableView sortableTableView, Date fromDate, Date toDate) {
        // The storage check runs before the table is read, so nothing is built when storage is
        // unavailable.
        if (StorageHelper.checkStorage(context)) {
            // The cast assumes the adapter holds the List<List<String>> rows set by populateTable.
            // With no load yet, or an empty result, the user sees the no-data alert instead.
            final List<List<String>> tableData = (List<List<String>>) sortableTableView.getDataAdapter().getData();
            if (tableData == null || tableData.size() == 0) {
                ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
                return;
            }

            ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
            // The progress view is shown on the calling thread, the file is written in
            // doInBackground, and onPostExecute closes the progress view back on the main thread.
            new AsyncTask<Void, Void, File>() {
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
                        // The subject takes its range from FilterFragment's static calendars
                        // rather than from the fromDate and toDate parameters, formatting both as
                        // dd-MMM-yyyy.
                        String subject = CVCReportType.RPS_TOTAL_VISITS.getModuleName() +
                                " " + context.getString(R.string.details) + " " + context.getString(R.string.fromWithColonText) + " " +
                                Utils.formatDateTime(FilterFragment.fromCal.getTime(),
                                        "dd-MMM-yyyy") + " " + context.getString(R.string.toWithColonText) + " " +
                                Utils.formatDateTime(FilterFragment.toCal.getTime(), "dd-MMM-yyyy");
                        String message = context.getString(R.string.emailBodyText);
                        // Mail is sent only for a file that exists and is readable; a null or
                        // unreadable file gets the attachment error alert.
                        if (file.exists() && file.canRead()) {
                            Utils.sendMail(context, subject, message, file);
                        } else {
                            ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                        }
                    } else {
                        ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                    }
                }
            }.execute();
        } else {
            ((BaseActivity) context).showAlertMessage(StorageHelper.getErrorMessage());
        }
    }

    /**
     * Create a Excel sheet with table data
     *
     * @param context     activity context
     * @param tableData   table data
     * @return Excel sheet
     */
    private File createExcelSheet(Context context, List<List<String>> tableData) {
        // create Excel file and Attach this file with Email
        String fileName = CVCReportType.RPS_TOTAL_VISITS.getModuleName() +
                " " + context.getString(R.string.details) + context.getString(R.string.excelFileExtension);

        // Converts each row list into a map from column index to cell text; for example, a row
        // ["A", "P1", "-"] becomes {0:"A", 1:"P1", 2:"-"}. Hidden columns are included as well.
        List<Map<Integer, String>> finalTableData = new ArrayList<>();

        for (List<String> rowList : tableData) {
            int colNumber = 0;
            Map<Integer, String> rowMap = new HashMap<>(header.size());

            for (String cellData : rowList) {
                rowMap.put(colNumber, cellData);
                colNumber++;
            }

            finalTableData.add(rowMap);
        }

        // The header and the index maps are passed to the shared Excel helper. The caller treats a
        // null return as failure.
        return Utils.createExcelSheet(context, fileName, header,
                finalTableData, true);
    }

    /**
     * Populate the RPS Total Visit Details report data into table view
     *
     * @param context     activity context
     * @param sortableTableView table view item holder
     * @param response    table data object
     * @param listener    header drawable handler listener
     */
    private void populateTable(final Context context, SortableTableView sortableTableView,
                               RPSTotalVisitDetailsData response,
                               final CustomHeaderAdapter.HeaderClickListener listener) {

        // initial table setup
        sortableTableView.setColumnCount(header.size());
        // A new header adapter is built on every load and given the same header, visibility flags
        // and header click listener.
        sortableTableView.setHeaderAdapter(new CustomHeaderAdapter(context, header, columnVisibility,
                listener));

        // append list data into table view
        List<List<String>> list = getTableData(response);
        // This is only reached with a non-null response, and for one getTableData never returns
        // null, so isEmpty is safe here. An empty list shows the indicator.
        setEmptyDataIndicator(sortableTableView, list.isEmpty());

        // The table itself is hidden when there are no rows, leaving only the indicator visible.
        sortableTableView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        CustomDataAdapter adapter = new CustomDataAdapter(context, list,
                columnVisibility);
        // The same list is also passed as the adapter's unfiltered data.
        adapter.setUnfilteredData(list);
        sortableTableView.setDataAdapter(adapter);
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());

        // set the width of each column
        TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(context, header.size(), 200);
        for (int i = 0; i < header.size(); i++) {
            columnModel.setColumnWidth(i, 175);
        }

        sortableTableView.setColumnModel(columnModel);
    }

    /**
     * Create and return the list of table data object
     *
     * @param response  table data object
     * @return list of table data object
     */
    private List<List<String>> getTableData(RPSTotalVisitDetailsData response) {
        // Guards a direct null call; populateTable only passes non-null responses.
        if (response == null) {
            return null;
        }

        List<List<String>> data = new ArrayList<>();

        // A null detail list leaves data as an empty list, which the caller shows as no data.
        List<RPSTotalVisitDetailsData.Detail> detailList = response.getOutput().getDetailList();
        if (detailList != null) {
            data = new ArrayList<>(detailList.size());
            for (RPSTotalVisitDetailsData.Detail info : detailList) {

                List<String> rowData = new ArrayList<>(header.size());
                rowData.add(checkForEmpty(info.getName()));
                rowData.add(checkForEmpty(info.getProducerId()));
                rowData.add(checkForEmpty(info.getStatus()));
                // A non-empty start date is parsed with the server pattern yyyy-MM-dd'T'HH:mm:ss
                // and rewritten as dd-MMM-yyyy, dropping the time. The date comparator parses with
                // this same output pattern. An empty date falls through to checkForEmpty and
                // becomes "-".
                if (!TextUtils.isEmpty(info.getStartDate()))
                    rowData.add(checkForEmpty(Utils.formatDateTime(Utils.getDateFromString(
                            info.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), "dd-MMM-yyyy")));
                else
                    rowData.add(checkForEmpty(info.getStartDate()));
                rowData.add(checkForEmpty(info.getRequestedBy()));
                rowData.add(checkForEmpty(info.getDivisionId()));
                rowData.add(checkForEmpty(info.getTripType()));
                rowData.add(checkForEmpty(info.getCity()));
                rowData.add(checkForEmpty(info.getState()));
                rowData.add(checkForEmpty(info.getPrimaryContact()));
                rowData.add(checkForEmpty(info.getSecondaryContact()));
                rowData.add(checkForEmpty(info.getVisitor1()));
                rowData.add(checkForEmpty(info.getVisitor2()));
                rowData.add(checkForEmpty(info.getVisitor3()));
                rowData.add(checkForEmpty(info.getVisitor4()));
                rowData.add(checkForEmpty(info.getVisitor5()));
                rowData.add(checkForEmpty(info.getVisitor6()));
                rowData.add(checkForEmpty(info.getRating()));
                rowData.add(checkForEmpty(info.getResults()));
                data.add(rowData);
            }
        }
        return data;
    }

    /**
     * Method to show/hide table and no data found indicator
     *
     * @param sortableTableView view item holder
     * @param flag visibility flag
     */
    private void setEmptyDataIndicator(SortableTableView sortableTableView, boolean flag) {
        // true shows the no-data indicator; false hides it.
        if (flag) {
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        } else {
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * Add the comparator to each column
     *
     * @param sortableTableView view item holder
     */
    private void addComparator(SortableTableView sortableTableView) {
        // Every column first gets a plain String compareTo, which sorts digits as text, so "10"
        // sorts before "9". Cells are never null because each passes through checkForEmpty.
        for (int i = 0; i < header.size(); i++) {
            final int columnIndex = i;
            sortableTableView.setColumnComparator(i, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> o1, List<String> o2) {
                    return o1.get(columnIndex).compareTo(o2.get(columnIndex));
                }
            });
        }
        // Runs after the loop so that the date comparator replaces the text comparator on Start
        // Date; moving it before the loop would lose the date ordering.
        sortableTableView.setColumnComparator(3, getDateComparator(3));
    }

    /**
     * Create comparator for date column
     *
     * @param columnIndex column position
     * @return comparator for date column
     */
    private Comparator<List<String>> getDateComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> lhs, List<String> rhs) {
                // Only the "-" placeholder fails to parse as "dd-MMM-yyyy": the exception is
                // logged and the placeholder sorts after every date; two placeholders count as
                // equal.
                try {
                    Date leftDate = Utils.getDateFromString(lhs.get(columnIndex), "dd-MMM-yyyy");
                    Date rightDate = Utils.getDateFromString(rhs.get(columnIndex), "dd-MMM-yyyy");
                    return leftDate.compareTo(rightDate);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                }
                return Boolean.compare("-".equals(lhs.get(columnIndex)), "-".equals(rhs.get(columnIndex)));
            }
        };
    }

    /**
     * Add the click listener to each row of table
     *
     * @param context     activity context
     * @param sortableTableView table view item holder
     */
    private void addClickListener(final Context context, SortableTableView sortableTableView) {
        if (listenedTable == sortableTableView) {
            return;
        }
        // Remembers the table so a reload into the same view keeps a single listener. That
        // listener keeps the context from the first load.
        listenedTable = sortableTableView;
        sortableTableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {
                Intent intent = new Intent(context, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                // The casts hold because header is created as an ArrayList and each clicked row is
                // an ArrayList from getTableData. The detail screen receives labels and cells
                // index-aligned, hidden columns included.
                bundle.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList<String>) header);
                bundle.putStringArrayList("EXTRA_KEY_DATA", (ArrayList<String>) clickedData);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Check the column value. If it's null or empty then change it to "-"
     *
     * @param string  column value
     * @return modified column value
     */
    private String checkForEmpty(String string) {
        // Whitespace-only text counts as empty and becomes "-"; any other value is returned
        // trimmed, so "  x " becomes "x".
        if (string == null || string.trim().length() == 0) {
            return "-";
        } else {
            return string.trim();
        }
    }
}
