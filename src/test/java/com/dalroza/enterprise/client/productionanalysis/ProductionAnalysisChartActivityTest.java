/*
 * Tests the production analysis chart screen for a producer over the twelve months ending at the
 * chosen month. One test checks the visit total text, the first and last x-axis labels, the
 * revenue text shown after a tap on a bar, and the two links to the visit map and the accompanied
 * visitors. The other uses a type the server rejects and expects an alert whose OK button closes
 * the screen.
 */
package com.dalroza.enterprise.client.productionanalysis;

import static com.dalroza.enterprise.TestSupport.awaitAlert;
import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.productionanalysis.AccompaniedVisitorActivityTest.extras;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProductionAnalysisChartActivityTest {

    @Test
    public void visitsAndRevenueOfTheTwelveMonthsUpToTheChosenOne() {
        signIn();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        String monthName = Utils.getMonthNameFromIndex(month);
        // month % 12 + 1 is the month after the current one, with December, 12, wrapping to 1. The
        // window therefore starts in that month of last year: for March it runs from April last
        // year to March this year, twelve months in all.
        String nextName = Utils.getMonthNameFromIndex(month % 12 + 1);
        // These PRE_ extras give the start of the window, which the screen uses for its labels and
        // request.
        Intent intent = extras(ProductionAnalysisChartActivity.class, "Alice Monroe", "S2001")
                .putExtra(ProductionAnalysisFragment.PRE_YEAR, "" + (year - 1))
                .putExtra(ProductionAnalysisFragment.PRE_MONTH, nextName);
        ProductionAnalysisChartActivity screen = Robolectric.buildActivity(ProductionAnalysisChartActivity.class, intent).setup().get();
        TextView total = screen.findViewById(R.id.totalVisitsText);
        // " - " comes before the count in the total text, so its presence shows that the totals
        // have arrived.
        waitFor(() -> total.getText().toString().contains(" - "));
        // The visit of twelve months ago falls outside.
        assertEquals("Total visits by Alice Monroe from " + nextName + " " + (year - 1) + " to " + monthName + " " + year + " - 8",
                total.getText().toString());
        CombinedChart chart = screen.findViewById(R.id.chart);
        // Label index 0 is the first month of the window and index 11 is the chosen month.
        assertEquals(nextName, chart.getXAxis().getFormattedLabel(0));
        assertEquals(monthName, chart.getXAxis().getFormattedLabel(11));

        // A tap on this month's bar tells its revenue.
        MPPointF bar = chart.getTransformer(YAxis.AxisDependency.LEFT).pixelFor(11, 0);
        // pixelFor gives the point at x 11 and value 0, the base of this month's bar. The touch
        // lands one pixel above it, inside the bar, and the same time is used for the down time
        // and the event time.
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.x, bar.y - 1, 0));
        // Revenue is shown with "$ " and two decimals, followed by the full month name and the
        // year.
        assertEquals("$ 1750.50 generated in " + Utils.getFullMonthName(monthName) + " " + year,
                ((TextView) screen.findViewById(R.id.generatedInText)).getText().toString());

        screen.findViewById(R.id.visitMapText).performClick();
        assertEquals(VisitMapActivity.class.getName(), nextActivity(screen));
        // The accompanied-visitors link passes on the producer's sid and the chosen month, as the
        // list screen needs them.
        screen.findViewById(R.id.accVisitorsText).performClick();
        Intent visitors = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccompaniedVisitorActivity.class.getName(), visitors.getComponent().getClassName());
        assertEquals("S2001", visitors.getStringExtra(ProductionAnalysisFragment.SELECTED_CRM_SID));
        assertEquals(monthName, visitors.getStringExtra(ProductionAnalysisFragment.SELECTED_MONTH));
    }

    @Test
    public void aFailedRequestShowsItsAlertAndCloses() {
        signIn();
        // Alice is no binding producer: the server answers 404, and the reply carries no status.
        Intent intent = extras(ProductionAnalysisChartActivity.class, "Alice Monroe", "S2001")
                .putExtra(ProductionAnalysisFragment.SELECTED_TYPE, "MGA");
        ProductionAnalysisChartActivity screen = Robolectric.buildActivity(ProductionAnalysisChartActivity.class, intent).setup().get();
        // The alert's text is the HTTP reason phrase. Pressing OK finishes the screen, which the
        // test waits for.
        AlertDialog dialog = awaitAlert();
        assertEquals("Not Found", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }
}
