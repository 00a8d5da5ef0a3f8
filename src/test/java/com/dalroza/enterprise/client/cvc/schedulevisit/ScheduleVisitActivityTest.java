/*
 * Robolectric tests for ScheduleVisitActivity opened from an agency's detail screen: they fill the
 * form through its pickers and fields, submit, and check the messages shown, the visit stored by
 * server() and the event written to FakeCalendar. start drives the date picker and then the time
 * picker it opens. saved finds a stored visit by its objective, and ok and settled from
 * MyVisitActivityTest handle alerts and progress dialogs. Each test installs FakeCalendar before
 * opening the screen. Calendar access is granted up front, or, in the approval test, only after
 * the screen asks for it.
 */
package com.dalroza.enterprise.client.cvc.schedulevisit;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.pick;
import static com.dalroza.enterprise.client.cvc.CvcScreens.row;
import static com.dalroza.enterprise.client.cvc.CvcScreens.text;
import static com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivityTest.ok;
import static com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivityTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.dalroza.enterprise.FakeCalendar;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.CVCFragment;
import com.dalroza.enterprise.client.cvc.agency.AgencyDetailActivity;
import com.dalroza.enterprise.client.cvc.agency.AgencyListActivity;
import com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivity;
import com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivityTest;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScheduleVisitActivityTest {

    /** The schedule screen as the agency's details open it. */
    private ScheduleVisitActivity open(String keyword) {
        // The agency list is searched with the keyword and its first row opened, then the schedule
        // entry on the detail screen.
        signIn();
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgencyListActivity.class)
                        .putExtra(CVCFragment.EXTRA_SEARCH_KEYWORD_KEY, keyword)).setup().get();
        row(list.findViewById(R.id.recyclerView), 0).performClick();
        AgencyDetailActivity detail = next(list, AgencyDetailActivity.class);
        // Waits for the detail screen to show its agency name before its schedule entry is
        // clicked.
        waitFor(() -> !text(detail, R.id.agencyNameText).isEmpty());
        detail.findViewById(R.id.scheduleVisitLayout).performClick();
        ScheduleVisitActivity screen = next(detail, ScheduleVisitActivity.class);
        // Returns once no progress dialog remains, so the form has loaded before the test fills
        // it.
        waitFor(() -> settled());
        return screen;
    }

    /** Picks the start's day and time; the end follows an hour later. */
    private static void start(ScheduleVisitActivity screen, LocalDate day, int hour, int minute) {
        screen.findViewById(R.id.selectStartDateText).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        DatePickerDialog date = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // Months are 0-based in the listener. Setting the date brings up the time picker, which is
        // looked up once its fragment exists.
        date.getOnDateSetListener().onDateSet(date, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog time = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        // Passes hour, minute and second 0. With 9 and 30, the first test expects a stored start
        // of 09:30:00 and an end of 10:30:00.
        time.getOnTimeSetListener().onTimeSet(time, hour, minute, 0);
        date.dismiss();
        time.dismiss();
    }

    private static JsonObject saved(String objective) {
        // Scans every stored visit and returns one whose Objective matches, or null; the has check
        // skips visits saved without one. Each test uses its own objective, so the match is the
        // visit that test saved.
        for (Map.Entry<Long, JsonObject> visit : server().visits.visits.entrySet()) {
            if (visit.getValue().has("Objective") && objective.equals(visit.getValue().get("Objective").getAsString())) {
                return visit.getValue();
            }
        }
        return null;
    }

    @Test
    public void aVisitScheduledFromTheAgencyIsSavedWithItsReportListedAndWrittenToTheCalendar() {
        FakeCalendar calendar = FakeCalendar.install();
        FakeCalendar.grant();
        ScheduleVisitActivity screen = open("test broker");
        screen.findViewById(R.id.tripType).performClick();
        pick(screen, "Lunch Meeting");
        // Yesterday at 9:30, so the stored times read day 09:30:00 to day 10:30:00.
        LocalDate day = LocalDate.now().minusDays(1);
        start(screen, day, 9, 30);
        screen.findViewById(R.id.addContactText).performClick();
        pick(screen, "Maria Lopez");
        screen.findViewById(R.id.selectPrimaryContactText).performClick();
        pick(screen, "Ann Baker");
        ((EditText) screen.findViewById(R.id.objectiveEdit)).setText("Walk through the new binder");
        screen.findViewById(R.id.ratingFour).performClick();
        ((EditText) screen.findViewById(R.id.resultEdit)).setText("Agreed on a pilot");
        screen.findViewById(R.id.submitBtn).performClick();
        // After a successful save the form resets, with the trip type back to the select prompt.
        assertEquals(screen.getString(R.string.submitSuccessMessage), ok());
        assertEquals(screen.getString(R.string.selectText), text(screen, R.id.tripType));

        JsonObject visit = saved("Walk through the new binder");
        assertEquals("Lunch Meeting", visit.get("TripType").getAsString());
        assertEquals(day + " 09:30:00", visit.get("VisitStartDateTime").getAsString());
        assertEquals(day + " 10:30:00", visit.get("VisitEndDateTime").getAsString());
        // Maria Lopez, chosen as a contact, is stored as a visitor with SID S1002.
        assertEquals("S1002", visit.getAsJsonArray("Visitors").get(0).getAsJsonObject().get("SID").getAsString());
        assertEquals("4", visit.getAsJsonObject("result").get("resultRating").getAsString());
        assertEquals("Agreed on a pilot", visit.getAsJsonObject("result").get("resultDescription").getAsString());
        String id = visit.get("VisitId").getAsString();
        ContentValues event = calendar.event(id);
        // The event title joins the primary contact and the agency name.
        assertEquals("Meeting with Ann Baker@Test Broker", event.getAsString("title"));

        // A fresh list screen shows the new visit, found through MyVisitActivityTest.row.
        MyVisitActivity visits = Robolectric.buildActivity(MyVisitActivity.class).setup().get();
        waitFor(() -> MyVisitActivityTest.row(visits, id) != null);
    }

    @Test
    public void theFormChecksEachInputAndAsksBeforeSavingAHalfReportWithNoCalendarOnTheDevice() {
        FakeCalendar calendar = FakeCalendar.install();
        // noCalendar is set, and the last assertion expects no event to be written.
        calendar.noCalendar = true;
        FakeCalendar.grant();
        ScheduleVisitActivity screen = open("test broker");
        // Each submit stops at the first unmet field: trip type, then start date, then objective.
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.selectTripTypeMsg), ok());
        screen.findViewById(R.id.tripType).performClick();
        pick(screen, "Training");
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.selectStartDateMsg), ok());
        LocalDate day = LocalDate.now().plusDays(2);
        start(screen, day, 14, 0);
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.enterObjectiveMsg), ok());
        ((EditText) screen.findViewById(R.id.objectiveEdit)).setText("Plan the training day");

        screen.findViewById(R.id.selectEndDateText).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        DatePickerDialog date = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // The end is set to 13:00 on the start's day, an hour before the 14:00 start, and submit
        // refuses this with the date error.
        date.getOnDateSetListener().onDateSet(date, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog time = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        time.getOnTimeSetListener().onTimeSet(time, 13, 0, 0);
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.dateErrorMsg), ok());
        ((androidx.appcompat.widget.SwitchCompat) screen.findViewById(R.id.allDayEventSwitch)).setChecked(true);
        assertTrue(text(screen, R.id.selectEndDateText).endsWith("02:00 AM"));

        // A rating without a result text makes submit ask first: no leaves nothing saved, and yes
        // saves the visit.
        screen.findViewById(R.id.ratingThree).performClick();
        screen.findViewById(R.id.submitBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.reportVisitErrorMsg), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertEquals(null, saved("Plan the training day"));
        screen.findViewById(R.id.submitBtn).performClick();
        // The question's positive button is pressed directly, then ok reads and closes the success
        // alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.submitSuccessMessage), ok());
        JsonObject visit = saved("Plan the training day");
        assertEquals(day.plusDays(1) + " 02:00:00", visit.get("VisitEndDateTime").getAsString());
        assertEquals("3", visit.getAsJsonObject("result").get("resultRating").getAsString());
        assertTrue(calendar.events.isEmpty());
    }

    @Test
    public void anAjgAgencysVisitHasNoReportWaitsForApprovalAndIsSavedOnceTheCalendarIsAllowed() {
        FakeCalendar calendar = FakeCalendar.install();
        ScheduleVisitActivity screen = open("lakeside");
        // For this agency the report section is hidden, so no rating or result is asked for.
        assertEquals(View.GONE, screen.findViewById(R.id.reportVisitContainer).getVisibility());
        screen.findViewById(R.id.tripType).performClick();
        pick(screen, "Agency Visit");
        start(screen, LocalDate.now().plusDays(9), 11, 15);
        ((EditText) screen.findViewById(R.id.objectiveEdit)).setText("Present the AJG program");
        screen.findViewById(R.id.submitBtn).performClick();
        // Without calendar access, submit asks for it with this request code and saves nothing
        // until the answer comes.
        assertEquals(ScheduleVisitActivity.REQUEST_CODE_READ_WRITE_CALENDAR, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(null, saved("Present the AJG program"));

        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // Access is granted before the answer is delivered, so the screen goes on with the save
        // and writes the calendar event.
        FakeCalendar.grant();
        screen.onRequestPermissionsResult(ScheduleVisitActivity.REQUEST_CODE_READ_WRITE_CALENDAR, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(screen.getString(R.string.submitPendingMessage), ok());
        JsonObject visit = saved("Present the AJG program");
        // The visit is stored as Pending approval, and its event is in the calendar.
        assertEquals("Pending approval", visit.get("Status").getAsString());
        assertTrue(calendar.event(visit.get("VisitId").getAsString()) != null);
    }
}
