package com.dalroza.enterprise.server.components.login.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;

public interface Login {

    /**
     * Registers this device (its stored UUID) and the locale with the registration server. The
     * result is not reported: a sign-in from an unregistered device is refused by the server.
     */
    void registration(Context context, String locale);

    /**
     * Signs in, then loads the drop-down values. The response carries the statusSuccess text on
     * success, else the server's message.
     */
    void authenticateAndVerify(Context context, String username, String password, String pushToken,
                               RPSResponse<String> response);
}
