package com.dalroza.enterprise.client.productionanalysis;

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
import com.dalroza.enterprise.client.productionanalysis.model.PopupData;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisitMapActivityTest {

    @Test
    public void theMonthsVisitedAgenciesBecomeMarkersWithPopups() {
        signIn();
        VisitMapActivity screen = Robolectric.buildActivity(VisitMapActivity.class,
                extras(VisitMapActivity.class, "Alice Monroe", "S2001")).setup().get();
        waitFor(() -> !screen.markerData.isEmpty());
        // Two agencies in one building share a marker.
        List<LatLng> positions = new ArrayList<>(screen.markerData.keySet());
        assertEquals(2, positions.size());
        assertEquals(new LatLng(40.7128, -74.006), positions.get(0));
        assertEquals(new LatLng(41.8781, -87.6298), positions.get(1));
        List<PopupData> shared = screen.markerData.get(positions.get(0));
        assertEquals(2, shared.size());
        assertEquals("Summit Agency", shared.get(1).getAgencyName());

        ViewGroup rows = (ViewGroup) screen.getPopupView(shared);
        assertEquals(2, rows.getChildCount());
        assertEquals("Harbor Insurance", ((TextView) rows.getChildAt(0).findViewById(R.id.agencyNameText)).getText().toString());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.visitsText)).getText().toString());
        assertEquals("$ 1500.00", ((TextView) rows.getChildAt(0).findViewById(R.id.newRevenueText)).getText().toString());
        assertEquals("$ 0.00", ((TextView) rows.getChildAt(1).findViewById(R.id.newRevenueText)).getText().toString());
    }

    @Test
    public void aMonthWithoutVisitsClosesTheMap() {
        signIn();
        VisitMapActivity screen = Robolectric.buildActivity(VisitMapActivity.class,
                extras(VisitMapActivity.class, "Brian Kent", "S2002")).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No data available.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.markerData.isEmpty());
    }
}
