/*
 * Loads the top producers for a login id: the stub request is enqueued with the auth header, and
 * the first element of the decoded reply decides the outcome. A success status hands its producer
 * list to response. Any other status goes to failure, with the server's message or a common
 * fallback, and a transport or decoding error goes to error. Unlike SubmissionBO, a non-success
 * reply never reaches response.
 */
package com.dalroza.enterprise.server.components.cvcreport.topproducers.bo;

import android.content.Context;
import android.text.TextUtils;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.api.ITopProducers;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.models.TopProducersResponse;
import com.dalroza.enterprise.server.components.cvcreport.topproducers.stub.TopProducersStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopProducersBO implements ITopProducers {
    @Override
    public void getTopProducers(Context context, String loginId, ResponseCallback<List<TopProducersResponse.TopProducers>> response) {
        ApiClient.getClient(context)
                .create(TopProducersStub.class)
                .getTopProducers(Utils.getHeader(context),loginId).enqueue(new Callback<List<TopProducersResponse>>() {
                    @Override
                    public void onResponse(Call<List<TopProducersResponse>> call, Response<List<TopProducersResponse>> getTopProducersResponses) {
                        List<TopProducersResponse> topProducersBody = getTopProducersResponses.body();
                        // A null or empty body, as in a non-2xx reply, reports the common error
                        // message.
                        if (topProducersBody != null && topProducersBody.size() > 0) {
                            // Only the first element is read, and any further elements are
                            // ignored.
                            TopProducersResponse topProducer = topProducersBody.get(0);
                            // Lower-casing both sides makes the check case-insensitive, so
                            // "SUCCESS" and "Success" both match; a missing status becomes ""
                            // rather than null, so toLowerCase is never called on null.
                            String status = !TextUtils.isEmpty(topProducer.getStatus()) ? topProducer.getStatus().toLowerCase() : "";
                            if (context.getString(R.string.statusSuccess).toLowerCase().equals(status))
                                response.response(topProducer.getTopProducersList());
                            else
                                response.failure(TextUtils.isEmpty(topProducer.getMessage()) ? context.getString(R.string.commonErrorMsg) : topProducer.getMessage());

                        } else {
                            response.failure(context.getString(R.string.commonErrorMsg));
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Retrofit routes network and conversion errors here, and the throwable is
                        // passed on without being logged.
                        response.error(t);
                    }
                });


    }
}
