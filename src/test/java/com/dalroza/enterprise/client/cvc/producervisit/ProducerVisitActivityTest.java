/*
 * Robolectric tests for ProducerVisitActivity, an agency's list of visits, reached the way a user
 * gets there: an agency search by keyword, the first result, its detail screen and the
 * producer-visit entry. The visits come from server() data, plus ones made with
 * MyVisitActivityTest.schedule, and that class's ok and settled helpers handle the dialogs. row
 * finds a visit's row after a full layout pass and fails the test when the visit is absent.
 * delivered passes intents through a Parcel, so extras reach the next screen only in a form that
 * survives parcelling.
 */
package com.dalroza.enterprise.client.cvc.producervisit;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.pick;
import static com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivityTest.ok;
import static com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivityTest.schedule;
import static com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivityTest.settled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.FakeCalendar;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.CVCFragment;
import com.dalroza.enterprise.client.cvc.CvcScreens;
import com.dalroza.enterprise.client.cvc.agency.AgencyDetailActivity;
import com.dalroza.enterprise.client.cvc.agency.AgencyListActivity;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ProducerVisitActivityTest {

    /** The agency's visits as its details open them. */
    private ProducerVisitActivity open(String keyword) {
        // Every test opens the screen through here, so signing in happens here instead of in a
        // setup method.
        signIn();
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgencyListActivity.class)
                        .putExtra(CVCFragment.EXTRA_SEARCH_KEYWORD_KEY, keyword)).setup().get();
        CvcScreens.row(list.findViewById(R.id.recyclerView), 0).performClick();
        AgencyDetailActivity detail = next(list, AgencyDetailActivity.class);
        // The detail screen fills in its agency name later, and the producer-visit entry is
        // clicked once that name shows.
        waitFor(() -> !CvcScreens.text(detail, R.id.agencyNameText).isEmpty());
        detail.findViewById(R.id.producerVisitLayout).performClick();
        ProducerVisitActivity screen = next(detail, ProducerVisitActivity.class);
        RecyclerView visits = screen.findViewById(R.id.recyclerView);
        // Returns once the visits load into an adapter or the noData view shows.
        waitFor(() -> visits.getAdapter() != null || screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static View row(ProducerVisitActivity screen, String visitId) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list is laid out at 1080 by 20000 pixels so that RecyclerView binds view holders for
        // the rows that fit; without a layout pass, no holder is found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ProducerVisitActivity.ProducerVisitAdapter adapter = (ProducerVisitActivity.ProducerVisitAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.visitList.get(i).getVisitId().equals(visitId)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // An absent visit fails the test here, unlike MyVisitActivityTest.row, which returns null.
        throw new AssertionError("visit " + visitId + " not listed");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The intent as the system hands it to the other activity: written to a parcel and read back. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading, because the write leaves the position at the end.
        // recycle returns the parcel to its pool once the copy exists.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void anAgencysVisitsShowRequesterAndResultAndTheUsersOwnCanBeEdited() {
        String own = schedule("A0002001", 8, "Training");
        ProducerVisitActivity screen = open("lakeside");
        assertEquals("Lakeside Insurance Group", CvcScreens.text(screen, R.id.txtAgencyName));
        // Visit 5005 is already in the server's data for this agency. It shows requester, visitors
        // and primary contact, and its edit button stays invisible.
        View seeded = row(screen, "5005");
        assertEquals("maria.lopez@example.com", text(seeded, R.id.emailText));
        assertEquals("Visitors: John Smith", text(seeded, R.id.visitorListText));
        assertEquals("Primary contact: Karen Olsen", text(seeded, R.id.primaryContactText));
        assertEquals(View.INVISIBLE, seeded.findViewById(R.id.editVisit).getVisibility());
        seeded.findViewById(R.id.resultIMG).performClick();
        ProducerVisitResultActivity result = next(screen, ProducerVisitResultActivity.class);
        assertEquals("Good turnout", CvcScreens.text(result, R.id.descText));

        View mine = row(screen, own);
        // The user's own visit has no primary contact, which is shown as N/A, and it can be
        // edited.
        assertEquals("Primary contact: N/A", text(mine, R.id.primaryContactText));
        mine.findViewById(R.id.editVisit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Both the edit intent and its result below pass through delivered, so VISIT_OBJ must
        // survive parcelling.
        ScheduleVisitActivity edit = Robolectric.buildActivity(ScheduleVisitActivity.class, delivered(started.intent)).setup().get();
        waitFor(() -> settled());
        edit.findViewById(R.id.tripType).performClick();
        pick(edit, "Conference");
        // The calendar is installed and granted before submit, so the save does not stop at a
        // permission request.
        FakeCalendar.install();
        FakeCalendar.grant();
        edit.findViewById(R.id.submitBtn).performClick();
        // This agency's visit is saved as pending, so the pending message is shown.
        assertEquals(edit.getString(R.string.submitPendingMessage), ok());
        waitFor(edit::isFinishing);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, delivered(shadowOf(edit).getResultIntent()));
        assertEquals("Trip type: Conference", text(row(screen, own), R.id.tripTypeText));
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndARangeWithoutVisitsShowsNoData() {
        ProducerVisitActivity screen = open("lone star");
        // This agency has no visits in range, so the noData view and its alert come first, and ok
        // clears the alert.
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals("No visits found", ok());
        screen.findViewById(R.id.startDateText).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        DatePickerDialog start = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        LocalDate late = LocalDate.now().plusDays(16);
        // The month is passed 0-based. With the default end earlier than 16 days out, refresh
        // refuses the range.
        start.getOnDateSetListener().onDateSet(start, late.getYear(), late.getMonthValue() - 1, late.getDayOfMonth());
        screen.findViewById(R.id.refreshBtn).performClick();
        assertEquals(screen.getString(R.string.dateErrorMsg), ok());
    }

    @Test
    public void aFailedAnswerShowsNoData() {
        try {
            // The producer-visits call answers 500. finally clears every failing entry, so later
            // calls reach the server normally.
            server().failing.put("/RPS/api/Wired/GetAgencyVisitsByProducer", 500);
            ProducerVisitActivity screen = open("lone star");
            assertEquals("Internal Server Error", ok());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
        } finally {
            server().failing.clear();
        }
    }
}
