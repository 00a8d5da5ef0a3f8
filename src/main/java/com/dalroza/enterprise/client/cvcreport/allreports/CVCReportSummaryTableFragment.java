/*
 * Shows a two-column table of visit counts for one report type over a date range, and opens a
 * detail screen when a row is tapped. onCreate reads the report type and tab index from the
 * arguments, and onViewCreated sets up the table and loads the last 30 days. onResume reloads when
 * the static FilterFragment calendars hold another range. Each load calls one Reports method,
 * stores a successful reply in that report's field and calls prepareTable, whose builder also
 * refills the shared headers list. A tap puts the row key, or its month and year, into extras,
 * sets a detail handler on ReportTableFragment and starts FilterActivity.
 */
package com.dalroza.enterprise.client.cvcreport.allreports;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CRMVisitsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CRMVisitsDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CVCCodedVisitDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.RPSTotalVisitDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.TopThirtyVisitsDetailDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.VisitsByNationalClientDataHandler;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.CustomDataAdapter;
import com.dalroza.enterprise.client.cvcreport.common.CustomHeaderAdapter;
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.FilterFragment;
import com.dalroza.enterprise.client.cvcreport.common.ReportTableFragment;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.allreports.api.Reports;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CRMVisitSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CVCCodedVisitsSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CallReportsByCRMSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.RPSTotalVisitSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.VisitsByNationalClientsSummaryData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * One instance shows one tab of one report. The tab index picks between the grouping by key column
 * (0) and by month (1), and the report type picks which reply field and builders are used.
 */
public class CVCReportSummaryTableFragment extends BaseFragment {

    /**
     * Keys for the extras sent to FilterActivity on a tap. MONTH and YEAR are put as ints and the
     * others as strings; PRODUCER_ID always carries "Details".
     */
    public static final String EXTRA_KEY_CRM_NAME = "CRM_NAME";
    public static final String EXTRA_KEY_CLIENT = "CLIENT";
    public static final String EXTRA_KEY_DIVISION_ID = "DIVISION_ID";
    public static final String EXTRA_KEY_CODED_TYPE = "CODED_TYPE";
    public static final String EXTRA_KEY_MONTH = "MONTH";
    public static final String EXTRA_KEY_YEAR = "YEAR";
    public static final String EXTRA_KEY_PRODUCER_ID = "PRODUCER_ID";
    public static final String EXTRA_KEY_STATE = "STATE";

    private static final String TAG = "CVCReportSummaryTableFragment";
    public SortableTableView sortableTableView;
    /**
     * The last successful reply for each report type. Each stays null until its request succeeds,
     * and a null field makes its builders return null, which prepareTable shows as an empty table.
     */
    private CRMVisitSummaryData crmVisitSummaryData;
    private VisitsByNationalClientsSummaryData visitsByNationalClientsSummaryData;
    private RPSTotalVisitSummaryData rpsTotalVisitSummaryData;
    private CVCCodedVisitsSummaryData cvcCodedVisitsSummaryData;
    /**
     * Shared by CALL_REPORTS_BY_CRM and TOP_THIRTY: both replies are stored here and both are read
     * by the same two builders.
     */
    private CallReportsByCRMSummaryData callReportsByCRMSummaryData;
    /**
     * The range currently shown, as MMddyyyy strings. onResume compares these with the filter
     * calendars to decide whether a reload is needed.
     */
    private String startDate;
    private String endDate;
    /**
     * Column titles, cleared and refilled by the builder that prepareTable calls. prepareTable
     * reads its size only after the builder has run.
     */
    private List<String> headers;
    /**
     * 0 builds rows keyed by the report's grouping column, 1 builds rows per month; any other
     * value gives an empty table.
     */
    private int viewPagerIndex;
    private CVCReportType cvcReportType;

    /**
     * Turns a tapped row into detail extras. Cell 0 is read differently per tab: on tab 0 it is
     * the group key, on tab 1 it is parsed back into a month and year. The chosen detail data
     * handler is stored on ReportTableFragment before FilterActivity is started.
     */
    TableDataClickListener tableDataClickListener = new TableDataClickListener() {
        @Override
        public void onDataClicked(int rowIndex, Object clickedData) {
            Bundle bundle = new Bundle();
            List<String> rowContent = (List<String>) clickedData;
            // Tab 0 rows hold the group key in cell 0, as written by the key-column builders.
            if (viewPagerIndex == 0) {
                String bundleData = rowContent.get(0);
                // checkForEmpty writes "-" for a blank key. Turning it into "--" keeps the
                // CRM_VISITS split below from running on it, and the detail screen receives "--"
                // as the key.
                if (bundleData.equals("-")) {
                    bundleData = "--";
                }
                switch (cvcReportType) {
                    case CRM_VISITS:
                        if (!bundleData.equals("--")) {
                            // For a cell such as "AB - CD", split gives "AB " and " CD", and index
                            // 1 trimmed below yields "CD". Any text after a second hyphen is
                            // dropped.
                            bundleData = bundleData.split("-")[1];
                        }
                        bundle.putString(EXTRA_KEY_STATE, bundleData.trim());
                        // The handler class is set through a static call on ReportTableFragment
                        // rather than carried in the intent, and it is set here, before
                        // startActivity runs at the end of this method.
                        ReportTableFragment.setTableDataHandler(CRMVisitsDetailsDataHandler.class);
                        break;

                    case CVC_CODED_VISITS:
                        bundle.putString(EXTRA_KEY_CODED_TYPE, bundleData);
                        ReportTableFragment.setTableDataHandler(CVCCodedVisitDetailsDataHandler.class);
                        break;

                    case RPS_TOTAL_VISITS:
                        bundle.putString(EXTRA_KEY_DIVISION_ID, bundleData);
                        ReportTableFragment.setTableDataHandler(RPSTotalVisitDetailsDataHandler.class);
                        break;

                    case VISITS_BY_NATIONAL_CLIENTS:
                        bundle.putString(EXTRA_KEY_CLIENT, bundleData);
                        ReportTableFragment.setTableDataHandler(VisitsByNationalClientDataHandler.class);
                        break;

                    case CALL_REPORTS_BY_CRM:
                        bundle.putString(EXTRA_KEY_CRM_NAME, bundleData);
                        ReportTableFragment.setTableDataHandler(CRMVisitsDataHandler.class);
                        break;

                    // TOP_THIRTY rows come from the same builder as CALL_REPORTS_BY_CRM, so the
                    // key is sent under the same CRM_NAME key; only the detail handler differs.
                    case TOP_THIRTY:
                        bundle.putString(EXTRA_KEY_CRM_NAME, bundleData);
                        ReportTableFragment.setTableDataHandler(TopThirtyVisitsDetailDataHandler.class);
                        break;
                }
            } else {
                // month rows are shown as "<month name> - <year>"
                String monthName = rowContent.get(0);
                // A row built from month index m and year y reads "<full name of m> - y".
                // Splitting on "-" gives the name part and the year part, and both are trimmed
                // before being converted back to numbers.
                String[] monthWithYear = monthName.split("-");
                int month = Utils.getMonthIndexFromString(monthWithYear[0].trim());
                int year = Integer.parseInt(monthWithYear[1].trim());
                // This tab sends only month and year; no key extra is added, so the detail screen
                // is scoped by the month alone.
                bundle.putInt(EXTRA_KEY_MONTH, month);
                bundle.putInt(EXTRA_KEY_YEAR, year);
                switch (cvcReportType) {
                    case CRM_VISITS:
                        ReportTableFragment.setTableDataHandler(CRMVisitsDetailsDataHandler.class);
                        break;

                    case CVC_CODED_VISITS:
                        ReportTableFragment.setTableDataHandler(CVCCodedVisitDetailsDataHandler.class);
                        break;

                    case RPS_TOTAL_VISITS:
                        ReportTableFragment.setTableDataHandler(RPSTotalVisitDetailsDataHandler.class);
                        break;

                    case VISITS_BY_NATIONAL_CLIENTS:
                        ReportTableFragment.setTableDataHandler(VisitsByNationalClientDataHandler.class);
                        break;

                    case CALL_REPORTS_BY_CRM:
                        ReportTableFragment.setTableDataHandler(CRMVisitsDataHandler.class);
                        break;

                    case TOP_THIRTY:
                        ReportTableFragment.setTableDataHandler(TopThirtyVisitsDetailDataHandler.class);
                        break;
                }
            }
            // Added for every tap on either tab.
            bundle.putString(EXTRA_KEY_PRODUCER_ID, "Details");
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            // The screen title is the module name of the current report type, so the detail screen
            // is labelled with the report it came from.
            switch (cvcReportType) {
                case CRM_VISITS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE", CVCReportType.CRM_VISITS.getModuleName());
                    break;

                case CVC_CODED_VISITS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE", CVCReportType.CVC_CODED_VISITS.getModuleName());
                    break;

                case RPS_TOTAL_VISITS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE", CVCReportType.RPS_TOTAL_VISITS.getModuleName());
                    break;

                case VISITS_BY_NATIONAL_CLIENTS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE", CVCReportType.VISITS_BY_NATIONAL_CLIENTS.getModuleName());
                    break;

                case CALL_REPORTS_BY_CRM:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE", CVCReportType.CALL_REPORTS_BY_CRM.getModuleName());
                    break;

                case TOP_THIRTY:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE", CVCReportType.TOP_THIRTY.getModuleName());
                    break;

            }
            // Every tap sends REPORT_DETAIL as the fragment id, while this fragment received its
            // report type under the same key.
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.REPORT_DETAIL);
            // Copies all the key, month, year and producer extras built above into the intent.
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, viewPagerIndex stays 0 and cvcReportType stays null.
            viewPagerIndex = bundle.getInt("EXTRA_VIEWPAGER_INDEX");
            cvcReportType = (CVCReportType) bundle.getSerializable(FilterActivity.EXTRA_FRAGMENT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cvc_report_summary_table_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortableTableView = (SortableTableView) view.findViewById(R.id.tableView);
        sortableTableView.setEmptyDataIndicatorView(view.findViewById(R.id.noData));
        sortableTableView.addDataClickListener(tableDataClickListener);
        // Created before the first load so that prepareTable always finds a list when a reply
        // arrives.
        headers = new ArrayList<>();

        // The default range ends now and starts 30 days earlier. Calendar is lenient by default,
        // so with the day at 10, setting DATE to -20 rolls back into the previous month and gives
        // the day 30 days before.
        Calendar calendar = Calendar.getInstance();
        endDate = Utils.formatDateTime(calendar.getTime(), "MMddyyyy");
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 30);
        startDate = Utils.formatDateTime(calendar.getTime(), "MMddyyyy");
        // Starts the request; the table is filled later in the reply callback through
        // prepareTable.
        updateScreenValues(startDate, endDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        String fromDate = Utils.formatDateTime(FilterFragment.fromCal.getTime(), "MMddyyyy");
        String toDate = Utils.formatDateTime(FilterFragment.toCal.getTime(), "MMddyyyy");
        if (!startDate.equals(fromDate) || !endDate.equals(toDate)) {
            updateScreenValues(fromDate, toDate);
        }
        // updateScreenValues already stores the new range. These assignments also keep the fields
        // in step when no reload was needed.
        startDate = fromDate;
        endDate = toDate;
    }

    /**
     * Records the range, shows the progress view and hides the empty indicator, then starts the
     * one request matching the report type. Each reply callback dismisses the progress view.
     */
    private void updateScreenValues(String fromDate, String toDate) {
        startDate = fromDate;
        endDate = toDate;
        showProgressView(getString(R.string.loadingText));
        setEmptyDataIndicator(sortableTableView, false);
        // Each of the six report types maps to its own Reports call. TOP_THIRTY and
        // CALL_REPORTS_BY_CRM differ only in the call made, not in the reply type.
        switch (cvcReportType) {
            case CRM_VISITS:
                getCRMVisits(fromDate, toDate);
                break;

            case CVC_CODED_VISITS:
                getCVCCodedVisits(fromDate, toDate);
                break;

            case RPS_TOTAL_VISITS:
                getRPSTotalVisits(fromDate, toDate);
                break;

            case VISITS_BY_NATIONAL_CLIENTS:
                getVisitsByNationalClients(fromDate, toDate);
                break;

            case CALL_REPORTS_BY_CRM:
                getCallReportByCRM(fromDate, toDate);
                break;

            case TOP_THIRTY:
                getTopThirtyNCByCRM(fromDate, toDate);
                break;
        }
    }

    /**
     * Rebuilds the table from the reply field of the current report type. The builder picked by
     * type and tab supplies the rows and refills headers; then the adapters, sorting and column
     * widths are set again from scratch.
     */
    public void prepareTable() {
        // Starts as an empty list so that a tab index other than 0 or 1 yields an empty table
        // instead of null.
        List<List<String>> tableContentList = new ArrayList<>();
        switch (cvcReportType) {
            case CRM_VISITS:
                if (viewPagerIndex == 0) {
                    tableContentList = createCRMVisitsByState();
                } else if (viewPagerIndex == 1) {
                    tableContentList = createCRMVisitsByMonth();
                }
                break;

            case CVC_CODED_VISITS:
                if (viewPagerIndex == 0) {
                    tableContentList = createCVCCodedVisitsByCodedType();
                } else if (viewPagerIndex == 1) {
                    tableContentList = createCVCCodedVisitsByMonth();
                }
                break;

            case RPS_TOTAL_VISITS:
                if (viewPagerIndex == 0) {
                    tableContentList = createRPSTotalVisitsByDivisionId();
                } else if (viewPagerIndex == 1) {
                    tableContentList = createRPSTotalVisitsByMonth();
                }
                break;

            case VISITS_BY_NATIONAL_CLIENTS:
                if (viewPagerIndex == 0) {
                    tableContentList = createVisitsByNationalClients();
                } else if (viewPagerIndex == 1) {
                    tableContentList = createNationalClientsByMonth();
                }
                break;

            case CALL_REPORTS_BY_CRM:
                if (viewPagerIndex == 0) {
                    tableContentList = createCRMCallReportByCRMVisits();
                } else if (viewPagerIndex == 1) {
                    tableContentList = createCRMCallReportByMonth();
                }
                break;

            case TOP_THIRTY:
                if (viewPagerIndex == 0) {
                    // TOP_THIRTY replies are stored in callReportsByCRMSummaryData, so it reuses
                    // the call-report builders and their headers.
                    tableContentList = createCRMCallReportByCRMVisits();
                } else if (viewPagerIndex == 1) {
                    tableContentList = createCRMCallReportByMonth();
                }
                break;
        }
        // A builder gives null for a reply without the tab's list, which shows as an empty table.
        if (tableContentList == null) {
            tableContentList = new ArrayList<>();
        }
        // The empty indicator and the table are toggled together, so exactly one of them is
        // visible.
        setEmptyDataIndicator(sortableTableView, tableContentList.isEmpty());
        sortableTableView.setVisibility(tableContentList.isEmpty() ? View.GONE : View.VISIBLE);
        // Uses headers as left by the builder. When the builder returned null without touching
        // headers, the previous titles, or none on a first load, stay in place.
        sortableTableView.setColumnCount(headers.size());
        // Both columns are marked sortable; the same two-entry list is given to the header and
        // data adapters.
        List<Boolean> sortableList = new ArrayList<>(2);
        sortableList.add(true);
        sortableList.add(true);
        CustomHeaderAdapter customHeaderAdapter = new CustomHeaderAdapter(getContext(), headers, sortableList, null);
        sortableTableView.setHeaderAdapter(customHeaderAdapter);
        CustomDataAdapter customDataAdapter = new CustomDataAdapter(getContext(), tableContentList, sortableList);
        sortableTableView.setDataAdapter(customDataAdapter);
        customDataAdapter.notifyDataSetChanged();
        sortableTableView.setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());
        // Only column 1, the visit counts, gets a numeric comparator, so "10" sorts after "9"
        // rather than before it as text would.
        addComparator(1, sortableTableView);
        // Two columns weighted 2:1, so the key or month column takes two thirds of the width and
        // the count column one third.
        TableColumnWeightModel tableColumnWeightModel = new TableColumnWeightModel(2);
        tableColumnWeightModel.setColumnWeight(0, 2);
        tableColumnWeightModel.setColumnWeight(1, 1);
        sortableTableView.setColumnModel(tableColumnWeightModel);
    }

    /**
     * Toggles the view registered through setEmptyDataIndicatorView in onViewCreated.
     */
    private void setEmptyDataIndicator(SortableTableView sortableTableView, boolean isTableEmpty) {
        if (isTableEmpty) {
            //display data not found in empty data indicator view
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.VISIBLE);
        } else {
            //hide empty data indicator view
            sortableTableView.getEmptyDataIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * Registers a comparator that parses the cell at columnIndex of each row as an Integer and
     * compares the numbers. columnIndex is final because the anonymous comparator reads it.
     */
    private void addComparator(final int columnIndex, SortableTableView sortableTableView) {
        sortableTableView.setColumnComparator(columnIndex, new Comparator<List<String>>() {
            @Override
            public int compare(List<String> from, List<String> to) {
                Integer fromVal = Integer.valueOf(from.get(columnIndex));
                Integer toVal = Integer.valueOf(to.get(columnIndex));
                return fromVal.compareTo(toVal);
            }
        });
    }

    /**
     * Builds the State/Visits rows. It returns null when there is no reply, or when the reply has
     * no general list, and in that case headers is left unchanged. Otherwise each entry becomes
     * one row of two cells.
     */
    private List<List<String>> createCRMVisitsByState() {
        if (crmVisitSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<CRMVisitSummaryData.General> list = crmVisitSummaryData.getOutput().getGeneralList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            // Headers are reset only when there are rows to describe, so the titles always match
            // the list just built.
            headers.clear();
            headers.add("State");
            headers.add("Visits");
            List<String> tempList;
            for (CRMVisitSummaryData.General general : list) {
                tempList = new ArrayList<>(headers.size());

                tempList.add(checkForEmpty(general.getState()));
                // Concatenating with "" turns the count into text, and the comparator on column 1
                // later parses that text back into a number.
                tempList.add(checkForEmpty("" + general.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Builds the Month/Visits rows from the month list. Each first cell follows the "<name> -
     * <year>" shape that the tap listener splits apart.
     */
    private List<List<String>> createCRMVisitsByMonth() {
        if (crmVisitSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<CRMVisitSummaryData.Month> list = crmVisitSummaryData.getOutput().getMonthList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Month");
            headers.add("Visits");
            List<String> tempList;
            for (CRMVisitSummaryData.Month month : list) {
                tempList = new ArrayList<>(headers.size());
                int year = month.getYear();

                // Only the month name passes through checkForEmpty; the year is appended after it.
                tempList.add(checkForEmpty(Utils.getFullMonthNameFromIndex(month.getMonth())) + " - " + year);
                tempList.add(checkForEmpty("" + month.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }


    /**
     * Same pattern as createCRMVisitsByState, keyed by coded type. Its first cell is sent
     * unchanged as CODED_TYPE on a tap.
     */
    private List<List<String>> createCVCCodedVisitsByCodedType() {
        if (cvcCodedVisitsSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<CVCCodedVisitsSummaryData.General> list = cvcCodedVisitsSummaryData.getOutput().getGeneralList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Coded Type");
            headers.add("Visits");
            List<String> tempList;
            for (CVCCodedVisitsSummaryData.General general : list) {
                tempList = new ArrayList<>(headers.size());
                tempList.add(checkForEmpty(general.getCodedType()));
                tempList.add(checkForEmpty("" + general.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Month rows for the coded-visits reply, in the same shape as the other month builders.
     */
    private List<List<String>> createCVCCodedVisitsByMonth() {
        if (cvcCodedVisitsSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<CVCCodedVisitsSummaryData.Month> list = cvcCodedVisitsSummaryData.getOutput().getMonthList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Month");
            headers.add("Visits");
            List<String> tempList;
            for (CVCCodedVisitsSummaryData.Month month : list) {
                tempList = new ArrayList<>(headers.size());
                int year = month.getYear();

                tempList.add(checkForEmpty(Utils.getFullMonthNameFromIndex(month.getMonth())) + " - " + year);
                tempList.add(checkForEmpty("" + month.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Rows keyed by division id; a tap sends the trimmed cell as DIVISION_ID.
     */
    private List<List<String>> createRPSTotalVisitsByDivisionId() {
        if (rpsTotalVisitSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<RPSTotalVisitSummaryData.General> list = rpsTotalVisitSummaryData.getOutput().getGeneralList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Division Id");
            headers.add("Visits");
            List<String> tempList;
            for (RPSTotalVisitSummaryData.General general : list) {
                tempList = new ArrayList<>(headers.size());
                tempList.add(checkForEmpty(general.getDivisionId()));
                tempList.add(checkForEmpty("" + general.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Month rows for the total-visits reply.
     */
    private List<List<String>> createRPSTotalVisitsByMonth() {
        if (rpsTotalVisitSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<RPSTotalVisitSummaryData.Month> list = rpsTotalVisitSummaryData.getOutput().getMonthList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Month");
            headers.add("Visits");
            List<String> tempList;
            for (RPSTotalVisitSummaryData.Month month : list) {
                tempList = new ArrayList<>(headers.size());
                int year = month.getYear();

                tempList.add(checkForEmpty(Utils.getFullMonthNameFromIndex(month.getMonth())) + " - " + year);
                tempList.add(checkForEmpty("" + month.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Rows keyed by national client; a tap sends the cell as CLIENT.
     */
    private List<List<String>> createVisitsByNationalClients() {
        if (visitsByNationalClientsSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<VisitsByNationalClientsSummaryData.General> list = visitsByNationalClientsSummaryData.getOutput().getGeneralList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("National Client");
            headers.add("Visits");
            List<String> tempList;
            for (VisitsByNationalClientsSummaryData.General general : list) {
                tempList = new ArrayList<>(headers.size());
                tempList.add(checkForEmpty(general.getNationalClient()));
                tempList.add(checkForEmpty("" + general.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Month rows for the national-clients reply.
     */
    private List<List<String>> createNationalClientsByMonth() {
        if (visitsByNationalClientsSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<VisitsByNationalClientsSummaryData.Month> list = visitsByNationalClientsSummaryData.getOutput().getMonthList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Month");
            headers.add("Visits");
            List<String> tempList;
            for (VisitsByNationalClientsSummaryData.Month month : list) {
                tempList = new ArrayList<>(headers.size());
                int year = month.getYear();

                tempList.add(checkForEmpty(Utils.getFullMonthNameFromIndex(month.getMonth())) + " - " + year);
                tempList.add(checkForEmpty("" + month.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Used for both CALL_REPORTS_BY_CRM and TOP_THIRTY, since both replies live in
     * callReportsByCRMSummaryData; a tap sends cell 0 as CRM_NAME.
     */
    private List<List<String>> createCRMCallReportByCRMVisits() {
        if (callReportsByCRMSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<CallReportsByCRMSummaryData.General> list = callReportsByCRMSummaryData.getOutput().getGeneralList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Crm Visits");
            headers.add("Visits");
            List<String> tempList;
            for (CallReportsByCRMSummaryData.General general : list) {
                tempList = new ArrayList<>(headers.size());
                tempList.add(checkForEmpty(general.getCRMVisits()));
                tempList.add(checkForEmpty("" + general.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Month rows for both call-report types, read from the shared call-report field.
     */
    private List<List<String>> createCRMCallReportByMonth() {
        if (callReportsByCRMSummaryData == null) {
            return null;
        }
        List<List<String>> tableData = null;
        List<CallReportsByCRMSummaryData.Month> list = callReportsByCRMSummaryData.getOutput().getMonthList();
        if (list != null) {
            tableData = new ArrayList<>(list.size());
            headers.clear();
            headers.add("Month");
            headers.add("Visits");
            List<String> tempList;
            for (CallReportsByCRMSummaryData.Month month : list) {
                tempList = new ArrayList<>(headers.size());
                int year = month.getYear();

                tempList.add(checkForEmpty(Utils.getFullMonthNameFromIndex(month.getMonth())) + " - " + year);
                tempList.add(checkForEmpty("" + month.getVisits()));
                tableData.add(tempList);
            }
        }
        return tableData;
    }

    /**
     * Normalises a cell: null, empty or whitespace-only input gives "-", and anything else is
     * trimmed, so "  x  " becomes "x". The tap listener checks for the "-" placeholder.
     */
    private String checkForEmpty(String value) {
        if (value == null || value.trim().length() == 0) {
            return "-";
        } else {
            return value.trim();
        }
    }

    /**
     * Requests the CRM visits summary for the given MMddyyyy range, passing "Summary", an empty
     * string and two zeros as fixed arguments. The reply arrives through the RPSResponse callbacks
     * below.
     */
    private void getCRMVisits(String startDate, String endDate) {
        ServiceLocator.get().need(Reports.class).getCRMVisits(getContext(),
                startDate,
                endDate,
                "Summary",
                "",
                0,
                0,
                new RPSResponse<CRMVisitSummaryData>() {
                    @Override
                    public void response(CRMVisitSummaryData data) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        // A screen left meanwhile has nothing to show the reply on.
                        if (!isAdded()) {
                            return;
                        }
                        // The progress view is dismissed before the status check, so it clears on
                        // failure too. A non-success status shows the server message instead.
                        if (data != null && data.getStatus().equals(getString(R.string.statusSuccess))) {
                            // The field is assigned before prepareTable because the builders read
                            // it rather than taking the reply as an argument.
                            crmVisitSummaryData = data;
                            prepareTable();
                        } else if (data != null) {
                            // A null reply with no error shows nothing; the progress view is
                            // already gone and the table keeps its earlier contents.
                            showAlertMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        // A failed request shows an alert, and both confirming and cancelling it
                        // finish the hosting activity, so this report screen closes.
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        showAlertMessage(getString(R.string.alertTitleText),
                                errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        getActivity().finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Same request and callback flow as getCRMVisits, for the coded-visits report; a successful
     * reply fills cvcCodedVisitsSummaryData.
     */
    private void getCVCCodedVisits(String startDate, String endDate) {
        ServiceLocator.get().need(Reports.class).getCVCCodedVisits(getContext(),
                startDate,
                endDate,
                "Summary",
                "",
                0,
                0,
                new RPSResponse<CVCCodedVisitsSummaryData>() {
                    @Override
                    public void response(CVCCodedVisitsSummaryData data) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null && data.getStatus().equals(getString(R.string.statusSuccess))) {
                            cvcCodedVisitsSummaryData = data;
                            prepareTable();
                        } else if (data != null) {
                            showAlertMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        showAlertMessage(getString(R.string.alertTitleText),
                                errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        getActivity().finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Same flow for the total-visits report, filling rpsTotalVisitSummaryData.
     */
    private void getRPSTotalVisits(String startDate, String endDate) {
        ServiceLocator.get().need(Reports.class).getRPSTotalVisits(getContext(),
                startDate,
                endDate,
                "Summary",
                "",
                0,
                0,
                new RPSResponse<RPSTotalVisitSummaryData>() {
                    @Override
                    public void response(RPSTotalVisitSummaryData data) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null && data.getStatus().equals(getString(R.string.statusSuccess))) {
                            rpsTotalVisitSummaryData = data;
                            prepareTable();
                        } else if (data != null) {
                            showAlertMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        showAlertMessage(getString(R.string.alertTitleText),
                                errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        getActivity().finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Same flow for the national-clients report, filling visitsByNationalClientsSummaryData.
     */
    private void getVisitsByNationalClients(String startDate, String endDate) {
        ServiceLocator.get().need(Reports.class).getVisitsByNationalClients(getContext(),
                startDate,
                endDate,
                "Summary",
                "",
                0,
                0,
                new RPSResponse<VisitsByNationalClientsSummaryData>() {
                    @Override
                    public void response(VisitsByNationalClientsSummaryData data) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null && data.getStatus().equals(getString(R.string.statusSuccess))) {
                            visitsByNationalClientsSummaryData = data;
                            prepareTable();
                        } else if (data != null) {
                            showAlertMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        showAlertMessage(getString(R.string.alertTitleText),
                                errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        getActivity().finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Same flow for call reports by CRM, filling the call-report field that TOP_THIRTY also uses.
     */
    private void getCallReportByCRM(String startDate, String endDate) {
        ServiceLocator.get().need(Reports.class).getCallReportByCRM(getContext(),
                startDate,
                endDate,
                "Summary",
                "",
                0,
                0,
                new RPSResponse<CallReportsByCRMSummaryData>() {
                    @Override
                    public void response(CallReportsByCRMSummaryData data) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null && data.getStatus().equals(getString(R.string.statusSuccess))) {
                            callReportsByCRMSummaryData = data;
                            prepareTable();
                        } else if (data != null) {
                            showAlertMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        showAlertMessage(getString(R.string.alertTitleText),
                                errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        getActivity().finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Requests the TOP_THIRTY report; its reply type is CallReportsByCRMSummaryData, so it is
     * rendered with the call-report builders.
     */
    private void getTopThirtyNCByCRM(String startDate, String endDate) {
        ServiceLocator.get().need(Reports.class).getTopThirtyNCByCRM(getContext(),
                startDate,
                endDate,
                "Summary",
                "",
                0,
                0,
                new RPSResponse<CallReportsByCRMSummaryData>() {
                    @Override
                    public void response(CallReportsByCRMSummaryData data) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null && data.getStatus().equals(getString(R.string.statusSuccess))) {
                            // Overwrites callReportsByCRMSummaryData, the same field
                            // getCallReportByCRM fills. Only one of the two is requested per
                            // instance because cvcReportType is fixed in onCreate.
                            callReportsByCRMSummaryData = data;
                            prepareTable();
                        } else if (data != null) {
                            showAlertMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        CVCReportSummaryTableFragment.this.dismissProgressView();
                        if (!isAdded()) {
                            return;
                        }
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        showAlertMessage(getString(R.string.alertTitleText),
                                errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        getActivity().finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Reloads for the given range without comparing it to the current one. Because
     * updateScreenValues stores the range, a later onResume compares the filter calendars against
     * these values.
     */
    public void updateDataForFilter(String startDate, String endDate) {
        updateScreenValues(startDate, endDate);
    }
}
