/*
 * Robolectric tests for MyVisitActivity, the list of the signed-in user's visits, and for the
 * report, edit and cancel flows it starts. Static helpers create or cancel visits through the
 * ScheduleVisit service from ServiceLocator, lay out the RecyclerView to reach a visit's row, and
 * wait on alert and progress dialogs. The other CVC test classes also call schedule, row, ok and
 * settled. Every test signs in first and then shares state through server()'s stored visits and
 * failing map and through FakeCalendar. A screen started for a result is built from the recorded
 * intent and run, and its result is then handed back with receiveResult, in that order.
 */
package com.dalroza.enterprise.client.cvc.myvisit;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.FakeCalendar;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.api.ScheduleVisit;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitRequest;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyVisitActivityTest {

    /**
     * Runs before each test, so every test starts signed in.
     */
    @Before
    public void setUp() {
        signIn();
    }

    /** Schedules a visit of the signed-in user through the app's api; returns its id. */
    public static String schedule(String producerId, int day, String tripType) {
        server();
        ScheduleVisitRequest request = new ScheduleVisitRequest();
        // The visit's day is today plus day, and a negative value gives a past visit: with today
        // as D, day -1 yields a start of D-1 10:00:00 and an end of D-1 11:00:00, always a
        // one-hour slot.
        String date = LocalDate.now().plusDays(day).toString();
        request.setTripType(tripType);
        request.setVisitStartDateTime(date + " 10:00:00");
        request.setVisitEndDateTime(date + " 11:00:00");
        request.setObjective("Test visit");
        // Visitors and Result are inner classes of ScheduleVisitRequest, so their instances are
        // created through the request with request.new.
        ScheduleVisitRequest.Visitors requester = request.new Visitors();
        requester.setName("John Smith");
        requester.setEmailAddress("john.smith@example.com");
        requester.setSid("S1001");
        request.setRequester(requester);
        request.setProducerId(producerId);
        ScheduleVisitRequest.Result result = request.new Result();
        result.setResultRating("-1");
        request.setResult(result);
        // A local variable captured by the anonymous callback must be effectively final, so the id
        // comes back through this holder.
        AtomicReference<String> id = new AtomicReference<>();
        ServiceLocator.get().need(ScheduleVisit.class).saveScheduleVisit(RuntimeEnvironment.getApplication(), request,
                new RPSResponse<ScheduleVisitResponse>() {
                    @Override
                    public void response(ScheduleVisitResponse data) {
                        id.set(data.getVisitId());
                    }

                    @Override
                    public void error(Throwable t) {
                        // A failure also ends the wait: the throwable's text is returned in place
                        // of an id, so callers that pass the result to Long.parseLong then fail
                        // with a NumberFormatException.
                        id.set(t.toString());
                    }
                });
        // The id is read once waitFor's condition holds, meaning one of the two callbacks has
        // stored a value.
        waitFor(() -> id.get() != null);
        return id.get();
    }

    /**
     * Cancels the visit on the server with the "Cancel" action and waits for the reply, whose
     * status or error text only serves to end the wait. Tests call this while a report or edit
     * screen is open, so the visit disappears behind that screen.
     */
    private static void cancel(String id) {
        AtomicReference<String> status = new AtomicReference<>();
        ServiceLocator.get().need(ScheduleVisit.class).deleteScheduleVisit(RuntimeEnvironment.getApplication(), id, "Cancel",
                new RPSResponse<ScheduleVisitResponse>() {
                    @Override
                    public void response(ScheduleVisitResponse data) {
                        status.set(data.getStatus());
                    }

                    @Override
                    public void error(Throwable t) {
                        status.set(t.toString());
                    }
                });
        waitFor(() -> status.get() != null);
    }

    /** The row of the visit, laid out, or null when the list doesn't show it. */
    public static View row(Activity screen, String visitId) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list is measured and laid out at 1080 by 20000 pixels so that RecyclerView binds a
        // view holder for each item that fits in that height; without a layout pass,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        MyVisitActivity.MyVisitAdapter adapter = (MyVisitActivity.MyVisitAdapter) list.getAdapter();
        // Visits are matched by id against the adapter's visitList, and a null adapter skips the
        // loop and yields null.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.visitList.get(i).getVisitId().equals(visitId)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads, through Robolectric's shadow, the resource id that the reportVisit image's drawable
     * was created from, so tests can compare it with R.drawable ids.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.reportVisit)).getDrawable()).getCreatedFromResId();
    }

    private MyVisitActivity open() {
        return loaded(Robolectric.buildActivity(MyVisitActivity.class).setup().get());
    }

    /**
     * A load ends either with an adapter set on the list or with the noData view shown, and this
     * waits for whichever happens.
     */
    private static MyVisitActivity loaded(MyVisitActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null || screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * The click opens the picker as a fragment tagged DatePickerDialog, which is fetched once the
     * tag lookup succeeds.
     */
    private static DatePickerDialog picker(MyVisitActivity screen, int field) {
        screen.findViewById(field).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        return (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
    }

    private static void choose(DatePickerDialog picker, LocalDate date) {
        // Calls the picker's listener directly, as a user's pick would. The listener takes 0-based
        // months, so a June date passes 5.
        picker.getOnDateSetListener().onDateSet(picker, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.dismiss();
    }

    @Test
    public void listsMyVisitsOfTheRangeChosenWithThePickers() {
        // A visit 3 days out shows in the default range and one 20 days out does not. Widening the
        // end to 25 days brings the second visit in, and moving the start to day 4 drops the
        // first.
        String soon = schedule("A0002002", 3, "Training");
        String later = schedule("A0003002", 20, "Conference");
        // Opens the drawer at item index 1 and presses its reportVisitBtn, so the list screen is
        // reached through that screen's navigation.
        NavigationDrawer cvc = Robolectric.buildActivity(NavigationDrawer.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class)
                        .putExtra(NavigationDrawer.NAV_ITEM_INDEX, 1)).setup().get();
        cvc.findViewById(R.id.reportVisitBtn).performClick();
        MyVisitActivity screen = loaded(next(cvc, MyVisitActivity.class));
        LocalDate in3 = LocalDate.now().plusDays(3);
        View row = row(screen, soon);
        assertEquals("Prairie Risk Partners", text(row, R.id.agencyNameText));
        // Dates show as day, short month and two-digit year in the default locale, and the end
        // text is expected to end with a comma.
        String day = in3.format(DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.getDefault()));
        assertEquals("Start Date: " + day + " 10:00", text(row, R.id.startDateText));
        assertEquals("End Date: " + day + " 11:00,", text(row, R.id.endDateText));
        assertEquals("Trip type: Training", text(row, R.id.tripTypeText));
        assertNull(row(screen, later));

        DatePickerDialog end = picker(screen, R.id.endDateText);
        // Only the day of month is compared, so the end picker's minimum is checked against 15
        // days before today by day number alone.
        assertEquals(LocalDate.now().minusDays(15).getDayOfMonth(), end.getMinDate().get(Calendar.DAY_OF_MONTH));
        choose(end, LocalDate.now().plusDays(25));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A refresh installs a new adapter, so the old one is kept to tell when the reload has
        // finished.
        RecyclerView.Adapter<?> before = list.getAdapter();
        screen.findViewById(R.id.refreshBtn).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals("Trip type: Conference", text(row(screen, later), R.id.tripTypeText));

        choose(picker(screen, R.id.startDateText), LocalDate.now().plusDays(4));
        RecyclerView.Adapter<?> shown = list.getAdapter();
        screen.findViewById(R.id.refreshBtn).performClick();
        waitFor(() -> list.getAdapter() != shown);
        // With the start at day 4, the visit on day 3 is excluded while the one on day 20 remains.
        assertNull(row(screen, soon));
        assertTrue(row(screen, later) != null);
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndAnEmptyRangeShowsNoData() {
        MyVisitActivity screen = open();
        // With the end left at its default, a start 16 days out is refused on refresh with the
        // date error, which shows that the default end lies before that day.
        choose(picker(screen, R.id.startDateText), LocalDate.now().plusDays(16));
        screen.findViewById(R.id.refreshBtn).performClick();
        assertEquals(screen.getString(R.string.dateErrorMsg), message(ShadowAlertDialog.getLatestAlertDialog()));

        // The end is moved first so that the start at 399 days falls inside the range. Days 399 to
        // 400 hold no visits, so the list shows noData and the alert reads No visits found.
        choose(picker(screen, R.id.endDateText), LocalDate.now().plusDays(400));
        choose(picker(screen, R.id.startDateText), LocalDate.now().plusDays(399));
        screen.findViewById(R.id.refreshBtn).performClick();
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals("No visits found", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void reportingAVisitSavesItsResultAndYesOpensTheProducersMarketingLibrary() {
        // A past visit opens the report screen, unlike the pending visit in a later test.
        String id = schedule("A0001017", -1, "Agency Visit");
        MyVisitActivity screen = open();
        assertEquals(R.drawable.unreported_visit, icon(row(screen, id)));
        row(screen, id).findViewById(R.id.reportVisit).performClick();
        // The report screen is started for a result with the report request code, and the test
        // builds that screen from the same intent.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyVisitActivity.REQUEST_CODE_REPORT_VISIT, started.requestCode);
        EditVisitActivity report = Robolectric.buildActivity(EditVisitActivity.class, started.intent).setup().get();
        assertEquals("Test Broker", ((TextView) report.findViewById(R.id.agencyNameText)).getText().toString());

        report.findViewById(R.id.ratingFive).performClick();
        ((EditText) report.findViewById(R.id.resultEdit)).setText("Two new accounts");
        report.findViewById(R.id.submitBtn).performClick();
        // The dialog with a yesBtn comes up after the save, so the stored result is read only once
        // that dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn) != null);
        JsonObject result = server().visits.visits.get(Long.parseLong(id)).getAsJsonObject("result");
        assertEquals("5", result.get("resultRating").getAsString());
        assertEquals("Two new accounts", result.get("resultDescription").getAsString());

        // Yes opens the drawer at item index 3 with the visit's producer id.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        Intent drawer = shadowOf(report).getNextStartedActivity();
        assertEquals(NavigationDrawer.class.getName(), drawer.getComponent().getClassName());
        assertEquals(3, drawer.getIntExtra("NAV_ITEM_INDEX", -1));
        assertEquals("A0001017", drawer.getStringExtra("PRODUCER_ID"));

        // Back after the save finishes with RESULT_OK. Handing that result to the list screen
        // switches the row's icon to reported_visit.
        report.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(report).getResultIntent());
        assertEquals(R.drawable.reported_visit, icon(row(screen, id)));
    }

    @Test
    public void aVisitWithoutAStoredResultGoesBackReportedAfterCancelOrAfterYesAndBack() {
        String id = schedule("A0001017", -2, "Agency Visit");
        // Removes the result object from the stored visit before the list loads it.
        server().visits.visits.get(Long.parseLong(id)).remove("result");
        MyVisitActivity screen = open();
        // Runs the same report twice, ending once with the dialog's cancel button and once with
        // yes followed by back. Both paths must finish with RESULT_OK and a VISIT_OBJ that carries
        // the rating just given.
        for (int button : new int[] {R.id.cancelBtn, R.id.yesBtn}) {
            row(screen, id).findViewById(R.id.reportVisit).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass builds its report
            // screen from the intent that its own click started.
            EditVisitActivity report = Robolectric.buildActivity(EditVisitActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            report.findViewById(R.id.ratingThree).performClick();
            ((EditText) report.findViewById(R.id.resultEdit)).setText("Left a brochure");
            report.findViewById(R.id.submitBtn).performClick();
            // Waits until the dialog is showing and contains the button of this pass.
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(button) != null);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            if (button == R.id.yesBtn) {
                report.onBackPressed();
            }
            assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
            MyVisitData.Visit visit = (MyVisitData.Visit) shadowOf(report).getResultIntent().getSerializableExtra("VISIT_OBJ");
            assertEquals("3", visit.getResult().getResultRating());
        }
    }

    @Test
    public void listAndCancelRepliesWithoutABodyShowTheirStatus() {
        String id = schedule("A0002002", 4, "Training");
        // Calendar access is granted up front, so the later delete goes straight to its
        // confirmation instead of to the permission request seen in the cancel test.
        FakeCalendar.grant();
        // The list call is made to answer 204 with no body. The entry is removed in finally, so
        // the refresh below reaches the server normally even if opening fails.
        server().failing.put(".*/GetLogVisit/.*", 204);
        MyVisitActivity screen;
        try {
            screen = open();
        } finally {
            server().failing.remove(".*/GetLogVisit/.*");
        }
        // The empty reply's status text is shown as an alert, and the list falls back to noData.
        assertEquals("No Content", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());

        screen.findViewById(R.id.refreshBtn).performClick();
        waitFor(() -> row(screen, id) != null);
        row(screen, id).findViewById(R.id.deleteVisit).performClick();
        // This is registered after the delete click but before yes, so the request that yes sends
        // answers 204.
        server().failing.put(".*/SaveScheduleVisit", 204);
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
            assertEquals("No Content", ok());
        } finally {
            server().failing.remove(".*/SaveScheduleVisit");
        }
        // The stored visit's Flag stays empty, so the cancel did not take effect.
        assertEquals("", server().visits.visits.get(Long.parseLong(id)).get("Flag").getAsString());
    }

    @Test
    public void aReportNeedsRatingAndResultAndAPendingVisitCannotBeReported() {
        String pending = schedule("A0002001", 1, "Agency Visit");
        String id = schedule("A0001017", -3, "Agency Visit");
        MyVisitActivity screen = open();
        // A visit one day ahead is pending: its report button shows pendingVisitMsg and starts no
        // screen.
        row(screen, pending).findViewById(R.id.reportVisit).performClick();
        assertEquals(screen.getString(R.string.pendingVisitMsg), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        row(screen, id).findViewById(R.id.reportVisit).performClick();
        EditVisitActivity report = Robolectric.buildActivity(EditVisitActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Submitting checks the rating first and then the result text, and each refusal is shown
        // as its own alert.
        report.findViewById(R.id.submitBtn).performClick();
        assertEquals(report.getString(R.string.selectRatingMsg), message(ShadowAlertDialog.getLatestAlertDialog()));
        report.findViewById(R.id.ratingTwo).performClick();
        report.findViewById(R.id.submitBtn).performClick();
        assertEquals(report.getString(R.string.enterResultMsg), message(ShadowAlertDialog.getLatestAlertDialog()));

        // The visit is cancelled on the server while the report screen is open. The save is then
        // answered with the No visit message, and the screen stays open.
        cancel(id);
        ((EditText) report.findViewById(R.id.resultEdit)).setText("Met the owner");
        report.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> ("No visit " + id).equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        assertFalse(report.isFinishing());
    }

    /** The message of the alert shown, once it shows, after pressing its OK button. */
    public static String ok() {
        // ProgressDialog is a subclass of AlertDialog, so the latest alert may be a spinner; the
        // wait skips that case and also requires the dialog to be showing. After reading the
        // message, the helper presses the positive button and waits for the dialog to close, so
        // the next alert a test reads is a new one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = message(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        return message;
    }

    /** Whether no progress view is up. */
    public static boolean settled() {
        // Checks every dialog shown so far; any ProgressDialog still showing means work is in
        // progress.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The visit's calendar event, found by its UID, and a user's own event whose row id is the visit id. */
    private static FakeCalendar calendarWithTheVisitsEventAndAnotherUnderItsId(String id) {
        // The visit's event is inserted with UID_2445 set to the visit id, while a separate
        // Dentist entry is stored directly under a row id equal to that same number. Tests expect
        // the Dentist entry to stay unchanged, so an update or delete that went by row id instead
        // of by UID would show there.
        FakeCalendar calendar = FakeCalendar.install();
        ContentValues own = new ContentValues();
        own.put(CalendarContract.Events.TITLE, "Dentist");
        calendar.events.put(Long.parseLong(id), own);
        ContentValues visit = new ContentValues();
        visit.put(CalendarContract.Events.UID_2445, id);
        calendar.insert(CalendarContract.Events.CONTENT_URI, visit);
        return calendar;
    }

    @Test
    public void editingAVisitRemovingItsPeopleSavesTheChangeWhichTheListAndTheCalendarShow() {
        String id = schedule("A0002002", 2, "Training");
        JsonObject saved = server().visits.visits.get(Long.parseLong(id));
        // People are added to the stored visit so the edit screen has visitors and secondary
        // contacts to remove.
        saved.add("Visitors", JsonParser.parseString("[{\"Name\": \"Maria Lopez\", \"SID\": \"S1002\"}]"));
        saved.add("SecondaryContacts", JsonParser.parseString("[\"Ann Baker\"]"));
        FakeCalendar calendar = calendarWithTheVisitsEventAndAnotherUnderItsId(id);
        FakeCalendar.grant();
        MyVisitActivity screen = open();
        row(screen, id).findViewById(R.id.editVisit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyVisitActivity.REQUEST_CODE_UPDATE_VISIT, started.requestCode);
        ScheduleVisitActivity edit = Robolectric.buildActivity(ScheduleVisitActivity.class, started.intent).setup().get();
        waitFor(MyVisitActivityTest::settled);
        // text takes a root view, so the activity's content view is passed in to find the title.
        assertEquals(edit.getString(R.string.updateVisitText), text(edit.findViewById(android.R.id.content), R.id.titleText));

        edit.findViewById(R.id.tripType).performClick();
        pick(edit, "Lunch Meeting");
        // The views with ids 1000 and 2000 are clicked, and the assertions below expect both
        // people lists to be empty after the save.
        edit.findViewById(1000).performClick();
        edit.findViewById(2000).performClick();
        edit.findViewById(R.id.submitBtn).performClick();
        assertEquals(edit.getString(R.string.submitSuccessMessage), ok());
        waitFor(edit::isFinishing);
        assertEquals("Lunch Meeting", saved.get("TripType").getAsString());
        assertEquals(0, saved.getAsJsonArray("Visitors").size());
        assertEquals(0, saved.getAsJsonArray("SecondaryContacts").size());
        // The visit's calendar event gets the new title, while the Dentist entry under the same
        // number is unchanged.
        assertEquals("Meeting @Prairie Risk Partners", calendar.event(id).getAsString("title"));
        assertEquals("Dentist", calendar.events.get(Long.parseLong(id)).getAsString("title"));
        MyVisitData.Visit back = (MyVisitData.Visit) shadowOf(edit).getResultIntent().getSerializableExtra("VISIT_OBJ");
        assertTrue(back.getVisitorsList().isEmpty() && back.getSecondaryContactList().isEmpty());
        // The edit's result, handed back to the list, makes the row show the new trip type.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Trip type: Lunch Meeting", text(row(screen, id), R.id.tripTypeText));
    }

    @Test
    public void aVisitIsCancelledAfterThePermissionAndTheConfirmationAndLeavesListAndCalendar() {
        String id = schedule("A0002002", 5, "Training");
        FakeCalendar calendar = calendarWithTheVisitsEventAndAnotherUnderItsId(id);
        MyVisitActivity screen = open();
        row(screen, id).findViewById(R.id.deleteVisit).performClick();
        // The delete button first asks for calendar access with request code 44. The test grants
        // both permissions and delivers the answer itself.
        assertEquals(44, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        screen.onRequestPermissionsResult(44, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Dialog confirm = ShadowDialog.getLatestDialog();
        // View.findViewById matches the view itself, so the msgText view found on the dialog can
        // be passed straight to text.
        assertEquals(screen.getString(R.string.deleteVisitConfirmMsg), text(confirm.findViewById(R.id.msgText), R.id.msgText));
        confirm.findViewById(R.id.yesBtn).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Captured after yes; the wait below ends once the list holds a new adapter.
        RecyclerView.Adapter<?> before = list.getAdapter();
        assertEquals(screen.getString(R.string.deleteVisitSuccessMsg), ok());
        waitFor(() -> list.getAdapter() != before);
        assertNull(row(screen, id));
        // The visit's event is gone from the calendar, the Dentist entry under the same number
        // remains, and the server stores the Cancel flag.
        assertNull(calendar.event(id));
        assertEquals("Dentist", calendar.events.get(Long.parseLong(id)).getAsString("title"));
        assertEquals("Cancel", server().visits.visits.get(Long.parseLong(id)).get("Flag").getAsString());
    }

    @Test
    public void savingAnEditOfAVisitCancelledMeanwhileShowsTheServersMessage() {
        String id = schedule("A0002002", 7, "Training");
        FakeCalendar.install();
        FakeCalendar.grant();
        MyVisitActivity screen = open();
        row(screen, id).findViewById(R.id.editVisit).performClick();
        ScheduleVisitActivity edit = Robolectric.buildActivity(ScheduleVisitActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(MyVisitActivityTest::settled);
        // The visit is cancelled after the edit screen has loaded, so submit meets a visit that
        // the server no longer has. The message is shown, no progress dialog stays up, and the
        // screen does not finish.
        cancel(id);
        edit.findViewById(R.id.submitBtn).performClick();
        assertEquals("No visit " + id, ok());
        assertTrue(settled());
        assertFalse(edit.isFinishing());
    }
}
