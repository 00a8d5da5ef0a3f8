/*
 * Robolectric tests drive the Call Reports filter screen of FilterActivity and the results it
 * opens. Each test starts from a fresh screen that was opened after signing in and narrowing the
 * range to the last 30 days. The first two tests fill the agency or producer pickers, submit, then
 * open the Intent the submit started as a second FilterActivity and read its loaded table. The
 * third test skips the filter and opens the details table directly, after installing a data
 * handler through a static setter on ReportTableFragment that is called before the screen opens.
 */
package com.dalroza.enterprise.client.cvcreport.callreport;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.alert;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.choose;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.filter;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.firstColumn;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.items;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.lastDays;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.loadedTable;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.longPressHeader;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.open;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.pick;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.picker;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.rows;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.started;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.ReportTableFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.codecrafters.tableview.SortableTableView;

@RunWith(RobolectricTestRunner.class)
public class CallReportFragmentTest {

    /**
     * The filter screen opened in setUp for each test; tap, text and submit all act on this
     * instance.
     */
    private FilterActivity activity;

    @Before
    public void setUp() {
        // Sign-in and the 30-day range are set before the screen is opened, so the screen starts
        // with both in place.
        signIn();
        lastDays(30);
        activity = open(FilterActivity.class, new Intent().putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.CALL_REPORTS));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps submit, opens the Intent that tap started as a new FilterActivity and returns its table
     * once loaded; callers fill the required picker first.
     */
    private SortableTableView submit() {
        tap(R.id.btnSubmit);
        return loadedTable(open(FilterActivity.class, started(activity)), R.id.tableView);
    }

    @Test
    public void reportByAgencyFindsTheAgencyAndListsItsVisitsOfTheVisitType() {
        // Submitting before any agency is chosen must give an alert instead of a result.
        tap(R.id.btnSubmit);
        assertEquals("Please select an agency.", alert());
        tap(R.id.tvAgency);
        DropDownActivity agencies = picker(activity);
        EditText search = agencies.findViewById(R.id.searchET);
        // The two-letter query is checked at once for an empty list, while the three-letter one is
        // awaited with waitFor because its match arrives later.
        search.setText("su");
        assertEquals(asList(), items(agencies));
        search.setText("sum");
        waitFor(() -> items(agencies).equals(asList("Summit Agency")));
        choose(activity, agencies, "Summit Agency");
        assertEquals("Summit Agency", text(R.id.tvAgency));
        tap(R.id.tvVisitType);
        DropDownActivity visitTypes = picker(activity);
        ((EditText) visitTypes.findViewById(R.id.searchET)).setText("Inc");
        assertEquals(asList("Incomplete Report"), items(visitTypes));
        choose(activity, visitTypes, "Incomplete Report");
        tap(R.id.btnSubmit);
        // The started Intent carries the title plus the ids chosen above: producer "A2" for Summit
        // Agency and report type "nr" for Incomplete Report.
        Intent detail = started(activity);
        assertEquals("Call Report for Agency", detail.getStringExtra("EXTRA_FRAGMENT_TITLE"));
        assertEquals("A2", detail.getStringExtra("PRODUCER_ID"));
        assertEquals("nr", detail.getStringExtra("REPORT_TYPE"));
        SortableTableView table = loadedTable(open(FilterActivity.class, detail), R.id.tableView);
        assertEquals(1, rows(table).size());
        // Column 9 of the only row holds the visit's person.
        assertEquals("Tom Reed", rows(table).get(0).get(9));
    }

    @Test
    public void reportByProducerListsTheUnderwritersOfTheTypeOrReportsAll() {
        // Switching to the producer choice changes the required field, so the alert now asks for a
        // producer.
        tap(R.id.choiceCRM);
        tap(R.id.btnSubmit);
        assertEquals("Please select a producer.", alert());
        tap(R.id.tvProducer);
        DropDownActivity producers = picker(activity);
        assertEquals(asList("Alice Monroe", "Brian Kent"), items(producers));
        choose(activity, producers, "Brian Kent");
        assertEquals("Brian Kent", text(R.id.tvProducer));
        assertEquals(asList("Pine Risk Partners", "Lakeside Brokers"), firstColumn(submit()));
        // allOtherChoice changes which producers the picker offers, down to a single name.
        tap(R.id.allOtherChoice);
        tap(R.id.tvProducer);
        assertEquals(asList("Elena Park"), items(picker(activity)));
        // Tapping rlReportAll puts the tick glyph in tvCheck, and the submit then sends "Test" as
        // PRODUCER_ID and loads all 8 rows.
        tap(R.id.rlReportAll);
        assertEquals(activity.getString(R.string.faTick), text(R.id.tvCheck));
        tap(R.id.btnSubmit);
        Intent all = started(activity);
        assertEquals("Test", all.getStringExtra("PRODUCER_ID"));
        assertEquals(8, rows(loadedTable(open(FilterActivity.class, all), R.id.tableView)).size());
    }

    @Test
    public void callReportHeaderFilterOffersTheValuesOfItsOwnRows() {
        // The handler is set before the details screen opens, so that screen loads its rows
        // through it.
        ReportTableFragment.setTableDataHandler(CallReportDetailsDataHandler.class);
        Intent intent = new Intent().putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.REPORT_DETAIL)
                .putExtra("REPORT_BY", "PRODUCER").putExtra("PRODUCER_ID", "S2001").putExtra("REPORT_TYPE", "r");
        FilterActivity details = open(FilterActivity.class, intent);
        SortableTableView table = loadedTable(details, R.id.tableView);
        // The table keeps row order, while the picker below lists the same names sorted
        // alphabetically.
        assertEquals(asList("Lakeside Brokers", "Harbor Insurance"), firstColumn(table));
        longPressHeader(table, 0);
        DropDownActivity names = picker(details);
        assertEquals(asList("Harbor Insurance", "Lakeside Brokers"), items(names));
        choose(details, names, "Harbor Insurance");
        assertEquals(asList("Harbor Insurance"), firstColumn(table));
        // Choosing a header filter value must not start any screen.
        assertNull(started(details));
        // The current adapter is kept so the wait below can tell when the reload from filter has
        // replaced it.
        Object loaded = table.getDataAdapter();
        filter(details, 30);
        waitFor(() -> table.getDataAdapter() != loaded);
        // The row tap starts one screen, and a second call to started finds none.
        tapRow(table, 0);
        assertNotNull(started(details));
        assertNull(started(details));
    }
}
