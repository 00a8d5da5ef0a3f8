/*
 * Fetches the submission report by enqueuing SubmissionStub's request with the auth header from
 * Utils, then reduces the decoded list to its first SubmissionData. Every reply that arrives with
 * an HTTP response ends in serverResponse.response, whether or not its status is success, so
 * callers must inspect getStatus. Only a transport or decoding failure reaches
 * serverResponse.error.
 */
package com.dalroza.enterprise.server.components.cvcreport.submission.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.submission.api.Submission;
import com.dalroza.enterprise.server.components.cvcreport.submission.model.SubmissionData;
import com.dalroza.enterprise.server.components.cvcreport.submission.stub.SubmissionStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmissionBO implements Submission {

    private final String TAG = SubmissionBO.class.getSimpleName();

    @Override
    public void getSubmissionReport(Context context, String startDate, String endDate, RPSResponse<SubmissionData> serverResponse) {
        // A new stub is created on each call; the request runs asynchronously, and this method
        // returns before either callback fires.
        ApiClient.getClient(context).create(SubmissionStub.class)
                .getSubmissionReport(Utils.getHeader(context), startDate, endDate)
                .enqueue(new Callback<List<SubmissionData>>() {
                    @Override
                    public void onResponse(Call<List<SubmissionData>> call, Response<List<SubmissionData>> response) {
                        List<SubmissionData> submissionDataList = response.body();
                        SubmissionData submissionData;
                        // Only the first list element is used, and any extra elements are ignored.
                        if (submissionDataList != null && submissionDataList.size() > 0) {
                            submissionData = submissionDataList.get(0);
                            String status = submissionData.getStatus();
                            if (status != null && status.equals(context.getString(R.string.statusSuccess))) {

                                serverResponse.response(submissionData);
                            } else {
                                // A non-success status is still delivered through response, not
                                // error, and carries the server's own message.
                                submissionData.setMessage(submissionData.getMessage());
                                serverResponse.response(submissionData);
                            }
                        } else {
                            // A null or empty body, such as a non-2xx reply, yields a fresh object
                            // whose status and output stay null and whose message is the HTTP
                            // reason phrase.
                            submissionData = new SubmissionData();
                            submissionData.setMessage(response.message());
                            serverResponse.response(submissionData);
                        }

                    }

                    @Override
                    public void onFailure(Call<List<SubmissionData>> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        serverResponse.error(t);

                    }
                });

    }
}
