/*
 * Retrofit interface for the check-in endpoint: one POST that sends the ProducerCheckIn as a JSON
 * body and the given key as the Authorization header.
 */
package com.dalroza.enterprise.server.components.producercheckin.stub;

import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckInResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ProducerCheckInStub {

    @Headers("Content-Type: application/json")
    @POST("RPS/api/Wired/SaveProducerCheckin")
    Call<List<ProducerCheckInResponse>> productionCheckIn(@Header("Authorization") String key,
                                                          @Body ProducerCheckIn producerCheckIn);

}
