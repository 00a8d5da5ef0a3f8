/*
 * Covers the contact list of agency A0002001 through a full add, update and delete cycle, and the
 * empty state after a failed answer. Each change goes through AddUpdateContactActivity, started
 * from the list. save clicks a form button, waits for the form to finish, hands its result to the
 * list by hand, and waits for the list to reload. The reload is detected by a new adapter
 * instance, so every later assertion reads the refreshed rows.
 */
package com.dalroza.enterprise.client.cvc.contacts;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.alertMessage;
import static com.dalroza.enterprise.client.cvc.CvcScreens.deliverResult;
import static com.dalroza.enterprise.client.cvc.CvcScreens.next;
import static com.dalroza.enterprise.client.cvc.CvcScreens.row;
import static com.dalroza.enterprise.client.cvc.CvcScreens.rows;
import static com.dalroza.enterprise.client.cvc.CvcScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    /**
     * Reads the text of one view inside the row at the given position.
     */
    private static String cell(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Saves the form and hands its result back, then waits for the reloaded list. */
    private static void save(ContactListActivity contacts, AddUpdateContactActivity form, int button) {
        // The adapter seen before the click is kept so that a different instance later shows the
        // reload has finished. Comparing row counts would not catch an update that keeps the same
        // count.
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> before = list.getAdapter();
        form.findViewById(button).performClick();
        waitFor(form::isFinishing);
        // The list and the form are built as separate activities, so the form's result has to be
        // handed to the list explicitly.
        deliverResult(contacts, form);
        waitFor(() -> list.getAdapter() != before);
    }

    private static ContactListActivity open() {
        signIn();
        return Robolectric.buildActivity(ContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                        .putExtra("AGENCY_NAME", "Lakeside Insurance Group")
                        .putExtra("AGENCY_TYPE", "MGA")
                        .putExtra("MASTER_BROKER_ID", "A0002001")).setup().get();
    }

    @Test
    public void contactsAreListedAddedUpdatedAndDeleted() {
        ContactListActivity contacts = open();
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        // The companyNameText view holds the contact's name here, not an agency name.
        assertEquals("Karen Olsen", cell(list, 0, R.id.companyNameText));
        assertEquals("President", cell(list, 0, R.id.jobFunctionText));
        // The agency starts with two seeded contacts, at positions 0 and 1.
        assertEquals(2, rows(list));

        contacts.findViewById(R.id.addContactText).performClick();
        AddUpdateContactActivity form = next(contacts, AddUpdateContactActivity.class);
        assertEquals(contacts.getString(R.string.addNewContactText), text(form, R.id.titleText));
        // In add mode the form hides its delete button.
        assertEquals(View.GONE, form.findViewById(R.id.deleteBtn).getVisibility());
        // Saving with an empty name is refused with an alert, and the form stays open.
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals(form.getString(R.string.contactNameErrorMsg), alertMessage());
        ((EditText) form.findViewById(R.id.contactNameEdit)).setText("Lena Park");
        ((EditText) form.findViewById(R.id.jobFunctionEdit)).setText("Underwriter");
        ((EditText) form.findViewById(R.id.emailEdit)).setText("lena@lakeside.example.com");
        save(contacts, form, R.id.saveBtn);
        // The new contact is appended after the two seeded ones, at position 2.
        assertEquals("Lena Park", cell(list, 2, R.id.companyNameText));
        assertEquals("lena@lakeside.example.com", cell(list, 2, R.id.emailText));

        // Tapping a row opens the same form in edit mode, prefilled from that contact.
        row(list, 2).performClick();
        form = next(contacts, AddUpdateContactActivity.class);
        assertEquals("Underwriter", text(form, R.id.jobFunctionEdit));
        ((EditText) form.findViewById(R.id.jobFunctionEdit)).setText("Senior Underwriter");
        save(contacts, form, R.id.saveBtn);
        assertEquals("Senior Underwriter", cell(list, 2, R.id.jobFunctionText));
        // An update replaces the contact in place, so the count stays at three.
        assertEquals(3, rows(list));

        row(list, 2).performClick();
        form = next(contacts, AddUpdateContactActivity.class);
        // Delete goes through the same save path, and the list drops back to two rows with the new
        // contact gone.
        save(contacts, form, R.id.deleteBtn);
        assertEquals(2, rows(list));
        assertFalse(cell(list, 1, R.id.companyNameText).equals("Lena Park"));
    }

    @Test
    public void aFailedAnswerShowsNoContacts() {
        try {
            // With the agency detail request failing, the list shows its no-data panel, so the
            // contacts come from that answer.
            server().failing.put("/RPS/api/Wired/GetAgencyDetail", 500);
            ContactListActivity contacts = open();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, contacts.findViewById(R.id.noData).getVisibility());
        } finally {
            server().failing.clear();
        }
    }
}
