/*
 * A Robolectric test that the CVC reports menu of the navigation drawer (module index 2) opens
 * every report. Each report text, when clicked, must start a screen whose EXTRA_FRAGMENT_ID extra
 * is the matching CVCReportType. The top producers entry must instead start TopProducersActivity
 * directly. Started intents are read with started, which takes the next one from the shadow
 * activity, so each check sees exactly the intent from the click just before it.
 */
package com.dalroza.enterprise.client.cvcreport;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.client.cvcreport.ReportScreens.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.topproducers.TopProducersActivity;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CVCReportsFragmentTest {

    @Test
    public void drawerModuleTwoOpensEachReport() {
        signIn();
        Intent intent = new Intent().putExtra(NavigationDrawer.NAV_ITEM_INDEX, 2);
        NavigationDrawer drawer = Robolectric.buildActivity(NavigationDrawer.class, intent).setup().get();
        // Each entry pairs a clickable view id with the report type that its screen must be
        // started with.
        Object[][] entries = {
                {R.id.rpsTotalVisitsText, CVCReportType.RPS_TOTAL_VISITS},
                {R.id.nationalVisitsText, CVCReportType.VISITS_BY_NATIONAL_CLIENTS},
                {R.id.crmVisitsText, CVCReportType.CRM_VISITS},
                {R.id.cvcCodedVisitsText, CVCReportType.CVC_CODED_VISITS},
                {R.id.callReportsByCRMText, CVCReportType.CALL_REPORTS_BY_CRM},
                {R.id.topThirtyText, CVCReportType.TOP_THIRTY},
                {R.id.callReportsText, CVCReportType.CALL_REPORTS},
                {R.id.submissionToBoundText, CVCReportType.SUBMISSION_TO_BOUND}};
        for (Object[] entry : entries) {
            drawer.findViewById((Integer) entry[0]).performClick();
            // Because started consumes the intent, a click that started nothing yields null and
            // fails the check rather than reusing an older intent.
            assertEquals(entry[1], started(drawer).getSerializableExtra("EXTRA_FRAGMENT_ID"));
        }
        drawer.findViewById(R.id.topProducersText).performClick();
        assertEquals(TopProducersActivity.class.getName(), started(drawer).getComponent().getClassName());
    }
}
