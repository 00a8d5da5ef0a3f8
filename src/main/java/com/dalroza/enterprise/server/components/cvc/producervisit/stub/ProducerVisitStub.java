/*
 * Declares the Retrofit GET that fetches agency visits for one producer within a date range,
 * parsed as a list of MyVisitData.
 */
package com.dalroza.enterprise.server.components.cvc.producervisit.stub;

import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ProducerVisitStub {
    /**
     * Every query value is sent as a string, and the Authorization token is supplied per call;
     * no-cache requires any cache to revalidate with the server before reusing a stored reply.
     */
    @Headers({"Content-Type: application/json",
            "Cache-Control: no-cache"})
    @GET("RPS/api/Wired/GetAgencyVisitsByProducer")
    Call<List<MyVisitData>> getProducerVisits(@Header("Authorization") String token,
                                              @Query("startDate") String startDate,
                                              @Query("endDate") String endDate,
                                              @Query("producerId") String producerId,
                                              @Query("sid") String sid,
                                              @Query("emailid") String email);
}
