/*
 * Tests the visit map screen with a FakeGoogleMap that the test hands to onMapReady itself. After
 * the month's visits load, each location becomes one marker, and tapping a marker opens a popup
 * window listing the agencies at that spot with their visits and revenue. For a producer with no
 * visits, the screen instead shows a no-data alert whose OK button finishes it, and no markers are
 * added.
 */
package com.dalroza.enterprise.client.productionanalysis;

import static com.dalroza.enterprise.TestSupport.awaitAlert;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.productionanalysis.AccompaniedVisitorActivityTest.extras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.common.FakeGoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitMapActivityTest {

    @Test
    public void theMonthsVisitedAgenciesBecomeMarkersWithPopups() throws Exception {
        signIn();
        VisitMapActivity screen = Robolectric.buildActivity(VisitMapActivity.class,
                extras(VisitMapActivity.class, "Alice Monroe", "S2001")).setup().get();
        // The test passes the fake's map field to onMapReady as the map, and the markers the
        // screen adds are recorded in the fake's list.
        FakeGoogleMap map = new FakeGoogleMap();
        screen.onMapReady(map.map);
        // Markers appear only after the visits arrive, so the test waits for the first one.
        waitFor(() -> !map.markers.isEmpty());
        // Two agencies in one building share a marker.
        assertEquals(2, map.markers.size());
        assertEquals(new LatLng(40.7128, -74.006), map.markers.get(0).getPosition());
        assertEquals(new LatLng(41.8781, -87.6298), map.markers.get(1).getPosition());

        // The first marker stands for the building shared by Harbor Insurance and Summit Agency,
        // so its popup has two rows.
        map.tapMarker(0);
        ViewGroup rows = (ViewGroup) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, rows.getChildCount());
        assertEquals("Harbor Insurance", ((TextView) rows.getChildAt(0).findViewById(R.id.agencyNameText)).getText().toString());
        assertEquals("Summit Agency", ((TextView) rows.getChildAt(1).findViewById(R.id.agencyNameText)).getText().toString());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.visitsText)).getText().toString());
        // Revenue is shown with "$ " and two decimals, even when it is zero.
        assertEquals("$ 1500.00", ((TextView) rows.getChildAt(0).findViewById(R.id.newRevenueText)).getText().toString());
        assertEquals("$ 0.00", ((TextView) rows.getChildAt(1).findViewById(R.id.newRevenueText)).getText().toString());
    }

    @Test
    public void aMonthWithoutVisitsClosesTheMap() {
        signIn();
        VisitMapActivity screen = Robolectric.buildActivity(VisitMapActivity.class,
                extras(VisitMapActivity.class, "Brian Kent", "S2002")).setup().get();
        FakeGoogleMap map = new FakeGoogleMap();
        screen.onMapReady(map.map);
        // For S2002 the month has no visits, so an alert appears instead of markers; pressing OK
        // closes the screen.
        AlertDialog dialog = awaitAlert();
        assertEquals("No data available.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertTrue(map.markers.isEmpty());
    }
}
