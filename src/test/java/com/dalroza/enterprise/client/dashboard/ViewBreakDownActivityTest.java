/*
 * Tests the revenue breakdown opened from a dashboard page and its pager of per-region charts.
 * openBreakdown goes through the real dashboard: it moves the home screen to the page, taps its
 * breakdown button and builds ViewBreakDownActivity from the intent the home screen started. The
 * breakdown therefore gets exactly the extras the dashboard puts in. Pages are found by
 * BREAK_DOWN_INDEX_KEY with the dashboard test's helpers.
 */
package com.dalroza.enterprise.client.dashboard;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.client.dashboard.DashBoardFragmentTest.openHome;
import static com.dalroza.enterprise.client.dashboard.DashBoardFragmentTest.page;
import static com.dalroza.enterprise.client.dashboard.DashBoardFragmentTest.tapAcross;
import static com.dalroza.enterprise.client.dashboard.DashBoardFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewBreakDownActivityTest {

    /** Opens the breakdown of the dashboard page with the given index. */
    private static ViewBreakDownActivity openBreakdown(int index) {
        HomeScreen home = openHome();
        // The pager is moved first, because page waits until the fragment with that index has been
        // laid out.
        home.moveToPage(index);
        page(home, "INDEX", index).findViewById(R.id.breakDownBtn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Confirms that the tap started the breakdown and not some other screen, before the intent
        // is reused.
        assertEquals(ViewBreakDownActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ViewBreakDownActivity.class, intent).setup().get();
    }

    @Test
    public void bindingHasAPagePerRegionWithItsDivisionsRevenue() {
        ViewBreakDownActivity breakdown = openBreakdown(1);
        assertEquals("Binding", text(breakdown.getWindow().getDecorView(), R.id.titleText));
        ViewPager pager = breakdown.findViewById(R.id.viewPager);
        View northeast = page(breakdown, ViewBreakDownActivity.BREAK_DOWN_INDEX_KEY, 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("NorthEast", text(northeast, R.id.subTitleText));
        assertEquals(View.GONE, northeast.findViewById(R.id.leftImg).getVisibility());
        // Per division, the earlier period's bar and then the later one's.
        assertEquals(List.of("1200000.00", "1350000.00", "800000.00", "870000.00"),
                tapAcross(northeast.findViewById(R.id.chart)));

        northeast.findViewById(R.id.rightImg).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("SouthEast", text(page(breakdown, ViewBreakDownActivity.BREAK_DOWN_INDEX_KEY, 1), R.id.subTitleText));
        breakdown.findViewById(R.id.leftArrow).performClick();
        assertEquals(true, breakdown.isFinishing());
    }

    @Test
    public void overviewHasOnePageWithEveryRegionsRevenue() {
        ViewBreakDownActivity breakdown = openBreakdown(0);
        View overview = page(breakdown, ViewBreakDownActivity.BREAK_DOWN_INDEX_KEY, 0);
        assertEquals(1, ((ViewPager) breakdown.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("RPS Overview", text(overview, R.id.subTitleText));
        assertEquals(List.of("3900000.00", "4295000.00", "3000000.00", "3220000.00", "2350000.00", "2570000.00"),
                tapAcross(overview.findViewById(R.id.chart)));
    }

    @Test
    public void categoryWithoutRegionsShowsNoDataFound() {
        List<JsonObject> revenue = server().dashboard.revenue;
        List<JsonObject> seed = new ArrayList<>(revenue);
        // Every record whose Category is Broker is dropped, which leaves the page at index 2 with
        // no regions to break down.
        revenue.removeIf(record -> record.get("Category").getAsString().equals("Broker"));
        try {
            HomeScreen home = openHome();
            // Waiting for page 0 makes sure the dashboard has loaded before the pager is moved.
            page(home, "INDEX", 0);
            home.moveToPage(2);
            page(home, "INDEX", 2).findViewById(R.id.breakDownBtn).performClick();
            assertEquals("No data found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The alert is shown in place of the breakdown, and no activity is started.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            revenue.clear();
            revenue.addAll(seed);
        }
    }
}
