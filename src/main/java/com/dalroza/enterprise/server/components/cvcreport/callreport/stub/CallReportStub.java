/*
 * Declares four Retrofit GET endpoints whose methods return an unexecuted Call; callers pass the
 * Authorization header value first and receive a JSON array decoded into a list of models.
 */
package com.dalroza.enterprise.server.components.cvcreport.callreport.stub;

import com.dalroza.enterprise.server.components.cvcreport.callreport.model.CallReportResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.GetUnderWriterResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.SearchAgencyResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CallReportStub {

    @GET("RPSDM/api/IIDM/getUnderWriter/All")
    @Headers("Content-Type: application/json")
    Call<List<GetUnderWriterResponse>> getUnderWriter(
            @Header("Authorization") String authorization
    );

    /**
     * The search text goes in the SearchString query parameter; Retrofit URL-encodes it and leaves
     * the parameter out entirely when the value is null.
     */
    @GET("RPS/api/Wired/Lookup")
    @Headers("Content-Type: application/json")
    Call<List<SearchAgencyResponse>> searchAgencyResponse
            (
                    @Header("Authorization") String authorization,
                    @Query("SearchString") String searchString
            );

    /**
     * This endpoint filters by producerId through query parameters, so any null argument is simply
     * left out of the URL.
     */
    @Headers("Content-Type: application/json")
    @GET("RPSDM/api/IIDM/GetCVCVisitReportProducer")
    Call<List<CallReportResponse>> getCallReportByAgency(@Header("Authorization") String authorization, @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("producerId") String producerId, @Query("reportedType") String reportedType);

    /**
     * This uses the same model as getCallReportByAgency, but the values here are path segments, so
     * Retrofit rejects a null one with an exception before any request is sent.
     */
    @Headers("Content-Type: application/json")
    @GET("RPSDM/api/IIDM/GetCVCVisitReportData/{startDate}/{endDate}/{sId}/{reportType}")
    Call<List<CallReportResponse>> getCallReportByProducer(@Header("Authorization") String authorization, @Path("startDate") String startDate, @Path("endDate") String endDate, @Path("sId") String sId, @Path("reportType") String reportType);
}
