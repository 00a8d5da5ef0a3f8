/*
 * Tests the list of locations found by a GPS search, and provides search(), which other GPS tests
 * use to get real Location objects. search signs in, calls getGPSDetails on the GPS api from
 * ServiceLocator with a location id or a state, and blocks in waitFor until the callback stores
 * the reply. An error reply fails the test by throwing from the callback. The list test passes the
 * result of a state search to GPSLocationListActivity as the search fragment would, and checks the
 * counts and which rows open the employee list.
 */
package com.dalroza.enterprise.client.gps.location;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.gps.employee.GPSEmployeeListActivity;
import com.dalroza.enterprise.client.gps.search.GPSSearchFragment;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.gps.api.GPS;
import com.dalroza.enterprise.server.components.gps.model.GPSDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.Location;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPSLocationListActivityTest {

    /** The locations the app's GPS api finds for a state or a location id, as the search screen asks. */
    public static List<Location> search(String state, Integer locationId) {
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        // It stays null until the callback sets it, which is what waitFor checks. It holds the
        // reply beyond the anonymous callback.
        AtomicReference<List<GPSDetailsResponse>> found = new AtomicReference<>();
        ServiceLocator.get().need(GPS.class).getGPSDetails(context, Utils.getHeader(context), null, null,
                null, locationId, state, -1, new RPSResponse<List<GPSDetailsResponse>>() {
                    @Override
                    public void response(List<GPSDetailsResponse> data) {
                        found.set(data);
                    }

                    @Override
                    public void error(Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        waitFor(() -> found.get() != null);
        // Only the first response's output is used. An empty reply list would throw here.
        return found.get().get(0).getOutput().getLocations();
    }

    @Test
    public void listShowsEmployeeCountsAndOpensOnlyStaffedLocations() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPSLocationListActivity.class)
                .putExtra(GPSSearchFragment.EXTRA_KEY_LOCATIONS, Parcels.wrap(search("IL", null)))
                .putExtra(GPSSearchFragment.EXTRA_KEY_SEARCH_QUERY, "Illinois");
        GPSLocationListActivity screen = Robolectric.buildActivity(GPSLocationListActivity.class, intent).setup().get();
        assertEquals("Illinois", ((TextView) screen.findViewById(R.id.tvSearchQuery)).getText().toString());
        ListView list = screen.findViewById(R.id.lvLocations);
        assertEquals(3, list.getAdapter().getCount());
        View springfield = list.getAdapter().getView(2, null, list);
        assertEquals("Springfield", ((TextView) springfield.findViewById(R.id.tvItem)).getText().toString());
        assertEquals("0", ((TextView) springfield.findViewById(R.id.tvUnits)).getText().toString());

        springfield.performClick();
        assertEquals(screen.getString(R.string.alertNoDataFound),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextActivity(screen));

        View chicago = list.getAdapter().getView(0, null, list);
        assertEquals("2", ((TextView) chicago.findViewById(R.id.tvUnits)).getText().toString());
        chicago.performClick();
        Intent employees = shadowOf(screen).getNextStartedActivity();
        assertEquals(GPSEmployeeListActivity.class.getName(), employees.getComponent().getClassName());
        Location location = Parcels.unwrap(employees.getExtras().getParcelable(GPSLocationListActivity.EXTRA_KEY_LOCATION));
        assertEquals(1201, location.getLocationID());
    }
}
