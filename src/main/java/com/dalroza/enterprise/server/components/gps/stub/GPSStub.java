/*
 * Retrofit interface for the three GPS endpoints under RPS/api/Wired. Each sends the auth token as
 * the Authorization header and parses a JSON array. GPSBO builds it from ApiClient's client and
 * wraps every call, so an empty or failed reply reaches error().
 */
package com.dalroza.enterprise.server.components.gps.stub;

import com.dalroza.enterprise.server.components.gps.model.GPSDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSLocationDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GPSStub {

    /**
     * Each call returns a list; the BO hands on its first element, or the whole list for
     * getGPSDetails.
     */
    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetStateCityProdDropdown")
    Call<List<GPSResponse>> getStateCityProdDropdown(@Header("Authorization") String authToken);

    /**
     * Retrofit leaves a query parameter out when its value is null.
     */
    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetGPSDetails")
    Call<List<GPSDetailsResponse>> getGPSDetails(@Header("Authorization") String authToken,
                                                 @Query("Latitude") Double latitude,
                                                 @Query("Longitude") Double longitude,
                                                 @Query("ProductId") Integer productId,
                                                 @Query("LocationId") Integer locationId,
                                                 @Query("State") String stateCode,
                                                 @Query("Distance") Integer distance);

    /**
     * The location id goes in the path rather than the query; for example, id 42 requests
     * RPS/api/Wired/GetLocationDetails/42. Being an int, it cannot be null, unlike the optional
     * GetGPSDetails parameters.
     */
    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetLocationDetails/{locationId}")
    Call<List<GPSLocationDetailsResponse>> getLocationDetails(@Header("Authorization") String authToken,
                                                              @Path("locationId") int locationId);
}
