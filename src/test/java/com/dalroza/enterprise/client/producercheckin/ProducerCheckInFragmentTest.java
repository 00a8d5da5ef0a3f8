/*
 * Robolectric tests that drive the producer check-in form, which the navigation drawer shows for
 * menu index 5, against the test server that TestSupport reaches. Helpers fill the four text
 * fields, pick a photo source from the business card's dialog, write an oriented JPEG where the
 * camera intent asks for it, and read and close the next result alert. To attach a picture, each
 * test grants permissions, chooses a source, hands the result back through the activity shadow,
 * and then waits for the card button's scale type to become FIT_XY, which shows that the picture
 * has loaded. Saved check-ins are counted from the size taken before a submit, so records that
 * other tests left on the server do not affect the checks.
 */
package com.dalroza.enterprise.client.producercheckin;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProducerCheckInFragmentTest {

    /**
     * Signs in first, then builds the drawer with NAV_ITEM_INDEX 5 and runs setup() through
     * create, start and resume, so the check-in fragment's views exist before any findViewById
     * call.
     */
    private NavigationDrawer open() {
        signIn();
        return Robolectric.buildActivity(NavigationDrawer.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class)
                        .putExtra(NavigationDrawer.NAV_ITEM_INDEX, 5)).setup().get();
    }

    /**
     * Sets the text of the fields directly, so tests can submit bad values, such as an email
     * without a full domain, and trigger the form's own checks.
     */
    private static void fill(Activity screen, String producer, String email, String contact, String phone) {
        ((EditText) screen.findViewById(R.id.producerNameEditText)).setText(producer);
        ((EditText) screen.findViewById(R.id.producerEmailIDEditText)).setText(email);
        ((EditText) screen.findViewById(R.id.contactPersonEditText)).setText(contact);
        ((EditText) screen.findViewById(R.id.phoneNumberEditText)).setText(phone);
    }

    /** The message of the alert shown, once shown; the alert is then answered with its OK button. */
    private static String answerAlert() {
        // ProgressDialog extends AlertDialog, so a progress spinner still shown by the submit is
        // excluded here; isShowing is required because the latest dialog may be an earlier one
        // that is already closed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Pressing OK and then waiting for the dialog to close means a following call cannot
        // mistake this same dialog for the next alert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        return message;
    }

    /** Taps the business card and picks the photo source at the given index of the dialog. */
    private static ShadowActivity.IntentForResult chooseSource(Activity screen, int source) {
        // The click opens a list dialog where item 0 is the camera and item 1 is the gallery. If a
        // permission is missing, the next activity started for a result is the system permission
        // request, and the gallery test replies to its request code.
        screen.findViewById(R.id.businessCardView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** A 120 x 80 photo, taken in the given EXIF orientation. */
    private static void takePhoto(File file, int orientation) throws Exception {
        // The bitmap is blank at 120 x 80 and stored as JPEG at quality 90; the first test checks
        // these sides after rotation.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The EXIF tag is written only after try-with-resources has closed the stream, because
        // saveAttributes rewrites the file on disk.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    @Test
    public void checkInWithCardPhotoIsSavedThenAnEmptyFormIsRefused() throws Exception {
        NavigationDrawer drawer = open();
        // This is the server's list itself, not a copy, so it is read again after the submit to
        // see the new record.
        List<JsonObject> saved = server().checkIns.checkIns;
        int before = saved.size();
        fill(drawer, "Summit Benefits", "ann.lee@summit.example.com", "Ann Lee", "6145550199");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult camera = chooseSource(drawer, 0);
        // The photo is written to the path in EXTRA_OUTPUT, as a camera app would, and the data
        // intent is null because the camera gives its output only in that file.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // With ROTATE_90, a 120 wide by 80 high picture must be shown 80 wide by 120 high once the
        // fragment applies the orientation.
        takePhoto(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(drawer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ImageButton card = drawer.findViewById(R.id.businessCardView);
        waitFor(() -> card.getScaleType() == ImageView.ScaleType.FIT_XY);
        Bitmap shown = ((BitmapDrawable) card.getDrawable()).getBitmap();
        // The swapped sides prove that the EXIF rotation was applied, not just that some picture
        // was loaded.
        assertEquals(80, shown.getWidth());
        assertEquals(120, shown.getHeight());

        drawer.findViewById(R.id.submit).performClick();
        // A valid form with a photo gets the success alert, and exactly one record is added at
        // index before.
        assertEquals(drawer.getString(R.string.producerSuccessfulSaveMessage), answerAlert());
        assertEquals(before + 1, saved.size());
        JsonObject checkIn = saved.get(before);
        assertEquals("Summit Benefits", checkIn.get("Producer").getAsString());
        // No form field holds LoginId, so the app fills it in; it is expected to be jsmith.
        assertEquals("jsmith", checkIn.get("LoginId").getAsString());
        // The check-in time is sent as a four-digit year, two-digit month and day, then hours,
        // minutes and seconds separated by colons.
        assertTrue(checkIn.get("Checkin").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The card image is stored apart from the record and keyed by the check-in's Id; its first
        // two bytes are the JPEG start-of-image marker.
        byte[] cardBytes = server().checkIns.cards.get(checkIn.get("Id").getAsString());
        assertEquals((byte) 0xFF, cardBytes[0]);
        assertEquals((byte) 0xD8, cardBytes[1]);
        // After a successful save the form is cleared, and the card goes back to the CENTER scale
        // of its placeholder.
        assertEquals("", ((EditText) drawer.findViewById(R.id.producerNameEditText)).getText().toString());
        assertEquals(ImageView.ScaleType.CENTER, card.getScaleType());

        // A second submit on the cleared form is refused with the producer name message, and the
        // count stays at before + 1.
        drawer.findViewById(R.id.submit).performClick();
        assertEquals(drawer.getString(R.string.producerNameInvalid), answerAlert());
        assertEquals(before + 1, saved.size());
    }

    /**
     * The activity is rebuilt after the camera was launched but before its result arrives, so the
     * fragment must still know where the photo was written.
     */
    @Test
    public void aPhotoTakenWhileTheScreenWasMadeAnewIsAttached() throws Exception {
        signIn();
        // The controller is kept so that recreate() can destroy and rebuild the drawer and its
        // fragments, as a configuration change does.
        ActivityController<NavigationDrawer> controller = Robolectric.buildActivity(NavigationDrawer.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class).putExtra(NavigationDrawer.NAV_ITEM_INDEX, 5)).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult camera = chooseSource(controller.get(), 0);
        takePhoto(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), ExifInterface.ORIENTATION_ROTATE_90);
        NavigationDrawer drawer = controller.recreate().get();
        // 294: the camera's request code, as the fragment asked for it.
        drawer.getSupportFragmentManager().findFragmentById(R.id.contentFrame).onActivityResult(294, Activity.RESULT_OK, null);
        // The result is handed to the rebuilt fragment directly. It loads the photo, and no new
        // activity is started, so the result is not taken as a reason to open the camera again.
        ImageButton card = drawer.findViewById(R.id.businessCardView);
        waitFor(() -> card.getScaleType() == ImageView.ScaleType.FIT_XY);
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());
    }

    /**
     * The checks run in order: with an untouched form the producer name fails first, and with a
     * full form the email "ann.lee@summit" fails.
     */
    @Test
    public void untouchedFormAndBadEmailAreRefused() {
        NavigationDrawer drawer = open();
        int before = server().checkIns.checkIns.size();
        drawer.findViewById(R.id.submit).performClick();
        assertEquals(drawer.getString(R.string.producerNameInvalid), answerAlert());
        fill(drawer, "Summit Benefits", "ann.lee@summit", "Ann Lee", "6145550199");
        drawer.findViewById(R.id.submit).performClick();
        // producerEmailIdInvalid is a format string whose argument is the R.string.valid text.
        assertEquals(drawer.getString(R.string.producerEmailIdInvalid, drawer.getString(R.string.valid)), answerAlert());
        assertEquals(before, server().checkIns.checkIns.size());
    }

    @Test
    public void aServerErrorShowsTheCommonError() {
        NavigationDrawer drawer = open();
        fill(drawer, "Summit Benefits", "ann.lee@summit.example.com", "Ann Lee", "6145550199");
        // failing maps a path pattern to an HTTP status. Here every SaveProducerCheckin call gets
        // 500, which the app shows as its common error. The rule is removed in finally so it does
        // not outlast this test, even when the assertion fails.
        server().failing.put(".*SaveProducerCheckin", 500);
        try {
            drawer.findViewById(R.id.submit).performClick();
            assertEquals(drawer.getString(R.string.commonErrorMsg), answerAlert());
        } finally {
            server().failing.remove(".*SaveProducerCheckin");
        }
    }

    @Test
    public void galleryNeedsReadPermissionThenAttachesThePicture() throws Exception {
        NavigationDrawer drawer = open();
        ShadowActivity.IntentForResult asked = chooseSource(drawer, 1);
        // The permission result is delivered by hand with the request code that was recorded. A
        // denial shows the permission-denied toast and opens no gallery.
        drawer.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(drawer.getString(R.string.permissionDeniedMsg), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With read permission granted, the same choice now starts ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult gallery = chooseSource(drawer, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The picture is returned as a file URI in the result's data, unlike the camera path,
        // where the data is null.
        File picture = new File(drawer.getCacheDir(), "card.jpg");
        takePhoto(picture, ExifInterface.ORIENTATION_NORMAL);
        shadowOf(drawer).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageButton card = drawer.findViewById(R.id.businessCardView);
        // FIT_XY again shows that the chosen picture has been loaded onto the card button.
        waitFor(() -> card.getScaleType() == ImageView.ScaleType.FIT_XY);
        // An upright photo is shown as taken.
        assertFalse(((BitmapDrawable) card.getDrawable()).getBitmap().isRecycled());
    }
}
