package com.dalroza.enterprise.client.services.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalroza.enterprise.client.services.StorageService;

/**
 * Keeps the latest push token in the EXTRA preference file.
 */
public class RPSFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "RPSFirebaseInstanceIDService";

    /**
     * Called if InstanceID token is updated, including when the token is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Store push notification token in storage
        StorageService.getInstance().putString("PUSH_NOTIFICATION_TOKEN", refreshedToken);
    }
    /**
     * Persist token to third-party servers.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
