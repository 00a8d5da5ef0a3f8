/*
 * Declares the Retrofit calls for the CVC agency search and the top-producer save. Each method
 * returns an unexecuted Call that the caller must enqueue or execute. Every method takes the
 * Authorization header value as its first argument and sends it unchanged. Replies are JSON arrays
 * mapped to lists of model objects, and the one POST sends its request object as the JSON body.
 */
package com.dalroza.enterprise.server.components.cvc.search.stub;

import com.dalroza.enterprise.server.components.cvc.search.model.AgencyData;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.components.cvc.search.model.MembershipData;
import com.dalroza.enterprise.server.components.cvc.search.model.StateCityData;
import com.dalroza.enterprise.server.components.cvc.search.model.TopProducerRequest;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit drops a null query argument from the URL, so a search sends only the criteria given.
 */
public interface CvcStub {

  /**
   * Content-Type is set even though this GET sends no body; only the Authorization value varies
   * from call to call.
   */
  @Headers("Content-Type: application/json")
  @GET("RPS/api/Wired/GetMemberships")
  Call<List<MembershipData>> getMemberShipDataList(@Header("Authorization") String token);

  /**
   * Same shape as the memberships call: the header goes in, and a JSON array of state and city
   * rows comes back.
   */
  @Headers("Content-Type: application/json")
  @GET("RPS/api/Wired/GetStatesAndCities")
  Call<List<StateCityData>> getStateAndCityList(@Header("Authorization") String token);

  /**
   * The fifth argument carries the membership id and the last the signed-in user, whose
   * top-producer flags come back with the agencies.
   */
  @Headers("Content-Type: application/json")
  @GET("RPS/api/Wired/SearchAgency")
  Call<List<AgencyData>> agencyLookUp(@Header("Authorization") String token,
                                      @Query("SearchString") String agencyName,
                                      @Query("City") String city,
                                      @Query("State") String state,
                                      @Query("MembershipId") String membershipId,
                                      @Query("Zip") String zip,
                                      @Query("UserId") String userId);

  /**
   * Every caller passes the agency type before the user name.
   */
  @Headers("Content-Type: application/json")
  @GET("RPS/api/Wired/GetAgencyDetail")
  Call<List<AgencyDetailsData>> agencyDetail(@Header("Authorization") String token,
                                             @Query("MasterBrokerID") String brokerId,
                                             @Query("AgencyType") String agencyType,
                                             @Query("UserId") String userId);

  /**
   * Posts topProducerRequest as the JSON body through the client's converter; the reply is a list
   * of string-to-string maps whose keys this interface does not fix.
   */
  @Headers("Content-Type: application/json")
  @POST("RPS/api/Wired/SaveTopProducer")
  Call<List<Map<String, String>>> saveTopProducer(@Header("Authorization") String token,
                                                  @Body TopProducerRequest topProducerRequest);
}
