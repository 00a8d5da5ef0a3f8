package com.dalroza.enterprise.server.components.cvc.scorecard.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardPremiumData;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardRevenueData;

/**
 * Both calls are asynchronous. The broker id is forwarded to the stub unchanged.
 */
public interface ScoreCard {
    void getPremiumScoreCard(Context context, String brokerId, RPSResponse<ScoreCardPremiumData> response);
    void getRevenueScoreCard(Context context, String brokerId, RPSResponse<ScoreCardRevenueData> response);
}
