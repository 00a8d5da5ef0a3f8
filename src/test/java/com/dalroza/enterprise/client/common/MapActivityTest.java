/*
 * Tests MapActivity. Each test signs in, opens the screen with an agency name and address, and
 * hands onMapReady a map that records markers and camera moves. The device geocoder is shadowed to
 * return no address. A marked position therefore has to come from somewhere else, and the test
 * also checks that the lookup stayed off the main thread.
 */
package com.dalroza.enterprise.client.common;

import static com.dalroza.enterprise.TestSupport.awaitAlert;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.DeviceGeocoderFindsNothing.class)
public class MapActivityTest {

    /** The device's own geocoder, which knows no address here (Robolectric's waits 15 s for none). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoderFindsNothing {
        /**
         * Records only the latest call. It stays false if the geocoder is never asked, and being
         * static it is shared by every test in the class.
         */
        static boolean askedOnMainThread;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            askedOnMainThread = Looper.getMainLooper().isCurrentThread();
            return new ArrayList<>();
        }
    }

    private MapActivity open(String address) {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("AGENCY_NAME", "Lakeside Insurance Group")
                .putExtra("AGENCY_ADDRESS", address);
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    @Test
    public void addressIsResolvedByTheGeocodingServiceAndMarked() {
        MapActivity map = open("200 Lake St Chicago-60601, IL");
        FakeGoogleMap fake = new FakeGoogleMap();
        map.onMapReady(fake.map);
        // The marker arrives asynchronously, so the main looper runs until one is placed or ten
        // seconds pass.
        waitFor(() -> !fake.markers.isEmpty());
        LatLng position = fake.markers.get(0).getPosition();
        // The coordinates must match to within 1e-6 degrees.
        assertEquals(41.8858, position.latitude, 1e-6);
        assertEquals(-87.6181, position.longitude, 1e-6);
        assertEquals("Lakeside Insurance Group", fake.markers.get(0).getTitle());
        // The first camera move targets exactly the marked position.
        assertEquals(position, fake.camera.get(0));
        // Passes when the device geocoder was either never called or called off the main thread.
        assertFalse(DeviceGeocoderFindsNothing.askedOnMainThread);
    }

    @Test
    public void unknownAddressAlertsAndClosesTheMap() {
        MapActivity map = open("1 Nowhere Road");
        map.onMapReady(new FakeGoogleMap().map);
        AlertDialog dialog = awaitAlert();
        assertEquals(map.getString(R.string.locationFetchErrorMsg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the alert must finish the activity, and waitFor keeps the looper running
        // until it does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(map::isFinishing);
    }
}
