/*
 * Robolectric tests of the marketing library grid inside the navigation drawer, plus static
 * helpers that the meeting summary and PDF viewer tests import. open builds the drawer on module
 * 3, optionally for a producer, and returns once the grid holds the group adapter. tap, title and
 * click drive rows and buttons, and alert reads the message of the dialog on screen. The edit-mode
 * flag is static, so setUp clears it and signs in before each test.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.server.components.marketinglibrary.model.PracticeGroup;
import com.dalroza.enterprise.server.components.marketinglibrary.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketingLibraryFragmentTest {

    private static final String VIDEO = "http://127.0.0.1:8089/RPS/Library/Videos/Claims%20Stories.mp4";

    @Before
    public void setUp() {
        // The flag is static and outlives an activity, so a test that left edit mode on would
        // change how taps behave in the next test.
        MarketingLibraryFragment.IS_EDIT_MODE_ON = false;
        signIn();
    }

    /** The drawer opened on module 3, as a reported visit opens it, once the groups are shown. */
    static NavigationDrawer open(String producerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class)
                .putExtra(NavigationDrawer.NAV_ITEM_INDEX, 3);
        if (producerId != null) {
            intent.putExtra(NavigationDrawer.PRODUCER_ID, producerId);
        }
        NavigationDrawer drawer = Robolectric.buildActivity(NavigationDrawer.class, intent).setup().get();
        // Returns only once the group adapter is set, so callers can count and tap rows at once.
        waitFor(() -> grid(drawer).getAdapter() instanceof PracticeGroupAdapter);
        return drawer;
    }

    static GridView grid(NavigationDrawer drawer) {
        return drawer.findViewById(R.id.gvAttachments);
    }

    static void tap(NavigationDrawer drawer, int position) {
        GridView grid = grid(drawer);
        // The row comes from the adapter's getView, not from the grid. The click therefore reaches
        // a listener set on the row view, not the grid's item click handler.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    static void click(NavigationDrawer drawer, int id) {
        drawer.findViewById(id).performClick();
    }

    static String title(NavigationDrawer drawer, int position) {
        GridView grid = grid(drawer);
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tvTitle)).getText().toString();
    }

    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null stands for no dialog or one already dismissed, so callers can wait for a dialog to
        // close as well as to open.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void browsesGroupsThenProductsAndBack() {
        NavigationDrawer drawer = open(null);
        assertEquals(3, grid(drawer).getCount());
        assertEquals("Professional Liability", title(drawer, 0));
        assertEquals("Cyber", title(drawer, 2));
        // At the top level with no producer, the back label is hidden.
        assertEquals(View.INVISIBLE, drawer.findViewById(R.id.tvBack).getVisibility());

        tap(drawer, 1);
        assertTrue(grid(drawer).getAdapter() instanceof ProductAdapter);
        assertEquals("Agency Tour.mov", title(drawer, 1));
        // Back inside a group returns to the group list instead of finishing; at the group list it
        // finishes the activity, as the end of this test shows.
        drawer.onBackPressed();
        assertTrue(grid(drawer).getAdapter() instanceof PracticeGroupAdapter);
        assertFalse(drawer.isFinishing());

        tap(drawer, 0);
        assertEquals(3, grid(drawer).getCount());
        click(drawer, R.id.tvBack);
        assertTrue(grid(drawer).getAdapter() instanceof PracticeGroupAdapter);
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void videoPathIsHandedToAPlayer() {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Play";
        // Registering an activity for a VIEW intent with this URL and video type lets the intent
        // resolve; without it the app shows the no-compatible-app alert, as the next test expects.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(VIDEO), "video/*"), player);
        NavigationDrawer drawer = open(null);
        tap(drawer, 0);
        tap(drawer, 2);
        waitFor(() -> shadowOf(drawer).peekNextStartedActivity() != null);
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(VIDEO, intent.getDataString());
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void videoThatCannotBePlayedShowsAnAlert() {
        NavigationDrawer drawer = open(null);
        // Row 1 of group 1 is the .mov file, which gets the unsupported-format alert rather than a
        // player.
        tap(drawer, 1);
        tap(drawer, 1);
        waitFor(() -> drawer.getString(R.string.fileFormatNotSupported).equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drawer.onBackPressed();
        tap(drawer, 0);
        tap(drawer, 2);
        waitFor(() -> drawer.getString(R.string.noCompatibleAppMsg).equals(alert()));
        assertEquals(null, shadowOf(drawer).peekNextStartedActivity());
    }

    @Test
    public void failedVideoPathAndAgencyRepliesShowTheServersMessage() {
        // Keys in the failing map are request paths, the first with a regex wildcard, mapped to
        // the status to return. The finally block removes them, so later tests get normal replies.
        server().failing.put("/RPS/api/Wired/GetVideoFile/.*", 500);
        server().failing.put("/RPS/api/Wired/GetAgencyDetail", 500);
        try {
            NavigationDrawer drawer = open(null);
            tap(drawer, 0);
            tap(drawer, 2);
            // The alert carries the reason phrase of the 500 reply.
            waitFor(() -> "Internal Server Error".equals(alert()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertFalse(drawer.isFinishing());

            NavigationDrawer agency = Robolectric.buildActivity(NavigationDrawer.class, new Intent(RuntimeEnvironment.getApplication(),
                    NavigationDrawer.class).putExtra(NavigationDrawer.NAV_ITEM_INDEX, 3).putExtra(NavigationDrawer.PRODUCER_ID, "A0002001")).setup().get();
            waitFor(() -> "Internal Server Error".equals(alert()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // For the agency request, the alert's OK also finishes the drawer, unlike the video
            // failure, which left it open.
            waitFor(agency::isFinishing);
        } finally {
            server().failing.remove("/RPS/api/Wired/GetVideoFile/.*");
            server().failing.remove("/RPS/api/Wired/GetAgencyDetail");
        }
    }

    @Test
    public void editModeSelectsGroupsAndPdfProducts() {
        NavigationDrawer drawer = open(null);
        click(drawer, R.id.tvSelectAttachment);
        // The select label changing to done shows that edit mode is on; a second click ends it.
        assertEquals(drawer.getString(R.string.done), ((TextView) drawer.findViewById(R.id.tvSelectAttachment)).getText().toString());
        // In edit mode, taps at the group level are expected to mark groups rather than open them.
        // Group 0 ends selected with its first two products, while group 2 ends unselected.
        tap(drawer, 0);
        tap(drawer, 2);
        click(drawer, R.id.tvSelectAttachment);

        // With edit mode off, this tap opens group 1, where edit mode is turned on again to tap
        // products 0 and 1.
        tap(drawer, 1);
        click(drawer, R.id.tvSelectAttachment);
        tap(drawer, 0);
        tap(drawer, 1);
        click(drawer, R.id.tvSelectAttachment);
        drawer.onBackPressed();

        click(drawer, R.id.tvMeetingSummary);
        // The summary activity receives the groups wrapped by Parceler under KEY_ATTACHMENT_LIST,
        // so unwrapping shows exactly what was selected.
        List<PracticeGroup> groups = Parcels.unwrap(shadowOf(drawer).getNextStartedActivity().getParcelableExtra(MarketingLibraryFragment.KEY_ATTACHMENT_LIST));
        assertTrue(groups.get(0).isSelected());
        assertEquals("[true, true, false]", selection(groups.get(0).getProducts()));
        assertFalse(groups.get(1).isSelected());
        // In group 1, only product 0 stays selected although both rows were tapped, and the group
        // itself is not marked.
        assertEquals("[true, false]", selection(groups.get(1).getProducts()));
        assertFalse(groups.get(2).isSelected());
        GridView grid = grid(drawer);
        // Group 1's row still shows its check mark while the group's own flag is false.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvCheck).getVisibility());
    }

    @Test
    public void leavingWithASelectionAsksFirst() {
        NavigationDrawer drawer = open("A0002001");
        // With a producer id, the back label is shown even at the group level.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.tvBack).getVisibility());
        click(drawer, R.id.tvSelectAttachment);
        tap(drawer, 1);
        click(drawer, R.id.tvSelectAttachment);

        click(drawer, R.id.tvBack);
        // Leaving with a selection asks for confirmation. The negative button dismisses it and
        // keeps the activity; the positive button finishes it.
        assertEquals(drawer.getString(R.string.selectionLostMsg), alert());
        assertEquals(drawer.getString(R.string.plzConfirmText), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> alert() == null);
        assertFalse(drawer.isFinishing());
        click(drawer, R.id.tvBack);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(drawer::isFinishing);
    }

    /**
     * Builds the same "[a, b]" form as List.toString from each product's flag; an empty list gives
     * only the closing bracket.
     */
    private static String selection(List<Product> products) {
        StringBuilder flags = new StringBuilder();
        for (Product product : products) {
            flags.append(flags.length() == 0 ? "[" : ", ").append(product.isSelected());
        }
        return flags.append("]").toString();
    }
}
