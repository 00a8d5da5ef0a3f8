/*
 * Fetches the standard-lines premium scorecard by building a Retrofit stub from ApiClient,
 * enqueueing the request with the header from Utils, and reducing the returned array to its first
 * element. Every HTTP reply reaches the caller through rpsResponse.response, while network or
 * conversion failures go to rpsResponse.error.
 */
package com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.api.ScoreCardSL;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.model.ScoreCardSLPremiumData;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.stub.ScoreCardSLStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreCardSLBO implements ScoreCardSL {

    private final String TAG = ScoreCardSLBO.class.getSimpleName();

    @Override
    public void getPremiumScoreCard(final Context context, String brokerId, final RPSResponse<ScoreCardSLPremiumData> rpsResponse) {
        // A stub is created on each call, and enqueue returns at once, so this method returns
        // before any result exists and the caller learns the outcome only in a callback.
        ApiClient.getClient(context)
                .create(ScoreCardSLStub.class)
                .getPremiumScoreCard(Utils.getHeader(context), brokerId)
                .enqueue(new Callback<List<ScoreCardSLPremiumData>>() {
                    @Override
                    public void onResponse(Call<List<ScoreCardSLPremiumData>> call, Response<List<ScoreCardSLPremiumData>> response) {
                        List<ScoreCardSLPremiumData> responseData = response.body();
                        // A null body, such as a non-2xx reply, or an empty array goes to the else
                        // branch; otherwise only index 0 is used and any further elements are
                        // ignored.
                        if (responseData != null && responseData.size() > 0) {
                            ScoreCardSLPremiumData data = responseData.get(0);
                            String status = data.getStatus();
                            // The expected status comes from the statusSuccess string resource,
                            // and a null status counts as non-success.
                            if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                                rpsResponse.response(data);
                            } else {
                                data.setMessage(data.getMessage());
                                // A non-success status still goes to response, not error, so
                                // callers must inspect getStatus and getMessage themselves.
                                rpsResponse.response(data);
                            }
                        } else {
                            // This placeholder has only message set, from the HTTP reason phrase,
                            // so its status and output stay null.
                            ScoreCardSLPremiumData scoreCardPremiumData = new ScoreCardSLPremiumData();
                            scoreCardPremiumData.setMessage(response.message());
                            rpsResponse.response(scoreCardPremiumData);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ScoreCardSLPremiumData>> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        rpsResponse.error(t);
                    }
                });

    }

}
