/*
 * Tests for the accompanied-visitor list, started with the producer and month extras that a
 * production analysis screen receives. extras() is shared with the other production analysis
 * tests: it always chooses today's year and month and type CR, so their server data must be dated
 * in the current month. One test expects two rows with agency, visit date and visitor. The other
 * expects the no-data view for a producer who has no visits that month.
 */
package com.dalroza.enterprise.client.productionanalysis;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AccompaniedVisitorActivityTest {

    /** The chart screen's extras for a producer and this month. */
    static Intent extras(Class<?> screen, String name, String sid) {
        // Calendar.MONTH is zero-based, so one is added before the index is turned into a name; in
        // March it returns 2, and index 3 is passed.
        Calendar today = Calendar.getInstance();
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(ProductionAnalysisFragment.SELECTED_CRM, name)
                .putExtra(ProductionAnalysisFragment.SELECTED_CRM_SID, sid)
                .putExtra(ProductionAnalysisFragment.SELECTED_YEAR, "" + today.get(Calendar.YEAR))
                .putExtra(ProductionAnalysisFragment.SELECTED_MONTH, Utils.getMonthNameFromIndex(today.get(Calendar.MONTH) + 1))
                .putExtra(ProductionAnalysisFragment.SELECTED_TYPE, "CR");
    }

    /**
     * Reads a row's text view as a plain string, so it can be compared with assertEquals.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMonthsAccompaniedVisits() {
        signIn();
        AccompaniedVisitorActivity screen = Robolectric.buildActivity(AccompaniedVisitorActivity.class,
                extras(AccompaniedVisitorActivity.class, "Alice Monroe", "S2001")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The rows load in the background, so the test waits until both are bound before it reads
        // them.
        waitFor(() -> list.getChildCount() == 2);
        Calendar today = Calendar.getInstance();
        // Dates are shown as day, two-digit month, then year; in March a visit on the third shows
        // as 03-03 followed by the year.
        String month = String.format("%02d-%d", today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
        assertEquals("Harbor Insurance", text(list.getChildAt(0), R.id.agencyNameText));
        assertEquals("03-" + month, text(list.getChildAt(0), R.id.visitDateText));
        assertEquals("Dana Fox", text(list.getChildAt(0), R.id.accVisitorText));
        assertEquals("Lakeside Brokers", text(list.getChildAt(1), R.id.agencyNameText));
        assertEquals("15-" + month, text(list.getChildAt(1), R.id.visitDateText));
        assertEquals("Lee Park", text(list.getChildAt(1), R.id.accVisitorText));
        // When rows exist, the no-data text is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.noDataText).getVisibility());
    }

    @Test
    public void aMonthWithoutAccompaniedVisitsShowsTheNoDataView() {
        signIn();
        AccompaniedVisitorActivity screen = Robolectric.buildActivity(AccompaniedVisitorActivity.class,
                extras(AccompaniedVisitorActivity.class, "Brian Kent", "S2002")).setup().get();
        // For S2002 the month has no visits, so the no-data text becomes visible and the list
        // binds no rows.
        waitFor(() -> screen.findViewById(R.id.noDataText).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount());
    }
}
