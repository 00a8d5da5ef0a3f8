/*
 * Robolectric test of the meeting summary screen from start to end. It picks a group in edit mode
 * on the drawer opened for a producer and builds the summary activity from the intent the drawer
 * started. It then checks e-mail validation, the JSON the stub server recorded and the return to
 * home. The static edit-mode flag links the screens: it is still on while the summary is open and
 * is cleared after the success alert.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.marketinglibrary.MarketingLibraryFragmentTest.alert;
import static com.dalroza.enterprise.client.marketinglibrary.MarketingLibraryFragmentTest.click;
import static com.dalroza.enterprise.client.marketinglibrary.MarketingLibraryFragmentTest.open;
import static com.dalroza.enterprise.client.marketinglibrary.MarketingLibraryFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeetingSummaryActivityTest {

    @Test
    public void summaryIsCheckedSavedAndLeadsHome() {
        MarketingLibraryFragment.IS_EDIT_MODE_ON = false;
        signIn();
        NavigationDrawer drawer = open("A0002001");
        click(drawer, R.id.tvSelectAttachment);
        tap(drawer, 0);
        click(drawer, R.id.tvSelectAttachment);
        click(drawer, R.id.tvMeetingSummary);
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        // The summary activity is built from the captured intent, so it receives the selection the
        // drawer wrapped.
        MeetingSummaryActivity summary = Robolectric.buildActivity(MeetingSummaryActivity.class, intent).setup().get();
        assertTrue(MarketingLibraryFragment.IS_EDIT_MODE_ON);
        EditText emails = summary.findViewById(R.id.edtEmailAdd);
        // The address field is prefilled with the agency e-mail that the stub returns for this
        // producer.
        assertEquals("info@lakeside.example.com", emails.getText().toString());
        // Recording the count first makes get(saved) below return the summary this test sends,
        // whatever earlier tests stored.
        int saved = server().marketing.summaries.size();

        // A value of only a space counts as blank, and one bad entry in a comma list rejects the
        // whole list; neither click adds a summary.
        emails.setText(" ");
        summary.findViewById(R.id.btnEndMeet).performClick();
        assertEquals(summary.getString(R.string.blankEmailText), alert());
        emails.setText("agent@example.com,not-an-address");
        summary.findViewById(R.id.btnEndMeet).performClick();
        assertEquals(summary.getString(R.string.invalidEmailText), alert());
        assertEquals(saved, server().marketing.summaries.size());

        emails.setText("info@lakeside.example.com, owner@example.org");
        ((EditText) summary.findViewById(R.id.edtComment)).setText(" Went through the brochures ");
        summary.findViewById(R.id.btnEndMeet).performClick();
        waitFor(() -> summary.getString(R.string.summarySuccessMessage).equals(alert()));
        JsonObject sent = server().marketing.summaries.get(saved);
        assertEquals("info@lakeside.example.com, owner@example.org", sent.get("toEmail").getAsString());
        // The two PDF products of group 0 are sent as backslash paths joined by a comma with no
        // space, while the address list keeps the user's text as typed.
        assertEquals("Library\\Professional Liability\\Lawyers Brochure.pdf,Library\\Professional Liability\\Accountants Guide.pdf",
                sent.get("SelectedResources").getAsString());
        // The notes reach the server with the surrounding spaces trimmed.
        assertEquals("Went through the brochures", sent.get("Notes").getAsString());
        assertEquals("S1001", sent.get("SID").getAsString());
        assertEquals("jsmith", sent.get("UserName").getAsString());
        assertEquals("true", sent.get("EmailSent").getAsString());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !MarketingLibraryFragment.IS_EDIT_MODE_ON);
        assertEquals(HomeScreen.class.getName(), nextActivity(summary));
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set on the home intent,
        // whatever other flags it carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(summary).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
