/*
 * Declares the Retrofit GET for dashboard data, parsed as a list; the method takes no
 * Authorization argument.
 */
package com.dalroza.enterprise.server.components.dashboard.stub;

import com.dalroza.enterprise.server.components.dashboard.model.DashBoardData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface DashBoardStub {

    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetDashBoardData")
    Call<List<DashBoardData>> getDashBoardData();
}
