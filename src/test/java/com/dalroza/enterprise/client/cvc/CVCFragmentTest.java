/*
 * Tests the CVC search form inside NavigationDrawer, opened at nav item 1 after signing in. States
 * and memberships are chosen through the drop-down picker, whose result is delivered back to the
 * drawer. A valid search starts AgencyListActivity, and each test then checks what that activity
 * received and shows. The tests also cover the input checks, the recent-search history, and
 * recreating the screen after a failed states request.
 */
package com.dalroza.enterprise.client.cvc;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.alertMessage;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.pick;
import static com.dalroza.enterprise.client.cvc.CvcScreens.row;
import static com.dalroza.enterprise.client.cvc.CvcScreens.rows;
import static com.dalroza.enterprise.client.cvc.CvcScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.agency.AgencyListActivity;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CVCFragmentTest {

    /**
     * Waits until the latest dialog exists and is no longer showing, meaning the loading progress
     * has closed. If no dialog ever appears, the wait fails after ten seconds.
     */
    private NavigationDrawer openCvc() {
        signIn();
        NavigationDrawer drawer = Robolectric.buildActivity(NavigationDrawer.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class)
                        .putExtra(NavigationDrawer.NAV_ITEM_INDEX, 1)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return drawer;
    }

    /**
     * Asserts that the search button started AgencyListActivity, then builds and returns that
     * activity.
     */
    private AgencyListActivity search(NavigationDrawer drawer) {
        drawer.findViewById(R.id.searchBtn).performClick();
        return next(drawer, AgencyListActivity.class);
    }

    /**
     * Waits until the list holds the row, then reads the producer name text from it.
     */
    private static String company(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.producerName)).getText().toString();
    }

    @Test
    public void keywordAndStateFindTheMatchingAgency() {
        NavigationDrawer drawer = openCvc();
        ((EditText) drawer.findViewById(R.id.searchET)).setText("lake");
        // Opens the picker, and pick then chooses "Illinois" and delivers that result back to the
        // drawer.
        drawer.findViewById(R.id.selectStateText).performClick();
        pick(drawer, "Illinois");
        assertEquals("Illinois", text(drawer, R.id.selectStateText));
        drawer.findViewById(R.id.selectMemberShipText).performClick();
        pick(drawer, "AJG");
        AgencyListActivity agencies = search(drawer);
        // The state is chosen by name but is sent as its code.
        assertEquals("IL", agencies.getIntent().getStringExtra("STATE_CODE"));
        // The membership picked by name is sent as its id.
        assertEquals("M100", agencies.getIntent().getStringExtra("MEMBERSHIP_ID"));
        RecyclerView list = agencies.findViewById(R.id.recyclerView);
        assertEquals("Lakeside Insurance Group", company(list, 0));
        assertEquals("A0002001 | IL | Active", ((TextView) row(list, 0).findViewById(R.id.statusView)).getText().toString());
        // Only one agency matches both the keyword "lake" and Illinois.
        assertEquals(1, rows(list));
    }

    @Test
    public void searchNeedsACriterionAndAWholeZipCode() {
        NavigationDrawer drawer = openCvc();
        // With every field empty, the search is refused with the input error alert.
        drawer.findViewById(R.id.searchBtn).performClick();
        assertEquals(drawer.getString(R.string.cvcInputErrorMsg), alertMessage());
        ((EditText) drawer.findViewById(R.id.searchET)).setText("gu");
        // Typing the two-letter keyword "gu" alone still gets the same input error.
        drawer.findViewById(R.id.searchBtn).performClick();
        assertEquals(drawer.getString(R.string.cvcInputErrorMsg), alertMessage());
        ((EditText) drawer.findViewById(R.id.zipCodeEdit)).setText("7700");
        // A four-digit zip code gets the zip error instead, and no activity is started.
        drawer.findViewById(R.id.searchBtn).performClick();
        assertEquals(drawer.getString(R.string.zipErrorMsg), alertMessage());
        assertNull(shadowOf(drawer).peekNextStartedActivity());
        ((EditText) drawer.findViewById(R.id.zipCodeEdit)).setText("77002");
        // Once the zip code has five digits, the same keyword search opens the list, and the first
        // row is the Texas agency.
        assertEquals("Gulf Coast Brokerage", company(search(drawer).findViewById(R.id.recyclerView), 0));
    }

    @Test
    public void aRecentSearchRefillsTheForm() {
        NavigationDrawer drawer = openCvc();
        ((EditText) drawer.findViewById(R.id.searchET)).setText("prairie");
        drawer.findViewById(R.id.selectStateText).performClick();
        pick(drawer, "Illinois");
        // This search is recorded in the recent history even though the test never runs its
        // started activity.
        drawer.findViewById(R.id.searchBtn).performClick();
        ((EditText) drawer.findViewById(R.id.searchET)).setText("");
        // Clear all puts the state field back to its placeholder text.
        drawer.findViewById(R.id.clearAllText).performClick();
        assertEquals(drawer.getString(R.string.selectStateText), text(drawer, R.id.selectStateText));
        LinearLayout history = drawer.findViewById(R.id.recentHistoryLayout);
        TextView recent = (TextView) history.getChildAt(0);
        // A history entry joins the keyword and the state name with " + ".
        assertEquals("prairie + Illinois", recent.getText().toString());
        // Tapping the entry fills the form back in with both values.
        recent.performClick();
        assertEquals("prairie", text(drawer, R.id.searchET));
        assertEquals("Illinois", text(drawer, R.id.selectStateText));
    }

    @Test
    public void aRecreatedScreenLoadsMissingStatesAndShowsTheChoicesItKeeps() {
        signIn();
        // The states request fails with status 500 while the screen is first built. The finally
        // block removes that failure so later requests and tests succeed.
        server().failing.put("/RPS/api/Wired/GetStatesAndCities", 500);
        ActivityController<NavigationDrawer> controller;
        try {
            controller = Robolectric.buildActivity(NavigationDrawer.class,
                    new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class)
                            .putExtra(NavigationDrawer.NAV_ITEM_INDEX, 1)).setup();
            // The alert shows the reason phrase of the failed status.
            assertEquals("Internal Server Error", alertMessage());
        } finally {
            server().failing.remove("/RPS/api/Wired/GetStatesAndCities");
        }
        // Rotated with the memberships loaded and no states: the states are loaded again.
        NavigationDrawer drawer = controller.recreate().get();
        // The recreated screen loads the states again, so the test waits for that loading dialog
        // to close before picking.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        drawer.findViewById(R.id.selectStateText).performClick();
        pick(drawer, "Illinois");
        // A second recreate must keep the chosen state.
        drawer = controller.recreate().get();
        assertEquals("Illinois", text(drawer, R.id.selectStateText));
        ((EditText) drawer.findViewById(R.id.searchET)).setText("lake");
        // The kept state is still sent as its code.
        assertEquals("IL", search(drawer).getIntent().getStringExtra("STATE_CODE"));
    }
}
