/*
 * Sends visitor lookups, schedule saves and schedule deletes to the server through Retrofit and
 * hands each outcome to an RPSResponse callback. Each method builds a call on ScheduleVisitStub,
 * enqueues it, and later reduces the returned list to its first element. A reply with a body
 * always reaches response(), whatever its status, and an empty or missing body becomes a fresh
 * object carrying only the HTTP message; only a transport or parsing failure reaches error().
 * Callers must therefore read the status themselves to tell success from failure.
 */
package com.dalroza.enterprise.server.components.cvc.schedulevisit.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.api.ScheduleVisit;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.DeleteVisitRequest;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitRequest;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitResponse;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.VisitorData;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.stub.ScheduleVisitStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleVisitBO implements ScheduleVisit {

    private final String TAG = ScheduleVisitBO.class.getSimpleName();

    @Override
    public void getVisitors(final Context context, String authorization, final RPSResponse<VisitorData> response) {
        // Unlike the other two methods, the Authorization value comes from the caller rather than
        // from Utils.getHeader.
        Call<List<VisitorData>> call = ApiClient.getClient(context).create(ScheduleVisitStub.class).getVisitors(authorization);
        call.enqueue(new Callback<List<VisitorData>>() {
            @Override
            public void onResponse(Call<List<VisitorData>> call, Response<List<VisitorData>> resp) {
                // Retrofit gives a null body for non-2xx replies, so an HTTP error lands in the
                // else branch below instead of in onFailure.
                List<VisitorData> list = resp.body();
                if (list != null && list.size() > 0) {
                    // Only the first element is used; for a three-element list, elements 1 and 2
                    // are dropped.
                    VisitorData visitorData = list.get(0);
                    String status = visitorData.getStatus();
                    // The status is compared with the statusSuccess string resource, which is why
                    // context is kept final for this callback; a null status takes the non-success
                    // branch.
                    if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                        response.response(visitorData);
                    } else {
                        // A non-success reply is still passed to response() rather than error(),
                        // so the caller receives the server's own status and message.
                        visitorData.setMessage(visitorData.getMessage());
                        response.response(visitorData);
                    }
                } else {
                    // Empty or null body: a new object carries only the HTTP reason phrase from
                    // resp.message(), and this code sets no status on it.
                    VisitorData visitorData = new VisitorData();
                    visitorData.setMessage(resp.message());
                    response.response(visitorData);
                }
            }

            @Override
            public void onFailure(Call<List<VisitorData>> call, Throwable t) {
                // Reached on network or conversion failures, not on HTTP error codes; the
                // throwable is logged and forwarded unchanged.
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }

    @Override
    public void saveScheduleVisit(final Context context, ScheduleVisitRequest request, final RPSResponse<ScheduleVisitResponse> response) {
        // Reads the Authorization header from Utils.getHeader(context) at call time and posts the
        // request object as the JSON body.
        Call<List<ScheduleVisitResponse>> call = ApiClient.getClient(context).create(ScheduleVisitStub.class)
                .saveScheduleVisit(Utils.getHeader(context), request);
        call.enqueue(new Callback<List<ScheduleVisitResponse>>() {
            @Override
            public void onResponse(Call<List<ScheduleVisitResponse>> call, Response<List<ScheduleVisitResponse>> resp) {
                // Same reduction as getVisitors: the first element if present, else an object
                // holding only the HTTP message.
                List<ScheduleVisitResponse> list = resp.body();
                if (list != null && list.size() > 0) {
                    ScheduleVisitResponse visitResponse = list.get(0);
                    String status = visitResponse.getStatus();
                    if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                        response.response(visitResponse);
                    } else {
                        visitResponse.setMessage(visitResponse.getMessage());
                        response.response(visitResponse);
                    }
                } else {
                    ScheduleVisitResponse visitResponse = new ScheduleVisitResponse();
                    visitResponse.setMessage(resp.message());
                    response.response(visitResponse);
                }
            }

            @Override
            public void onFailure(Call<List<ScheduleVisitResponse>> call, Throwable t) {
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }

    @Override
    public void deleteScheduleVisit(final Context context, String visitId, String flag, final RPSResponse<ScheduleVisitResponse> response) {
        // Wraps visitId and flag in a DeleteVisitRequest, which Gson serializes as VisitId and
        // Flag.
        Call<List<ScheduleVisitResponse>> call = ApiClient.getClient(context).create(ScheduleVisitStub.class)
                .deleteScheduleVisit(Utils.getHeader(context), new DeleteVisitRequest(visitId, flag));
        call.enqueue(new Callback<List<ScheduleVisitResponse>>() {
            @Override
            public void onResponse(Call<List<ScheduleVisitResponse>> call, Response<List<ScheduleVisitResponse>> resp) {
                // Handled the same way as saveScheduleVisit, since both reply with a list of
                // ScheduleVisitResponse.
                List<ScheduleVisitResponse> list = resp.body();
                if (list != null && list.size() > 0) {
                    ScheduleVisitResponse visitResponse = list.get(0);
                    String status = visitResponse.getStatus();
                    if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                        response.response(visitResponse);
                    } else {
                        visitResponse.setMessage(visitResponse.getMessage());
                        response.response(visitResponse);
                    }
                } else {
                    ScheduleVisitResponse visitResponse = new ScheduleVisitResponse();
                    visitResponse.setMessage(resp.message());
                    response.response(visitResponse);
                }
            }

            @Override
            public void onFailure(Call<List<ScheduleVisitResponse>> call, Throwable t) {
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }
}
