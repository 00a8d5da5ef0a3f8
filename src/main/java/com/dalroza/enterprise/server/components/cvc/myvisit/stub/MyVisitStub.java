/*
 * Declares the Retrofit calls for visit logs: two GETs that put their arguments into the URL path
 * and return a list of MyVisitData, and one POST that sends an UpdateVisitRequest as JSON. Each
 * method takes the Authorization header value first and returns a Call that the caller must
 * execute or enqueue.
 */
package com.dalroza.enterprise.server.components.cvc.myvisit.stub;

import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.UpdateVisitRequest;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.UpdateVisitResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MyVisitStub {

    /**
     * Retrofit URL-encodes each path value, so a date holding a slash or a space arrives escaped
     * instead of splitting the path.
     */
    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetLogVisit/{startDate}/{endDate}/{sid}")
    Call<List<MyVisitData>>getLogVisit(
            @Header("Authorization") String authorization,
            @Path("startDate") String startDate,
            @Path("endDate") String endDate,
            @Path("sid") String sid);

    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetUnreportedVisits/{sid}")
    Call<List<MyVisitData>>getUnreportedVisits(
            @Header("Authorization") String authorization,
            @Path("sid") String sid);

    @Headers({"Content-Type: application/json"})
    @POST("RPS/api/Wired/UpdateVisitLog")
    Call<List<UpdateVisitResponse>> updateVisitLog(@Header("Authorization") String authorization,
                                                   @Body UpdateVisitRequest body);
}
