/*
 * Loads call-report detail rows for either an agency or a producer, shows them in a sortable
 * table, and can export the shown rows to a spreadsheet sent by mail. populateData picks the
 * server call from the bundle, and its callback turns each detail into 19 string cells via
 * getTableData, rebuilds the table through populateTable, then adds column comparators and a row
 * click listener. The header list, the visibility flags, the column widths and the cells of each
 * row all share one column order, so any column change must be made in all four places. mailData
 * reads whatever rows the table adapter currently holds, builds the file in the background, and
 * hands it to the mail helper.
 */
package com.dalroza.enterprise.client.cvcreport.callreport;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.cvcreport.common.CustomDataAdapter;
import com.dalroza.enterprise.client.cvcreport.common.CustomHeaderAdapter;
import com.dalroza.enterprise.client.cvcreport.common.ReportDetailActivity;
import com.dalroza.enterprise.client.cvcreport.common.ReportTableFragment;
import com.dalroza.enterprise.client.services.StorageHelper;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.api.CallReport;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.CallReportResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallReportDetailsDataHandler implements ReportTableFragment.TableDataHandler {
    private static final String TAG = CallReportDetailsDataHandler.class.getSimpleName();
    /**
     * The table that has the row click listener: each load of the same table adds it only once.
     */
    private SortableTableView listenedTable;
    public static final String REPORT_BY_AGENCY = "REPORT_BY_AGENCY";
    public static final String REPORT_BY_PRODUCER = "PRODUCER";
    public static final String EXTRA_KEY_REPORT_BY = "REPORT_BY";
    public static final String EXTRA_KEY_REPORT_TYPE = "REPORT_TYPE";
    public static final String EXTRA_KEY_PRODUCER_ID = "PRODUCER_ID";

    /**
     * Parses the server's date-time text. toSDF renders and re-parses the display form. Both use
     * the default locale, so month abbreviations follow the device language.
     */
    private SimpleDateFormat fromSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat toSDF = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Holds the details from the last successful response; populateData clears it before each
     * request, so a failed or empty load shows no rows.
     */
    private List<CallReportResponse.Detail> detailList = new ArrayList<>();
    private List<String> header = new ArrayList<>();
    private List<Boolean> columnVisibility = new ArrayList<>();

    /**
     * Fills the 19 column titles and their visibility flags in matching order; index i of header
     * describes cell i of every row built by getTableData.
     */
    public CallReportDetailsDataHandler() {
        header.add("Name");
        columnVisibility.add(true);
        header.add("Producer ID");
        columnVisibility.add(true);
        header.add("Status");
        columnVisibility.add(false);
        header.add("Start Date");
        columnVisibility.add(true);
        header.add("Requested By");
        columnVisibility.add(true);
        header.add("Membership");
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
     * Chooses the agency or producer endpoint by comparing the REPORT_BY extra with
     * REPORT_BY_AGENCY; any other value, including REPORT_BY_PRODUCER, takes the producer path. A
     * missing REPORT_BY extra makes the equals call throw.
     */
    @Override
    public void populateData(final Context context, final SortableTableView tableView, Bundle bundle, Date from, Date to, final CustomHeaderAdapter.HeaderClickListener listener) {
        String producerId = bundle.getString(EXTRA_KEY_PRODUCER_ID);
        String reportBy = bundle.getString(EXTRA_KEY_REPORT_BY);
        String reportType = bundle.getString(EXTRA_KEY_REPORT_TYPE);
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
        CallReport callReport = ServiceLocator.get().need(CallReport.class);
        // The list is cleared and the empty indicator hidden before the request, so a stale table
        // or indicator is not left over while loading.
        detailList.clear();
        setEmptyDataIndicator(tableView, false);
        if (reportBy.equals(REPORT_BY_AGENCY)) {
            callReport.getCallReportByAgency(context, Utils.getHeader(context), from, to, producerId, reportType, new RPSResponse<List<CallReportResponse>>() {
                @Override
                public void response(List<CallReportResponse> callReportAgencyResponses) {
                    ((BaseActivity) context).dismissProgressView();
                    // Only the first response element is read; an empty response, or one with no
                    // details, leaves detailList empty and the table shows its empty indicator.
                    if (callReportAgencyResponses != null && !callReportAgencyResponses.isEmpty() && callReportAgencyResponses.get(0).getOutput().getDetail() != null && !callReportAgencyResponses.get(0).getOutput().getDetail().isEmpty()) {
                        detailList = callReportAgencyResponses.get(0).getOutput().getDetail();
                    }
                    // Comparators and the click listener are added only after a successful
                    // response; the error path below just rebuilds the table from the cleared
                    // list.
                    populateTable(context, tableView, detailList, listener);
                    addComparator(tableView);
                    addClickListener(context, tableView);
                }

                @Override
                public void error(Throwable e) {
                    ((BaseActivity) context).dismissProgressView();
                    ((BaseActivity) context).showAlertMessage(Utils.getErrorMessage(context, e));
                    // detailList was cleared before the request, so an error shows an empty table
                    // next to the alert.
                    populateTable(context, tableView, detailList, listener);
                }
            });
        } else {
            callReport.getCallReportByProducer(context, Utils.getHeader(context), from, to, producerId, reportType, new RPSResponse<List<CallReportResponse>>() {
                @Override
                public void response(List<CallReportResponse> callReportProducerResponses) {
                    ((BaseActivity) context).dismissProgressView();
                    if (callReportProducerResponses != null && !callReportProducerResponses.isEmpty() && callReportProducerResponses.get(0).getOutput().getDetail() != null && !callReportProducerResponses.get(0).getOutput().getDetail().isEmpty()) {
                        detailList = callReportProducerResponses.get(0).getOutput().getDetail();
                    }
                    populateTable(context, tableView, detailList, listener);
                    addComparator(tableView);
                    addClickListener(context, tableView);
                }

                @Override
                public void error(Throwable e) {
                    ((BaseActivity) context).dismissProgressView();
                    ((BaseActivity) context).showAlertMessage(Utils.getErrorMessage(context, e));
                    populateTable(context, tableView, detailList, listener);
                }
            });
        }
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden indicator takes no layout space.
     */
    private void setEmptyDataIndicator(SortableTableView tableView, boolean show) {
        if (show) {
            tableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        } else {
            tableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * The file name defaults to the agency title and switches to the producer title only when
     * REPORT_BY equals REPORT_BY_PRODUCER.
     */
    @Override
    public void mailData(final Context context, Bundle bundle, final SortableTableView tableView, final Date from, final Date to) {
        final String reportName = context.getString(R.string.reportByAgency);
        final String fileName = bundle.getString(CallReportDetailsDataHandler.EXTRA_KEY_REPORT_BY).equals(CallReportDetailsDataHandler.REPORT_BY_PRODUCER) ? context.getString(R.string.reportByProducer) : reportName;
        // Storage is checked before anything else, so no progress view is shown when the file
        // could not be written.
        if (!StorageHelper.checkStorage(context)) {
            ((BaseActivity) context).showAlertMessage(StorageHelper.getErrorMessage());
            return;
        }
        // Exports the rows the table adapter holds at this moment, not detailList, so the file
        // matches what the table has loaded.
        final List<List<String>> tableData = (List<List<String>>) tableView.getDataAdapter().getData();
        if (tableData.isEmpty()) {
            ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
            return;
        }

        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
        AsyncTask<Void, Void, File> asyncTask = new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected File doInBackground(Void... params) {
                // Runs off the main thread; the file is built from the captured tableData and
                // fileName.
                return createExcelSheet(context, tableData, fileName);
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                ((BaseActivity) context).dismissProgressView();
                if (file != null) {
                    // Slashes in the title become " - ", so a title "A/B" shows as "A - B", and
                    // both dates are written as dd-MMM-yyyy.
                    String subject = fileName.replace("/", " - ") + " " + context.getString(R.string.fromWithColonText) + " " + Utils.formatDateTime(from, "dd-MMM-yyyy") + " " + context.getString(R.string.toWithColonText) + " " + Utils.formatDateTime(to, "dd-MMM-yyyy");
                    String text = context.getString(R.string.emailBodyText) + " " + fileName + ".";
                    // A file that was returned but cannot be read gets the same alert as a null
                    // file, and no mail is started.
                    if (!file.exists() || !file.canRead()) {
                        ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                        return;
                    }
                    Utils.sendMail(context, subject, text, file);
                } else {
                    ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Turns each row into a map from column index to cell, so a row of 19 cells gives keys 0 to 18
     * that line up with header when the sheet is written.
     */
    private File createExcelSheet(Context context, List<List<String>> tableData, String fileName) {
        List list = new ArrayList<>();
        for (List<String> row :
                tableData) {
            int i = 0;
            Map<Integer, String> map = new HashMap<>(header.size());
            for (String cell : row) {
                map.put(i, cell);
                i++;
            }
            list.add(map);
        }

        // The file name is the title with slashes replaced, followed by the extension string
        // resource.
        return Utils.createExcelSheet(context, fileName.replace("/", " - ") + context.getString(R.string.excelFileExtension), header, list, true);
    }

    /**
     * The listener keeps the context given on the first call for this table; later loads of the
     * same table reuse it.
     */
    private void addClickListener(final Context context, final SortableTableView tableView) {
        if (listenedTable == tableView) {
            return;
        }
        listenedTable = tableView;
        tableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {
                Intent intent = new Intent(context, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                // Both casts hold: header is built as an ArrayList, and each row from getTableData
                // is an ArrayList, so the detail screen gets the titles and the clicked row's
                // cells in the same order.
                bundle.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList<String>) header);
                bundle.putStringArrayList("EXTRA_KEY_DATA", (ArrayList<String>) clickedData);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    private void addComparator(SortableTableView tableView) {
        // Each column sorts by plain String.compareTo, which is case-sensitive and puts "-"
        // placeholders before letters and digits.
        for (int i = 0; i < header.size(); i++) {
            final int columnIndex = i;
            tableView.setColumnComparator(i, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> o1, List<String> o2) {
                    // Every row has a cell for every column because getTableData adds one cell per
                    // header entry.
                    return o1.get(columnIndex).compareTo(o2.get(columnIndex));
                }
            });
        }
        // "Start Date" is the only date column
        tableView.setColumnComparator(3, getDateComparator(3));
    }

    /**
     * Compares dd-MMM-yyyy cells as real dates, so dates in the same month of different years sort
     * by year and not by the text of the day.
     */
    private Comparator<List<String>> getDateComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> o1, List<String> o2) {
                int result = 0;
                try {
                    // If either cell fails to parse, for instance a "-" placeholder or an
                    // unformatted raw value, the exception is logged and the two rows compare as
                    // equal.
                    result = toSDF.parse(o1.get(columnIndex)).compareTo(toSDF.parse(o2.get(columnIndex)));
                } catch (ParseException e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                }
                return result;
            }
        };
    }

    /**
     * Rebuilds the column count, widths, header adapter and data adapter on every call, so a
     * reload fully replaces the previous table.
     */
    private void populateTable(final Context context, SortableTableView tableView, List<CallReportResponse.Detail> detailList, final CustomHeaderAdapter.HeaderClickListener listener) {
        tableView.setColumnCount(header.size());
        List<List<String>> tableData = getTableData(detailList);
        TableColumnDpWidthModel tableColumnWidthModel = calculateColumnWidth(context);
        tableView.setColumnModel(tableColumnWidthModel);
        setEmptyDataIndicator(tableView, tableData.isEmpty());
        // An empty result hides the table and shows the empty indicator instead.
        tableView.setVisibility(tableData.isEmpty() ? View.GONE : View.VISIBLE);
        tableView.setHeaderAdapter(new CustomHeaderAdapter(context, header, columnVisibility, listener));
        CustomDataAdapter tableDataAdapter = new CustomDataAdapter(context, tableData, columnVisibility);
        // The same row list is also passed to the adapter as its unfiltered data.
        tableDataAdapter.setUnfilteredData(tableData);
        tableView.setDataAdapter(tableDataAdapter);
    }

    /**
     * Widths are in dp; each width of 0 lines up with a false entry in columnVisibility, indices
     * 2, 6 to 10 and 13 to 18, so hidden columns take no space.
     */
    private TableColumnDpWidthModel calculateColumnWidth(final Context context) {
        final TableColumnDpWidthModel tableColumnModel = new TableColumnDpWidthModel(context, header.size());
        tableColumnModel.setColumnWidth(0, 200);
        tableColumnModel.setColumnWidth(1, 150);
        tableColumnModel.setColumnWidth(2, 0);
        tableColumnModel.setColumnWidth(3, 100);
        tableColumnModel.setColumnWidth(4, 200);
        tableColumnModel.setColumnWidth(5, 150);
        tableColumnModel.setColumnWidth(6, 0);
        tableColumnModel.setColumnWidth(7, 0);
        tableColumnModel.setColumnWidth(8, 0);
        tableColumnModel.setColumnWidth(9, 0);
        tableColumnModel.setColumnWidth(10, 0);
        tableColumnModel.setColumnWidth(11, 150);
        tableColumnModel.setColumnWidth(12, 150);
        tableColumnModel.setColumnWidth(13, 0);
        tableColumnModel.setColumnWidth(14, 0);
        tableColumnModel.setColumnWidth(15, 0);
        tableColumnModel.setColumnWidth(16, 0);
        tableColumnModel.setColumnWidth(17, 0);
        tableColumnModel.setColumnWidth(18, 0);

        return tableColumnModel;
    }

    /**
     * Builds cells in the exact header order; adding or moving a column here without changing
     * header, columnVisibility and the widths would shift every later column.
     */
    private List<List<String>> getTableData(List<CallReportResponse.Detail> detailList) {
        List<List<String>> tableData = new ArrayList<>(detailList.size());
        for (CallReportResponse.Detail detail : detailList) {
            List<String> record = new ArrayList<>(header.size());
            // Each cell goes through checkForEmpty, so no cell is null and the comparators can
            // call compareTo on any cell.
            record.add(checkForEmpty(detail.getName()));
            record.add(checkForEmpty(detail.getProducer_ID()));
            record.add(checkForEmpty(detail.getStatus()));
            try {
                // Converts the server's yyyy-MM-dd'T'HH:mm:ss value to dd-MMM-yyyy and drops the
                // time. If parsing fails, the raw value is stored unformatted ("-" when there is
                // none), so that cell may not parse as a date when sorting.
                record.add(checkForEmpty(toSDF.format(fromSDF.parse(checkForEmpty(detail.getStart_Date())))));
            } catch (ParseException e) {
                record.add(checkForEmpty(detail.getStart_Date()));
                e.printStackTrace();
            }
            record.add(checkForEmpty(detail.getRequested_By()));
            record.add(checkForEmpty(detail.getMembership()));
            record.add(checkForEmpty(detail.getTrip_Type()));
            record.add(checkForEmpty(detail.getCity()));
            record.add(checkForEmpty(detail.getState()));
            record.add(checkForEmpty(detail.getPrimaryContact()));
            record.add(checkForEmpty(detail.getSecondaryContact()));
            record.add(checkForEmpty(detail.getVisitor1()));
            record.add(checkForEmpty(detail.getVisitor2()));
            record.add(checkForEmpty(detail.getVisitor3()));
            record.add(checkForEmpty(detail.getVisitor4()));
            record.add(checkForEmpty(detail.getVisitor5()));
            record.add(checkForEmpty(detail.getVisitor6()));
            record.add(checkForEmpty(detail.getRating()));
            record.add(checkForEmpty(detail.getResults()));
            tableData.add(record);
        }

        return tableData;
    }

    /**
     * Trims the value and returns it; null, empty or whitespace-only input becomes "-". For
     * example, "  Ohio " becomes "Ohio", and "   " becomes "-".
     */
    private String checkForEmpty(String value) {
        return value != null && value.trim().length() != 0 ? value.trim() : "-";
    }
}
