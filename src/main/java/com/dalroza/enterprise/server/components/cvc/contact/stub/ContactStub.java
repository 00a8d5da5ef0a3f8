/*
 * Retrofit endpoint definitions for contact changes. All three methods post a ContactRequest as
 * JSON to the same path with the token in the Authorization header, and each expects a list of
 * ContactResponse.
 */
package com.dalroza.enterprise.server.components.cvc.contact.stub;

import com.dalroza.enterprise.server.components.cvc.contact.model.ContactRequest;
import com.dalroza.enterprise.server.components.cvc.contact.model.ContactResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ContactStub {

    /**
     * The method names differ only for the caller; the same path receives all three, so the
     * request body's contents decide the action.
     */
    @Headers("Content-Type: application/json")
    @POST("RPS/api/Wired/AddUpdateDeleteContact")
    Call<List<ContactResponse>> addContact(@Header("Authorization") String token,
                                   @Body ContactRequest contactRequest);

    @Headers("Content-Type: application/json")
    @POST("RPS/api/Wired/AddUpdateDeleteContact")
    Call<List<ContactResponse>> updateContact(@Header("Authorization") String token,
                                              @Body ContactRequest contactRequest);

    @Headers("Content-Type: application/json")
    @POST("RPS/api/Wired/AddUpdateDeleteContact")
    Call<List<ContactResponse>> deleteContact(@Header("Authorization") String token,
                                              @Body ContactRequest contactRequest);

}
