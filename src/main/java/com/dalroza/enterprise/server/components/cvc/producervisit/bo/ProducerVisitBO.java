/*
 * Fetches a producer's visits asynchronously through ProducerVisitStub and hands one MyVisitData
 * to the caller's RPSResponse. The request is enqueued, so getProducerVisits returns at once and
 * the callback fires later with either response or error. Only the first element of the returned
 * list is used.
 */
package com.dalroza.enterprise.server.components.cvc.producervisit.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.producervisit.api.ProducerVisit;
import com.dalroza.enterprise.server.components.cvc.producervisit.stub.ProducerVisitStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProducerVisitBO implements ProducerVisit {
    private final String TAG = ProducerVisitBO.class.getSimpleName();

    @Override
    public void getProducerVisits(Context context, String startDate, String endDate, String producerId, String sid, String emailId, RPSResponse<MyVisitData> callback) {
        ApiClient.getClient(context)
                .create(ProducerVisitStub.class)
                .getProducerVisits(Utils.getHeader(context),startDate, endDate, producerId, sid, emailId)
                .enqueue(new Callback<List<MyVisitData>>() {
                    @Override
                    public void onResponse(Call<List<MyVisitData>> call, Response<List<MyVisitData>> response) {
                        // Retrofit leaves body() null for a non-2xx response or an empty body, and
                        // that case falls to the else branch below.
                        List<MyVisitData> visitDataList = response.body();
                        MyVisitData visitData = new MyVisitData();
                        if (visitDataList != null && visitDataList.size() > 0){
                            visitData = visitDataList.get(0);
                            String visitStatus = visitData.getStatus();
                            // The status is compared with the statusSuccess string resource, but
                            // both branches pass the same element to callback.response, so callers
                            // must check getStatus themselves.
                            if (visitStatus != null && visitStatus.equals(context.getString(R.string.statusSuccess))) {
                                callback.response(visitData);
                            } else {
                                String serverMessage = visitData.getMessage();
                                visitData.setMessage(serverMessage);
                                callback.response(visitData);
                            }
                        } else {
                            // With no usable list, the caller gets a fresh MyVisitData whose
                            // status and visit list are null; for example, a 404 with no body
                            // carries the server's reason phrase as its message.
                            visitData.setMessage(response.message());
                            callback.response(visitData);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MyVisitData>> call, Throwable t) {
                        // Network failures and body conversion errors end here instead of in
                        // onResponse, and they reach the caller only through callback.error.
                        Log.e(TAG, t.toString());
                        callback.error(t);
                    }
                });
    }
}
