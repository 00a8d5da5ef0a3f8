/*
 * Implements the GPS operations by building a GPSStub from ApiClient's Retrofit client and
 * enqueuing each request. Every reply goes through callback(), which passes on only a non-empty
 * list and routes everything else to onFailure. The dropdown and location-details calls wrap the
 * listener in first(), so the screen receives a single object, while getGPSDetails receives the
 * whole list.
 */
package com.dalroza.enterprise.server.components.gps.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.gps.api.GPS;
import com.dalroza.enterprise.server.components.gps.model.GPSDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSLocationDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSResponse;
import com.dalroza.enterprise.server.components.gps.stub.GPSStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit-backed implementation. A reply that is not 2xx or holds an empty list goes to error();
 * the status inside a reply is left to the screens.
 */
public class GPSBO implements GPS {

    private static final String TAG = GPSBO.class.getSimpleName();

    @Override
    public void getStateCityProdDropdown(Context context, String authToken,
                                         RPSResponse<GPSResponse> response) {
        // A new stub is created on each call; enqueue runs the request asynchronously and returns
        // at once, so the result arrives later through the callback.
        ApiClient.getClient(context).create(GPSStub.class)
                .getStateCityProdDropdown(authToken)
                .enqueue(callback(first(response)));
    }

    @Override
    public void getGPSDetails(Context context, String authToken, Double latitude, Double longitude,
                              Integer productId, Integer locationId, String stateCode, Integer distance,
                              RPSResponse<List<GPSDetailsResponse>> response) {
        ApiClient.getClient(context).create(GPSStub.class)
                .getGPSDetails(authToken, latitude, longitude, productId, locationId, stateCode, distance)
                .enqueue(callback(response));
    }

    @Override
    public void getLocationDetails(Context context, String authToken, int locationId,
                                   RPSResponse<GPSLocationDetailsResponse> response) {
        ApiClient.getClient(context).create(GPSStub.class)
                .getLocationDetails(authToken, locationId)
                .enqueue(callback(first(response)));
    }

    /**
     * Hands on the first element of the list.
     */
    private static <T> RPSResponse<List<T>> first(final RPSResponse<T> response) {
        // get(0) relies on callback(), which calls response() only with a list holding at least
        // one element; any further elements are dropped.
        return new RPSResponse<List<T>>() {
            @Override
            public void response(List<T> data) {
                response.response(data.get(0));
            }

            @Override
            public void error(Throwable t) {
                response.error(t);
            }
        };
    }

    /**
     * Adapts a Retrofit callback to RPSResponse: a list with elements goes to response(), and
     * anything else is turned into a Throwable and sent through onFailure, so it is logged and
     * reported like a network failure.
     */
    private static <T> Callback<List<T>> callback(final RPSResponse<List<T>> response) {
        return new Callback<List<T>>() {
            @Override
            public void onResponse(Call<List<T>> call, Response<List<T>> responseData) {
                // For a non-2xx reply body() is null, so HTTP errors also take the empty-list path.
                List<T> body = responseData.body();
                if (body != null && !body.isEmpty()) {
                    response.response(body);
                } else {
                    // Calling onFailure directly reuses its logging and error() path; the
                    // Throwable's text carries the HTTP status message from
                    // responseData.message().
                    onFailure(call, new Throwable("Returned empty list: " + responseData.message()));
                }
            }

            @Override
            public void onFailure(Call<List<T>> call, Throwable t) {
                Log.e(TAG, t.toString());
                response.error(t);
            }
        };
    }
}
