/*
 * Declares the Retrofit GET for the submission-to-bind report, which puts both dates in the URL
 * path; Retrofit throws on a null date before sending, and the reply decodes as a list.
 */
package com.dalroza.enterprise.server.components.cvcreport.submission.stub;

import com.dalroza.enterprise.server.components.cvcreport.submission.model.SubmissionData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface SubmissionStub {

    @Headers("Content-Type: application/json")
    @GET("RPSDM/api/IIDM/GetSubmissionToBindReport/{startDate}/{endDate}")
    Call<List<SubmissionData>> getSubmissionReport(@Header("Authorization") String authorization, @Path("startDate") String startDate, @Path("endDate") String endDate);
}
