/*
 * Fills a sortable table with coded-visit detail rows fetched from the reports service, and can
 * mail the rows the table holds as a spreadsheet. populateData reads its filters from the bundle,
 * shows a progress view and calls the service; on a success status it builds the table, then
 * installs the column comparators and the row click listener. header and columnVisibility are
 * parallel lists built in the constructor and shared by the header and data adapters, the row
 * builder, the comparators, the export and the detail screen, so every row carries exactly one
 * value per header entry. The context passed in is always cast to BaseActivity for progress views
 * and alerts.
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
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CVCCodedVisitDetailsData;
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

public class CVCCodedVisitDetailsDataHandler implements ReportTableFragment.TableDataHandler {

    /**
     * Tag for the log line written when a date cell fails to parse while sorting.
     */
    private static final String TAG = CVCCodedVisitDetailsDataHandler.class.getSimpleName();
    /**
     * The table that has the row click listener: each load of the same table adds it only once.
     */
    private SortableTableView listenedTable;

    /**
     * Column labels in display order; label i names value i of every row, and the list is also the
     * export header and the label list sent to the detail screen.
     */
    public List<String> header = new ArrayList<>();
    /**
     * One flag per header entry, given to both adapters; Status, City, State, both contacts,
     * Visitor3 to Visitor6, Rating and Results start as false.
     */
    private List<Boolean> columnVisibility = new ArrayList<>();

    /**
     * The order of these calls fixes the column indices: Start Date lands at index 3, which
     * addComparator relies on, and getTableData must add its values in the same order.
     */
    public CVCCodedVisitDetailsDataHandler() {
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
    public void populateData(final Context context, final SortableTableView sortableTableView, Bundle bundle, Date fromDate, Date toDate, CustomHeaderAdapter.HeaderClickListener headerClickListener) {

        // Missing keys fall back to a producer id of "Details", an empty coded type and a month
        // and year of 0, and these are sent to the service unchanged.
        String producerId = bundle.getString("PRODUCER_ID", "Details");
        String codedType = bundle.getString("CODED_TYPE", "");
        int month = bundle.getInt("MONTH", 0);
        int year = bundle.getInt("YEAR", 0);

        // Hides any indicator left from an earlier load before the new request starts.
        setEmptyDataIndicator(sortableTableView,false);
        ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));

        // Both dates are sent as MMddyyyy text; the callback runs later, so everything after it
        // happens in response or error.
        ServiceLocator.get().need(Reports.class)
                .getCVCCodedVisitDetails(context, Utils.formatDateTime(fromDate, "MMddyyyy"), Utils.formatDateTime(toDate, "MMddyyyy"), producerId, codedType, month, year, new RPSResponse<CVCCodedVisitDetailsData>() {
                    @Override
                    public void response(CVCCodedVisitDetailsData result) {

                        ((BaseActivity) context).dismissProgressView();

                        // Only a status equal to the success string builds the table; otherwise
                        // the server's message is shown, or the no-data text when there is no
                        // result at all.
                        if (result != null && result.getStatus().equals(context.getString(R.string.statusSuccess))) {
                            // Comparators and the click listener are added only after the adapter
                            // and column count are set, since they address columns by index.
                            populateTable(context, sortableTableView, result, headerClickListener);
                            addComparator(sortableTableView);
                            addClickListener(context, sortableTableView);
                        } else {
                            ((BaseActivity) context).showAlertMessage(result != null ? result.getMessage() : context.getString(R.string.noDataFoundText));
                        }
                    }

                    @Override
                    public void error(Throwable e) {

                        ((BaseActivity) context).dismissProgressView();

                        // Both dismissing and cancelling the error alert finish the activity, so a
                        // failed load closes the screen.
                        String errorMsg = Utils.getErrorMessage(context, e);
                        ((BaseActivity) context).showAlertMessage(context.getString(R.string.alertTitleText), errorMsg
                                , new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((BaseActivity)context).finish();
                                    }
                                }
                                , new DialogInterface.OnCancelListener(){
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        ((BaseActivity)context).finish();
                                    }
                                }
                        );
                    }
                });
    }

    @Override
    public void mailData(final Context context, final Bundle bundle, final SortableTableView sortableTableView, Date fromDate, Date toDate) {

        // Nothing is read from the table unless storage is available; otherwise the helper's own
        // error message is shown.
        boolean ableToStore = StorageHelper.checkStorage(context);
        if (ableToStore) {

            // Rows are read from the adapter on the calling thread and handed to the background
            // task, so the export reflects the rows as they stand, in the adapter's current order.
            final List<List<String>> list = sortableTableView.getDataAdapter().getData();

            // With no rows the method returns before the progress view is shown, so there is
            // nothing to dismiss.
            if (list == null || list.size() == 0) {
                ((BaseActivity) context).showAlertMessage(context.getString(R.string.noDataFoundText));
                return;
            }

            ((BaseActivity) context).showProgressView(context.getString(R.string.loadingText));

            AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected File doInBackground(Void... params) {
                   // The spreadsheet is written off the main thread; a null result is handled in
                   // onPostExecute.
                   return createExcelSheet(context, list);
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);

                    ((BaseActivity) context).dismissProgressView();

                    // A null file and an unreadable file both end in the same attachment error
                    // alert.
                    if (file != null) {
                        // The subject takes its dates from FilterFragment's static calendars, not
                        // from the fromDate and toDate parameters, formatted dd-MMM-yyyy between
                        // the from and to labels.
                        String subject = CVCReportType.CVC_CODED_VISITS.getModuleName() + " " + context.getString(R.string.details) + " " + context.getString(R.string.fromWithColonText) + " " + Utils.formatDateTime(FilterFragment.fromCal.getTime(), "dd-MMM-yyyy") + " " + context.getString(R.string.toWithColonText) + " " + Utils.formatDateTime(FilterFragment.toCal.getTime(), "dd-MMM-yyyy");
                        String body = context.getString(R.string.emailBodyText);

                        if (file.exists() && file.canRead()) {
                            Utils.sendMail(context, subject, body, file);
                        } else {
                           ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                        }
                    } else {
                        ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
                    }
                }
            };
            task.execute();
        } else {
            ((BaseActivity) context).showAlertMessage(StorageHelper.getErrorMessage());
        }
    }


    /**
     * Turns each row list into a map keyed by column index; for example the row ["x", "y"] becomes
     * {0: "x", 1: "y"}. The file name is the module name, a space, the details text and the
     * extension, and the final flag is passed through unchanged.
     */
    private File createExcelSheet(Context context, List<List<String>> list) {
        String excelFileName = CVCReportType.CVC_CODED_VISITS.getModuleName() + " " + context.getString(R.string.details) + context.getString(R.string.excelFileExtension);
        List<Map<Integer, String>> dataList = new ArrayList<>();
        for (List<String> row : list) {
            int i = 0;
            // The header size is only a capacity hint; a row with more values still gets every
            // value mapped.
            Map<Integer, String> rowMap = new HashMap<>(header.size());
            for (String value : row) {
                rowMap.put(i, value);
                i++;
            }
            dataList.add(rowMap);
        }
        return Utils.createExcelSheet(context, excelFileName, header, dataList, true);
    }

    private void populateTable(final Context context, final SortableTableView sortableTableView, final CVCCodedVisitDetailsData result, final CustomHeaderAdapter.HeaderClickListener headerClickListener) {

        // The column count comes from header, so a row shorter than header would leave cells
        // without data.
        sortableTableView.setColumnCount(header.size());

        sortableTableView.setHeaderAdapter(new CustomHeaderAdapter(context, header, columnVisibility, headerClickListener));
        // result was checked for null before this call, so getTableData returns a list here,
        // possibly empty.
        List<List<String>> dataList = getTableData(result);

        setEmptyDataIndicator(sortableTableView,dataList.isEmpty());

        // With no rows the table itself is hidden while the empty indicator is set visible.
        sortableTableView.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
        CustomDataAdapter customDataAdapter = new CustomDataAdapter(context, dataList, columnVisibility);
        // The same list is given as the unfiltered data, so the adapter starts with nothing
        // filtered out.
        customDataAdapter.setUnfilteredData(dataList);

        sortableTableView.setDataAdapter(customDataAdapter);
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());

        // The model starts with a 200 dp default width, and the loop then sets every column to 175
        // dp.
        final TableColumnDpWidthModel tableColumnDpWidthModel = new TableColumnDpWidthModel(context, header.size(), 200);
        for (int i = 0; i < header.size(); i++) {
            tableColumnDpWidthModel.setColumnWidth(i, 175);
        }
        sortableTableView.setColumnModel(tableColumnDpWidthModel);
    }

    /**
     * Builds one row per detail, in header order. It returns null when result is null, and no rows
     * when its detail list is null.
     */
    private List<List<String>> getTableData(CVCCodedVisitDetailsData result) {

        if(result == null){
            return null;
        }

        List<List<String>> dataList = new ArrayList<>();
        // getOutput() is dereferenced without a check, so a result without output throws here.
        final List<CVCCodedVisitDetailsData.Detail> detailList = result.getOutput().getDetailList();

        if (detailList != null) {
            dataList = new ArrayList<>(detailList.size());
            for (CVCCodedVisitDetailsData.Detail detail : detailList) {
                // Values are added in header order; adding or moving a column means changing
                // header, columnVisibility and this list together.
                List<String> innerList = new ArrayList<>(header.size());
                innerList.add(checkForEmpty(detail.getName()));
                innerList.add(checkForEmpty(detail.getProducerId()));
                innerList.add(checkForEmpty(detail.getStatus()));
                // A non-empty start date is parsed as yyyy-MM-dd'T'HH:mm:ss and redisplayed as
                // dd-MMM-yyyy, the form the date comparator parses back; an empty or null one
                // becomes "-".
                if (!TextUtils.isEmpty(detail.getStartDate())) {
                    innerList.add(checkForEmpty(Utils.formatDateTime(Utils.getDateFromString(detail.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), "dd-MMM-yyyy")));
                } else {
                    innerList.add(checkForEmpty(detail.getStartDate()));
                }
                innerList.add(checkForEmpty(detail.getRequestedBy()));
                innerList.add(checkForEmpty(detail.getTripType()));
                innerList.add(checkForEmpty(detail.getCity()));
                innerList.add(checkForEmpty(detail.getState()));
                innerList.add(checkForEmpty(detail.getPrimaryContact()));
                innerList.add(checkForEmpty(detail.getSecondaryContact()));
                innerList.add(checkForEmpty(detail.getVisitor1()));
                innerList.add(checkForEmpty(detail.getVisitor2()));
                innerList.add(checkForEmpty(detail.getVisitor3()));
                innerList.add(checkForEmpty(detail.getVisitor4()));
                innerList.add(checkForEmpty(detail.getVisitor5()));
                innerList.add(checkForEmpty(detail.getVisitor6()));
                innerList.add(checkForEmpty(detail.getRating()));
                innerList.add(checkForEmpty(detail.getResults()));
                dataList.add(innerList);
            }
        }
        return dataList;
    }

    /**
     * Shows the table's empty-data view when visible is true and removes it from layout otherwise.
     */
    private void setEmptyDataIndicator(SortableTableView sortableTableView,boolean visible){
        if(visible) {
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        }else{
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * Every column first gets a plain case-sensitive text comparison, so numeric text sorts by
     * characters: "10" comes before "9". Cells are never null because checkForEmpty replaces null
     * with "-".
     */
    private void addComparator(SortableTableView sortableTableView) {
        for (int i = 0; i < header.size(); i++) {
            final int columnIndex = i;
            sortableTableView.setColumnComparator(i, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> o1, List<String> o2) {
                    return o1.get(columnIndex).compareTo(o2.get(columnIndex));
                }
            });
        }
        // "Start Date" column is compared as a date rather than as text
        sortableTableView.setColumnComparator(3, getDateComparator(3));
    }

    /**
     * Parses the displayed dd-MMM-yyyy text back into a date. Only the "-" placeholder fails: the
     * exception is caught and logged, and the placeholder sorts after every date; two placeholders
     * count as equal.
     */
    private Comparator<List<String>> getDateComparator(final int columnIndex) {
        return new Comparator<List<String>>() {
            @Override
            public int compare(List<String> lhs, List<String> rhs) {
                int result = 0;
                try {
                    result = Utils.getDateFromString(lhs.get(columnIndex), "dd-MMM-yyyy")
                            .compareTo(Utils.getDateFromString(rhs.get(columnIndex), "dd-MMM-yyyy"));
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                    // Boolean.compare(false, true) is -1, so a real date placed against "-" sorts
                    // first and "-" against a date gives 1.
                    result = Boolean.compare("-".equals(lhs.get(columnIndex)), "-".equals(rhs.get(columnIndex)));
                }
                return result;
            }
        };
    }

    /**
     * Only the last table seen is remembered; a repeated load of that table adds no second
     * listener, while a different table gets its own and becomes the tracked one.
     */
    private void addClickListener(final Context context, SortableTableView sortableTableView) {
        if (listenedTable == sortableTableView) {
            return;
        }
        listenedTable = sortableTableView;
        sortableTableView.addDataClickListener(new TableDataClickListener() {
            @Override
            public void onDataClicked(int rowIndex, Object clickedData) {
                // Opens the detail screen for the clicked row, pairing labels and values by
                // position.
                Intent intent = new Intent(context, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                // header and the clicked row are passed as parallel lists; both casts succeed
                // because header and the rows from getTableData are ArrayLists.
                bundle.putStringArrayList("EXTRA_KEY_LABEL", (ArrayList) header);
                bundle.putStringArrayList("EXTRA_KEY_DATA", (ArrayList) clickedData);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Null or whitespace-only text becomes "-", the placeholder the date comparator checks for;
     * any other text is trimmed, so " x " becomes "x".
     */
    private String checkForEmpty(String data) {
        if (data == null || data.trim().length() == 0) {
            return "-";
        } else {
            return data.trim();
        }
    }
}
