/*
 * Fetches dashboard data through Retrofit and passes it to the caller's callback. Only the first
 * element of the returned list is used, a failed call goes to the error path, and an empty or
 * missing body produces a placeholder that holds only the HTTP message.
 */
package com.dalroza.enterprise.server.components.dashboard.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.dashboard.api.DashBoard;
import com.dalroza.enterprise.server.components.dashboard.model.DashBoardData;
import com.dalroza.enterprise.server.components.dashboard.stub.DashBoardStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashBoardBO implements DashBoard {

    private final String TAG = DashBoardBO.class.getSimpleName();

    @Override
    public void getDashBoardData(Context context, final RPSResponse<DashBoardData> response) {
        // A new stub is created from the client on each call, and enqueue returns at once; results
        // arrive later through the callback below.
        ApiClient.getClient(context).create(DashBoardStub.class).getDashBoardData().enqueue(new Callback<List<DashBoardData>>() {
            @Override
            public void onResponse(Call<List<DashBoardData>> call, Response<List<DashBoardData>> rsp) {
                List<DashBoardData> dashBoardDataList = rsp.body();
                if (dashBoardDataList != null && dashBoardDataList.size() > 0) {
                    DashBoardData dashBoardData = dashBoardDataList.get(0);
                    if (dashBoardData != null) {
                        String status = dashBoardData.getStatus();
                        // A null status counts as not successful, but both branches still hand the
                        // object over, so callers must check the status themselves.
                        if (status != null && status.equals(context.getString(R.string.statusSuccess)))
                            response.response(dashBoardData);
                        else {
                            dashBoardData.setMessage(dashBoardData.getMessage());
                            response.response(dashBoardData);
                        }
                    }

                } else {
                    // A null or empty body, for example on a non-2xx reply where Retrofit leaves
                    // body() null, gives an object whose status and output are null and whose
                    // message is the HTTP reason phrase.
                    DashBoardData dashBoardData = new DashBoardData();
                    dashBoardData.setMessage(rsp.message());
                    response.response(dashBoardData);
                }
            }

            @Override
            public void onFailure(Call<List<DashBoardData>> call, Throwable t) {
                // Network errors and failures to convert the body arrive here instead of in
                // onResponse.
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }
}
