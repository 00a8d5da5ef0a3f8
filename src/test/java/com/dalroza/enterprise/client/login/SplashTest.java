/*
 * Robolectric tests of the splash activity's update check. start writes the force-update JSON that
 * the stub server serves, optionally sets the store version property and builds the activity. Each
 * test then checks whether an update dialog appears and whether sign-in is started. tearDown
 * restores both settings, so each test begins from the same defaults.
 */
package com.dalroza.enterprise.client.login;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rampo.updatechecker.UpdateChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Path under which the stub server's files map serves the force-update JSON.
     */
    private static final String FILE = "/rps-android/master/force_update.json";

    @After
    public void tearDown() {
        // Clearing the property and putting back the default JSON keep one test's version settings
        // out of the next test.
        System.clearProperty(UpdateChecker.STORE_VERSION_SETTING);
        server().files.put(FILE, "{\"maxVersion\": \"1.1\", \"minVersion\": \"1.0\", \"updateMessage\": \"New\"}");
    }

    private Splash start(String storeVersion, String forceUpdate) {
        server().files.put(FILE, forceUpdate);
        // A null store version leaves the property unset, which storeErrorGoesToSignIn uses to
        // make the store lookup fail.
        if (storeVersion != null) {
            System.setProperty(UpdateChecker.STORE_VERSION_SETTING, storeVersion);
        }
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void storeErrorGoesToSignIn() {
        // With no store version and an empty JSON object, the splash is expected to finish and
        // start sign-in.
        Splash splash = start(null, "{}");
        waitFor(() -> splash.isFinishing());
        assertEquals(LoginScreen.class.getName(), nextActivity(splash));
    }

    @Test
    public void belowMinimumVersionOffersOnlyTheUpdate() {
        Splash splash = start("2.0", "{\"maxVersion\": \"2.0\", \"minVersion\": \"1.5\", \"updateMessage\": \"Required\"}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A GONE negative button leaves only the update choice, so a required update cannot be
        // dismissed, and no next activity is started.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(nextActivity(splash));
    }

    @Test
    public void optionalUpdateNotNowGoesToSignIn() {
        Splash splash = start("1.1", "{\"maxVersion\": \"1.1\", \"minVersion\": \"1.0\", \"updateMessage\": \"Optional\"}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button is the not-now choice; with the minimum met, it lets the splash go
        // on to sign-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(splash::isFinishing);
        assertEquals(LoginScreen.class.getName(), nextActivity(splash));
    }

    @Test
    public void upToDateWithTheMaximumGoesToSignIn() {
        Splash splash = start("1.1", "{\"maxVersion\": \"1.0\", \"minVersion\": \"0.9\", \"updateMessage\": \"None\"}");
        waitFor(() -> splash.isFinishing());
        // No dialog was ever created, not just dismissed, since getLatestAlertDialog stays null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LoginScreen.class.getName(), nextActivity(splash));
    }

    @Test
    public void versionsAreComparedPartByPart() {
        // The installed 1.0 is above 0.9.5 and the same as 1.0.0.
        Splash splash = start("1.1", "{\"maxVersion\": \"1.0.0\", \"minVersion\": \"0.9.5\", \"updateMessage\": \"None\"}");
        waitFor(() -> splash.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LoginScreen.class.getName(), nextActivity(splash));
    }
}
