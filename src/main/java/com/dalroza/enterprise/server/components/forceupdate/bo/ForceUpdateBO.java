/*
 * Fetches the force-update JSON through ApiClient's force-update client and hands the parsed
 * ForceUpdateData to the caller's listener asynchronously. A reply with a body goes to response. A
 * reply without one, and any transport or parse failure, goes to error, so the listener gets
 * exactly one result.
 */
package com.dalroza.enterprise.server.components.forceupdate.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.forceupdate.api.ForceUpdate;
import com.dalroza.enterprise.server.components.forceupdate.model.ForceUpdateData;
import com.dalroza.enterprise.server.components.forceupdate.stub.ForceUpdateStub;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForceUpdateBO implements ForceUpdate {

    private final String TAG = ForceUpdateBO.class.getSimpleName();

    @Override
    public void getForceUpdate(Context context, final RPSResponse<ForceUpdateData> response) {
        ApiClient.getForceUpdateClient(context).create(ForceUpdateStub.class).getForceUpdate()
                .enqueue(new Callback<ForceUpdateData>() {
                    @Override
                    public void onResponse(Call<ForceUpdateData> call, Response<ForceUpdateData> rsp) {
                        // Status is not checked, only whether a body exists. Retrofit leaves the
                        // body null for non-2xx replies, so a 404 reaches error with its reason
                        // phrase.
                        if (rsp.body() != null) {
                            response.response(rsp.body());
                        } else {
                            response.error(new IOException(rsp.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ForceUpdateData> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        response.error(t);
                    }
                });
    }
}
