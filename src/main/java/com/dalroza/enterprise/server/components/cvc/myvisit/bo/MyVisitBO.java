/*
 * Calls the remote visit-log service through Retrofit for three operations and passes the first
 * reply element back to the caller. getLogVisit takes the token and session id from the caller.
 * updateVisitLog and getUnreportedVisits build the token from Utils.getHeader, and
 * getUnreportedVisits also reads the session id from the stored login response. Every reply that
 * reaches onResponse is delivered through RPSResponse.response, whatever its status, so callers
 * must check the returned object's status themselves. Only transport failures use
 * RPSResponse.error.
 */
package com.dalroza.enterprise.server.components.cvc.myvisit.bo;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.api.MyVisit;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.UpdateVisitRequest;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.UpdateVisitResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.stub.MyVisitStub;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyVisitBO implements MyVisit {

    /**
     * Log tag shared by the three onFailure handlers.
     */
    private final String TAG = MyVisitBO.class.getSimpleName();

    /**
     * Method for get visit log data.
     *
     * @param context      Instance of the current state of the application.
     * @param token        Token of authorization.
     * @param startDate    Start of the date range.
     * @param endDate      End of the date range.
     * @param sid          Session id of the user.
     * @param rpsResponse {@link RPSResponse<MyVisitData>}
     */
    @Override
    public void getLogVisit(final Context context, final String token, final String startDate, final String endDate,
                            final String sid, final RPSResponse<MyVisitData> rpsResponse) {
        // The token and session id are sent exactly as the caller gives them; the date strings are
        // not checked or reformatted here.
        ApiClient.getClient(context).create(MyVisitStub.class).getLogVisit(token, startDate, endDate, sid)
                .enqueue(new Callback<List<MyVisitData>>() {
                    @Override
                    public void onResponse(Call<List<MyVisitData>> call, Response<List<MyVisitData>> response) {
                        List<MyVisitData> myVisitData = response.body();
                        // This fresh object is used only when the body is null or empty; otherwise
                        // it is replaced by the first reply element.
                        MyVisitData objMyVisitData = new MyVisitData();
                        if (null != myVisitData && myVisitData.size() > 0) {
                            objMyVisitData = myVisitData.get(0);
                            String strStatus = objMyVisitData.getStatus();
                            // Case-sensitive comparison; both this branch and the else branch pass
                            // the element to response(), so the two paths differ only in what
                            // status the caller will see.
                            if (strStatus != null && strStatus.equals(context.getString(R.string.statusSuccess))) {
                                rpsResponse.response(objMyVisitData);
                            } else {
                                objMyVisitData.setMessage(objMyVisitData.getMessage());
                                rpsResponse.response(objMyVisitData);
                            }
                        } else {
                            // With no usable body, for example after a non-2xx reply, the caller
                            // gets a new object whose message is the HTTP reason phrase.
                            objMyVisitData.setMessage(response.message());
                            rpsResponse.response(objMyVisitData);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MyVisitData>> call, Throwable t) {
                        // Only network or conversion failures arrive here. They are logged, then
                        // passed to error().
                        Log.e(TAG, t.toString());
                        rpsResponse.error(t);
                    }
                });
    }

    /**
     * Method for update visit log data.
     *
     * @param context      Instance of the current state of the application.
     * @param visitId      Visit Id.
     * @param resultRating Result Rating.
     * @param resultDescription Result Description.
     * @param rpsResponse  {@link RPSResponse<UpdateVisitResponse>}
     */
    @Override
    public void updateVisitLog(final Context context, final String visitId, final String resultRating,
                               final String resultDescription, final RPSResponse<UpdateVisitResponse> rpsResponse) {

        final MyVisitStub stub = ApiClient.getClient(context).create(MyVisitStub.class);
        // The authorization header comes from the stored app state rather than from a parameter.
        final String token = Utils.getHeader(context);

        UpdateVisitRequest updateVisitRequest = new UpdateVisitRequest();
        updateVisitRequest.setVisitId(visitId);
        // Result is an inner class of UpdateVisitRequest, so it must be created through an
        // existing request instance.
        UpdateVisitRequest.Result result = updateVisitRequest.new Result();
        result.setResultRating(resultRating);
        result.setResultDescription(resultDescription);
        updateVisitRequest.setResult(result);

        // The request body holds the visit id plus a nested result with the rating and
        // description.
        stub.updateVisitLog(token, updateVisitRequest).enqueue(new Callback<List<UpdateVisitResponse>>() {
            @Override
            public void onResponse(Call<List<UpdateVisitResponse>> call, Response<List<UpdateVisitResponse>> response) {
                List<UpdateVisitResponse> updateVisitResponseList = response.body();
                UpdateVisitResponse updateVisitResponse = new UpdateVisitResponse();
                // Same handling as getLogVisit: the first element is returned whatever its status,
                // and an empty body falls back to the reason phrase.
                if (null != updateVisitResponseList && updateVisitResponseList.size() > 0) {
                    updateVisitResponse = updateVisitResponseList.get(0);
                    String strStatus = updateVisitResponse.getStatus();
                    if (strStatus != null && strStatus.equals(context.getString(R.string.statusSuccess))) {
                        rpsResponse.response(updateVisitResponse);
                    } else {
                        updateVisitResponse.setMessage(updateVisitResponse.getMessage());
                        rpsResponse.response(updateVisitResponse);
                    }
                } else {
                    updateVisitResponse.setMessage(response.message());
                    rpsResponse.response(updateVisitResponse);
                }
            }

            @Override
            public void onFailure(Call<List<UpdateVisitResponse>> call, Throwable t) {
                // Transport failures are logged and passed on unchanged.
                Log.e(TAG, t.toString());
                rpsResponse.error(t);
            }
        });
    }

    @Override
    public void getUnreportedVisits(final Context context, final RPSResponse<MyVisitData> rpsResponse) {

        final MyVisitStub stub = ApiClient.getClient(context).create(MyVisitStub.class);
        final String token = Utils.getHeader(context);
        final StorageService service = StorageService.getInstance();
        // The session id comes from the login response stored under the "LOGIN_RESPONSE" key.
        LoginResponse loginResponse = service.getObject("LOGIN_RESPONSE", new TypeToken<LoginResponse>() {
        });

        // If no login response is stored, an empty session id is sent rather than failing before
        // the call.
        final String sid = (null != loginResponse) ? loginResponse.getSid() : "";

        // Queued asynchronously; the reply is handled in the same way as in getLogVisit.
        stub.getUnreportedVisits(token, sid).enqueue(new Callback<List<MyVisitData>>() {
            @Override
            public void onResponse(Call<List<MyVisitData>> call, Response<List<MyVisitData>> response) {
                List<MyVisitData> myVisitDataList = response.body();
                MyVisitData objMyVisitData = new MyVisitData();
                if (null != myVisitDataList && myVisitDataList.size() > 0) {
                    objMyVisitData = myVisitDataList.get(0);
                    String strStatus = objMyVisitData.getStatus();
                    if (strStatus != null && strStatus.equals(context.getString(R.string.statusSuccess))) {
                        rpsResponse.response(objMyVisitData);
                    } else {
                        objMyVisitData.setMessage(objMyVisitData.getMessage());
                        rpsResponse.response(objMyVisitData);
                    }
                } else {
                    // An empty or missing body yields a new object carrying the HTTP reason phrase
                    // as its message.
                    objMyVisitData.setMessage(response.message());
                    rpsResponse.response(objMyVisitData);
                }
            }

            @Override
            public void onFailure(Call<List<MyVisitData>> call, Throwable t) {
                // Logged and passed to error(), as in the other two operations.
                Log.e(TAG, t.toString());
                rpsResponse.error(t);
            }
        });
    }
}
