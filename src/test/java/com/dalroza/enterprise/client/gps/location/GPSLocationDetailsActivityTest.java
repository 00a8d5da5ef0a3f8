/*
 * Goes from the employee list of a location to its details screen and then to the map. The details
 * intent is taken from what the employee list started, once waitFor sees it, so the screen gets
 * the location the list was opened with. The test then checks the title, the address and the
 * speciality tags, and the extras the address tap puts on the MapActivity intent.
 */
package com.dalroza.enterprise.client.gps.location;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.gps.location.GPSLocationListActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.common.MapActivity;
import com.dalroza.enterprise.client.gps.employee.GPSEmployeeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSLocationDetailsActivityTest {

    @Test
    public void detailsShowTheAddressAndSpecialitiesAndOpenTheAddressOnTheMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPSEmployeeListActivity.class)
                .putExtra(GPSLocationListActivity.EXTRA_KEY_LOCATION, Parcels.wrap(search("", 1201).get(0)));
        GPSEmployeeListActivity employees = Robolectric.buildActivity(GPSEmployeeListActivity.class, intent).setup().get();
        employees.findViewById(R.id.tvDetails).performClick();
        // The tap does not start the details at once. As the employee list test shows, this path
        // can instead end in a server error, so the test polls for the started activity.
        waitFor(() -> GPSLocationDetailsActivity.class.getName().equals(nextActivity(employees)));

        ActivityController<GPSLocationDetailsActivity> controller = Robolectric.buildActivity(
                GPSLocationDetailsActivity.class, shadowOf(employees).getNextStartedActivity()).setup();
        GPSLocationDetailsActivity details = controller.get();
        String address = "200 W Adams St, Suite 1500, Chicago, IL - 60606";
        assertEquals("Chicago Loop", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(address, ((TextView) details.findViewById(R.id.tvAddress)).getText().toString());
        // Coming back to the screen draws the tags again: each is still shown once.
        controller.pause().resume();
        // The tags are read after the pause and resume, so a redraw that added them again would
        // show up as repeated names.
        ViewGroup tags = details.findViewById(R.id.tgSpecialities);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            names.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Property", "Casualty", "Professional Liability"), names);

        details.findViewById(R.id.ivAddress).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Chicago Loop", map.getStringExtra("AGENCY_NAME"));
        assertEquals(address, map.getStringExtra("AGENCY_ADDRESS"));
        // Coordinates are compared with a tolerance of 1e-9. A missing extra would return the
        // default of 0 and fail.
        assertEquals(41.8790, map.getDoubleExtra("LATITUDE", 0), 1e-9);
        assertEquals(-87.6336, map.getDoubleExtra("LONGITUDE", 0), 1e-9);
    }
}
