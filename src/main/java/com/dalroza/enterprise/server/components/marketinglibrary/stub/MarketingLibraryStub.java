/*
 * Retrofit declaration of the four marketing-library HTTP calls. MarketingLibraryBO builds it
 * through ApiClient and queues each Call. The fixed paths are resolved against that client's base
 * URL, and the Authorization value is supplied by the caller on every call.
 */
package com.dalroza.enterprise.server.components.marketinglibrary.stub;

import com.dalroza.enterprise.server.components.marketinglibrary.model.MarketingLibs;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryRequest;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryResponse;
import com.dalroza.enterprise.server.components.marketinglibrary.model.VideoFilePathData;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface MarketingLibraryStub {

    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetMarketingLibrary")
    Call<List<MarketingLibs>> getMarketingLibrary(@Header("Authorization") String authToken);

    @GET
    Call<ResponseBody> downloadPdf(@Header("Authorization") String authToken,
                                   @Url String path);

    /**
     * The SummaryRequest argument is serialized as the JSON body by the client's converter.
     */
    @Headers("Content-Type: application/json")
    @POST("RPS/api/Wired/SaveUpdateMeetingSummary")
    Call<List<SummaryResponse>> saveOrUpdateMeetingSummary(@Header("Authorization") String authToken,
                                                           @Body SummaryRequest meetingSummary);

    /**
     * Retrofit substitutes {code} with the URL-encoded code argument. Unlike the JSON calls, this
     * one sends no Content-Type header.
     */
    @GET("RPS/api/Wired/GetVideoFile/{code}")
    Call<List<VideoFilePathData>> getVideoFilePath(@Header("Authorization") String authorization, @Path("code") String code);
}
