package com.dalroza.enterprise.server.components.cvc.companyprofile.stub;

import com.dalroza.enterprise.server.components.cvc.companyprofile.model.CompanyProfileData;
import com.dalroza.enterprise.server.components.cvc.companyprofile.model.SaveProfileResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit interface for the company profile endpoints. Both calls send the given token as the
 * Authorization header and expect a JSON array back, so callers read the result from the list. The
 * agencyId argument fills the masterBrokerID path segment.
 */
public interface CompanyProfileStub {

    /**
     *  Get company profile data.
     *
     * @param token     Token of authorization.
     * @param agencyId  Agency id.
     * @return List<CompanyProfileData>
     */
    @GET("RPS/api/Wired/GetCompanyProfile/{masterBrokerID}")
    @Headers("Content-Type: application/json")
    Call<List<CompanyProfileData>> getCompanyProfile(@Header("Authorization") String token,
                                                     @Path("masterBrokerID") String agencyId);

    /**
     *  Save/Update company profile.
     *
     * @param token     Token of authorization.
     * @param profile   Profile  model class.
     * @return List<SaveProfileResult>
     */
    @POST("RPS/api/Wired/SaveOrUpdateProfile")
    @Headers("Content-Type: application/json")
    Call<List<SaveProfileResult>> saveOrUpdateProfile(@Header("Authorization") String token,
                                                                      @Body CompanyProfileData.Profile profile);
}
