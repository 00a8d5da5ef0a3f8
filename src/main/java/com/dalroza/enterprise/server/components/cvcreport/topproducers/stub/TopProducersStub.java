/*
 * Declares the Retrofit call that fetches top-producer replies for one login id.
 */
package com.dalroza.enterprise.server.components.cvcreport.topproducers.stub;

import com.dalroza.enterprise.server.components.cvcreport.topproducers.models.TopProducersResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface TopProducersStub {

    /**
     * Retrofit URL-encodes loginId into the path and sends the authorization header; the body is
     * parsed as a JSON array.
     */
    @Headers({"Content-Type: application/json"})
    @GET("RPS/api/Wired/GetCVCTopProducerDetails/{login_id}")
    Call<List<TopProducersResponse>> getTopProducers(@Header("Authorization") String authorization, @Path("login_id") String loginId);

}
