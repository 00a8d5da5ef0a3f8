/*
 * Resolves an address through ApiClient's geocoding client, sending the address and the
 * google_maps_key string resource as the stub's two arguments. The call is enqueued, so the
 * listener hears back later. A non-null body goes to response, while a missing body, a failed
 * connection or an unparseable reply goes to error.
 */
package com.dalroza.enterprise.server.components.geocoder.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.geocoder.api.GeoCoder;
import com.dalroza.enterprise.server.components.geocoder.model.GeoCoderData;
import com.dalroza.enterprise.server.components.geocoder.stub.GeoCoderStub;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeoCoderBO implements GeoCoder {

    private final String TAG = GeoCoderBO.class.getSimpleName();

    @Override
    public void getLocationFromAddress(Context context, String address, final RPSResponse<GeoCoderData> response) {
        ApiClient.getGeoCoderClient(context).create(GeoCoderStub.class)
                .getLocationFromAddress(address, context.getString(R.string.google_maps_key))
                .enqueue(new Callback<GeoCoderData>() {
                    @Override
                    public void onResponse(Call<GeoCoderData> call, Response<GeoCoderData> rsp) {
                        // Only the body's presence is checked, so any 2xx body is passed on
                        // whatever it contains; its contents are not inspected here.
                        if (rsp.body() != null) {
                            response.response(rsp.body());
                        } else {
                            response.error(new IOException(rsp.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<GeoCoderData> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        response.error(t);
                    }
                });
    }
}
