/*
 * Retrofit interface for the geocoding lookup: a GET on maps/api/geocode/json with the address and
 * key as query parameters, parsed into GeoCoderData.
 */
package com.dalroza.enterprise.server.components.geocoder.stub;

import com.dalroza.enterprise.server.components.geocoder.model.GeoCoderData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GeoCoderStub {

    @GET("maps/api/geocode/json")
    Call<GeoCoderData> getLocationFromAddress(@Query("address") String address, @Query("key") String key);
}
