/*
 * Drives the company profile screen against the test server for agency A0003001. The edit test
 * fills every picker and field, is refused on a bad website, saves, checks the stored profile on
 * the server, and then reopens the screen to see each value read back. The failure test registers
 * path patterns in the server's failing map with a 500 status and expects the status text in an
 * alert. The map is shared server state, so each test that fills it clears it in a finally block.
 * open waits for the loading dialog to close, and openMemberships keeps tapping until a picker has
 * been started.
 */
package com.dalroza.enterprise.client.cvc.companyprofile;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.alertMessage;
import static com.dalroza.enterprise.client.cvc.CvcScreens.pick;
import static com.dalroza.enterprise.client.cvc.CvcScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalroza.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CompanyProfileActivityTest {

    /**
     * Waits until the latest dialog is no longer showing, which means the profile has loaded. This
     * assumes setup() has already shown a dialog, because getLatestDialog() is dereferenced
     * without a null check.
     */
    private static CompanyProfileActivity open(String agencyId) {
        CompanyProfileActivity profile = Robolectric.buildActivity(CompanyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyProfileActivity.class)
                        .putExtra("MASTER_BROKER_ID", agencyId)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    /** The memberships load beside the profile: a tap before they arrive loads them again. */
    private static void openMemberships(CompanyProfileActivity profile) {
        // A pending start-for-result ends the wait. While a dialog is still showing, a load is in
        // flight and the tap is held back. Otherwise the tap is repeated until a start is queued.
        // peek leaves that start queued for pick to use.
        waitFor(() -> {
            if (shadowOf(profile).peekNextStartedActivityForResult() != null) {
                return true;
            }
            if (!ShadowDialog.getLatestDialog().isShowing()) {
                profile.findViewById(R.id.selectMemberShipText).performClick();
            }
            return false;
        });
    }

    @Test
    public void editedProfileIsSavedAndShownOnReopening() {
        signIn();
        CompanyProfileActivity profile = open("A0003001");
        // Before any edit the membership shows the placeholder, so the agency starts out without a
        // membership.
        assertEquals(profile.getString(R.string.pleaseSelectText), text(profile, R.id.selectMemberShipText));
        openMemberships(profile);
        pick(profile, "SIAA");
        profile.findViewById(R.id.selectAnnualProductionText).performClick();
        pick(profile, "Over $10M");
        profile.findViewById(R.id.yearEstablishedText).performClick();
        pick(profile, "2001");
        profile.findViewById(R.id.preferredRPSLocationText).performClick();
        pick(profile, "Dallas");
        ((EditText) profile.findViewById(R.id.websiteEdit)).setText("not a site");
        // The website "not a site" is refused with an alert, and nothing reaches the server yet.
        profile.findViewById(R.id.saveBtn).performClick();
        assertEquals(profile.getString(R.string.websiteErrorMsg), alertMessage());
        ((EditText) profile.findViewById(R.id.websiteEdit)).setText("https://lonestar.example.com");
        ((EditText) profile.findViewById(R.id.generalEmployeesEdit)).setText("12");
        profile.findViewById(R.id.saveBtn).performClick();
        assertEquals(profile.getString(R.string.profileSuccessMessage), alertMessage());
        // The server keeps the saved profile by agency id, and the membership is stored under
        // "MembershipId".
        assertEquals("SIAA", server().cvc.profiles.get("A0003001").get("MembershipId").getAsString());

        // A fresh screen for the same id loads from the server, so each field below shows what was
        // saved rather than what was typed.
        CompanyProfileActivity reopened = open("A0003001");
        assertEquals("SIAA", text(reopened, R.id.selectMemberShipText));
        assertEquals("Over $10M", text(reopened, R.id.selectAnnualProductionText));
        assertEquals("2001", text(reopened, R.id.yearEstablishedText));
        assertEquals("Dallas", text(reopened, R.id.preferredRPSLocationText));
        assertEquals("https://lonestar.example.com", text(reopened, R.id.websiteEdit));
        assertEquals("12", text(reopened, R.id.generalEmployeesEdit));
    }

    @Test
    public void failedAnswersAreShownAsAlerts() {
        signIn();
        try {
            // The ".*" suffix makes the pattern match the profile request for any agency id, so
            // the first load fails.
            server().failing.put("/RPS/api/Wired/GetCompanyProfile/.*", 500);
            Robolectric.buildActivity(CompanyProfileActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CompanyProfileActivity.class)
                            .putExtra("MASTER_BROKER_ID", "A0003001")).setup();
            // The alert shows the status text of the 500 answer.
            assertEquals("Internal Server Error", alertMessage());
            server().failing.clear();
            // Membership loading and saving fail now, but the profile itself loads, so the save
            // tap must end in the same alert.
            server().failing.put("/RPS/api/Wired/GetMemberships", 500);
            server().failing.put("/RPS/api/Wired/SaveOrUpdateProfile", 500);
            CompanyProfileActivity profile = open("A0003001");
            profile.findViewById(R.id.saveBtn).performClick();
            assertEquals("Internal Server Error", alertMessage());
        } finally {
            // Clearing in finally keeps the failures from reaching later tests, even when an
            // assertion above throws.
            server().failing.clear();
        }
    }
}
