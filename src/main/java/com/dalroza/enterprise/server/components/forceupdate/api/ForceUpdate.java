package com.dalroza.enterprise.server.components.forceupdate.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.forceupdate.model.ForceUpdateData;

public interface ForceUpdate {

    /**
     * Reads the published minimum and maximum app versions.
     */
    void getForceUpdate(Context context, RPSResponse<ForceUpdateData> response);
}
