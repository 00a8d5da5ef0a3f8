/*
 * Declares a Retrofit client for three GET endpoints under RPSDM/api/IIDM that return JSON lists
 * of map-and-chart, statistics and underwriter records. Each method takes the value for the
 * Authorization header as its first argument, and each returned Call is executed separately by the
 * caller.
 */
package com.dalroza.enterprise.server.components.productionanalysis.stub;

import com.dalroza.enterprise.server.components.productionanalysis.model.MapAndChartData;
import com.dalroza.enterprise.server.components.productionanalysis.model.StatisticsData;
import com.dalroza.enterprise.server.components.productionanalysis.model.UnderWriterData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ProductionAnalysisStub {

    /**
     * Retrofit URL-encodes each value into a single path segment.
     */
    @GET("RPSDM/api/IIDM/getMapAndVisits/{name}/{year}/{month}/{sid}/{type}")
    @Headers("Content-Type: application/json")
    Call<List<MapAndChartData>> getMapAndVisits(@Header("Authorization") String token,@Path("name")String name,@Path("year")String year,@Path("month")String month,@Path("sid")String sid,@Path("type")String type);

    /**
     * Takes the same five path values, in the same order, as getMapAndVisits, but returns table
     * statistics rows.
     */
    @GET("RPSDM/api/IIDM/getTableStats/{name}/{year}/{month}/{sid}/{type}")
    @Headers("Content-Type: application/json")
    Call<List<StatisticsData>> getTableStats(@Header("Authorization") String token, @Path("name")String name, @Path("year")String year, @Path("month")String month, @Path("sid")String sid, @Path("type")String type);

    /**
     * The path is fixed, so the only argument is the token and every call requests "All".
     */
    @GET("RPSDM/api/IIDM/getUnderWriter/All")
    @Headers("Content-Type: application/json")
    Call<List<UnderWriterData>> getUnderWriter(@Header("Authorization") String token);

}
