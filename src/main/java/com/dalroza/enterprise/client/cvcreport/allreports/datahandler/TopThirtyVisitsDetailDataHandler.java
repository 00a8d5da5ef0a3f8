/*
 * Loads one producer's visit detail records from the report server into a sortable 19-column
 * table, and emails the loaded rows as an Excel attachment. populateData formats the date range
 * and passes the bundle values to the Reports service. On a success status the callback builds
 * string rows with getTableData, shows them through populateTable, then adds column comparators
 * and a row click listener that opens ReportDetailActivity. The header and columnVisibility lists
 * set up in the constructor fix the column order that every row, the date comparator's index, the
 * Excel export and the detail screen rely on. mailData reads rows back from the table's data
 * adapter, so it only has data after a load, and writes the workbook on an AsyncTask before
 * handing it to Utils.sendMail.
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

public class TopThirtyVisitsDetailDataHandler implements ReportTableFragment.TableDataHandler {

    private static final String TAG = CRMVisitsDataHandler.class.getSimpleName();
    /**
     * The table that has the row click listener: each load of the same table adds it only once.
     */
    private SortableTableView listenedTable;
    /**
     * Column labels in display order; index i labels the i-th value of every row built in
     * getTableData, the Excel header, and the labels sent to the detail screen.
     */
    public List<String> header = new ArrayList<>();
    /**
     * Visibility flag per column, kept at the same index as header; both the header adapter and
     * the data adapter receive it, so a column hidden here still carries data in each row.
     */
    private List<Boolean> columnVisibility = new ArrayList<>();

    /**
     * Adds each label together with its flag so the two lists stay the same length: 19 columns, of
     * which 7 start visible (Name, Producer Id, Start Date, Requested By, Division Id, Visitor1,
     * Visitor2).
     */
    public TopThirtyVisitsDetailDataHandler() {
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
     * Requests one producer's details for the given range and fills the table when the response
     * arrives; every path through the callback dismisses the progress view shown here.
     */
    @Override
    public void populateData(final Context context, final SortableTableView sortableTableView, Bundle args,
                             Date startDate, Date endDate, CustomHeaderAdapter.HeaderClickListener headerlistener) {
        // With no PRODUCER_ID in the bundle the literal "Details" is sent as the producer id;
        // MONTH and YEAR fall back to 0.
        String producerId = args.getString("PRODUCER_ID", "Details");
        String crmName = args.getString("CRM_NAME", "");
        int month = args.getInt("MONTH", 0);
        int year = args.getInt("YEAR", 0);
        // Hides the empty-data indicator while loading, so a previous empty result isn't shown
        // over the new request.
        setEmptyDataIndicator(sortableTableView, false);
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
        // The server receives both dates as MMddyyyy strings.
        String sDate = Utils.formatDateTime(startDate, "MMddyyyy");
        String eDate = Utils.formatDateTime(endDate, "MMddyyyy");

        // Make a call to get data from Server with sDate, eDate
        ServiceLocator.get().need(Reports.class).getCRMCallReportDetails(context, sDate, eDate, producerId, crmName, month, year, new RPSResponse<CallReportsByCRMDetailsData>() {
            @Override
            public void response(CallReportsByCRMDetailsData response) {
                ((BaseActivity) context).dismissProgressView();
                // Success is decided by matching the response status to the statusSuccess string
                // resource; a null response or any other status shows an alert and leaves the
                // table as it was.
                if (response != null && response.getStatus().equals(context.getString(R.string.statusSuccess))) {
                    // Populate Table data
                    populateTable(context, sortableTableView, response, headerlistener);
                    // Comparators are set again on each successful load; the click listener call
                    // below adds a listener only the first time a given table is seen.
                    addComparator(sortableTableView);
                    addClickListener(context, sortableTableView);
                } else {
                    ((BaseActivity) context).showAlertMessage(response != null ? response.getMessage() : context.getString(R.string.noDataFoundText));
                }
            }

            // A request failure closes the activity, whether the alert is confirmed or cancelled,
            // since there is no data to show.
            @Override
            public void error(Throwable ex) {
                ((BaseActivity) context).dismissProgressView();
                String message = Utils.getErrorMessage(context, ex);

                ((BaseActivity) context).showAlertMessage(context.getString(R.string.alertTitleText), message, new DialogInterface.OnClickListener() {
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
    public void mailData(final Context context, Bundle args, final SortableTableView sortableTableView, Date startDate, Date endDate) {
        // Storage is checked before anything else, so no progress view or task starts when the
        // file can't be written.
        boolean canSDExcelWritable = StorageHelper.checkStorage(context);
        if (!canSDExcelWritable) {
            ((BaseActivity) context).showAlertMessage(StorageHelper.getErrorMessage());
            return;
        }
        // Exports the rows the data adapter currently holds; an empty or absent list stops here
        // with a no-data alert.
        final List<List<String>> data = sortableTableView.getDataAdapter().getData();
        if (data == null || data.size() == 0) {
            ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
            return;
        }
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));
        // The workbook is built off the main thread in doInBackground; onPostExecute runs on the
        // UI thread, where the progress view is dismissed and the mail is started.
        AsyncTask<Void, Void, File> emailtask = new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected File doInBackground(Void... params) {
                return createExcelSheet(context, data);
            }

            @Override
            protected void onPostExecute(File workbook) {
                super.onPostExecute(workbook);
                ((BaseActivity) context).dismissProgressView();
                if (workbook != null) {
                    // The subject's dates come from FilterFragment.fromCal and toCal, formatted as
                    // dd-MMM-yyyy, not from this method's startDate and endDate.
                    String subject = CVCReportType.TOP_THIRTY.getModuleName()
                            + " " + context.getString(R.string.details)
                            + " " + context.getString(R.string.fromWithColonText)
                            + " " + Utils.formatDateTime(FilterFragment.fromCal
                            .getTime(), "dd-MMM-yyyy")
                            + " " + context.getString(R.string.toWithColonText)
                            + " " + Utils.formatDateTime(FilterFragment.toCal.getTime(), "dd-MMM-yyyy");
                    String body = context.getString(R.string.emailBodyText);
                    // A returned file is still checked for existence and readability before
                    // attaching; otherwise the same attachment error alert is shown as for a null
                    // file.
                    if (workbook.exists() && workbook.canRead()) {
                        Utils.sendMail(context, subject, body, workbook);
                    } else {
                        ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                    }
                } else {
                    ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                }
            }
        };
        emailtask.execute();
    }

    /**
     * Turns each row into a map from column index to value, e.g. a row ["abc", "-"] becomes
     * {0="abc", 1="-"}, and writes them under the header labels with Utils.createExcelSheet.
     */
    private File createExcelSheet(Context context, List<List<String>> data) {
        String reportName = CVCReportType.TOP_THIRTY.getModuleName()
                + " " + context.getString(R.string.details) + context.getString(R.string.excelFileExtension);
        List<Map<Integer, String>> excelData = new ArrayList<>();
        for (List<String> itemData : data) {
            // Sized for header.size() entries, since each row holds one value per column.
            Map<Integer, String> itemDataMap = new HashMap<>(header.size());
            int slNo = 0;
            for (String item : itemData) {
                itemDataMap.put(slNo++, item);
            }
            excelData.add(itemDataMap);
        }
        return Utils.createExcelSheet(context, reportName, header, excelData, true);
    }

    /**
     * Rebuilds the header adapter, data adapter, sort arrows and column widths on every load, so a
     * reload replaces what an earlier load set up.
     */
    private void populateTable(Context context, SortableTableView sortableTableView, CallReportsByCRMDetailsData response, CustomHeaderAdapter.HeaderClickListener headerlistener) {
        sortableTableView.setColumnCount(header.size());
        sortableTableView.setHeaderAdapter(new CustomHeaderAdapter(context, header, columnVisibility, headerlistener));
        List<List<String>> data = getTableData(response);
        // An empty result shows the empty-data indicator and hides the table itself.
        setEmptyDataIndicator(sortableTableView, data.isEmpty());
        sortableTableView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        CustomDataAdapter dataAdapter = new CustomDataAdapter(context, data, columnVisibility);
        // The same list is given as the unfiltered data, so the adapter starts with no filter
        // applied.
        dataAdapter.setUnfilteredData(data);
        sortableTableView.setDataAdapter(dataAdapter);
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());
        // The 200dp default width is replaced for every column by the loop, so each column ends up
        // 175dp wide.
        TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(context, header.size(), 200);
        for (int index = 0; index < header.size(); index++) {
            columnModel.setColumnWidth(index, 175);
        }
        sortableTableView.setColumnModel(columnModel);
    }

    /**
     * Returns null only for a null response; a null detail list gives an empty list, which
     * populateTable treats as no data.
     */
    private List<List<String>> getTableData(CallReportsByCRMDetailsData response) {
        if (response == null) {
            return null;
        }
        List<CallReportsByCRMDetailsData.Detail> details = response.getOutput().getDetailList();
        List<List<String>> data = new ArrayList<>();
        if (details != null) {
            data = new ArrayList<>(details.size());
            for (CallReportsByCRMDetailsData.Detail detail : details) {
                // The add calls below must follow the header order exactly: the date comparator
                // uses index 3 and the detail screen pairs labels and values by position.
                List<String> row = new ArrayList<>(header.size());
                row.add(checkForEmpty(detail.getName()));//Name
                row.add(checkForEmpty(detail.getProducerId()));//Producer Id
                row.add(checkForEmpty(detail.getStatus()));//Status
                // A non-empty start date is parsed as yyyy-MM-dd'T'HH:mm:ss and re-shown as
                // dd-MMM-yyyy, the format getDateComparator parses back; an empty one becomes "-"
                // through checkForEmpty.
                if (!TextUtils.isEmpty(detail.getStartDate())) {
                    row.add(checkForEmpty(Utils.formatDateTime(Utils.getDateFromString(detail.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), "dd-MMM-yyyy")));//Start Date
                } else {
                    row.add(checkForEmpty(detail.getStartDate()));//Start Date
                }
                row.add(checkForEmpty(detail.getRequestedBy()));//Requested By
                row.add(checkForEmpty(detail.getDivisionId()));//Division Id
                row.add(checkForEmpty(detail.getTripType()));//Trip Type
                row.add(checkForEmpty(detail.getCity()));//City
                row.add(checkForEmpty(detail.getState()));//State
                row.add(checkForEmpty(detail.getPrimaryContact()));//Primary Contact
                row.add(checkForEmpty(detail.getSecondaryContact()));//Secondary Contact
                row.add(checkForEmpty(detail.getVisitor1()));//Visitor1
                row.add(checkForEmpty(detail.getVisitor2()));//Visitor2
                row.add(checkForEmpty(detail.getVisitor3()));//Visitor3
                row.add(checkForEmpty(detail.getVisitor4()));//Visitor4
                row.add(checkForEmpty(detail.getVisitor5()));//Visitor5
                row.add(checkForEmpty(detail.getVisitor6()));//Visitor6
                row.add(checkForEmpty(detail.getRating()));//Rating
                row.add(checkForEmpty(detail.getResults()));//Results
                data.add(row);
            }
        }
        return data;
    }

    /**
     * Shows or hides the table's empty-data indicator view according to isVisible.
     */
    private void setEmptyDataIndicator(SortableTableView tableView, boolean isVisible) {
        if (isVisible) {
            tableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        } else {
            tableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * Gives every column a plain string comparator, then replaces the one for column 3, Start
     * Date, with a date comparator, because dd-MMM-yyyy text sorted as strings orders by day first
     * rather than by date.
     */
    private void addComparator(SortableTableView sortableTableView) {
        // Column comparator
        for (int colIndex = 0; colIndex < header.size(); colIndex++) {
            final int finalColIndex = colIndex;
            sortableTableView.setColumnComparator(colIndex, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> lhs, List<String> rhs) {
                    // Case-sensitive lexical comparison; values are never null, since
                    // checkForEmpty turns null or blank values into "-".
                    return lhs.get(finalColIndex).compareTo(rhs.get(finalColIndex));
                }
            });
        }
        // Date comparator
        sortableTableView.setColumnComparator(3, getDateComparator(3));
    }

    /**
     * Parses both cells as dd-MMM-yyyy and orders by date when both parse.
     */
    private Comparator<List<String>> getDateComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> row1, List<String> row2) {
                // The "-" placeholder can't be parsed as a date: it ends in the catch block and
                // sorts after every date; two placeholders compare as equal.
                try {
                    Date date1 = Utils.getDateFromString(row1.get(columnIndex), "dd-MMM-yyyy");
                    Date date2 = Utils.getDateFromString(row2.get(columnIndex), "dd-MMM-yyyy");
                    return date1.compareTo(date2);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                }
                // Reached only after a parse or comparison failure: a "-" row sorts after a valid
                // date, while two values that fail to parse and are not "-" compare as equal.
                return Boolean.compare("-".equals(row1.get(columnIndex)), "-".equals(row2.get(columnIndex)));
            }
        };
    }

    /**
     * The row click listener keeps the context and the header list from the first load of this
     * table, because later loads of the same table return early.
     */
    private void addClickListener(final Context context, SortableTableView sortableTableView) {
        if (listenedTable == sortableTableView) {
            return;
        }
        listenedTable = sortableTableView;
        // Add click listener
        sortableTableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {
                // rowIndex is not used; the clicked row's values are sent as they are, in header
                // order.
                Intent startReportDetailIntent = new Intent(context, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                // The casts hold because header is created as an ArrayList and getTableData builds
                // each row as an ArrayList.
                bundle.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList<String>) header);
                bundle.putStringArrayList("EXTRA_KEY_DATA", (ArrayList<String>) clickedData);
                startReportDetailIntent.putExtras(bundle);
                context.startActivity(startReportDetailIntent);
            }
        });
    }

    /**
     * Turns null or whitespace-only text into "-" and otherwise trims, e.g. "  abc " becomes
     * "abc", so every cell is non-null and blank values share one placeholder for sorting and
     * display.
     */
    private String checkForEmpty(String text) {
        if (text == null || text.trim().length() == 0) {
            return "-";
        }
        return text.trim();
    }
}
