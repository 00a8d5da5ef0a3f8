package com.dalroza.enterprise.server.components.producercheckin.bo;

import android.content.Context;

import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.producercheckin.api.IProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckInResponse;
import com.dalroza.enterprise.server.components.producercheckin.stub.ProducerCheckInStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit-backed implementation. A new stub is built from the shared ApiClient on every call.
 */
public class ProducerCheckInBO implements IProducerCheckIn {

    @Override
    public void producerCheckIn(Context context, String token, ProducerCheckIn producerCheckIn, RPSResponse<ProducerCheckInResponse> callback) {
        ProducerCheckInStub producerCheckInStub = ApiClient.getClient(context).create(ProducerCheckInStub.class);
        Call<List<ProducerCheckInResponse>> callProducerCheckIn = producerCheckInStub.productionCheckIn(token, producerCheckIn);
        callProducerCheckIn.enqueue(new Callback<List<ProducerCheckInResponse>>() {
            @Override
            public void onResponse(Call<List<ProducerCheckInResponse>> call, Response<List<ProducerCheckInResponse>> response) {
                // The endpoint answers with a list, and only its first element is handed to the
                // caller. A non-2xx reply has no body, so it and an empty list go to onFailure.
                List<ProducerCheckInResponse> producerCheckInResponse = response.body();
                if (producerCheckInResponse == null || producerCheckInResponse.isEmpty()) {
                    onFailure(call, new Throwable("Returned empty list."));
                    return;
                }
                callback.response(producerCheckInResponse.get(0));
            }

            @Override
            public void onFailure(Call<List<ProducerCheckInResponse>> call, Throwable t) {
                // Transport or conversion failures reach this point, and from onResponse a reply
                // with no element.
                callback.error(t);
            }
        });
    }
}
