/*
 * Tests the app's Firebase messaging service by feeding it events the way the messaging library
 * does. An incoming message broadcast makes the library start the service. The test then runs the
 * service and expects a notification with the message body, an immutable intent to the home screen
 * and the app's channel. A new token is bound through the service, stored locally and sent to the
 * server with the next sign-in.
 */
package com.dalroza.enterprise.client.services.fcm;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.widget.EditText;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.dalroza.enterprise.client.login.LoginScreen;
import com.dalroza.enterprise.client.services.StorageService;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RPSFirebaseMessagingServiceTest {

    /**
     * The Robolectric application that receives the broadcasts and starts or binds the services in
     * both tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageIsShownAndOpensHome() {
        // Play services hands each message to the messaging library's receiver as a broadcast.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.body", "Visit at 3 pm"));
        // The library's receiver starts a service in the background, so the test waits for it
        // before taking the intent.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RPSFirebaseMessagingService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start only: run the service as Android would.
        Robolectric.buildService(RPSFirebaseMessagingService.class, started).create().startCommand(0, 1);
        // The shadow lists every notification the service posted.
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        // The body of the message becomes the notification's content text.
        assertEquals("Visit at 3 pm", shadowOf(notification).getContentText());
        assertEquals(HomeScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 12 and later require each PendingIntent to state its mutability; this checks
        // that the one here is immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // The notification's channel must exist, and its name is the app's notificationChannelName
        // string.
        assertEquals(app.getString(R.string.notificationChannelName), ((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()).getName());
    }

    @Test
    public void aNewTokenIsSentWithTheNextSignIn() {
        // server() is called before anything else, so whatever it sets up exists before the token
        // and sign-in steps run.
        server();
        // Robolectric binds no service: bind the one that the manifest names for the library's intent.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The service is found through the manifest's filter for the library's intent, so the
        // check also shows that the service is declared.
        ServiceInfo found = app.getPackageManager().resolveService(event, 0).serviceInfo;
        assertEquals(RPSFirebaseMessagingService.class.getName(), found.name);
        // Registers the binder of a created service under that component, so a bind by the library
        // reaches this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, found.name),
                Robolectric.buildService(RPSFirebaseMessagingService.class).create().get().onBind(event));
        // What the messaging library does with each new token.
        new FcmBroadcastProcessor(app).process(
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-42"));
        // The token is kept under PUSH_NOTIFICATION_TOKEN, where the login flow reads it.
        waitFor(() -> "token-42".equals(StorageService.getInstance().getString("PUSH_NOTIFICATION_TOKEN")));

        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // The login screen registers the device on start, and the test waits for that before it
        // signs in.
        waitFor(() -> !server().login.devices.isEmpty());
        ((EditText) screen.findViewById(R.id.userNameET)).setText("jsmith");
        ((EditText) screen.findViewById(R.id.passwordET)).setText("Sales#2017");
        screen.findViewById(R.id.signInBtn).performClick();
        waitFor(screen::isFinishing);
        // The stored token was sent with jsmith's sign-in, so the server now holds it for that
        // user.
        assertEquals("token-42", server().login.pushTokens.get("jsmith"));
    }
}
