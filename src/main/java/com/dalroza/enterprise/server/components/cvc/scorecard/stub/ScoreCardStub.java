/*
 * Declares two Retrofit GET endpoints that fetch a broker's scorecard as a JSON array, one for
 * revenue and one for premium, each taking the Authorization header value and a broker id that is
 * substituted into the URL path.
 */
package com.dalroza.enterprise.server.components.cvc.scorecard.stub;

import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardPremiumData;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardRevenueData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ScoreCardStub {

    /**
     * Each method returns an unstarted Call, so no request is sent until the caller executes or
     * enqueues it.
     */
    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/ScoreCard/{brokerId}/MGA/Rev")
    Call<List<ScoreCardRevenueData>> getRevenueScoreCard(@Header("Authorization") String authorization, @Path("brokerId") String brokerId);

    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/ScoreCard/{brokerId}/MGA/Pre")
    Call<List<ScoreCardPremiumData>> getPremiumScoreCard(@Header("Authorization") String authorization, @Path("brokerId") String brokerId);

}
