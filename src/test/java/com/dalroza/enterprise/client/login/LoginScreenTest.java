/*
 * Robolectric tests of the sign-in activity against the stub server from TestSupport. open builds
 * the activity once the server's devices list has an entry, and signIn types the credentials and
 * presses the button. Each test then checks what the screen started, showed or stored. Sign-in
 * replies arrive later, so results are read only after a waitFor on finishing or on a visible
 * view. The remember-me test reads, in a second activity, what the first sign-in stored.
 */
package com.dalroza.enterprise.client.login;

import static com.dalroza.enterprise.TestSupport.nextActivity;
import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.server.components.login.model.DropDownValues;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private LoginScreen open() {
        server();
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // Typing starts only once the stub server has a device entry, so the screen's startup
        // request has reached the server before any sign-in is sent.
        waitFor(() -> !server().login.devices.isEmpty());
        return screen;
    }

    private void signIn(LoginScreen screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.userNameET)).setText(user);
        ((EditText) screen.findViewById(R.id.passwordET)).setText(password);
        screen.findViewById(R.id.signInBtn).performClick();
    }

    @Test
    public void goodCredentialsOpenHomeAndStoreTheSession() {
        LoginScreen screen = open();
        signIn(screen, "jsmith", "Sales#2017");
        waitFor(screen::isFinishing);
        assertEquals(HomeScreen.class.getName(), nextActivity(screen));
        StorageService storage = StorageService.getInstance();
        assertEquals("jsmith", storage.getString("USERNAME"));
        assertEquals("jsmith", storage.getString("LOGGED_USERNAME"));
        assertEquals("Sales#2017", storage.getString("PASSWORD"));
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the stored JSON
        // can be read back as a LoginResponse.
        LoginResponse login = storage.getObject("LOGIN_RESPONSE", new TypeToken<LoginResponse>() {});
        assertEquals("S1001", login.getSid());
        DropDownValues values = storage.getObject("DROPDOWN_DATA", new TypeToken<DropDownValues>() {});
        assertEquals("Agency Visit", values.getOutput().getTripTypesList().get(0).getDescription());
        // Every line logged under the OkHttp tag is scanned, so a logged request carrying the
        // password field fails the test with that log line as its message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OkHttp")) {
            assertFalse(item.msg, item.msg.contains("Password="));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginScreen screen = open();
        signIn(screen, "jsmith", "wrong");
        TextView error = screen.findViewById(R.id.errorMsgText);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid user name or password", error.getText().toString());
        // A null next activity means the wrong password left the user on this screen.
        assertEquals(null, nextActivity(screen));
    }

    @Test
    public void emailAddressIsRefused() {
        LoginScreen screen = open();
        EditText user = screen.findViewById(R.id.userNameET);
        user.setText("jsmith@example.com");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the alert's positive button is expected to drop the at sign from the typed
        // value rather than clear the field.
        waitFor(() -> "jsmithexample.com".equals(user.getText().toString()));
    }

    @Test
    public void rememberMeFillsTheFieldsOnTheNextStart() {
        LoginScreen screen = open();
        ((SwitchCompat) screen.findViewById(R.id.switchBtn)).setChecked(true);
        signIn(screen, "jsmith", "Sales#2017");
        waitFor(screen::isFinishing);
        // A fresh activity reads the switch state and both fields back from storage, so it is
        // built only after the first screen has finished.
        ActivityController<LoginScreen> next = Robolectric.buildActivity(LoginScreen.class).setup();
        LoginScreen again = next.get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchBtn)).isChecked());
        assertEquals("jsmith", ((EditText) again.findViewById(R.id.userNameET)).getText().toString());
        assertEquals("Sales#2017", ((EditText) again.findViewById(R.id.passwordET)).getText().toString());
    }
}
