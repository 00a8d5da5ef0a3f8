/*
 * Declares the Retrofit endpoints behind ScheduleVisitBO: a GET for the user list and two POSTs
 * that each return a list of ScheduleVisitResponse. Every call takes its Authorization value as a
 * parameter and sends a JSON content type.
 */
package com.dalroza.enterprise.server.components.cvc.schedulevisit.stub;

import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.DeleteVisitRequest;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitRequest;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitResponse;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.VisitorData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ScheduleVisitStub {
    @Headers({"Content-Type: application/json"})
    @GET("LoginServices/api/AllUser")
    Call<List<VisitorData>> getVisitors(@Header("Authorization") String authorization);

    @Headers({"Content-Type: application/json"})
    @POST("RPS/api/Wired/SaveScheduleVisit")
    Call<List<ScheduleVisitResponse>> saveScheduleVisit(@Header("Authorization") String authorization, @Body ScheduleVisitRequest request);

    /**
     * Posts to the same SaveScheduleVisit path as saveScheduleVisit; only the body differs,
     * carrying VisitId and Flag instead of a ScheduleVisitRequest.
     */
    @Headers({"Content-Type: application/json"})
    @POST("RPS/api/Wired/SaveScheduleVisit")
    Call<List<ScheduleVisitResponse>> deleteScheduleVisit(@Header("Authorization") String authorization, @Body DeleteVisitRequest request);
}
