/*
 * Runs the sign-in flow. authenticateAndVerify posts the credentials, and only when the first
 * reply entry's status equals the statusSuccess string does it store the session in StorageService
 * and call verify(). verify() then fetches and stores the drop-down values. Each path ends in one
 * call on the caller's RPSResponse: response() with a message or the success text, or error() on a
 * network failure. registration() is separate and only logs its outcome.
 */
package com.dalroza.enterprise.server.components.login.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.login.api.Login;
import com.dalroza.enterprise.server.components.login.model.DropDownValues;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;
import com.dalroza.enterprise.server.components.login.stub.LoginStub;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in calls. On success the credentials, the login response and the drop-down values are
 * stored for the other screens.
 */
public class LoginBO implements Login {

    private final String TAG = LoginBO.class.getSimpleName();

    @Override
    public void registration(Context context, String locale) {
        // Uses the registration client rather than getClient, with the same Utils.getHeader
        // authorization as the other calls. Nothing is returned to the caller, so a failure shows
        // only in the log.
        ApiClient.getRegistrationClient(context).create(LoginStub.class)
                .registration(Utils.getHeader(context), locale).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "Registration: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    @Override
    public void authenticateAndVerify(final Context context, final String username, final String password,
                                      String pushToken, final RPSResponse<String> response) {
        ApiClient.getClient(context).create(LoginStub.class)
                .authenticate(Utils.getHeader(context), username, password, pushToken)
                .enqueue(new Callback<List<LoginResponse>>() {
                    @Override
                    public void onResponse(Call<List<LoginResponse>> call, Response<List<LoginResponse>> rsp) {
                        List<LoginResponse> body = rsp.body();
                        // A null body also covers non-2xx replies, so an HTTP error is reported
                        // through response() with the status message rather than through error().
                        if (body == null || body.isEmpty()) {
                            response.response(rsp.message());
                            return;
                        }
                        LoginResponse loginResponse = body.get(0);
                        // Calling equals on the resource string accepts a null status, which
                        // counts as a failure and hands back the server's message.
                        if (!context.getString(R.string.statusSuccess).equals(loginResponse.getStatus())) {
                            response.response(loginResponse.getMessage());
                            return;
                        }
                        // These are stored before verify() runs, so the credentials and login
                        // response stay saved even if loading the drop-down values fails
                        // afterwards.
                        StorageService storage = StorageService.getInstance();
                        storage.putString("USERNAME", username);
                        storage.putString("LOGGED_USERNAME", username);
                        storage.putString("PASSWORD", password);
                        storage.putObject("LOGIN_RESPONSE", loginResponse);
                        verify(context, response);
                    }

                    @Override
                    public void onFailure(Call<List<LoginResponse>> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        response.error(t);
                    }
                });
    }

    private void verify(final Context context, final RPSResponse<String> response) {
        // Second request of the chain, reached only after a successful authenticate, so the
        // caller's response is completed here instead of in authenticateAndVerify.
        ApiClient.getClient(context).create(LoginStub.class).getDropDownValues(Utils.getHeader(context))
                .enqueue(new Callback<List<DropDownValues>>() {
                    @Override
                    public void onResponse(Call<List<DropDownValues>> call, Response<List<DropDownValues>> rsp) {
                        List<DropDownValues> body = rsp.body();
                        if (body == null || body.isEmpty()) {
                            response.response(rsp.message());
                            return;
                        }
                        DropDownValues dropDownValues = body.get(0);
                        String success = context.getString(R.string.statusSuccess);
                        // Only a successful reply is stored under DROPDOWN_DATA; on any other
                        // status, a value stored earlier, if any, is left in place.
                        if (success.equals(dropDownValues.getStatus())) {
                            StorageService.getInstance().putObject("DROPDOWN_DATA", dropDownValues);
                            response.response(success);
                        } else {
                            response.response(dropDownValues.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DropDownValues>> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        response.error(t);
                    }
                });
    }
}
