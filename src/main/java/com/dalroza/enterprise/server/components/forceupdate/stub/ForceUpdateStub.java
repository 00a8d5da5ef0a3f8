/*
 * Declares the GET for the force-update JSON, resolved relative to the base URL of whichever
 * client creates this stub.
 */
package com.dalroza.enterprise.server.components.forceupdate.stub;

import com.dalroza.enterprise.server.components.forceupdate.model.ForceUpdateData;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ForceUpdateStub {

    @GET("rps-android/master/force_update.json")
    Call<ForceUpdateData> getForceUpdate();
}
