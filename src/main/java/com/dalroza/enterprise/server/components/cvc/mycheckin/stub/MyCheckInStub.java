/*
 * Retrofit interface for the check-in lookup. It sends a GET with the login id as a query
 * parameter and the token in the Authorization header. The body is read as a list of replies, not
 * a single one.
 */
package com.dalroza.enterprise.server.components.cvc.mycheckin.stub;

import com.dalroza.enterprise.server.components.cvc.mycheckin.models.MyCheckInData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MyCheckInStub {

    /**
     * The check-ins saved under the given login id.
     */
    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetProducerCheckins")
    Call<List<MyCheckInData>> getMyCheckIns(@Header("Authorization") String token,
                                            @Query("LoginId") String loginId);
}
