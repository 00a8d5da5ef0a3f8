/*
 * Robolectric tests of the agency score card screen, driven the way a user reaches it: sign in,
 * search agencies by keyword, tap the first result, then tap the score card entry on its detail
 * screen. Page lookups go through the fragment whose SCORE_CARD_PAGE_INDEX argument matches the
 * pager's current item. Turning a page needs the pager's scroll pushed to its end by hand. Bar
 * data is read by tapping along the chart's diagonal, and chart labels by drawing the chart onto a
 * recording canvas. The tests cover the premium, revenue and standard lines modes, submission data
 * without an "ALL" entry, replies without a body, and an agency with no data.
 */
package com.dalroza.enterprise.client.cvc.scorecard;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.CVCFragment;
import com.dalroza.enterprise.client.cvc.agency.AgencyDetailActivity;
import com.dalroza.enterprise.client.cvc.agency.AgencyListActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardActivityTest {

    /** Finds the agency, opens its details and taps "Score card". */
    private static ScoreCardActivity open(String keyword) {
        signIn();
        // The keyword travels in CVCFragment.EXTRA_SEARCH_KEYWORD_KEY, so the list opens already
        // filtered; the intent needs an explicit component because Robolectric builds the activity
        // from it.
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgencyListActivity.class)
                        .putExtra(CVCFragment.EXTRA_SEARCH_KEYWORD_KEY, keyword)).setup().get();
        // Only row 0 is tapped, so each keyword must make the wanted agency the first result.
        row(list.findViewById(R.id.recyclerView), 0).performClick();
        // Each next call relies on the click just before it having started that screen; the score
        // card is reached only through the detail screen.
        AgencyDetailActivity detail = next(list, AgencyDetailActivity.class);
        detail.findViewById(R.id.scoreCardLayout).performClick();
        return next(detail, ScoreCardActivity.class);
    }

    /** The shown page, once the pager has laid it out. */
    private static View page(ScoreCardActivity screen) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the view back.
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // The fragment manager can also hold the pages next to the shown one, so the match
                // is on the page index argument. A width above zero means the page is laid out,
                // which bars and drawn need: they scale taps by the chart's size and build a
                // bitmap of it.
                if (fragment.getArguments().getInt(ScoreCardActivity.SCORE_CARD_PAGE_INDEX) == pager.getCurrentItem()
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
     * Taps an arrow once the pages are there (before, the pager has no adapter and the tap is
     * lost); the pager's scroll ends over the next frames, in which the screen draws it.
     */
    private static View turn(ScoreCardActivity screen, int arrow) {
        page(screen);
        screen.findViewById(arrow).performClick();
        // Three rounds of one second of looper time each, with computeScroll called by hand after
        // each, let the pager's scroller finish and settle on the new item before page looks it up
        // again.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((ViewPager) screen.findViewById(R.id.viewPager)).computeScroll();
        }
        return page(screen);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the chart corner to corner; the data of each bar selected, in that order. */
    private static List<Object> bars(View page, int id) {
        // Setting the listener replaces any listener the screen installed on this chart, for the
        // rest of that chart's life.
        Chart chart = page.findViewById(id);
        List<Object> selected = new ArrayList<>();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Many taps land on the same bar, so each entry's data is kept once, in the order
                // first hit along the diagonal.
                if (!selected.contains(e.getData())) {
                    selected.add(e.getData());
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Steps of 0.005 give about two hundred taps from the top left to the bottom right corner,
        // dense enough to hit every bar the diagonal crosses.
        for (float f = 0; f <= 1; f += 0.005f) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, f * chart.getWidth(), f * chart.getHeight(), 0));
        }
        return selected;
    }

    /** The texts that the chart draws. */
    private static String drawn(View page, int id) {
        View chart = page.findViewById(id);
        // The bitmap exists only as a target for draw; the shadow canvas records the text calls
        // made on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        StringBuilder text = new StringBuilder();
        // Each recorded text is followed by '|', so a chart that draws just its empty message
        // yields "No data available.|".
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    @Test
    public void premiumPagesShowBrokersLinesCarriersAndSubmissions() {
        // The three broker bars add up to the total premium: 65000 + 38000 + 27000 = 130000. The
        // lines bars (70000 + 40000 + 12000 + 8000) and the carrier bars (95000 + 27000 + 8000)
        // give the same sum.
        ScoreCardActivity screen = open("lake");
        View brokers = page(screen);
        assertEquals("Top brokers by premium", text(brokers, R.id.labelText));
        // On page 0 the left arrow is invisible; on page 3, the last, the right arrow is.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.leftImg).getVisibility());
        assertEquals(List.of("65000.00", "38000.00", "27000.00"), bars(brokers, R.id.chart));
        assertTrue(drawn(brokers, R.id.chart).endsWith("|Lakeside Chicago|Lakeside Naperville|Lakeside Evanston|"));
        assertEquals("A0002001", text(brokers, R.id.producerIdValue));
        assertEquals("6", text(brokers, R.id.policyValue));
        assertEquals("1", text(brokers, R.id.cancellationValue));
        assertEquals("$130,000.00", text(brokers, R.id.totalPremiumValue));
        assertEquals("$19,450.00", text(brokers, R.id.totalRevenueValue));

        View lines = turn(screen, R.id.rightImg);
        assertEquals(List.of("70000.00", "40000.00", "12000.00", "8000.00"), bars(lines, R.id.chart));
        // The second chart, chart1, is read by what it draws rather than by tapping: its bar names
        // followed by its value labels.
        assertTrue(drawn(lines, R.id.chart1).endsWith("|Property|Casualty|Professional Lines|$70.0K|$48.0K|$12.0K|"));
        View carriers = turn(screen, R.id.rightImg);
        assertEquals("Top carriers by premium", text(carriers, R.id.labelText));
        assertEquals(List.of("95000.00", "27000.00", "8000.00"), bars(carriers, R.id.chart));
        View submissions = turn(screen, R.id.rightImg);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rightImg).getVisibility());
        assertEquals(List.of("4", "3", "2"), List.of(text(submissions, R.id.submission1Value),
                text(submissions, R.id.quoted1Value), text(submissions, R.id.bound1Value)));
        assertEquals(List.of("8", "5", "3"), bars(submissions, R.id.chart));

        // One turn left from the last page lands on index 2 and shows the right arrow again.
        turn(screen, R.id.leftImg);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rightImg).getVisibility());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void revenueShowsTheSamePageInRevenueFigures() {
        // Two right turns reach the carriers page (index 2); the revenue button keeps that index
        // and swaps in revenue figures.
        ScoreCardActivity screen = open("lake");
        turn(screen, R.id.rightImg);
        turn(screen, R.id.rightImg);
        screen.findViewById(R.id.revenueBtn).performClick();
        // The label is polled because the revenue page appears only after the button's load;
        // reading it earlier would see the premium page. The carrier bars sum to 13950 + 4500 +
        // 1000 = 19450, the total revenue shown on the brokers page, and so do the chart1 bars:
        // 18450 + 1000.
        waitFor(() -> text(page(screen), R.id.labelText).equals("Top carriers by revenue"));
        assertEquals(List.of("13950.00", "4500.00", "1000.00"), bars(page(screen), R.id.chart));
        assertEquals(List.of("18450.00", "1000.00"), bars(page(screen), R.id.chart1));
    }

    @Test
    public void standardLinesShowBrokersAndLinesOfBusiness() {
        ScoreCardActivity screen = open("lake");
        // Turning to index 1 first shows that standard lines mode keeps the pager there: with only
        // two pages, it becomes the last one, so only the left arrow shows.
        turn(screen, R.id.rightImg);
        screen.findViewById(R.id.standardLinesBtn).performClick();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The pager's adapter count is awaited because the mode switch rebuilds the pager after
        // its own load.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        View lines = page(screen);
        assertEquals("Top lines of business by premium", text(lines, R.id.labelText));
        assertEquals(View.GONE, screen.findViewById(R.id.revenueBtn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leftImg).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rightImg).getVisibility());
        assertEquals(List.of("20000.00", "9000.00", "6000.00"), bars(lines, R.id.chart));
        View brokers = turn(screen, R.id.leftImg);
        assertEquals("Top brokers by premium", text(brokers, R.id.labelText));
        // In standard lines mode the brokers page hides its text block and charts the same figures
        // as the lines page.
        assertEquals(View.GONE, brokers.findViewById(R.id.textLayout).getVisibility());
        assertEquals(List.of("20000.00", "9000.00", "6000.00"), bars(brokers, R.id.chart));
    }

    @Test
    public void submissionsWithoutAnAllEntryChartNothingForPremiumOrRevenue() {
        ScoreCardActivity screen = open("lake");
        // page waits for the premium data to arrive before its submission list is edited; the
        // submissions page is built only after the three turns that follow, so it reads the edited
        // list.
        page(screen);
        screen.getScoreCardPremiumData().getOutput().getSubmissionReportList().removeIf(r -> r.getCompanyType().equals("ALL"));
        turn(screen, R.id.rightImg);
        turn(screen, R.id.rightImg);
        assertEquals("No data available.|", drawn(turn(screen, R.id.rightImg), R.id.chart));

        // Three left turns return to page 0, so that revenue mode starts from the brokers page and
        // the later three right turns reach submissions again.
        for (int page = 0; page < 3; page++) {
            turn(screen, R.id.leftImg);
        }
        screen.findViewById(R.id.revenueBtn).performClick();
        waitFor(() -> text(page(screen), R.id.labelText).equals("Top brokers by revenue"));
        screen.getScoreCardRevenueData().getOutput().getSubmissionReportList().removeIf(r -> r.getCompanyType().equals("ALL"));
        turn(screen, R.id.rightImg);
        turn(screen, R.id.rightImg);
        assertEquals("No data available.|", drawn(turn(screen, R.id.rightImg), R.id.chart));
    }

    @Test
    public void repliesWithoutABodyShowTheirStatusAndTheOkClosesTheScreen() {
        ScoreCardActivity screen = open("lake");
        page(screen);
        // Every request whose URL matches MGA Pre, Rev or SL is answered with status 204, so each
        // of the three buttons should end in a "No Content" alert.
        server().failing.put(".*/MGA/(Pre|Rev|SL)", 204);
        try {
            for (int button : new int[] {R.id.revenueBtn, R.id.standardLinesBtn, R.id.bindingbrokerageBtn}) {
                // The latest dialog is remembered so the condition can tell a new dialog from this
                // one.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                screen.findViewById(button).performClick();
                // The progress dialog is an AlertDialog too and may be the latest for a while, so
                // it is excluded until the error alert replaces it.
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                        && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
                assertEquals("No Content", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        } finally {
            // The rule is removed in finally because the server is shared by later tests.
            server().failing.remove(".*/MGA/(Pre|Rev|SL)");
        }
        // Pressing OK on the last alert must finish the score card screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void agencyWithoutDataShowsNoDataAvailable() {
        // "prairie" finds an agency without score card data: the charts draw only their empty
        // message and the figures stay blank.
        ScoreCardActivity screen = open("prairie");
        View brokers = page(screen);
        assertEquals("No data available.|", drawn(brokers, R.id.chart));
        assertEquals("", text(brokers, R.id.totalPremiumValue));
        turn(screen, R.id.rightImg);
        turn(screen, R.id.rightImg);
        View submissions = turn(screen, R.id.rightImg);
        assertEquals("No data available.|", drawn(submissions, R.id.chart));
        assertEquals("", text(submissions, R.id.submission3Value));
    }
}
