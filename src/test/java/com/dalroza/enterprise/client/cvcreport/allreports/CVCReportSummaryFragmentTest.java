/*
 * Robolectric tests of the summary report screens and the detail screens they drill down to. Both
 * run in FilterActivity: the summary's report type goes in EXTRA_FRAGMENT_ID, and its two pages
 * (per key and per month) are child fragments of the fragment in R.id.container. A tapped row
 * starts a detail intent, which the tests reopen to count its visits. Detail screens can also be
 * opened straight from a TableDataHandler class set with ReportTableFragment.setTableDataHandler.
 * The seed data has eight visits in the last 30 days. The tests also cover the date filter, the
 * mailed xlsx export, empty and bodiless replies, sorting by start date, view recreation and
 * leaving mid-task.
 */
package com.dalroza.enterprise.client.cvcreport.allreports;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.alert;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.filter;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.firstColumn;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.lastDays;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.loadedTable;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.mail;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.open;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.rows;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.sheet;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.started;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.storage;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.tapHeader;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CRMVisitsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CRMVisitsDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CVCCodedVisitDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.RPSTotalVisitDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.TopThirtyVisitsDetailDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.VisitsByNationalClientDataHandler;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.FilterFragment;
import com.dalroza.enterprise.client.cvcreport.common.ReportTableFragment;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.allreports.api.Reports;
import com.dalroza.enterprise.server.components.cvcreport.allreports.bo.ReportsBO;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CRMVisitDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CVCCodedVisitDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CallReportsByCRMDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.RPSTotalVisitDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.RPSTotalVisitSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.VisitsByNationalClientsDetailsData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

import de.codecrafters.tableview.SortableTableView;

@RunWith(RobolectricTestRunner.class)
public class CVCReportSummaryFragmentTest {

    /** How many days ago the seed visits of the last 30 days were made. */
    private static final int[] LAST_30_DAYS = {2, 4, 6, 9, 12, 16, 21, 26};

    /**
     * The filter calendars are static fields of FilterFragment, so they outlive a test; each test
     * resets them to the last 30 days. With days = 30, lastDays adds 30 - 30 = 0 days to the reset
     * start.
     */
    @Before
    public void setUp() {
        signIn();
        lastDays(30);
    }

    private FilterActivity summary(CVCReportType type) {
        // open sets the intent's component to FilterActivity, so a bare Intent with only the extra
        // is enough.
        return open(FilterActivity.class, new Intent().putExtra(FilterActivity.EXTRA_FRAGMENT_ID, type));
    }

    /** The table of the summary's page (0: per key, 1: per month), once loaded. */
    private SortableTableView page(FilterActivity activity, int index) {
        // The one-element array lets the lambda hand the table back. The loop has no break, so the
        // last matching fragment wins; the condition holds only once that table has a data
        // adapter, meaning its data has arrived.
        SortableTableView[] table = new SortableTableView[1];
        waitFor(() -> {
            Fragment summary = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            for (Fragment fragment : summary.getChildFragmentManager().getFragments()) {
                if (fragment instanceof CVCReportSummaryTableFragment
                        && fragment.getArguments().getInt(CVCReportSummaryFragment.EXTRA_VIEWPAGER_INDEX) == index) {
                    table[0] = ((CVCReportSummaryTableFragment) fragment).sortableTableView;
                }
            }
            return table[0] != null && table[0].getDataAdapter() != null;
        });
        return table[0];
    }

    private SortableTableView details(Intent detail) {
        return loadedTable(open(FilterActivity.class, detail), R.id.tableView);
    }

    /** The details of every visit, as the handler's screen opens them. */
    private SortableTableView details(Class<? extends ReportTableFragment.TableDataHandler> handler) {
        // The handler is a static setting, so it also applies to any detail screen opened later
        // until it is set again. "Details" as PRODUCER_ID is the value the branch drill-down
        // itself sends.
        ReportTableFragment.setTableDataHandler(handler);
        return details(new Intent().putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.REPORT_DETAIL)
                .putExtra("PRODUCER_ID", "Details"));
    }

    /** The reports api answering success with an output that has no lists. */
    public static class ListlessReports extends ReportsBO {

        private static <T> T listless(Class<T> type) {
            // The reply says Success but its Output object has none of the report's lists, so each
            // screen must cope with a successful reply that carries no rows.
            return new Gson().fromJson("{\"Status\":\"Success\",\"Output\":{}}", type);
        }

        @Override
        public void getRPSTotalVisits(Context c, String from, String to, String id, String key, int m, int y, RPSResponse<RPSTotalVisitSummaryData> reply) {
            // The reply is delivered at once, inside the call.
            reply.response(listless(RPSTotalVisitSummaryData.class));
        }

        @Override
        public void getCRMVisitDetails(Context c, String from, String to, String id, String key, int m, int y, RPSResponse<CRMVisitDetailsData> reply) {
            reply.response(listless(CRMVisitDetailsData.class));
        }

        @Override
        public void getCVCCodedVisitDetails(Context c, String from, String to, String id, String key, int m, int y, RPSResponse<CVCCodedVisitDetailsData> reply) {
            reply.response(listless(CVCCodedVisitDetailsData.class));
        }

        @Override
        public void getRPSTotalVisitDetails(Context c, String from, String to, String id, String key, int m, int y, RPSResponse<RPSTotalVisitDetailsData> reply) {
            reply.response(listless(RPSTotalVisitDetailsData.class));
        }

        @Override
        public void getNationalClientVisitDetails(Context c, String from, String to, String id, String key, int m, int y, RPSResponse<VisitsByNationalClientsDetailsData> reply) {
            reply.response(listless(VisitsByNationalClientsDetailsData.class));
        }

        @Override
        public void getCRMCallReportDetails(Context c, String from, String to, String id, String key, int m, int y, RPSResponse<CallReportsByCRMDetailsData> reply) {
            reply.response(listless(CallReportsByCRMDetailsData.class));
        }
    }

    @Test
    public void callReportsByBranchDrillDownToTheDivisionsVisits() {
        // The division counts add up to the eight seed visits: 1 + 3 + 2 + 2 = 8. Row 1 is D10, so
        // its details list its 3 visits.
        FilterActivity activity = summary(CVCReportType.RPS_TOTAL_VISITS);
        SortableTableView divisions = page(activity, 0);
        assertEquals(asList(asList("-", "1"), asList("D10", "3"), asList("D20", "2"), asList("D30", "2")), rows(divisions));
        tapRow(divisions, 1);
        Intent detail = started(activity);
        assertEquals("D10", detail.getStringExtra("DIVISION_ID"));
        assertEquals("Details", detail.getStringExtra("PRODUCER_ID"));
        assertEquals(asList("Harbor Insurance", "Summit Agency", "Harbor Insurance"), firstColumn(details(detail)));
    }

    @Test
    public void callReportsByMembershipViewDetailsListsEveryVisit() {
        FilterActivity activity = summary(CVCReportType.VISITS_BY_NATIONAL_CLIENTS);
        // The membership rows sum to the eight visits as well: 1 + 3 + 4 = 8.
        assertEquals(asList(asList("-", "1"), asList("Big I", "3"), asList("Trusted Choice", "4")), rows(page(activity, 0)));
        activity.findViewById(R.id.viewDetailsText).performClick();
        Intent detail = started(activity);
        assertEquals("Call Reports by Membership", detail.getStringExtra("EXTRA_FRAGMENT_TITLE"));
        // View details sends an empty CLIENT, so the details list every visit, LAST_30_DAYS.length
        // of them.
        assertEquals("", detail.getStringExtra("CLIENT"));
        assertEquals(LAST_30_DAYS.length, rows(details(detail)).size());
    }

    @Test
    public void crmCodedCrmAndTopThirtyReportsDrillDownToTheirVisits() {
        // Each row holds the report, the expected keys in the first column, the row to tap, the
        // extra that carries the key, its expected value and the number of detail rows. For
        // CRM_VISITS, row 1 is "Illinois - IL", but only "IL" travels in STATE.
        Object[][] reports = {
                {CVCReportType.CRM_VISITS, asList("California - CA", "Illinois - IL", "New York - NY"), 1, "STATE", "IL", 2},
                {CVCReportType.CVC_CODED_VISITS, asList("Growth", "Retention"), 0, "CODED_TYPE", "Growth", 3},
                {CVCReportType.CALL_REPORTS_BY_CRM, asList("Alice Monroe", "Brian Kent"), 1, "CRM_NAME", "Brian Kent", 2},
                // the top thirty national clients' visits per CRM; the details are all the CRM's visits
                {CVCReportType.TOP_THIRTY, asList("Alice Monroe", "Brian Kent"), 1, "CRM_NAME", "Brian Kent", 2},
        };
        for (Object[] report : reports) {
            FilterActivity activity = summary((CVCReportType) report[0]);
            SortableTableView keys = page(activity, 0);
            assertEquals(report[1], firstColumn(keys));
            tapRow(keys, (Integer) report[2]);
            Intent detail = started(activity);
            // Each report's detail screen is titled with its module name.
            assertEquals(((CVCReportType) report[0]).getModuleName(), detail.getStringExtra("EXTRA_FRAGMENT_TITLE"));
            assertEquals(report[4], detail.getStringExtra((String) report[3]));
            assertEquals(report[5], rows(details(detail)).size());
        }
    }

    @Test
    public void monthRowsDrillDownToTheMonthsVisits() {
        TreeMap<YearMonth, Integer> months = new TreeMap<>();
        // The expected month rows are derived from the seed days. The TreeMap orders months
        // ascending, so row 0 is the earliest. When today is the 10th of a month, days 2, 4, 6 and
        // 9 fall in this month and 12, 16, 21 and 26 in the previous one, giving two rows of 4
        // visits each.
        for (int days : LAST_30_DAYS) {
            months.merge(YearMonth.from(LocalDate.now().minusDays(days)), 1, Integer::sum);
        }
        List<List<String>> expected = new ArrayList<>();
        months.forEach((month, visits) -> expected.add(asList(
                Utils.getFullMonthNameFromIndex(month.getMonthValue()) + " - " + month.getYear(), "" + visits)));
        FilterActivity activity = summary(CVCReportType.RPS_TOTAL_VISITS);
        SortableTableView table = page(activity, 1);
        assertEquals(expected, rows(table));
        tapRow(table, 0);
        Intent detail = started(activity);
        // The drill-down carries the month as a number (1 to 12) and the year as separate extras.
        assertEquals(months.firstKey().getMonthValue(), detail.getIntExtra("MONTH", 0));
        assertEquals(months.firstKey().getYear(), detail.getIntExtra("YEAR", 0));
        assertEquals((int) months.firstEntry().getValue(), rows(details(detail)).size());
    }

    @Test
    public void blankKeyRowDrillsDownToTheVisitsWithoutOne() {
        FilterActivity activity = summary(CVCReportType.VISITS_BY_NATIONAL_CLIENTS);
        // Row 0 is the "-" row of visits without a membership. Its tap sends "--" as CLIENT, and
        // the details hold the single visit that the summary counted there.
        tapRow(page(activity, 0), 0);
        Intent detail = started(activity);
        assertEquals("--", detail.getStringExtra("CLIENT"));
        assertEquals(asList("Pine Risk Partners"), firstColumn(details(detail)));
    }

    @Test
    public void filterDoneReloadsThePagesAndRefusesAStartAfterTheEnd() {
        FilterActivity activity = summary(CVCReportType.RPS_TOTAL_VISITS);
        SortableTableView divisions = page(activity, 0);
        // Only the seed visits 2, 4 and 6 days old fall in the last 7 days: three visits, split 2
        // for D10 and 1 for D20.
        filter(activity, 7);
        waitFor(() -> rows(divisions).size() == 2);
        assertEquals(asList(asList("D10", "2"), asList("D20", "1")), rows(divisions));
        // Moving the start 30 days later puts it 23 days after today's end. Done must then show an
        // alert and leave the table as it was.
        FilterFragment.tmpFromDate.add(Calendar.DATE, 30);
        activity.findViewById(R.id.btnDone).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, rows(divisions).size());
        // the end's day for the start too, its calendar a moment later in the day
        FilterFragment.tmpFromDate.setTimeInMillis(FilterFragment.tmpToDate.getTimeInMillis() + 1);
        // The current adapters are kept so that a reload can be recognised by their being
        // replaced.
        Object shown = divisions.getDataAdapter();
        SortableTableView months = page(activity, 1);
        Object shownMonths = months.getDataAdapter();
        activity.findViewById(R.id.btnDone).performClick();
        // A start on the same day as the end is accepted, even a moment later in that day, and is
        // stored with the same day of year.
        assertEquals(FilterFragment.toCal.get(Calendar.DAY_OF_YEAR), FilterFragment.fromCal.get(Calendar.DAY_OF_YEAR));
        // both pages reload before the next test
        waitFor(() -> divisions.getDataAdapter() != shown && months.getDataAdapter() != shownMonths);
    }

    @Test
    public void emailSummaryMailsBothPagesSideBySide() throws Exception {
        // storage makes external storage writable and clears FileProvider's cached roots, so the
        // attachment URI resolves to this test's cache directory.
        storage();
        FilterActivity activity = summary(CVCReportType.RPS_TOTAL_VISITS);
        // Both pages must be loaded before mailing, since the sheet puts the per-key table beside
        // the per-month one.
        page(activity, 0);
        page(activity, 1);
        activity.findViewById(R.id.emailSummaryText).performClick();
        Intent mail = mail(activity);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Call Reports by Branch From: "));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI encodes the spaces of the report title, which is also the file name, as %20.
        assertEquals("content://com.dalroza.enterprise/reports/Call%20Reports%20by%20Branch.xlsx", attachment.toString());
        List<List<String>> sheet = sheet("Call Reports by Branch.xlsx");
        // Row 0 is the header: two per-key columns, two blank spacer columns, then the month
        // columns. Row 2 is D10 because row 1 holds the "-" division. The 5 rows are 1 header plus
        // 4 division rows; the month rows are fewer and fit beside them.
        assertEquals(asList("Division Id", "Visits", "", "", "Month", "Visits"), sheet.get(0));
        assertEquals(asList("D10", "3"), sheet.get(2).subList(0, 2));
        assertEquals(5, sheet.size());
    }

    @Test
    public void repliesWithoutListsShowTheEmptyIndicator() {
        // The reports API is swapped through the service locator, and finally restores ReportsBO
        // because the locator outlives this test.
        ServiceLocator.get().register(Reports.class, ListlessReports.class);
        try {
            FilterActivity activity = summary(CVCReportType.RPS_TOTAL_VISITS);
            for (int index = 0; index < 2; index++) {
                assertEquals(View.VISIBLE, page(activity, index).getEmptyDataIndicatorView().getVisibility());
            }
            // The same listless reply is checked on each detail handler's screen.
            for (Class<? extends ReportTableFragment.TableDataHandler> handler : asList(CRMVisitsDataHandler.class,
                    CRMVisitsDetailsDataHandler.class, CVCCodedVisitDetailsDataHandler.class, RPSTotalVisitDetailsDataHandler.class,
                    TopThirtyVisitsDetailDataHandler.class, VisitsByNationalClientDataHandler.class)) {
                assertEquals(View.VISIBLE, details(handler).getEmptyDataIndicatorView().getVisibility());
            }
        } finally {
            ServiceLocator.get().register(Reports.class, ReportsBO.class);
        }
    }

    @Test
    public void repliesWithoutABodyShowNoData() {
        // Every IIDM request is answered with status 204. Each handler's detail screen must then
        // show the app's no-data text as an alert.
        server().failing.put(".*/IIDM/.*", 204);
        try {
            for (Class<? extends ReportTableFragment.TableDataHandler> handler : asList(CRMVisitsDataHandler.class,
                    TopThirtyVisitsDetailDataHandler.class, VisitsByNationalClientDataHandler.class)) {
                ReportTableFragment.setTableDataHandler(handler);
                // Dialogs of the previous handler are cleared, so the alert read next is this
                // handler's.
                ShadowAlertDialog.reset();
                open(FilterActivity.class, new Intent().putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.REPORT_DETAIL));
                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noDataFoundText), alert());
            }
        } finally {
            server().failing.remove(".*/IIDM/.*");
        }
    }

    private static List<String> startDates(SortableTableView table) {
        List<String> dates = new ArrayList<>();
        for (List<String> row : rows(table)) {
            // Column 3 of a detail row holds the visit's start date.
            dates.add(row.get(3));
        }
        return dates;
    }

    /** The visits come by date; the second one is given no date, as a visit without one shows. */
    @Test
    public void startDateSortPutsVisitsWithoutADateLast() {
        for (Class<? extends ReportTableFragment.TableDataHandler> handler : asList(CRMVisitsDataHandler.class,
                CRMVisitsDetailsDataHandler.class, CVCCodedVisitDetailsDataHandler.class,
                TopThirtyVisitsDetailDataHandler.class, VisitsByNationalClientDataHandler.class)) {
            SortableTableView table = details(handler);
            // The visits arrive sorted by date. After the second row's date is blanked to "-",
            // sorting by column 3 should keep the others in load order and move the blank one
            // last.
            List<String> expected = startDates(table);
            expected.remove(1);
            expected.add("-");
            // The row is edited in the adapter's own data list, so the sort sees the change
            // without a reload.
            rows(table).get(1).set(3, "-");
            tapHeader(table, 3);
            assertEquals(expected, startDates(table));
        }
    }

    @Test
    public void pagesComeBackWhenTheSummaryViewIsRecreated() {
        FilterActivity activity = summary(CVCReportType.RPS_TOTAL_VISITS);
        page(activity, 0);
        Fragment summary = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and reattaching the summary fragment destroys and recreates its view. Two
        // pager children then mean both pages were built again, and the divisions page again holds
        // its 4 rows.
        activity.getSupportFragmentManager().beginTransaction().detach(summary).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(summary).commitNow();
        ViewPager pager = summary.getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getChildCount() == 2);
        assertEquals(4, rows(page(activity, 0)).size());
    }

    @Test
    public void leavingWhileTheMailIsWrittenOrThePagesReloadMailsNothing() throws Exception {
        storage();
        ActivityController<FilterActivity> screen = Robolectric.buildActivity(FilterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FilterActivity.class).putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.RPS_TOTAL_VISITS)).setup();
        FilterActivity activity = screen.get();
        page(activity, 0);
        page(activity, 1);
        // The mail is requested and a 7-day filter applied right after, so both the mail writing
        // and the reload are pending when the screen is left.
        activity.findViewById(R.id.emailSummaryText).performClick();
        filter(activity, 7);
        // the mail task runs on the serial executor before this one
        FutureTask<Void> written = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(written);
        written.get();
        screen.pause().stop().destroy();
        // A wall-clock deadline of one second gives late replies and callbacks time to arrive.
        // After it, no mail intent may have been started by the destroyed screen.
        long replies = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > replies);
        assertNull(started(activity));
    }
}
