/*
 * Fetches a user's producer check-ins from the remote service and delivers either the list or an
 * error message through ResponseCallback. Unlike the RPSResponse-based calls, outcomes are split
 * into response, failure and error callbacks.
 */
package com.dalroza.enterprise.server.components.cvc.mycheckin.bo;

import android.content.Context;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvc.mycheckin.api.IMyCheckIns;
import com.dalroza.enterprise.server.components.cvc.mycheckin.models.MyCheckInData;
import com.dalroza.enterprise.server.components.cvc.mycheckin.stub.MyCheckInStub;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Business processor class to handle MyCheckins related rest calls.
 */
public class MyCheckInBO implements IMyCheckIns {

    /**
     * Fetches the producer check-ins saved under the given login id.
     */
    @Override
    public void getMyCheckIns(Context context, String token, String loginId, final ResponseCallback<List<ProducerCheckIn>> responseCallback) {
        // The call is queued asynchronously. The token is sent as given, and loginId selects whose
        // check-ins are returned.
        ApiClient.getClient(context).create(MyCheckInStub.class).getMyCheckIns(token, loginId).enqueue(new Callback<List<MyCheckInData>>() {
            @Override
            public void onResponse(Call<List<MyCheckInData>> call, Response<List<MyCheckInData>> response) {
                final List<MyCheckInData> myCheckInDataList = response.body();
                // A null body, such as one from a non-2xx reply, or an empty list goes to the
                // generic common error message.
                if (myCheckInDataList != null && !myCheckInDataList.isEmpty()) {
                    // A null first element or a null status also produces the generic message,
                    // which keeps the toLowerCase calls below from running on null.
                    if (myCheckInDataList.get(0) != null && myCheckInDataList.get(0).getStatus() != null) {
                        final MyCheckInData objMyCheckInData = myCheckInDataList.get(0);
                        // The status check ignores letter case on both sides, so a status that
                        // differs from the statusSuccess text only in case still counts as
                        // success.
                        if (context.getString(R.string.statusSuccess).toLowerCase().equals(objMyCheckInData.getStatus().toLowerCase())) {
                            responseCallback.response(objMyCheckInData.getProducerCheckIns());
                        } else {
                            // Any other status sends the server's own message to failure().
                            responseCallback.failure(objMyCheckInData.getMessage());
                        }
                    } else {
                        responseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<List<MyCheckInData>> call, Throwable t) {
                // Transport or conversion failures go to error() without being logged.
                responseCallback.error(t);
            }
        });
    }
}
