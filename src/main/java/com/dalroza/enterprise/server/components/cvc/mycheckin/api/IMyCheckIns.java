package com.dalroza.enterprise.server.components.cvc.mycheckin.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;

import java.util.List;

/**
 * interface class to handle My Check Ins related data.
 */
public interface IMyCheckIns {
    /**
     * Fetches the producer check-ins saved under the given login id.
     */
    void getMyCheckIns(Context context, String token, String loginId,final ResponseCallback<List<ProducerCheckIn>> responseCallback);
}
