package com.dalroza.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.login.api.Login;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server and lets the main looper run until a condition holds.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer server() {
        try {
            return StandInServer.startOnce();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the latest alert is one other than the progress dialog, and returns it. */
    public static AlertDialog awaitAlert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The class name of the activity that the given one started last, or null. */
    public static String nextActivity(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signs in the seed user through the app's Login api, as LoginScreen does. */
    public static void signIn() {
        server();
        Login login = ServiceLocator.get().need(Login.class);
        android.content.Context context = RuntimeEnvironment.getApplication();
        login.registration(context, "locale_en_IN");
        AtomicReference<String> result = new AtomicReference<>();
        waitFor(() -> !server().login.devices.isEmpty());
        login.authenticateAndVerify(context, "jsmith", "Sales#2017", "", new RPSResponse<String>() {
            @Override
            public void response(String data) {
                result.set(data);
            }

            @Override
            public void error(Throwable t) {
                result.set(String.valueOf(t));
            }
        });
        waitFor(() -> result.get() != null);
        if (!"Success".equals(result.get())) {
            throw new AssertionError(result.get());
        }
    }
}
