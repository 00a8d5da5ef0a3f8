/*
 * Tests the employee list of a GPS location and the employee details it leads to. open builds the
 * list screen from a Location wrapped with Parcels under EXTRA_KEY_LOCATION. Locations come from
 * the search helper of the location list test, which signs in and asks the app's GPS api. A
 * location built by hand stands in for one the server does not know. tags reads the labels of a
 * tag group in child order.
 */
package com.dalroza.enterprise.client.gps.employee;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.gps.location.GPSLocationListActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.gps.location.GPSLocationDetailsActivity;
import com.dalroza.enterprise.server.components.gps.model.Location;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSEmployeeListActivityTest {

    /**
     * The caller must already be signed in. The first test is signed in through search, and the
     * second calls signIn itself.
     */
    private static GPSEmployeeListActivity open(Location location) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPSEmployeeListActivity.class)
                .putExtra("EXTRA_KEY_LOCATION", Parcels.wrap(location));
        return Robolectric.buildActivity(GPSEmployeeListActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Every child of the group must be a TextView, or the cast throws.
     */
    static List<String> tags(android.app.Activity screen, int id) {
        ViewGroup tagView = screen.findViewById(id);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < tagView.getChildCount(); i++) {
            tags.add(((TextView) tagView.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    @Test
    public void employeeDetailsShowTheirLocationsAndSpecialitiesAsTags() {
        GPSEmployeeListActivity screen = open(search("", 1201).get(0));
        assertEquals("Chicago Loop", text(screen, R.id.titleText));
        ListView list = screen.findViewById(R.id.lvLocations);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityController<GPSEmployeeDetailsActivity> controller = Robolectric.buildActivity(GPSEmployeeDetailsActivity.class, intent).setup();
        // Coming back to the screen draws the tags again: each is still shown once.
        controller.pause().resume();
        GPSEmployeeDetailsActivity details = controller.get();
        assertEquals("Anna Kowalski", text(details, R.id.titleText));
        assertEquals("Senior Underwriter", text(details, R.id.tvBusinessTitle));
        assertEquals("anna.kowalski@example.com", text(details, R.id.tvEmail));
        assertEquals(List.of("Chicago Loop", "Oakbrook Terrace"), tags(details, R.id.tgLocations));
        assertEquals(List.of("Property", "Casualty"), tags(details, R.id.tgSpecialities));
    }

    @Test
    public void detailsOfALocationTheServerDoesNotKnowShowTheError() {
        signIn();
        // Id 9999 is built straight from JSON, so the server has no employees for it and the list
        // is empty.
        GPSEmployeeListActivity screen = open(new Gson().fromJson("{\"LocationID\": 9999, \"LocationName\": \"Closed\"}", Location.class));
        assertEquals(0, ((ListView) screen.findViewById(R.id.lvLocations)).getAdapter().getCount());
        // Tapping the details asks the server about the unknown location. The common error must
        // then show, and no screen may be started.
        screen.findViewById(R.id.tvDetails).performClick();
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog.isShowing() && screen.getString(R.string.commonErrorMsg).equals(shadowOf(dialog).getMessage().toString());
        });
        assertEquals(null, nextActivity(screen));
    }
}
