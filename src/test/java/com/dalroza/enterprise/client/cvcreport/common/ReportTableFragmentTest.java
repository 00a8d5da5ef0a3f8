/*
 * Robolectric tests of the report details table reached through "view details" of Call Reports by
 * Branch. setUp installs RPSTotalVisitDetailsDataHandler through the static setter, opens
 * FilterActivity with REPORT_DETAIL and waits until the table is loaded. The tests then sort by
 * tapping headers, filter by long-pressing headers and choosing values, reload through the date
 * filter before tapping a row, and mail the shown rows as a spreadsheet. column reads one cell
 * index from every shown row, so it reflects the current sort and filter.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.choose;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.filter;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.firstColumn;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.items;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.lastDays;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.loadedTable;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.longPressHeader;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.mail;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.open;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.pick;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.picker;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.rows;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.sheet;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.started;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.storage;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.tapHeader;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.RPSTotalVisitDetailsDataHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.codecrafters.tableview.SortableTableView;

@RunWith(RobolectricTestRunner.class)
public class ReportTableFragmentTest {

    /**
     * Screen and table opened in setUp for each test.
     */
    private FilterActivity activity;
    private SortableTableView table;

    /** The details of every visit of the last 30 days, as "view details" of Call Reports by Branch opens them. */
    @Before
    public void setUp() {
        signIn();
        lastDays(30);
        // The handler is set before the screen is opened, so the table loads through it.
        ReportTableFragment.setTableDataHandler(RPSTotalVisitDetailsDataHandler.class);
        Intent intent = new Intent().putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.REPORT_DETAIL)
                .putExtra("DIVISION_ID", "").putExtra("PRODUCER_ID", "Details");
        activity = open(FilterActivity.class, intent);
        table = loadedTable(activity, R.id.tableView);
    }

    /**
     * Returns one column of the rows as currently shown, in display order.
     */
    private List<String> column(int index) {
        List<String> cells = new ArrayList<>();
        for (List<String> row : rows(table)) {
            cells.add(row.get(index));
        }
        return cells;
    }

    @Test
    public void headerTapsSortTheRowsUpAndDown() {
        assertEquals(asList("Summit Agency", "Lakeside Brokers", "Valley Underwriters", "Pine Risk Partners",
                "Harbor Insurance", "Lakeside Brokers", "Summit Agency", "Harbor Insurance"), firstColumn(table));
        // Dates are taken in load order, before any sort changes the rows.
        List<String> dates = column(3);
        // The first tap sorts ascending and keeps equal names next to each other.
        tapHeader(table, 0);
        assertEquals(asList("Harbor Insurance", "Harbor Insurance", "Lakeside Brokers", "Lakeside Brokers",
                "Pine Risk Partners", "Summit Agency", "Summit Agency", "Valley Underwriters"), firstColumn(table));
        // A second tap on the same header reverses the order, so the last name comes first.
        tapHeader(table, 0);
        assertEquals("Valley Underwriters", firstColumn(table).get(0));
        // Sorting by the date column brings back the captured dates, so the rows were loaded
        // already in that column's order.
        tapHeader(table, 3);
        assertEquals(dates, column(3));
    }

    @Test
    public void headerLongPressFiltersByExactValuesOfSeveralColumns() {
        // The picker offers each distinct name once, sorted; choosing one keeps its 2 rows.
        longPressHeader(table, 0);
        DropDownActivity names = picker(activity);
        assertEquals(asList("Harbor Insurance", "Lakeside Brokers", "Pine Risk Partners", "Summit Agency",
                "Valley Underwriters"), items(names));
        choose(activity, names, "Lakeside Brokers");
        assertEquals(2, rows(table).size());
        // A second column's filter combines with the first, leaving the single row matching both.
        longPressHeader(table, 4);
        pick(activity, "Maria Lopez");
        assertEquals(asList(asList("Lakeside Brokers", "Maria Lopez")), asList(asList(rows(table).get(0).get(0), rows(table).get(0).get(4))));
        // Clearing the search and choosing null drops the name filter but keeps the column 4 one,
        // so the three rows with Maria Lopez show in load order.
        longPressHeader(table, 0);
        DropDownActivity again = picker(activity);
        ((EditText) again.findViewById(R.id.searchET)).setText("");
        choose(activity, again, null);
        assertEquals(asList("Summit Agency", "Pine Risk Partners", "Lakeside Brokers"), firstColumn(table));
    }

    @Test
    public void rowTapOpensOneDetailScreenAfterTheFilterReloads() {
        // The adapter is kept so the wait can tell when filter has reloaded the table.
        Object loaded = table.getDataAdapter();
        filter(activity, 30);
        waitFor(() -> table.getDataAdapter() != loaded);
        // Row 7 is the last row, Harbor Insurance in load order; the tap starts exactly one
        // screen.
        tapRow(table, 7);
        Intent detail = started(activity);
        assertNull(started(activity));
        ReportDetailActivity screen = open(ReportDetailActivity.class, detail);
        RecyclerView list = screen.findViewById(R.id.rlDetail);
        waitFor(() -> list.getChildCount() > 0);
        // The detail list has 14 entries, the first pairing the label Name with the row's name.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("Name", ((TextView) list.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("Harbor Insurance", ((TextView) list.getChildAt(0).findViewById(R.id.tvData)).getText().toString());
    }

    @Test
    public void mailSendsEveryColumnOfTheShownRows() throws Exception {
        storage();
        activity.findViewById(R.id.ivMail).performClick();
        Intent mail = mail(activity);
        // 37 characters cover the fixed subject text through "From: "; the rest is not checked.
        assertEquals("Call Reports by Branch Details From: ", mail.getStringExtra(Intent.EXTRA_SUBJECT).substring(0, 37));
        List<List<String>> sheet = sheet("Call Reports by Branch Details.xlsx");
        // 19 columns and 9 rows: a header row plus the 8 shown rows, every column included.
        assertEquals(19, sheet.get(0).size());
        assertEquals(9, sheet.size());
        assertEquals("Renewals reviewed", sheet.get(8).get(18));
    }
}
