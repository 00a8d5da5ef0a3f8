/*
 * A single test walks the production analysis fragment that the navigation drawer shows for menu
 * index 6, from an empty selection to two chart launches. It checks that View Maps asks for what
 * is missing in order: producer, then year, then month. It also checks that future months are
 * refused and deselected, that a producer can be picked in the drop-down activity, and that the
 * range extras are right. Finally, switching to the standard lines type clears the producer and
 * hides statistics. The fragment's private month is set by reflection, so the future-month checks
 * do not depend on the real date.
 */
package com.dalroza.enterprise.client.productionanalysis;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProductionAnalysisFragmentTest {

    /**
     * Set by the test before tap is used; tap looks up views on it.
     */
    private NavigationDrawer drawer;

    /**
     * Returns the view it clicked, so the caller can check whether a month cell became selected.
     */
    private View tap(int id) {
        View view = drawer.findViewById(id);
        view.performClick();
        return view;
    }

    /**
     * The refusals are shown while the click runs, so the latest alert is read at once and
     * dismissed.
     */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void choosingTypeProducerYearAndMonthOpensTheChart() throws Exception {
        signIn();
        drawer = Robolectric.buildActivity(NavigationDrawer.class, new Intent(RuntimeEnvironment.getApplication(),
                NavigationDrawer.class).putExtra(NavigationDrawer.NAV_ITEM_INDEX, 6)).setup().get();
        // Waits for the loading dialog to close before any view is tapped.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Today is taken to be in March, so that a later month of this year is a future one.
        ProductionAnalysisFragment fragment = (ProductionAnalysisFragment) drawer.getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // month holds a zero-based Calendar constant, so MARCH is 2, and April counts as future in
        // the current year.
        java.lang.reflect.Field month = ProductionAnalysisFragment.class.getDeclaredField("month");
        month.setAccessible(true);
        month.setInt(fragment, Calendar.MARCH);

        tap(R.id.viewMapsText);
        assertEquals("Please select a producer.", alert());

        // The producer comes from the drop-down, which lists the client relation producers by name.
        tap(R.id.selectCRMText);
        // The drop-down is built from the very intent the fragment started, row 0 is picked and
        // Done is pressed, and its result is fed back as the system would return it.
        Intent pick = shadowOf(drawer).getNextStartedActivity();
        DropDownActivity dropDown = Robolectric.buildActivity(DropDownActivity.class, pick).setup().get();
        RecyclerView rows = dropDown.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        dropDown.findViewById(R.id.doneBtn).performClick();
        shadowOf(drawer).receiveResult(pick, Activity.RESULT_OK, shadowOf(dropDown).getResultIntent());
        assertEquals("Alice Monroe", ((TextView) drawer.findViewById(R.id.selectCRMText)).getText().toString());

        tap(R.id.viewMapsText);
        assertEquals("Please select a year.", alert());
        tap(R.id.currentYearText);
        tap(R.id.viewMapsText);
        assertEquals("Please select a month.", alert());
        // Tapping April alerts and leaves the cell unselected.
        assertEquals(false, tap(R.id.aprText).isSelected());
        assertEquals("A future month cannot be chosen.", alert());
        // December of last year is allowed, and is refused again on a switch to this year.
        tap(R.id.preYearText);
        assertEquals(true, tap(R.id.decText).isSelected());
        // When the year changes to the current one, a December chosen for last year is checked
        // again, refused and deselected.
        tap(R.id.currentYearText);
        assertEquals("A future month cannot be chosen.", alert());
        assertEquals(false, drawer.findViewById(R.id.decText).isSelected());

        tap(R.id.marText);
        tap(R.id.viewMapsText);
        // A complete selection starts the chart screen with the producer, the sid, the year, the
        // type CR and the window's bounds.
        Intent chart = shadowOf(drawer).getNextStartedActivity();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(ProductionAnalysisChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("Alice Monroe", chart.getStringExtra(ProductionAnalysisFragment.SELECTED_CRM));
        assertEquals("S2001", chart.getStringExtra(ProductionAnalysisFragment.SELECTED_CRM_SID));
        assertEquals("" + year, chart.getStringExtra(ProductionAnalysisFragment.SELECTED_YEAR));
        // For March of this year the window starts with April of last year, the month after the
        // chosen one a year earlier.
        assertEquals("" + (year - 1), chart.getStringExtra(ProductionAnalysisFragment.PRE_YEAR));
        assertEquals("Mar", chart.getStringExtra(ProductionAnalysisFragment.SELECTED_MONTH));
        assertEquals("Apr", chart.getStringExtra(ProductionAnalysisFragment.PRE_MONTH));
        assertEquals("CR", chart.getStringExtra(ProductionAnalysisFragment.SELECTED_TYPE));
        // December's range starts in January of the same year.
        tap(R.id.preYearText);
        tap(R.id.decText);
        tap(R.id.viewMapsText);
        chart = shadowOf(drawer).getNextStartedActivity();
        // After December the next month wraps to January of the same year, so both years are last
        // year.
        assertEquals("" + (year - 1), chart.getStringExtra(ProductionAnalysisFragment.SELECTED_YEAR));
        assertEquals("" + (year - 1), chart.getStringExtra(ProductionAnalysisFragment.PRE_YEAR));
        assertEquals("Jan", chart.getStringExtra(ProductionAnalysisFragment.PRE_MONTH));

        // Another type drops the producer of the previous type's list; standard lines has no statistics.
        tap(R.id.standardLinesText);
        // The producer text falls back to "Select producer", so the next View Maps asks for a
        // producer again.
        assertEquals("Select producer", ((TextView) drawer.findViewById(R.id.selectCRMText)).getText().toString());
        assertEquals(View.GONE, drawer.findViewById(R.id.viewStatsText).getVisibility());
        tap(R.id.viewMapsText);
        assertEquals("Please select a producer.", alert());
    }
}
