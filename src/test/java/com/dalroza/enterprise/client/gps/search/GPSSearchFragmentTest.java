/*
 * Drives the GPS search module inside the navigation drawer. openModule opens the drawer at item 4
 * and waits until the fragment's output list is filled. Tests then fill the state, location and
 * speciality pickers, run the search and read the locations sent to the next screen. Pickers are
 * DropDownActivity screens started for result. pick answers one by comparing the fragment's
 * renderer text with the entries of the static DropDownActivity.objectsList. The near-me tests
 * grant location permission and tap the near-by button. They then either feed a location fix or
 * run the main looper past the timeout.
 */
package com.dalroza.enterprise.client.gps.search;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.client.gps.location.GPSLocationListActivity;
import com.dalroza.enterprise.client.gps.location.GPSLocationNearByActivity;
import com.dalroza.enterprise.server.components.gps.model.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSSearchFragmentTest {

    /**
     * Both are replaced whenever openModule runs, which happens before each test and once more
     * inside the recent-search test.
     */
    private NavigationDrawer drawer;
    private GPSSearchFragment fragment;

    @Before
    public void openModule() {
        signIn();
        drawer = Robolectric.buildActivity(NavigationDrawer.class,
                new Intent().putExtra(NavigationDrawer.NAV_ITEM_INDEX, 4)).setup().get();
        fragment = (GPSSearchFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The tests open pickers right away, so the fragment's output list must be filled before
        // they start.
        waitFor(() -> !fragment.output.isEmpty());
    }

    private TextView view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** Taps a picker and hands back the item of the offered list that shows the given name. */
    private void pick(int picker, String name, DropDownActivity.ItemRenderListener renderer) {
        view(picker).performClick();
        // Taking the started request consumes it, and its intent is what receiveResult needs to
        // route the answer back to the waiting caller.
        Intent request = shadowOf(drawer).getNextStartedActivityForResult().intent;
        // objectsList holds what the picker that was opened last offers, so it must be read right
        // after the tap.
        for (Object item : DropDownActivity.objectsList) {
            // The renderer turns an item into the text the picker shows, and the first item whose
            // text equals the name is answered.
            if (renderer.onItemRender(item).equals(name)) {
                shadowOf(drawer).receiveResult(request, Activity.RESULT_OK,
                        new Intent().putExtra(DropDownActivity.EXTRA_SELECTED_ITEM, (Serializable) item));
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Leaves the picker that was opened last with Cancel. */
    private void cancelPicker() {
        // A cancelled result carries no data intent.
        shadowOf(drawer).receiveResult(shadowOf(drawer).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
    }

    private static List<String> names(Intent intent) {
        List<Location> locations = Parcels.unwrap(intent.getExtras().getParcelable(GPSSearchFragment.EXTRA_KEY_LOCATIONS));
        List<String> names = new ArrayList<>();
        for (Location location : locations) {
            names.add(location.getLocationName());
        }
        return names;
    }

    private Intent opened(Class<?> screen) {
        waitFor(() -> screen.getName().equals(nextActivity(drawer)));
        return shadowOf(drawer).getNextStartedActivity();
    }

    private void search() {
        view(R.id.btnSearch).performClick();
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog exists or the latest one is hidden, so the tests can assert
        // that no alert is shown.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void searchByStateLocationAndSpecialityListsTheMatchingLocations() {
        pick(R.id.tvState, "Illinois", fragment.stateRenderer);
        pick(R.id.tvLocName, "Chicago Loop", fragment.locRenderer);
        pick(R.id.tvSpecialities, "Casualty", fragment.specialityRenderer);
        search();
        Intent list = opened(GPSLocationListActivity.class);
        assertEquals(List.of("Chicago Loop"), names(list));
        assertEquals("Illinois / Chicago Loop / Casualty", list.getStringExtra(GPSSearchFragment.EXTRA_KEY_SEARCH_QUERY));
    }

    @Test
    public void pickersOfferOnlyWhatLiesUnderTheUpperPicks() {
        pick(R.id.tvState, "Texas", fragment.stateRenderer);
        // The location picker is opened only to see what it offers and is then cancelled: two
        // locations under the picked state. A speciality picked without a location still narrows
        // the search to a single location.
        view(R.id.tvLocName).performClick();
        cancelPicker();
        assertEquals(2, DropDownActivity.objectsList.size());
        pick(R.id.tvSpecialities, "Energy", fragment.specialityRenderer);
        search();
        assertEquals(List.of("Dallas Energy Desk"), names(opened(GPSLocationListActivity.class)));
    }

    @Test
    public void recentSearchRefillsTheFormAndRunsAgain() {
        pick(R.id.tvState, "Illinois", fragment.stateRenderer);
        pick(R.id.tvLocName, "Oakbrook Terrace", fragment.locRenderer);
        search();
        opened(GPSLocationListActivity.class);
        view(R.id.tvClear).performClick();
        search();
        assertEquals(fragment.getString(R.string.invalidSelectionMsg), alertMessage());

        // A new visit to the module reads the history back.
        openModule();
        ListView recent = fragment.getView().findViewById(R.id.lvRecent);
        assertEquals(1, recent.getAdapter().getCount());
        android.view.View row = recent.getAdapter().getView(0, null, recent);
        assertEquals("Illinois + Oakbrook Terrace", ((TextView) row.findViewById(R.id.tvItem)).getText().toString());
        row.performClick();
        assertEquals("Illinois", view(R.id.tvState).getText().toString());
        assertEquals("Oakbrook Terrace", view(R.id.tvLocName).getText().toString());
        // The location was matched again, so the specialities offered are those of Oakbrook Terrace alone.
        view(R.id.tvSpecialities).performClick();
        cancelPicker();
        assertEquals(2, DropDownActivity.objectsList.size());
        search();
        assertEquals(List.of("Oakbrook Terrace"), names(opened(GPSLocationListActivity.class)));
        assertEquals(1, recent.getAdapter().getCount());
    }

    private void nearMe(double latitude, double longitude) {
        // Permission is granted before the tap so the fragment can ask for location updates. The
        // fix is stamped with the current time and handed to the shadowed LocationManager as if a
        // provider had reported it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        view(R.id.btnSearchNearBy).performClick();
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) drawer.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void nearMeListsTheLocationsWithinFiftyMilesOfTheFix() {
        nearMe(41.8781, -87.6298);
        Intent map = opened(GPSLocationNearByActivity.class);
        assertEquals(List.of("Chicago Loop", "Oakbrook Terrace"), names(map));
        GPSLocationNearByActivity screen = Robolectric.buildActivity(GPSLocationNearByActivity.class, map).setup().get();
        assertEquals(screen.getString(R.string.titleNearBySearchResult),
                ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
        // The fix was used once: no alert follows when the timeout would have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(alertMessage());
    }

    @Test
    public void nearMeWithNothingInRangeShowsNoData() {
        // A fix with no location in range ends in the no-data alert, and no screen is started.
        nearMe(40.7128, -74.0060);
        waitFor(() -> fragment.getString(R.string.noDataFoundText).equals(alertMessage()));
        assertNull(nextActivity(drawer));
    }

    @Test
    public void nearMeWithoutAFixInTimeAsksToEnableLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        view(R.id.btnSearchNearBy).performClick();
        // Six seconds without a fix are enough for the fragment to give up and ask for location
        // services to be enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(fragment.getString(R.string.enableLocationServiceMsg), alertMessage());
        assertNull(nextActivity(drawer));
    }

    @Test
    public void leavingBeforeAFixDropsTheTimeout() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        view(R.id.btnSearchNearBy).performClick();
        // Switching the drawer to module 5 before any fix must cancel the timeout, so no
        // enable-location alert appears after seven seconds.
        drawer.showModule(5, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNotEquals(drawer.getString(R.string.enableLocationServiceMsg), alertMessage());
    }
}
