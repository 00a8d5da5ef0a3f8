/*
 * Edits prospect details of existing check-ins through the AddProspect form, opened from a row of
 * the check-in list. The main test changes the contact, address and zip, picks a state and then a
 * city, and sets a new check-in time through the date and time pickers. It then checks the
 * server's stored check-in and the refreshed list row. The other tests cover refusals: a phone
 * that is not ten digits, and a blank check-in followed by a state with no city chosen. Each save
 * is checked through the alert text and the server's stored fields.
 */
package com.dalroza.enterprise.client.cvc.mycheckin.addprospect;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.alertMessage;
import static com.dalroza.enterprise.client.cvc.CvcScreens.deliverResult;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.pick;
import static com.dalroza.enterprise.client.cvc.CvcScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.mycheckin.MyCheckInActivity;
import com.dalroza.enterprise.client.cvc.mycheckin.MyCheckInActivityTest;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddProspectTest {

    private static AddProspect edit(MyCheckInActivity checkIns, String producer) {
        // The addProspect button on the producer's row starts the form, which next() returns as a
        // built activity.
        MyCheckInActivityTest.row(checkIns, producer).findViewById(R.id.addProspect).performClick();
        return next(checkIns, AddProspect.class);
    }

    private static void type(AddProspect prospect, int id, String value) {
        ((TextView) prospect.findViewById(id)).setText(value);
    }

    private static JsonObject saved(String producer) {
        // findFirst().get() throws when no check-in has that producer, which fails the test.
        return server().checkIns.checkIns.stream()
                .filter(checkIn -> checkIn.get("Producer").getAsString().equals(producer)).findFirst().get();
    }

    /** Picks May 20, 2024 and the time the time picker offers. */
    private static void pickCheckIn(AddProspect prospect) {
        prospect.findViewById(R.id.checkinEditText).performClick();
        // The pickers are fragments found by tag, and they appear after the click, so the test
        // polls for each one.
        waitFor(() -> prospect.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        DatePickerDialog date = (DatePickerDialog) prospect.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // Months are zero-based here, so 4 is May.
        date.onDayOfMonthSelected(2024, 4, 20);
        // Firing the date listener stands in for confirming the date. The time picker only appears
        // after that.
        date.notifyOnDateListener();
        waitFor(() -> prospect.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        ((TimePickerDialog) prospect.getSupportFragmentManager().findFragmentByTag("TimePickerDialog")).notifyOnDateListener();
    }

    @Test
    public void editedProspectIsSavedAndListedAgain() {
        ActivityController<MyCheckInActivity> controller = MyCheckInActivityTest.open();
        MyCheckInActivity checkIns = controller.get();
        AddProspect prospect = edit(checkIns, "Harbor View Agency");
        // The form opens prefilled from Harbor View's check-in. Its time shows as abbreviated
        // month, day, year and a 12-hour time.
        assertEquals("Sam Patel", text(prospect, R.id.contactNameEditText));
        assertEquals("Apr 02, 2024 02:15 PM", text(prospect, R.id.checkinEditText));
        type(prospect, R.id.contactNameEditText, "Sam R. Patel");
        type(prospect, R.id.addressEditText, "12 Pier Rd");
        type(prospect, R.id.zipEditText, "43215");

        prospect.findViewById(R.id.stateDropDown).performClick();
        pick(prospect, "Ohio");
        // Picking a state resets the city to its placeholder, and submitting in that state is
        // refused with the city error.
        assertEquals(prospect.getString(R.string.selectCityText), text(prospect, R.id.cityDropDown));
        prospect.findViewById(R.id.submit).performClick();
        assertEquals(prospect.getString(R.string.addProspectCityInvalid), alertMessage());
        prospect.findViewById(R.id.cityDropDown).performClick();
        pick(prospect, "Columbus");

        pickCheckIn(prospect);
        // Only the date part is checked, because the time is whatever the picker offered.
        assertTrue(text(prospect, R.id.checkinEditText).startsWith("May 20, 2024 "));

        prospect.findViewById(R.id.submit).performClick();
        assertEquals(prospect.getString(R.string.producerSuccessfulSaveMessage), alertMessage());
        JsonObject saved = saved("Harbor View Agency");
        assertEquals("Sam R. Patel", saved.get("Contact").getAsString());
        assertEquals("Ohio", saved.get("State").getAsString());
        assertEquals("Columbus", saved.get("City").getAsString());
        // The server stores the check-in as year-month-day, so May 20, 2024 becomes "2024-05-20"
        // followed by the time.
        assertTrue(saved.get("Checkin").getAsString().startsWith("2024-05-20 "));

        // Going back hands the form's result to the list. After the pause and resume cycle, the
        // row is polled until it shows the new contact.
        prospect.findViewById(R.id.backBtn).performClick();
        deliverResult(checkIns, prospect);
        controller.pause().resume();
        waitFor(() -> ((TextView) MyCheckInActivityTest.row(checkIns, "Harbor View Agency")
                .findViewById(R.id.contactName)).getText().toString().equals("Sam R. Patel"));
        View row = MyCheckInActivityTest.row(checkIns, "Harbor View Agency");
        // The list shows the new date in month/day/year form.
        assertTrue(((TextView) row.findViewById(R.id.myCheckInDate)).getText().toString().startsWith("05/20/2024 "));
    }

    @Test
    public void phoneMustHaveTenDigits() {
        MyCheckInActivity checkIns = MyCheckInActivityTest.open().get();
        AddProspect prospect = edit(checkIns, "Lakeside Insurance Group");
        // "312555010" has nine digits, so the save is refused.
        type(prospect, R.id.phoneEditText, "312555010");
        prospect.findViewById(R.id.submit).performClick();
        // The message is formatted with the "valid" string, and the server keeps the previous
        // ten-digit phone.
        assertEquals(prospect.getString(R.string.addProspectPhoneNumberInvalid, prospect.getString(R.string.valid)), alertMessage());
        assertEquals("3125550101", saved("Lakeside Insurance Group").get("Phone").getAsString());
    }

    @Test
    public void aPickedTimeReplacesAnUnreadableCheckIn() {
        MyCheckInActivity checkIns = MyCheckInActivityTest.open().get();
        MyCheckInActivityTest.row(checkIns, "Lakeside Insurance Group").findViewById(R.id.addProspect).performClick();
        // peek leaves the start queued. The check-in time on the extra is blanked before the form
        // is built from this intent.
        Intent intent = shadowOf(checkIns).peekNextStartedActivityForResult().intent;
        ((ProducerCheckIn) intent.getSerializableExtra("PRODUCER_DETAILS")).setCheckin("");
        AddProspect prospect = Robolectric.buildActivity(AddProspect.class, intent).setup().get();
        prospect.findViewById(R.id.submit).performClick();
        // A blank check-in is refused before the other fields matter.
        assertEquals(prospect.getString(R.string.addProspectCheckInInvalid), alertMessage());
        pickCheckIn(prospect);
        // A new state without its city stops the save after the check-in has passed.
        prospect.findViewById(R.id.stateDropDown).performClick();
        pick(prospect, "Ohio");
        prospect.findViewById(R.id.submit).performClick();
        assertEquals(prospect.getString(R.string.addProspectCityInvalid), alertMessage());
    }
}
