/*
 * Defines the contract for loading the top-producers list for a login id, reporting a list, a
 * failure message or a throwable through ResponseCallback.
 */
package com.dalroza.enterprise.server.components.cvcreport.topproducers.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.models.TopProducersResponse;

import java.util.List;

public interface ITopProducers {
    void getTopProducers(Context context, String loginId, ResponseCallback<List<TopProducersResponse.TopProducers>> response);
}
