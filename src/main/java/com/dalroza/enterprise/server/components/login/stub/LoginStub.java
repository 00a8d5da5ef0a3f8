/*
 * Retrofit interface for sign-in. registration goes to the registration server, while authenticate
 * and getDropDownValues go through the main client, as LoginBO calls them. Each takes the
 * Authorization header from its caller.
 */
package com.dalroza.enterprise.server.components.login.stub;

import com.dalroza.enterprise.server.components.login.model.DropDownValues;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginStub {

    /**
     * On the registration server (baseUrlIH).
     */
    @POST("IH/api/Registration/{locale}")
    Call<ResponseBody> registration(@Header("Authorization") String authorization,
                                    @Path("locale") String locale);

    /**
     * Sent as form fields in the POST body, not as JSON; Retrofit leaves out a field whose value
     * is null, such as a missing pushToken.
     */
    @FormUrlEncoded
    @POST("LoginServices/api/Authenticate")
    Call<List<LoginResponse>> authenticate(@Header("Authorization") String authorization,
                                           @Field("UserName") String username,
                                           @Field("Password") String password,
                                           @Field("PushToken") String pushToken);

    @Headers("Content-Type: application/json")
    @GET("RPS/api/Wired/GetDropDownValues")
    Call<List<DropDownValues>> getDropDownValues(@Header("Authorization") String authorization);
}
