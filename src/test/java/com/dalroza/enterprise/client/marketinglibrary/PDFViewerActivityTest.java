/*
 * Robolectric tests of the PDF viewer. view builds the viewer from a URL extra and a file name
 * extra, and alert returns the first dialog on screen that is not a progress dialog. One test
 * follows a PDF row from the library into the viewer and compares the cached file with the stub's
 * data file. The others check the alerts for a missing file and for a name that cannot be saved.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.marketinglibrary.MarketingLibraryFragmentTest.open;
import static com.dalroza.enterprise.client.marketinglibrary.MarketingLibraryFragmentTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PDFViewerActivityTest {

    private static PDFViewerActivity view(String url, String fileName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class)
                .putExtra(MarketingLibraryFragment.KEY_URL, url)
                .putExtra(MarketingLibraryFragment.KEY_FILE_NAME, fileName);
        return Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
    }

    /** The alert shown once the progress view is gone. */
    private static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so the latest alert dialog can be the progress view;
        // the check waits past it for the real alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pdfIsDownloadedIntoTheCacheAndShown() throws Exception {
        MarketingLibraryFragment.IS_EDIT_MODE_ON = false;
        signIn();
        NavigationDrawer drawer = open(null);
        tap(drawer, 0);
        // Row 0 of group 0 is a PDF, so the drawer starts the viewer instead of a player, with a
        // path relative to the server root.
        tap(drawer, 0);
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("RPS/Library/Files/LawyersBrochure.pdf", intent.getStringExtra(MarketingLibraryFragment.KEY_URL));

        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
        // The cached file takes the product's display name, with its space, not the name in the
        // URL.
        File cached = new File(viewer.getCacheDir(), "Lawyers Brochure.pdf");
        // pdfium's native library is not there under Robolectric: PDFView reports the load error
        waitFor(() -> !ShadowLog.getLogsForTag("PDFView").isEmpty());
        // The bytes are compared with the stub server's data file, so a partial or altered
        // download fails.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/marketing.pdf")), Files.readAllBytes(cached.toPath()));
        assertTrue(ShadowLog.getLogsForTag("PDFView").get(0).throwable instanceof UnsatisfiedLinkError);
        viewer.findViewById(R.id.ibClose).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void failedDownloadShowsItsAlertAndCloses() {
        signIn();
        PDFViewerActivity viewer = view("RPS/Library/Files/Missing.pdf", "Missing.pdf");
        AlertDialog alert = alert();
        // A missing file reports the failure as the dialog title, and OK finishes the viewer.
        assertEquals(viewer.getString(R.string.pdfDownloadFailed), shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(viewer::isFinishing);
    }

    @Test
    public void fileThatCannotBeSavedShowsTheFailureAlert() {
        signIn();
        // The folder in the file name does not exist in the cache directory, so the download
        // cannot be written, and the failure text appears as the message instead of the title.
        PDFViewerActivity viewer = view("RPS/Library/Files/PropertyRates.pdf", "missing folder/Property Rates.pdf");
        AlertDialog alert = alert();
        assertEquals(viewer.getString(R.string.pdfDownloadFailed), shadowOf(alert).getMessage().toString());
    }
}
