/*
 * Declares a Retrofit GET endpoint that fetches a list of premium scorecard rows for one broker.
 * The broker id fills the {brokerId} path segment, and the caller passes the whole Authorization
 * header value.
 */
package com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.stub;

import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.model.ScoreCardSLPremiumData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ScoreCardSLStub {

  @Headers({
      "Content-Type: application/json"
  })
  @GET("RPS/api/Wired/ScoreCard/{brokerId}/MGA/SL")
  Call<List<ScoreCardSLPremiumData>> getPremiumScoreCard(@Header("Authorization") String authHeader
      , @Path("brokerId") String brokerId);
}
