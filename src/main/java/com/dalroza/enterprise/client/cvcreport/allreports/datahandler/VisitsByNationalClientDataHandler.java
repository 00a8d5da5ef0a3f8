/*
 * Loads visit detail records for one producer, client and month from the Reports service into a
 * sortable table, and can mail the loaded rows as a spreadsheet. populateData sends the request;
 * on success it runs populateTable, which sets the headers, adapter and widths, then attaches
 * comparators and the row click listener. getTableData turns each record into a row of strings in
 * the same order as header, so header, columnVisibility, the comparator indexes, the detail screen
 * and the spreadsheet columns all depend on that position order. mailData reads the rows back from
 * the table's adapter and writes the file on a background task before handing it to the mail
 * helper.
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
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.VisitsByNationalClientsDetailsData;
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
 * One instance keeps the column lists and the table that already has a click listener, and both
 * are reused on every call to populateData.
 */
public class VisitsByNationalClientDataHandler implements ReportTableFragment.TableDataHandler {
    private static final String TAG = VisitsByNationalClientDataHandler.class.getSimpleName();
    /**
     * The table that has the row click listener: each load of the same table adds it only once.
     */
    private SortableTableView listenedTable;

    /**
     * Column titles, where index i matches cell i of every row built by getTableData;
     * addClickListener casts this list to ArrayList, so it has to stay one.
     */
    public List<String> header = new ArrayList<>();
    /**
     * One flag per header entry, passed to both custom adapters: of the 19 columns, 7 start as
     * true and 12 as false.
     */
    private List<Boolean> columnVisibility = new ArrayList<>();

    /**
     * Each title is added together with its flag so the two lists stay the same length; a new
     * column also needs a cell at the same position in getTableData, and addComparator assumes
     * "Start Date" stays at index 3.
     */
    public VisitsByNationalClientDataHandler() {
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
        header.add("National Client");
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

    @Override
    public void populateData(final Context context, final SortableTableView sortableTableView, Bundle args, Date fromDate, Date toDate, CustomHeaderAdapter.HeaderClickListener headerClickListener) {
        // Missing arguments fall back to "Details" for the producer, an empty client name and 0
        // for month and year, and these values are sent as they are.
        String producerID = args.getString("PRODUCER_ID", "Details");
        String clientName = args.getString("CLIENT", "");
        int monthNumber = args.getInt("MONTH", 0);
        int yearNumber = args.getInt("YEAR", 0);

        // Hides the indicator left over from an earlier empty result while the new request runs.
        setEmptyDataIndicator(sortableTableView, false);
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
        // Both date bounds are sent as MMddyyyy strings, along with the producer, client, month
        // and year read above.
        ServiceLocator.get().need(Reports.class).getNationalClientVisitDetails(context, Utils.formatDateTime(fromDate, "MMddyyyy"), Utils.formatDateTime(toDate, "MMddyyyy"),
                producerID, clientName, monthNumber, yearNumber, new RPSResponse<VisitsByNationalClientsDetailsData>() {
                    @Override
                    public void response(VisitsByNationalClientsDetailsData visitsByNationalClientsDetailData) {
                        ((BaseActivity) context).dismissProgressView();
                        // A response counts as success only when it is non-null and its status
                        // equals the success string; otherwise the server's message or the no-data
                        // text is shown and the screen stays open. The table gets its adapter
                        // first, then comparators and the click listener.
                        if (visitsByNationalClientsDetailData != null && visitsByNationalClientsDetailData.getStatus().equals(context.getString(R.string.statusSuccess))) {
                            populateTable(context, sortableTableView, visitsByNationalClientsDetailData, headerClickListener);
                            addComparator(sortableTableView);
                            addClickListener(context, sortableTableView);
                        } else {
                            ((BaseActivity) context).showAlertMessage(visitsByNationalClientsDetailData != null
                                    ? visitsByNationalClientsDetailData.getMessage() : context.getString(R.string.noDataFoundText));
                        }
                    }

                    // Unlike a failed status, a request error finishes the activity whether the
                    // alert is confirmed or cancelled.
                    @Override
                    public void error(Throwable error) {
                        ((BaseActivity) context).dismissProgressView();
                        String msg = Utils.getErrorMessage(context, error);
                        ((BaseActivity) context).showAlertMessage(context.getString(R.string.alertTitleText), msg, new DialogInterface.OnClickListener() {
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

    @Override
    public void mailData(final Context context, final Bundle args, SortableTableView sortableTableView, Date fromDate, Date toDate) {
        // When the storage check fails, only the storage helper's message is shown and no file is
        // written.
        if (StorageHelper.checkStorage(context)) {
            // The rows come from the table's adapter and are not fetched again, so there is
            // nothing to mail until a load has filled the table.
            final List tableData = sortableTableView.getDataAdapter().getData();

            if (tableData == null || tableData.size() == 0) {
                ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
            } else {
                ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));

                // The spreadsheet is built off the main thread; onPostExecute runs back on the
                // main thread, where it dismisses the progress view and shows alerts.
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
                            // The subject's date range comes from FilterFragment's static
                            // calendars, not from the fromDate and toDate parameters of this
                            // method.
                            String subject = CVCReportType.VISITS_BY_NATIONAL_CLIENTS.getModuleName() + " " + context.getString(R.string.details);
                            subject = subject + " " + context.getString(R.string.fromWithColonText) + " " + Utils.formatDateTime(FilterFragment.fromCal.getTime(), "dd-MMM-yyyy") + " " +
                                    context.getString(R.string.toWithColonText) + " " + Utils.formatDateTime(FilterFragment.toCal.getTime(), "dd-MMM-yyyy");
                            final String body = context.getString(R.string.emailBodyText);
                            // The returned file is checked again for existence and read access
                            // before it is attached.
                            if (!file.exists() || !file.canRead()) {
                                ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                                return;
                            }
                            Utils.sendMail(context, subject, body, file);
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
     * Turns each row into a map from column index to cell, so a row ["A", "B"] becomes {0: "A", 1:
     * "B"}, and the header list supplies the titles for those indexes.
     */
    private File createExcelSheet(Context context, List<List<String>> tableData) {
        // The name is only the module name, the details text and the extension, so every export of
        // this report gets the same file name.
        String fileName = CVCReportType.VISITS_BY_NATIONAL_CLIENTS.getModuleName() + " " + context.getString(R.string.details) + context.getString(R.string.excelFileExtension);

        List<Map<Integer, String>> data = new ArrayList<>();
        for (List<String> row : tableData) {
            int i = 0;
            Map<Integer, String> map = new HashMap<>(header.size());
            for (String cell : row) {
                map.put(i++, cell);
            }
            data.add(map);
        }
        return Utils.createExcelSheet(context, fileName, header, data, true);
    }

    private void populateTable(Context context, SortableTableView sortableTableView, VisitsByNationalClientsDetailsData visitsByNationalClientsDetailData,
                               CustomHeaderAdapter.HeaderClickListener headerClickListener) {
        // Every column in header is registered, including those whose visibility flag is false.
        sortableTableView.setColumnCount(header.size());
        sortableTableView.setHeaderAdapter(new CustomHeaderAdapter(context, header, columnVisibility, headerClickListener));
        List<List<String>> tableData = getTableData(visitsByNationalClientsDetailData);
        // An empty result shows the indicator and hides the table instead of showing an empty
        // grid.
        setEmptyDataIndicator(sortableTableView, tableData.isEmpty());
        sortableTableView.setVisibility(tableData.isEmpty() ? View.GONE : View.VISIBLE);
        CustomDataAdapter customDataAdapter = new CustomDataAdapter(context, tableData, columnVisibility);
        customDataAdapter.setUnfilteredData(tableData);
        sortableTableView.setDataAdapter(customDataAdapter);
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());

        // The model's default width of 200 dp is replaced by 175 dp for each column in the loop
        // below, so the default is never used.
        final TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(context, header.size(), 200);
        for (int i = 0; i < header.size(); i++) {
            columnModel.setColumnWidth(i, 175);
        }
        sortableTableView.setColumnModel(columnModel);
    }

    /**
     * Returns null only for null input, and the one caller has already checked for that. A null
     * detail list gives an empty list, which populateTable shows as the empty state. Every row
     * gets 19 cells in header order, with empty values replaced by "-".
     */
    private List<List<String>> getTableData(VisitsByNationalClientsDetailsData visitsByNationalClientsDetailData) {
        if (visitsByNationalClientsDetailData == null) {
            return null;
        }

        List<VisitsByNationalClientsDetailsData.Detail> detailList = visitsByNationalClientsDetailData.getOutput().getDetailList();
        List<List<String>> tableData = new ArrayList<>();
        if (detailList != null) {
            tableData = new ArrayList<>(detailList.size());
            for (VisitsByNationalClientsDetailsData.Detail detail : detailList) {
                List<String> row = new ArrayList<>(header.size());

                row.add(this.checkForEmpty(detail.getName()));
                row.add(this.checkForEmpty(detail.getProducerId()));
                row.add(this.checkForEmpty(detail.getStatus()));

                // A non-empty start date is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and
                // rewritten as dd-MMM-yyyy, the pattern getDateComparator parses back when
                // sorting.
                if (!TextUtils.isEmpty(detail.getStartDate())) {
                    row.add(this.checkForEmpty(Utils.formatDateTime(Utils.getDateFromString(detail.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), "dd-MMM-yyyy")));
                } else {
                    // A null or blank start date skips parsing and becomes the "-" placeholder.
                    row.add(this.checkForEmpty(detail.getStartDate()));
                }

                row.add(this.checkForEmpty(detail.getRequestedBy()));
                row.add(this.checkForEmpty(detail.getNationalClient()));
                row.add(this.checkForEmpty(detail.getTripType()));
                row.add(this.checkForEmpty(detail.getCity()));
                row.add(this.checkForEmpty(detail.getState()));
                row.add(this.checkForEmpty(detail.getPrimaryContact()));
                row.add(this.checkForEmpty(detail.getSecondaryContact()));
                row.add(this.checkForEmpty(detail.getVisitor1()));
                row.add(this.checkForEmpty(detail.getVisitor2()));
                row.add(this.checkForEmpty(detail.getVisitor3()));
                row.add(this.checkForEmpty(detail.getVisitor4()));
                row.add(this.checkForEmpty(detail.getVisitor5()));
                row.add(this.checkForEmpty(detail.getVisitor6()));
                row.add(this.checkForEmpty(detail.getRating()));
                row.add(this.checkForEmpty(detail.getResults()));

                tableData.add(row);
            }
        }
        return tableData;
    }

    private void setEmptyDataIndicator(SortableTableView sortableTableView, boolean show) {
        if (show) {
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        } else {
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * Every column first gets a plain String.compareTo, which is case-sensitive and character by
     * character: "10" sorts before "9", and "-" sorts before digits and letters.
     */
    private void addComparator(SortableTableView sortableTableView) {
        for (int i = 0; i < header.size(); i++) {
            final int columnIndex = i;
            sortableTableView.setColumnComparator(i, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> firstList, List<String> secondList) {
                    // Cells are never null here, because checkForEmpty turns null into "-".
                    return firstList.get(columnIndex).compareTo(secondList.get(columnIndex));
                }
            });
        }

        // The "Start Date" column sorts by date rather than text
        sortableTableView.setColumnComparator(3, getDateComparator(3));
    }

    /**
     * Parses cells with the same dd-MMM-yyyy pattern getTableData writes. Only the "-" placeholder
     * fails to parse; it sorts after every date, and two placeholders compare as equal.
     */
    private Comparator<List<String>> getDateComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> firstList, List<String> secondList) {
                try {
                    return Utils.getDateFromString(firstList.get(columnIndex), "dd-MMM-yyyy").compareTo(Utils.getDateFromString(secondList.get(columnIndex), "dd-MMM-yyyy"));
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                }
                // A cell that is neither a parsable date nor "-" also lands here and compares as
                // equal to any date.
                return Boolean.compare("-".equals(firstList.get(columnIndex)), "-".equals(secondList.get(columnIndex)));
            }
        };
    }

    private void addClickListener(final Context context, SortableTableView sortableTableView) {
        // The check is by identity, so a different table instance gets its own listener and
        // becomes the one that is tracked.
        if (listenedTable == sortableTableView) {
            return;
        }
        listenedTable = sortableTableView;
        sortableTableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {
                Intent detailIntent = new Intent(context, ReportDetailActivity.class);
                Bundle args = new Bundle();
                // Labels and values are paired by index, so the detail screen gets every column,
                // including the ones whose visibility flag is false.
                args.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList) header);
                // clickedData is one of the row lists built by getTableData, so the ArrayList cast
                // matches how rows are created.
                args.putStringArrayList("EXTRA_KEY_DATA", (ArrayList<String>) clickedData);
                detailIntent.putExtras(args);
                context.startActivity(detailIntent);
            }
        });
    }

    /**
     * Null or whitespace-only text becomes "-" and anything else is trimmed, so "  x  " is stored
     * as "x"; the date comparator relies on this placeholder.
     */
    private String checkForEmpty(String data) {

        if (data == null || data.trim().length() == 0) {
            return "-";
        } else {
            return data.trim();
        }
    }
}
