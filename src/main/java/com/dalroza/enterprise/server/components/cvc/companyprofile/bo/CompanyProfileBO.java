/*
 * Runs the company profile operations as asynchronous Retrofit calls against the backend client
 * from ApiClient.getClient. Each call sends the header from Utils.getHeader and answers through an
 * RPSResponse handler. The server replies with a list whose first element carries status, message
 * and payload. That element goes to response whether or not its status is success. An empty or
 * missing body yields a new object holding only the HTTP message, and transport failures go to
 * error.
 */
package com.dalroza.enterprise.server.components.cvc.companyprofile.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.companyprofile.api.CompanyProfile;
import com.dalroza.enterprise.server.components.cvc.companyprofile.model.CompanyProfileData;
import com.dalroza.enterprise.server.components.cvc.companyprofile.model.SaveProfileResult;
import com.dalroza.enterprise.server.components.cvc.companyprofile.stub.CompanyProfileStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CompanyProfileBO implements CompanyProfile {

    private final String TAG = CompanyProfileBO.class.getSimpleName();

    @Override
    public void getCompanyProfile(final Context context, String masterBrokerId, final RPSResponse<CompanyProfileData> resultHandler) {
        // Each request builds a new Retrofit and OkHttpClient; only the disk cache is shared with
        // other calls.
        Retrofit retrofit = ApiClient.getClient(context);
        CompanyProfileStub apiService = retrofit.create(CompanyProfileStub.class);
        Call<List<CompanyProfileData>> call = apiService.getCompanyProfile(Utils.getHeader(context), masterBrokerId);
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread by default.
        call.enqueue(new Callback<List<CompanyProfileData>>() {
            @Override
            public void onResponse(Call<List<CompanyProfileData>> call, Response<List<CompanyProfileData>> response) {
                // Retrofit gives a null body for non-2xx replies, so HTTP errors fall to the else
                // branch below.
                List<CompanyProfileData> companyProfileDataList = response.body();
                if (companyProfileDataList != null && companyProfileDataList.size() > 0) {
                    // Only the first element is read; any further entries are ignored.
                    CompanyProfileData companyProfileData = companyProfileDataList.get(0);
                    String status = companyProfileData.getStatus();
                    // A null or non-matching status still reaches response, so the handler must
                    // check getStatus itself to tell success from a server-reported error.
                    if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                        resultHandler.response(companyProfileData);
                    } else {
                        /*If the response does not have any output but has some error message*/
                        companyProfileData.setMessage(companyProfileData.getMessage());
                        resultHandler.response(companyProfileData);
                    }
                } else {
                    // Fallback object with null status and output; for example, a 404 reply
                    // arrives here carrying only response.message() as its text.
                    CompanyProfileData errorData = new CompanyProfileData();
                    errorData.setMessage(response.message());
                    resultHandler.response(errorData);
                }
            }

            @Override
            public void onFailure(Call<List<CompanyProfileData>> call, Throwable t) {
                // Only network or conversion failures reach here; HTTP error statuses arrive in
                // onResponse.
                Log.e(TAG, t.toString());
                resultHandler.error(t);
            }
        });
    }

    @Override
    public void saveOrUpdateProfile(final Context context, CompanyProfileData.Profile profile, final RPSResponse<SaveProfileResult> resultHandler) {
        Retrofit retrofit = ApiClient.getClient(context);
        CompanyProfileStub apiService = retrofit.create(CompanyProfileStub.class);
        // The Gson converter serializes profile using the SerializedName keys declared in
        // CompanyProfileData.Profile.
        Call<List<SaveProfileResult>> call = apiService.saveOrUpdateProfile(Utils.getHeader(context), profile);
        call.enqueue(new Callback<List<SaveProfileResult>>() {
            @Override
            public void onResponse(Call<List<SaveProfileResult>> call, Response<List<SaveProfileResult>> response) {
                List<SaveProfileResult> result = response.body();
                // Same handling as getCompanyProfile: first element only, delivered to response
                // whatever its status.
                if (result != null && result.size() > 0) {
                    SaveProfileResult saveProfileResult = result.get(0);
                    String status = saveProfileResult.getStatus();
                    if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                        resultHandler.response(saveProfileResult);
                    } else {
                        /*If the response does not have any output but has some error message*/
                        saveProfileResult.setMessage(saveProfileResult.getMessage());
                        resultHandler.response(saveProfileResult);
                    }
                } else {
                    // With no body, the result holds only the HTTP message and a null status.
                    SaveProfileResult errorResult = new SaveProfileResult();
                    errorResult.setMessage(response.message());
                    resultHandler.response(errorResult);
                }
            }

            @Override
            public void onFailure(Call<List<SaveProfileResult>> call, Throwable t) {
                // As above, HTTP error statuses never reach this callback; they take the
                // empty-body path in onResponse.
                Log.e(TAG, t.toString());
                resultHandler.error(t);
            }
        });

    }
}
