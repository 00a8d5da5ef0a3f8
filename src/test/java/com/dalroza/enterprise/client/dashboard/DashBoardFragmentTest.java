/*
 * Tests the dashboard that opens first on the home screen: its pager of revenue charts, the arrows
 * that turn the pages, and the alerts shown when the server's revenue data is empty or broken. The
 * static helpers openHome, page, text and tapAcross are also used by the breakdown test. page
 * waits for a fragment by the index in its arguments. tapAcross reads a chart back by simulating
 * taps over its whole width and collecting the data of each selected entry, in order. Tests that
 * change the server's revenue records put the original list back in a finally block.
 */
package com.dalroza.enterprise.client.dashboard;

import static com.dalroza.enterprise.TestSupport.awaitAlert;
import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest {

    /** Signs in and opens the home screen, whose first module is the dashboard. */
    static HomeScreen openHome() {
        signIn();
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /** The view of the pager page whose arguments hold the index under the key, once it is made. */
    static View page(FragmentActivity activity, String key, int index) {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        // Pager fragments are created and laid out lazily, so this polls. A width above zero is
        // required because tapAcross steps across chart.getWidth(), and a page that is not yet
        // laid out would yield no taps at all.
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                Bundle arguments = fragment.getArguments();
                // containsKey is checked because Bundle.getInt returns 0 for a missing key.
                // Without the check, any fragment without the key would match index 0.
                if (arguments != null && arguments.containsKey(key) && arguments.getInt(key) == index
                        && fragment.getView() != null && fragment.getView().getWidth() > 0) {
                    found[0] = fragment.getView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The view with the given id must be a TextView, or the cast throws.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps across the chart from left to right; the data of each entry selected, in that order. */
    static List<Object> tapAcross(Chart chart) {
        // A list rather than a set, so the order of first selection, from left to right, is kept.
        List<Entry> selected = new ArrayList<>();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Taps two pixels apart often select the same entry, so only its first selection
                // is recorded.
                if (!selected.contains(e)) {
                    selected.add(e);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Every second x at half the chart's height gets a down and an up event, which the chart
        // handles as a tap.
        for (int x = 0; x < chart.getWidth(); x += 2) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        }
        List<Object> data = new ArrayList<>();
        for (Entry e : selected) {
            // getData is the payload attached to each entry. The tests compare it with strings
            // such as "9250000.00".
            data.add(e.getData());
        }
        return data;
    }

    /**
     * Three pages, each with two entries read from left to right. The first page hides its left
     * arrow and the last page hides its right arrow. The overview figures are the sums of the
     * other two pages: 4700000 + 4550000 = 9250000, and 5135000 + 4950000 = 10085000.
     */
    @Test
    public void pagesChartTheRevenuePerPeriodAndTheArrowsTurnThem() {
        HomeScreen home = openHome();
        ViewPager pager = home.findViewById(R.id.viewPager);
        View overview = page(home, "INDEX", 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Overview", text(overview, R.id.titleText));
        assertEquals(View.GONE, overview.findViewById(R.id.leftArrow).getVisibility());
        assertEquals(List.of("9250000.00", "10085000.00"), tapAcross(overview.findViewById(R.id.chart)));

        overview.findViewById(R.id.rightArrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        View binding = page(home, "INDEX", 1);
        assertEquals("Binding", text(binding, R.id.titleText));
        assertEquals(List.of("4700000.00", "5135000.00"), tapAcross(binding.findViewById(R.id.chart)));

        binding.findViewById(R.id.rightArrow).performClick();
        View brokerage = page(home, "INDEX", 2);
        assertEquals(View.GONE, brokerage.findViewById(R.id.rightArrow).getVisibility());
        assertEquals(List.of("4550000.00", "4950000.00"), tapAcross(brokerage.findViewById(R.id.chart)));
        brokerage.findViewById(R.id.leftArrow).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aReplyAfterTheScreenIsGoneIsDropped() {
        signIn();
        // Left before the reply: the request is sent while the screen starts, no reply is handled yet.
        Robolectric.buildActivity(HomeScreen.class).create().start().stop().destroy();
        assertEquals("Overview", text(page(openHome(), "INDEX", 0), R.id.titleText));
    }

    /** Runs the dashboard on other revenue records; the alert's message, after which OK closes home. */
    private String alertWith(List<JsonObject> records) {
        List<JsonObject> revenue = server().dashboard.revenue;
        // revenue is the server's own list, so it is copied before clearing so that the finally
        // block can restore it.
        List<JsonObject> seed = new ArrayList<>(revenue);
        revenue.clear();
        revenue.addAll(records);
        try {
            HomeScreen home = openHome();
            AlertDialog dialog = awaitAlert();
            String message = shadowOf(dialog).getMessage().toString();
            // After OK the home screen must finish, which waitFor checks before the message is
            // returned.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(home::isFinishing);
            return message;
        } finally {
            revenue.clear();
            revenue.addAll(seed);
        }
    }

    @Test
    public void failureStatusShowsTheServersMessage() {
        assertEquals("No revenue data is available", alertWith(new ArrayList<>()));
    }

    @Test
    public void serverErrorShowsAnAlertInsteadOfCrashing() {
        JsonObject broken = new JsonObject();
        broken.addProperty("Category", "MGA");
        broken.addProperty("Region", "West");
        broken.addProperty("Code", "CL");
        broken.addProperty("Division", "Commercial Lines");
        broken.addProperty("Period", "2017");
        broken.addProperty("Revenue", "n/a");
        assertEquals("Internal Server Error", alertWith(List.of(broken)));
    }
}
