/*
 * Fetches premium and revenue scorecards for a broker id and delivers the first returned record to
 * an RPSResponse callback. Both methods attach the Authorization header from
 * Utils.getHeader(context), enqueue a ScoreCardStub call, and share one reduction: a non-empty
 * list yields its first element whatever its status, while an empty or null body yields a new
 * object holding only the HTTP message. Only transport or parsing failures reach error(), after
 * being logged.
 */
package com.dalroza.enterprise.server.components.cvc.scorecard.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.scorecard.api.ScoreCard;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardPremiumData;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardRevenueData;
import com.dalroza.enterprise.server.components.cvc.scorecard.stub.ScoreCardStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreCardBO implements ScoreCard {

    private final String TAG = ScoreCardBO.class.getSimpleName();

    @Override
    public void getPremiumScoreCard(final Context context, String brokerId, final RPSResponse<ScoreCardPremiumData> response) {
        // The broker id goes to the stub as given; the header is read from context each time the
        // method runs.
        Call<List<ScoreCardPremiumData>> call = ApiClient.getClient(context).create(ScoreCardStub.class).getPremiumScoreCard(Utils.getHeader(context), brokerId);
        call.enqueue(new Callback<List<ScoreCardPremiumData>>() {
            @Override
            public void onResponse(Call<List<ScoreCardPremiumData>> call, Response<List<ScoreCardPremiumData>> resp) {
                // A non-2xx reply has a null body in Retrofit, so it reaches the else branch and
                // response(), not onFailure.
                List<ScoreCardPremiumData> list = resp.body();
                if (list != null && list.size() > 0) {
                    ScoreCardPremiumData premiumData = list.get(0);
                    String status = premiumData.getStatus();
                    // Success means the status equals the statusSuccess string resource; null or
                    // any other value falls to the else branch, which delivers the same object, so
                    // callers must check the status.
                    if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                        response.response(premiumData);
                    } else {
                        premiumData.setMessage(premiumData.getMessage());
                        response.response(premiumData);
                    }
                } else {
                    // With no record returned, this code sets no status on the new object; only
                    // resp.message() is copied in.
                    ScoreCardPremiumData premiumData = new ScoreCardPremiumData();
                    premiumData.setMessage(resp.message());
                    response.response(premiumData);
                }
            }

            @Override
            public void onFailure(Call<List<ScoreCardPremiumData>> call, Throwable t) {
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }

    @Override
    public void getRevenueScoreCard(final Context context, String brokerId, final RPSResponse<ScoreCardRevenueData> response) {
        // Mirrors getPremiumScoreCard; only the stub method and the data type change.
        Call<List<ScoreCardRevenueData>> call = ApiClient.getClient(context).create(ScoreCardStub.class).getRevenueScoreCard(Utils.getHeader(context), brokerId);
        call.enqueue(new Callback<List<ScoreCardRevenueData>>() {
            @Override
            public void onResponse(Call<List<ScoreCardRevenueData>> call, Response<List<ScoreCardRevenueData>> resp) {
                List<ScoreCardRevenueData> list = resp.body();
                if (list != null && list.size() > 0) {
                    ScoreCardRevenueData revenueData = list.get(0);
                    String status = revenueData.getStatus();
                    if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                        response.response(revenueData);
                    } else {
                        revenueData.setMessage(revenueData.getMessage());
                        response.response(revenueData);
                    }
                } else {
                    ScoreCardRevenueData revenueData = new ScoreCardRevenueData();
                    revenueData.setMessage(resp.message());
                    response.response(revenueData);
                }
            }

            @Override
            public void onFailure(Call<List<ScoreCardRevenueData>> call, Throwable t) {
                // Logged under the ScoreCardBO tag before the throwable is forwarded unchanged.
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }
}
