package com.dalroza.enterprise.client.cvc;

import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the CVC screens as a user would: the activity a screen starts, the rows of its lists,
 * the drop-down picker and the alerts it shows.
 */
public final class CvcScreens {

    private CvcScreens() {
    }

    /** Runs the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    public static void deliverResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        waitFor(() -> true);
    }

    /** The row views of a list once it holds the given number of rows. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(RecyclerView list) {
        waitFor(() -> true);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Picks a value in the drop-down picker that the caller opened last. */
    public static void pick(Activity caller, String value) {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        DropDownActivity dropDown = Robolectric.buildActivity(DropDownActivity.class, intent).setup().get();
        RecyclerView list = dropDown.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.valueText)).getText().toString().equals(value)) {
                row.performClick();
                dropDown.findViewById(R.id.doneBtn).performClick();
                deliverResult(caller, dropDown);
                return;
            }
        }
        throw new AssertionError(value + " is not offered");
    }

    /** The message of the alert the screen shows, once it shows one. */
    public static String alertMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
