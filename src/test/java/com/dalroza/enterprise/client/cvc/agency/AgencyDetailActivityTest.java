/*
 * Tests AgencyDetailActivity, reached by tapping the first row of an AgencyListActivity opened
 * directly with a search keyword. One test checks the shown fields, the map, dial and mail
 * intents, and the five rows that lead to other screens with the agency id. The other test toggles
 * the top-producer flag, checks the server's record, and hands the detail's result back to the
 * list. It then checks that a reopened detail shows the saved flag.
 */
package com.dalroza.enterprise.client.cvc.agency;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.deliverResult;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.row;
import static com.dalroza.enterprise.client.cvc.CvcScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.common.MapActivity;
import com.dalroza.enterprise.client.cvc.CVCFragment;
import com.dalroza.enterprise.client.cvc.companyprofile.CompanyProfileActivity;
import com.dalroza.enterprise.client.cvc.contacts.ContactListActivity;
import com.dalroza.enterprise.client.cvc.producervisit.ProducerVisitActivity;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.cvc.scorecard.ScoreCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgencyDetailActivityTest {

    /**
     * Skips the search form and passes the keyword straight in as the list's extra.
     */
    private AgencyListActivity search(String keyword) {
        signIn();
        return Robolectric.buildActivity(AgencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgencyListActivity.class)
                        .putExtra(CVCFragment.EXTRA_SEARCH_KEYWORD_KEY, keyword)).setup().get();
    }

    /**
     * The detail fills its fields from the server, so this waits until the agency name is shown.
     */
    private AgencyDetailActivity open(AgencyListActivity list) {
        row(list.findViewById(R.id.recyclerView), 0).performClick();
        AgencyDetailActivity detail = next(list, AgencyDetailActivity.class);
        waitFor(() -> !text(detail, R.id.agencyNameText).isEmpty());
        return detail;
    }

    /**
     * Registers an activity for this action and uri in Robolectric's package manager, so an intent
     * with them resolves.
     */
    private static void installAppFor(String action, String uri) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "com.example.app.Main";
        Intent intent = new Intent(action, Uri.parse(uri));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void detailsShowTheAgencyAndLeadToItsScreens() {
        AgencyDetailActivity detail = open(search("lake"));
        assertEquals("Lakeside Insurance Group", text(detail, R.id.titleText));
        assertEquals("A0002001", text(detail, R.id.idText));
        assertEquals("Membership: AJG", text(detail, R.id.memberShipText));
        assertEquals("200 Lake St Chicago-60601, IL", text(detail, R.id.locationText));
        assertEquals("info@lakeside.example.com", text(detail, R.id.emailText));

        // The map screen receives the address exactly as the detail shows it.
        detail.findViewById(R.id.viewOnMapText).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("200 Lake St Chicago-60601, IL", map.getStringExtra("AGENCY_ADDRESS"));

        // The dial intent's data must be the tel uri of the shown number.
        installAppFor(Intent.ACTION_DIAL, "tel:312-555-0101");
        detail.findViewById(R.id.mobileText).performClick();
        assertEquals(Uri.parse("tel:312-555-0101"), shadowOf(detail).getNextStartedActivity().getData());
        installAppFor(Intent.ACTION_SENDTO, "mailto:info@lakeside.example.com");
        detail.findViewById(R.id.emailText).performClick();
        // The started intent carries the mail intent as its EXTRA_INTENT extra, and that inner
        // intent holds the mailto uri.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:info@lakeside.example.com"), mail.getData());

        // The two arrays line up by index: the row at index i must start the screen at index i.
        int[] rows = {R.id.contactLayout, R.id.scheduleVisitLayout, R.id.scoreCardLayout,
                R.id.companyProfileLayout, R.id.producerVisitLayout};
        Class<?>[] screens = {ContactListActivity.class, ScheduleVisitActivity.class, ScoreCardActivity.class,
                CompanyProfileActivity.class, ProducerVisitActivity.class};
        for (int i = 0; i < rows.length; i++) {
            detail.findViewById(rows[i]).performClick();
            // nextActivity only peeks at the intent, and the getNextStartedActivity call below
            // consumes it, so the next pass sees only the next tap's intent.
            assertEquals(screens[i].getName(), nextActivity(detail));
            assertEquals("A0002001", shadowOf(detail).getNextStartedActivity().getStringExtra("MASTER_BROKER_ID"));
            for (int row : rows) {
                // After each tap, only the tapped row is selected and the other four are not.
                assertEquals(row == rows[i], detail.findViewById(row).isSelected());
            }
        }
    }

    @Test
    public void topProducerFlagIsSavedAndShownOnTheNextVisit() {
        AgencyListActivity list = search("prairie");
        AgencyDetailActivity detail = open(list);
        CheckedTextView flag = detail.findViewById(R.id.topProducerCheckBox);
        // Agency A0002002 starts out without the flag.
        assertFalse(flag.isChecked());
        flag.performClick();
        // Waits for the confirmation toast before checking the server.
        waitFor(() -> "Top producer status updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server keeps the flagged agency ids for each user.
        assertTrue(server().cvc.topProducers.get("jsmith").contains("A0002002"));

        detail.findViewById(R.id.backBtn).performClick();
        // Going back sets UPDATE_AGENCY_LIST in the result so the list knows to reload.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("UPDATE_AGENCY_LIST", false));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> before = rows.getAdapter();
        // Delivering the result makes the list set a different adapter, and waiting for a new
        // adapter object shows that the reload has happened.
        deliverResult(list, detail);
        waitFor(() -> rows.getAdapter() != before);
        AgencyDetailActivity again = open(list);
        CheckedTextView shown = again.findViewById(R.id.topProducerCheckBox);
        // The reopened detail shows the saved flag, and tapping it again removes the id on the
        // server.
        assertTrue(shown.isChecked());
        shown.performClick();
        waitFor(() -> !server().cvc.topProducers.get("jsmith").contains("A0002002"));
    }
}
