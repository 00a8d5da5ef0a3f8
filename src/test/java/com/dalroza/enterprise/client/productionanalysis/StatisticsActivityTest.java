/*
 * Tests the statistics screen, a ViewPager with four tables for the producer's last twelve months,
 * each table showing five rows. page() finds the current page's fragment by its pager tag, and
 * table() turns it into one string of the title and the rows, so each page is checked with a
 * single assertEquals. The arrows are clicked inside the current page, and the test checks that
 * they stop at the first and last pages.
 */
package com.dalroza.enterprise.client.productionanalysis;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.productionanalysis.AccompaniedVisitorActivityTest.extras;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    private StatisticsActivity screen;
    private ViewPager pager;

    /**
     * "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page
     * fragment, so this returns the view of the page now shown.
     */
    private View page() {
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem()).getView();
    }

    /** The page's title and its five rows, each as "name | visits | revenue". */
    private String table() {
        View page = page();
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Rows bind in the background. Each page always shows five rows, padded with "No data", so
        // the wait is for five children.
        waitFor(() -> rows.getChildCount() == 5);
        StringBuilder table = new StringBuilder(((TextView) page.findViewById(R.id.subTitleText)).getText());
        for (int i = 0; i < 5; i++) {
            View row = rows.getChildAt(i);
            table.append("\n").append(((TextView) row.findViewById(R.id.agencyNameText)).getText())
                    .append(" | ").append(((TextView) row.findViewById(R.id.visitsText)).getText())
                    .append(" | ").append(((TextView) row.findViewById(R.id.newRevenueText)).getText());
        }
        return table.toString();
    }

    /**
     * After the click the next page may not be built yet, so the test waits until its fragment has
     * a view.
     */
    private void arrow(int id) {
        page().findViewById(id).performClick();
        waitFor(() -> page() != null);
    }

    @Test
    public void theFourTablesOfTheLastTwelveMonthsAndTheArrows() {
        signIn();
        screen = Robolectric.buildActivity(StatisticsActivity.class,
                extras(StatisticsActivity.class, "Alice Monroe", "S2001")).setup().get();
        pager = screen.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && page() != null);
        // Padding row that fills a table up to five rows.
        String none = "\nNo data | No data | No data";
        assertEquals("Non-producing agents most visited\nSummit Agency | 1 | $ 0.00" + none + none + none + none, table());
        // The left arrow of the first page stays.
        arrow(R.id.leftImg);
        // Position 0 remains after a left tap on the first page.
        assertEquals(0, pager.getCurrentItem());
        arrow(R.id.rightImg);
        // This page is sorted by revenue, highest first: 1500.00, 1400.00, 900.00, then 250.50.
        assertEquals("Top producing agents\nHarbor Insurance | 3 | $ 1500.00\nCoastal Group | 0 | $ 1400.00"
                + "\nPine Risk Partners | 2 | $ 900.00\nLakeside Brokers | 2 | $ 250.50" + none, table());
        arrow(R.id.rightImg);
        // This page is ordered by visits, highest first: 3, 2, 2, then 1.
        assertEquals("Most visited agents\nHarbor Insurance | 3 | $ 1500.00\nLakeside Brokers | 2 | $ 250.50"
                + "\nPine Risk Partners | 2 | $ 900.00\nSummit Agency | 1 | $ 0.00" + none, table());
        arrow(R.id.rightImg);
        // Coastal Group has revenue but 0 visits, so it is the only agency on this page.
        assertEquals("Top producing agents not visited\nCoastal Group | 0 | $ 1400.00" + none + none + none + none, table());
        arrow(R.id.rightImg);
        // A right tap on the last page, at index 3, leaves the pager there.
        assertEquals(3, pager.getCurrentItem());
        arrow(R.id.leftImg);
        assertEquals(2, pager.getCurrentItem());
    }
}
