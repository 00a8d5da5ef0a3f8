/*
 * Tests the top producers report screen under Robolectric against the test server. Each test signs
 * in, builds the activity and waits for the table to get its data adapter. It then acts on the
 * screen through the ReportScreens helpers and compares the rows the table shows. The search view
 * and the column pickers, opened by a long press on a header, both narrow the same table, so a
 * test clears one before it checks the other. The mail test calls storage() before the report
 * loads. The error tests remove the sign-in or make the server fail the details request before the
 * activity is built.
 */
package com.dalroza.enterprise.client.cvcreport.topproducers;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.alert;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.choose;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.firstColumn;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.items;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.longPressHeader;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.mail;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.pick;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.picker;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.rows;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.sheet;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.started;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.storage;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.services.StorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import de.codecrafters.tableview.SortableTableView;

@RunWith(RobolectricTestRunner.class)
public class TopProducersActivityTest {

    /**
     * Rebuilt by setUp for every test; table is the view with id tableView inside that activity.
     */
    private TopProducersActivity activity;
    private SortableTableView table;

    @Before
    public void setUp() {
        // Signing in must come before the build, because the screen asks the server as it starts.
        // The test without a stored username shows that this request then ends in the common
        // error.
        signIn();
        activity = Robolectric.buildActivity(TopProducersActivity.class).setup().get();
        table = activity.findViewById(R.id.tableView);
    }

    private void loaded() {
        // Polls until the table has a data adapter, which the tests take as the sign that the rows
        // are in. Reading rows or opening a picker before that would see an empty table.
        waitFor(() -> table.getDataAdapter() != null);
    }

    /**
     * Column 4 holds "1", "1" and "0" in the three rows, so its picker offers the distinct values
     * "0" and "1". Choosing "1" drops the third row and leaves two. The tap at index 1 then hits
     * the second of those two rows. The detail intent carries that row's cells and the column
     * labels as parallel lists, so label 5 names the sixth cell, the percentage.
     */
    @Test
    public void topProducersOfTheLastYearAreSearchedFilteredAndShown() {
        loaded();
        assertEquals(asList(
                asList("Lakeside Brokers", "A3", "1", "2", "1", "100%", "$4,100", "$30,400", "$34,500"),
                asList("Harbor Insurance", "A1", "0", "2", "1", "67%", "$8,201", "$12,500", "$20,701"),
                asList("Valley Underwriters", "A5", "0", "1", "0", "50%", "$0", "$950", "$950")), rows(table));
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("Harbor", false);
        assertEquals(asList("Harbor Insurance"), firstColumn(table));
        // The query is emptied first so that only the column filter decides the next check.
        search.setQuery("", false);
        longPressHeader(table, 4);
        DropDownActivity renewals = picker(activity);
        assertEquals(asList("0", "1"), items(renewals));
        choose(activity, renewals, "1");
        assertEquals(asList("Lakeside Brokers", "Harbor Insurance"), firstColumn(table));
        tapRow(table, 1);
        Intent detail = started(activity);
        assertEquals("Harbor Insurance", detail.getStringArrayListExtra("EXTRA_KEY_DATA").get(0));
        assertEquals("Hit Ratio%", detail.getStringArrayListExtra("EXTRA_KEY_LABEL").get(5));
    }

    @Test
    public void columnFiltersAllApplyEvenWhenOneMatchesNothing() {
        loaded();
        // The name typed into the picker's search field matches no row, and confirming it empties
        // the table. The column 4 filter on "1", which alone would keep two rows, is then added on
        // top. The table must stay empty and show its empty view, so the filters combine and no
        // single one replaces the others.
        longPressHeader(table, 0);
        DropDownActivity names = picker(activity);
        ((EditText) names.findViewById(R.id.searchET)).setText("Summit");
        choose(activity, names, null);
        assertEquals(0, rows(table).size());
        longPressHeader(table, 4);
        pick(activity, "1");
        assertEquals(0, rows(table).size());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void searchAndColumnFiltersNarrowEachOther() {
        loaded();
        longPressHeader(table, 4);
        pick(activity, "1");
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("Valley", false);
        assertEquals(0, rows(table).size());
        search.setQuery("Harbor", false);
        longPressHeader(table, 4);
        DropDownActivity renewals = picker(activity);
        ((EditText) renewals.findViewById(R.id.searchET)).setText("");
        choose(activity, renewals, null);
        assertEquals(asList("Harbor Insurance"), firstColumn(table));
    }

    @Test
    public void mailSendsTheTableUnderTheTitleRows() throws Exception {
        storage();
        loaded();
        activity.findViewById(R.id.email).performClick();
        Intent mail = mail(activity);
        assertEquals(activity.getString(R.string.topProducers_MailBodyMessage), mail.getStringExtra(Intent.EXTRA_TEXT));
        List<List<String>> sheet = sheet("TopProducers.xlsx");
        assertEquals("Rolling 12 month data", sheet.get(0).get(0));
        assertEquals("Report generated on " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), sheet.get(1).get(0));
        assertEquals("Name", sheet.get(2).get(0));
        assertEquals(asList("Valley Underwriters", "A5", "0", "1", "0", "50%", "$0", "$950", "$950"), sheet.get(5));
    }

    @Test
    public void withoutASignedInUserTheCommonErrorShows() {
        // setUp has already signed in, so the stored username is taken away before a second
        // activity is built. That activity must show the common error.
        StorageService.getInstance().remove("LOGGED_USERNAME");
        activity = Robolectric.buildActivity(TopProducersActivity.class).setup().get();
        assertEquals(activity.getString(R.string.commonErrorMsg), alert());
    }

    @Test
    public void aServerErrorShowsTheCommonError() {
        // The key is a regular expression matched against request URLs, and the value is the
        // status the server answers with. The finally block removes it so later tests on the same
        // server get normal replies.
        server().failing.put(".*GetCVCTopProducerDetails.*", 500);
        try {
            activity = Robolectric.buildActivity(TopProducersActivity.class).setup().get();
            assertEquals(activity.getString(R.string.commonErrorMsg), alert());
        } finally {
            server().failing.remove(".*GetCVCTopProducerDetails.*");
        }
    }
}
