/*
 * Tests the signed-in user's check-in list, reached through the NavigationDrawer in the way a user
 * reaches it. The tests cover row order and card icons, downloading and showing a business card,
 * the empty state, and linking a looked-up agency's scheduled visit to a check-in. open and row
 * are public and are reused by the prospect tests. saved reads the server's stored check-ins, so
 * assertions see what was persisted rather than what is on screen.
 */
package com.dalroza.enterprise.client.cvc.mycheckin;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.deliverResult;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.row;
import static com.dalroza.enterprise.client.cvc.CvcScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.mycheckin.businesscardviewer.BusinessCardViewerActivity;
import com.dalroza.enterprise.client.cvc.mycheckin.lookup.LookUpActivity;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.client.services.StorageService;
import com.google.gson.JsonObject;
import com.jsibbold.zoomage.ZoomageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCheckInActivityTest {

    /** The user's check-ins, opened from the CVC module as the user does. */
    public static ActivityController<MyCheckInActivity> open() {
        // The screen is built from the intent the drawer itself starts, so it gets the same extras
        // a user's tap would give it.
        signIn();
        NavigationDrawer drawer = Robolectric.buildActivity(NavigationDrawer.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class)
                        .putExtra(NavigationDrawer.NAV_ITEM_INDEX, 1)).setup().get();
        // The null check covers polling before any dialog exists. The loop waits for the drawer's
        // loading dialog to appear and then close.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        drawer.findViewById(R.id.myCheckInBtn).performClick();
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        // Checking the started class makes sure the button led to the check-in screen and not to
        // another screen.
        assertEquals(MyCheckInActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyCheckInActivity.class, intent).setup();
    }

    /** The row of the check-in with the given producer. */
    public static View row(Activity screen, String producer) {
        // The scan waits for at least one row, then compares each row's producer name. If none
        // matches, it throws an AssertionError that names the producer.
        RecyclerView list = screen.findViewById(R.id.checkInList);
        waitFor(() -> rows(list) > 0);
        for (int i = 0; i < rows(list); i++) {
            // The full name is needed because this class's own row method hides the statically
            // imported one.
            View row = com.dalroza.enterprise.client.cvc.CvcScreens.row(list, i);
            if (((TextView) row.findViewById(R.id.producerName)).getText().toString().equals(producer)) {
                return row;
            }
        }
        throw new AssertionError(producer + " is not listed");
    }

    /**
     * Finds the server's stored check-in by its "Producer" field. It throws with the producer's
     * name when there is none.
     */
    private static JsonObject saved(String producer) {
        for (JsonObject checkIn : server().checkIns.checkIns) {
            if (checkIn.get("Producer").getAsString().equals(producer)) {
                return checkIn;
            }
        }
        throw new AssertionError(producer);
    }

    private static int icon(View row, int id) {
        // Returns the resource id the drawable was created from, read through Robolectric's
        // shadow, so icons can be compared by id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheUsersCheckInsNewestFirstWithTheirCardIcons() {
        MyCheckInActivity screen = open().get();
        RecyclerView list = screen.findViewById(R.id.checkInList);
        waitFor(() -> list.getAdapter() != null);
        // The expected count is the number of server check-ins logged by "jsmith", so the list
        // must show exactly those and no others.
        long mine = server().checkIns.checkIns.stream().filter(c -> c.get("LoginId").getAsString().equals("jsmith")).count();
        assertEquals(mine, rows(list));
        View lakeside = row(screen, "Lakeside Insurance Group");
        View harbor = row(screen, "Harbor View Agency");
        // Newest first: Harbor View's check-in on Apr 02, 2024 is above Lakeside's on 03/12/2024,
        // so its position is smaller.
        assertTrue(list.getChildAdapterPosition(harbor) < list.getChildAdapterPosition(lakeside));
        assertEquals("Dana Reyes", ((TextView) lakeside.findViewById(R.id.contactName)).getText().toString());
        // Dates are shown as month, day, year, then a 12-hour time with seconds and AM or PM.
        assertEquals("03/12/2024 10:30:00 AM", ((TextView) lakeside.findViewById(R.id.myCheckInDate)).getText().toString());
        // A check-in with a business card shows the active gallery icon. One without a card shows
        // the inactive icon, and that icon cannot be clicked.
        assertEquals(R.drawable.gallery_active, icon(lakeside, R.id.businessCard));
        assertEquals(R.drawable.gallery_inactive, icon(harbor, R.id.businessCard));
        assertFalse(harbor.findViewById(R.id.businessCard).isClickable());
    }

    @Test
    public void businessCardIsDownloadedAndShownZoomable() {
        MyCheckInActivity screen = open().get();
        row(screen, "Lakeside Insurance Group").findViewById(R.id.businessCard).performClick();
        // The viewer starts only after the card has been fetched, so the test waits for the start
        // and then takes the intent.
        waitFor(() -> nextActivity(screen) != null);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusinessCardViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ActivityController<BusinessCardViewerActivity> card = Robolectric.buildActivity(BusinessCardViewerActivity.class, viewer).setup();
        ZoomageView view = card.get().findViewById(R.id.businessCardView);
        assertNotNull(view.getDrawable());
        assertTrue(view.isZoomable());
        // Rotated: the card is still shown.
        assertNotNull(((ZoomageView) card.recreate().get().findViewById(R.id.businessCardView)).getDrawable());
    }

    @Test
    public void userWithoutCheckInsSeesNoData() {
        signIn();
        // Overwriting the stored user name after sign-in makes the screen ask for a user who has
        // no check-ins.
        StorageService.getInstance().putString("USERNAME", "nobody");
        MyCheckInActivity screen = Robolectric.buildActivity(MyCheckInActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void agencyLookedUpForACheckInGetsTheScheduledVisitLinked() {
        ActivityController<MyCheckInActivity> controller = open();
        MyCheckInActivity screen = controller.get();
        row(screen, "Lakeside Insurance Group").findViewById(R.id.lookUp).performClick();
        LookUpActivity lookUp = next(screen, LookUpActivity.class);
        RecyclerView agencies = lookUp.findViewById(R.id.searchList);
        View agency = com.dalroza.enterprise.client.cvc.CvcScreens.row(agencies, 0);
        // The status line joins the agency id, state and status with " | ".
        assertEquals("A0002001 | IL | Active", ((TextView) agency.findViewById(R.id.statusView)).getText().toString());
        agency.performClick();
        // Picking an agency starts the visit scheduler for a result. It is given the agency id,
        // "ADD" mode, the agency name and its membership.
        ShadowActivity.IntentForResult schedule = shadowOf(lookUp).getNextStartedActivityForResult();
        assertEquals(ScheduleVisitActivity.class.getName(), schedule.intent.getComponent().getClassName());
        assertEquals("A0002001", schedule.intent.getStringExtra("MASTER_BROKER_ID"));
        assertEquals("ADD", schedule.intent.getStringExtra("SCHEDULE_TYPE"));
        assertEquals("Lakeside Insurance Group", schedule.intent.getStringExtra("AGENCY_NAME"));
        assertEquals("AJG", schedule.intent.getStringExtra("MEMBERSHIP"));

        // A faked OK result carries visit id 77. On receiving it, the lookup screen finishes, and
        // its own result goes on to the check-in screen.
        shadowOf(lookUp).receiveResult(schedule.intent, Activity.RESULT_OK,
                new Intent().putExtra(ScheduleVisitActivity.EXTRA_VISIT_ID, 77L));
        assertTrue(lookUp.isFinishing());
        deliverResult(screen, lookUp);
        // The pause and resume cycle drives the screen's lifecycle, and the test polls because the
        // visit id reaches the server check-in later.
        controller.pause().resume();
        waitFor(() -> saved("Lakeside Insurance Group").get("VisitId") != null);
        // The id is read back as the text "77".
        assertEquals("77", saved("Lakeside Insurance Group").get("VisitId").getAsString());
    }
}
