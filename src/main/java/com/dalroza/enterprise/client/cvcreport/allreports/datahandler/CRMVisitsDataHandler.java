/*
 * Loads CRM visit call-report details from the Reports service into a sortable table, and can
 * export the rows the table holds to a spreadsheet that is attached to an email. The constructor
 * fixes the column order in header, with columnVisibility as a parallel list. getTableData builds
 * each row in that same order, and the date comparator, the spreadsheet and the detail screen all
 * depend on it. populateData fetches the data, and on success it calls populateTable, then
 * addComparator, then addClickListener. mailData reads the rows back from the table's adapter,
 * builds the file on a worker thread and then opens the mail step.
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
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CallReportsByCRMDetailsData;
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
 * Fills a report table with CRM visit details and handles the mail export for the report fragment
 * that owns the table.
 */
public class CRMVisitsDataHandler implements ReportTableFragment.TableDataHandler {

    private static final String TAG = CRMVisitsDataHandler.class.getSimpleName();
    /**
     * The table that has the row click listener: each load of the same table adds it only once.
     */
    private SortableTableView listenedTable;
    /**
     * Column titles in display order. The same index is used for each row value, for the
     * spreadsheet column names and for the detail screen labels. It must stay an ArrayList because
     * the click listener casts it to one.
     */
    public List<String> header = new ArrayList<>();
    /**
     * Visibility flag for each header index. Both lists get one entry per column, in the same
     * order, so the two sizes always match (19 columns).
     */
    private List<Boolean> columnVisibility = new ArrayList<>();

    /**
     * Adding a column means appending to both lists here and adding the matching value at the same
     * position in getTableData. Otherwise every later column shifts, and the hard-coded date
     * column index 3 in addComparator may no longer point at "Start Date".
     */
    public CRMVisitsDataHandler() {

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
     * Starts an asynchronous fetch and returns at once. The table is filled later in the response
     * callback. The context must be a BaseActivity, because every UI step casts it to one.
     */
    @Override
    public void populateData(final Context context, final SortableTableView sortableTableView, final Bundle argBundle, final Date fromDate,
                             final Date toDate, final CustomHeaderAdapter.HeaderClickListener headerClickListener) {

        // Missing bundle keys fall back to "Details", an empty name and 0 for month and year.
        // These are sent to the service as they are.
        final String producerId = argBundle.getString("PRODUCER_ID", "Details");
        final String crmName = argBundle.getString("CRM_NAME", "");
        final int month = argBundle.getInt("MONTH", 0);
        final int year = argBundle.getInt("YEAR", 0);
        // Hides any "no data" indicator from an earlier load, so it does not show while the
        // progress view is up.
        setEmptyDataIndicator(sortableTableView, false);
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));

        // Both bounds are sent as month-day-year text without separators.
        ServiceLocator.get().need(Reports.class).getCRMCallReportDetails(context,
                Utils.formatDateTime(fromDate, "MMddyyyy"),
                Utils.formatDateTime(toDate, "MMddyyyy"),
                producerId, crmName, month, year, new RPSResponse<CallReportsByCRMDetailsData>() {
                    @Override
                    public void response(CallReportsByCRMDetailsData data) {
                        ((BaseActivity) context).dismissProgressView();
                        // The status must equal the success string resource. A null response or
                        // any other status shows the server message, or the no-data text, in place
                        // of the table.
                        if (data != null && data.getStatus().equals(context.getString(R.string.statusSuccess))) {
                            populateTable(context, sortableTableView, data, headerClickListener);
                            // Comparators and the click listener are set up after the data adapter
                            // is in place, on every successful load.
                            addComparator(sortableTableView);
                            addClickListener(context, sortableTableView);
                        } else {
                            ((BaseActivity) context).showAlertMessage(data != null ? data.getMessage() : context.getString(R.string.noDataFoundText));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        ((BaseActivity) context).dismissProgressView();
                        // On failure the alert's OK button closes the dialog and finishes the
                        // activity. Cancelling the dialog also finishes it, so the user never
                        // stays on an empty report after an error.
                        String errorMessage = Utils.getErrorMessage(context, error);
                        ((BaseActivity) context)
                                .showAlertMessage(
                                        context.getString(R.string.alertTitleText),
                                        errorMessage,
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
                                        }
                                );
                    }
                });
    }



    /**
     * Exports the rows the table adapter holds now, not a fresh fetch. The fromDate and toDate
     * parameters are not read here.
     */
    @Override
    public void mailData(final Context context, final Bundle argLookUpBundle, SortableTableView sortableTableView, final Date fromDate,
                         final Date toDate) {

        // Storage must be available before anything is written. If not, StorageHelper's message is
        // shown and no file is made.
        if (StorageHelper.checkStorage(context)) {
            final List tableData = sortableTableView.getDataAdapter().getData();

            // A table that was never filled, or has no rows, stops here with the no-data alert.
            if (tableData == null || tableData.size() == 0) {
                ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
            } else {
                ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));

                // The spreadsheet is written in doInBackground, off the UI thread. onPostExecute
                // runs on the UI thread, so it can dismiss the progress view and start the mail.
                new AsyncTask<Void, Void, File>() {

                    // can use UI thread here
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    // automatically done on worker thread (separate from UI thread)
                    @Override
                    protected File doInBackground(final Void... params) {

                        // A null result means the file could not be made. onPostExecute then shows
                        // the attachment error.
                        return createExcelSheet(context, tableData);

                    }

                    // can use UI thread here
                    @Override
                    protected void onPostExecute(final File file) {

                        super.onPostExecute(file);
                        ((BaseActivity) context).dismissProgressView();
                        if (file != null) {

                            // The dates in the subject come from the static FilterFragment
                            // calendars, formatted as day, short month name and four-digit year.
                            String subject = CVCReportType.CALL_REPORTS_BY_CRM.getModuleName() + " " + context.getString(R.string.details)
                                    + " " + context.getString(R.string.fromWithColonText) + " "
                                    + Utils.formatDateTime(FilterFragment.fromCal.getTime(), "dd-MMM-yyyy") + " "
                                    + context.getString(R.string.toWithColonText) + " "
                                    + Utils.formatDateTime(FilterFragment.toCal.getTime(), "dd-MMM-yyyy");

                            String emailBody = context.getString(R.string.emailBodyText);

                            // The file must also exist and be readable before it is attached.
                            // Otherwise the same attachment error is shown.
                            if (file != null && file.exists() && file.canRead()) {

                                Utils.sendMail(context, subject, emailBody, file);
                            } else {

                                ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));

                            }

                        } else {
                            ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                        }

                    }

                }.execute();
            }
        } else {
            ((BaseActivity) context).showAlertMessage(StorageHelper.getErrorMessage());
        }

    }


    /**
     * Turns each row list into a map from column position to cell text. For example, a row whose
     * first two values are "Acme" and "P1" becomes {0:"Acme", 1:"P1", ...}. Those positions line
     * up with header, which Utils.createExcelSheet gets as the column names.
     */
    private File createExcelSheet(final Context context, final List<List<String>> tableData) {
        // The file name is the module name, a space, the details label and the spreadsheet
        // extension from resources.
        final String sheetName = CVCReportType.CALL_REPORTS_BY_CRM.getModuleName() + " "
                + context.getString(R.string.details)
                + context.getString(R.string.excelFileExtension);
        final List<Map<Integer, String>> data = new ArrayList<>();

        for (final List<String> rowList : tableData) {
            int i = 0;
            // The capacity is only a sizing hint. A row with more values than header still gets
            // every value, keyed by its position.
            final Map<Integer, String> rowValue = new HashMap<>(header.size());
            for (final String value : rowList) {
                rowValue.put(i, value);
                i++;
            }
            data.add(rowValue);
        }

        return Utils.createExcelSheet(context, sheetName, header, data, true);

    }


    /**
     * Sets up the header adapter, the data adapter and the column widths on every call, so a later
     * load replaces the earlier rows.
     */
    private void populateTable(final Context context, final SortableTableView sortableTableView,
                               final CallReportsByCRMDetailsData callReportsByCRMData,
                               final CustomHeaderAdapter.HeaderClickListener headerClickListener) {
        sortableTableView.setColumnCount(header.size());
        sortableTableView.setHeaderAdapter(new CustomHeaderAdapter(context, header,
                columnVisibility, headerClickListener));

        final List<List<String>> tableData = getTableData(callReportsByCRMData);
        // If there are no rows, the table is hidden and only the empty-data indicator is shown. If
        // there are rows, the indicator is hidden and the table is shown.
        setEmptyDataIndicator(sortableTableView, tableData.isEmpty());
        sortableTableView.setVisibility(tableData.isEmpty() ? View.GONE : View.VISIBLE);
        final CustomDataAdapter simpleTableDataAdapter =
                new CustomDataAdapter(context, tableData, columnVisibility);
        // The same list is passed to the adapter as its data and as its unfiltered data.
        simpleTableDataAdapter.setUnfilteredData(tableData);
        sortableTableView.setDataAdapter(simpleTableDataAdapter);
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());

        // The model starts with a default width of 200 dp per column. The loop then sets each
        // column to 175 dp, so 200 only applies to a column index beyond header.size().
        final TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(context,
                header.size(), 200);

        for (int i = 0; i < header.size(); i++) {
            columnModel.setColumnWidth(i, 175);
        }
        sortableTableView.setColumnModel(columnModel);
    }


    /**
     * Returns null only for null details; populateTable is only reached with non-null data. A null
     * detail list gives an empty list, which leads to the empty-table view.
     */
    private List<List<String>> getTableData(final CallReportsByCRMDetailsData details) {
        if (details == null) {
            return null;
        }

        List<List<String>> tableData = new ArrayList<>();
        final List<CallReportsByCRMDetailsData.Detail> detailData = details.getOutput().getDetailList();
        if (detailData != null) {
            tableData = new ArrayList<>(detailData.size());
            for (final CallReportsByCRMDetailsData.Detail detail : detailData) {
                // Each row gets 19 values in exactly the header order. Every value goes through
                // checkForEmpty, so no cell is null or blank.
                final List<String> dataList = new ArrayList<>(header.size());
                dataList.add(checkForEmpty(detail.getName()));
                dataList.add(checkForEmpty(detail.getProducerId()));
                dataList.add(checkForEmpty(detail.getStatus()));
                // A non-empty start date is read with the "yyyy-MM-dd'T'HH:mm:ss" pattern and
                // rewritten as "dd-MMM-yyyy", the pattern the date comparator parses back. An
                // empty or null date becomes "-" through checkForEmpty.
                if (!TextUtils.isEmpty(detail.getStartDate()))
                    dataList.add(checkForEmpty(Utils.formatDateTime(Utils.getDateFromString(detail.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), "dd-MMM-yyyy")));
                else
                    dataList.add(checkForEmpty(detail.getStartDate()));

                dataList.add(checkForEmpty(detail.getRequestedBy()));
                dataList.add(checkForEmpty(detail.getDivisionId()));

                dataList.add(checkForEmpty(detail.getTripType()));
                dataList.add(checkForEmpty(detail.getCity()));
                dataList.add(checkForEmpty(detail.getState()));
                dataList.add(checkForEmpty(detail.getPrimaryContact()));
                dataList.add(checkForEmpty(detail.getSecondaryContact()));
                dataList.add(checkForEmpty(detail.getVisitor1()));
                dataList.add(checkForEmpty(detail.getVisitor2()));
                dataList.add(checkForEmpty(detail.getVisitor3()));
                dataList.add(checkForEmpty(detail.getVisitor4()));
                dataList.add(checkForEmpty(detail.getVisitor5()));
                dataList.add(checkForEmpty(detail.getVisitor6()));
                dataList.add(checkForEmpty(detail.getRating()));
                dataList.add(checkForEmpty(detail.getResults()));
                tableData.add(dataList);

            }
        }

        return tableData;
    }

    /**
     * Only switches the table's built-in empty-data view. populateTable sets the table's own
     * visibility separately.
     */
    private void setEmptyDataIndicator(SortableTableView sortableTableView, boolean isEmpty) {
        if (isEmpty)
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        else
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
    }

    /**
     * Every column first gets a plain string comparison, which is case-sensitive and lexical.
     */
    private void addComparator(final SortableTableView sortableTableView) {
        for (int i = 0; i < header.size(); i++) {
            final int columnIndex = i;
            sortableTableView.setColumnComparator(i, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> lhs, List<String> rhs) {
                    return lhs.get(columnIndex).compareTo(rhs.get(columnIndex));
                }
            });
        }

        // Column 3 ("Start Date") is then replaced with a date comparator. Lexically,
        // "dd-MMM-yyyy" text would sort by day of month before month or year.
        sortableTableView.setColumnComparator(3, getDateComparator(3));

    }

    /**
     * Both cells are parsed with the same pattern that getTableData wrote, then compared as dates.
     */
    private Comparator<List<String>> getDateComparator(int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> lhs, List<String> rhs) {
                // Parsing fails only on the "-" placeholder, which sorts after every date; two
                // placeholders count as equal.
                try {
                    return Utils.getDateFromString(lhs.get(columnIndex), "dd-MMM-yyyy").compareTo(Utils.getDateFromString(rhs.get(columnIndex), "dd-MMM-yyyy"));

                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                    // Boolean.compare puts false before true. For example, lhs "-" against a real
                    // date gives compare(true, false) = 1, so the placeholder row sorts after the
                    // dated row.
                    return Boolean.compare("-".equals(lhs.get(columnIndex)), "-".equals(rhs.get(columnIndex)));
                }
            }
        };
    }

    /**
     * The identity check stops a reload of the same table from adding a second listener, which
     * would open the detail screen twice per tap. A different table instance does get its own
     * listener.
     */
    private void addClickListener(final Context context, SortableTableView sortableTableView) {
        if (listenedTable == sortableTableView) {
            return;
        }
        listenedTable = sortableTableView;
        sortableTableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {
                // The detail screen gets the column titles and the tapped row's values as two
                // parallel string lists. The row casts work because getTableData builds every row
                // as an ArrayList.
                Intent intent = new Intent(context, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList<String>) header);
                bundle.putStringArrayList("EXTRA_KEY_DATA", (ArrayList<String>) clickedData);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Returns the trimmed text, or "-" for null, empty or whitespace-only input. For example, "
     * NY " becomes "NY" and "   " becomes "-". The date comparator and the subject logic rely on
     * "-" as the one placeholder.
     */
    private String checkForEmpty(String value) {
        if (value != null && value.trim().length() != 0) {
            return value.trim();
        }
        return "-";
    }
}
