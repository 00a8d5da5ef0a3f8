/*
 * Robolectric tests of the Submission to Bound screen opened through FilterActivity. VALUES lays
 * out the nine value views as three rows by company type and three columns by stage, and values
 * reads their texts in that layout. The first test checks those numbers and the chart's axis
 * labels for 30 days, then again after filtering to 7 days. The second makes the server answer the
 * report request with 204, checks the alert, restores the server, runs another instance through
 * create to destroy and then expects a fresh screen to load.
 */
package com.dalroza.enterprise.client.cvcreport.submission;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.alert;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.filter;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.lastDays;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubmissionFragmentTest {

    /**
     * Rows are MGA, BG and all; columns are submitted, quoted and bound.
     */
    private static final int[][] VALUES = {
            {R.id.submission1Value, R.id.quoted1Value, R.id.bound1Value},
            {R.id.submission2Value, R.id.quoted2Value, R.id.bound2Value},
            {R.id.submission3Value, R.id.quoted3Value, R.id.bound3Value}};

    /** Submissions, quotes and bound policies of MGA, BG and all. */
    private static List<List<String>> values(FilterActivity activity) {
        // Reads the nine texts row by row in VALUES order.
        List<List<String>> values = new ArrayList<>();
        for (int[] row : VALUES) {
            List<String> texts = new ArrayList<>();
            for (int id : row) {
                texts.add(((TextView) activity.findViewById(id)).getText().toString());
            }
            values.add(texts);
        }
        return values;
    }

    @Test
    public void chartAndValuesPerCompanyTypeFollowTheFilter() {
        signIn();
        lastDays(30);
        FilterActivity activity = open(FilterActivity.class,
                new Intent().putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.SUBMISSION_TO_BOUND));
        // Waits on the all-companies submission cell, empty until the report arrives.
        waitFor(() -> values(activity).get(2).get(0).length() > 0);
        // The third row is the sum of the first two: 2+3=5, 2+2=4, 1+2=3.
        assertEquals(asList(asList("2", "2", "1"), asList("3", "2", "2"), asList("5", "4", "3")), values(activity));
        BarChart chart = activity.findViewById(R.id.chart);
        assertEquals(asList("Submission", "Quoted", "Bound"), asList(chart.getXAxis().getFormattedLabel(0),
                chart.getXAxis().getFormattedLabel(1), chart.getXAxis().getFormattedLabel(2)));
        // After narrowing to 7 days the wait targets the total "1"; BG drops to zeros and the sum
        // row still matches, 1+0=1.
        filter(activity, 7);
        waitFor(() -> values(activity).get(2).get(0).equals("1"));
        assertEquals(asList(asList("1", "1", "1"), asList("0", "0", "0"), asList("1", "1", "1")), values(activity));
    }

    @Test
    public void aReplyWithoutDataShowsTheAlertAndOneAfterLeavingTheScreenIsDropped() {
        signIn();
        lastDays(30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.SUBMISSION_TO_BOUND);
        // Requests matching this pattern get 204; the finally removes it so later requests are
        // answered normally even if the assertion fails.
        server().failing.put(".*/GetSubmissionToBindReport/.*", 204);
        try {
            open(FilterActivity.class, intent);
            assertEquals("No Content", alert());
        } finally {
            server().failing.remove(".*/GetSubmissionToBindReport/.*");
        }
        // A second instance is created, stopped and destroyed without waiting on its request; the
        // next screen must still fill its values.
        Robolectric.buildActivity(FilterActivity.class, intent).create().start().stop().destroy();
        FilterActivity again = open(FilterActivity.class, intent);
        waitFor(() -> values(again).get(2).get(0).length() > 0);
    }
}
