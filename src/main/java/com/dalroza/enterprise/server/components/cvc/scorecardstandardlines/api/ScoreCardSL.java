/*
 * Contract for fetching a broker's standard-lines premium scorecard asynchronously, with the
 * outcome delivered through an RPSResponse callback instead of a return value.
 */
package com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.model.ScoreCardSLPremiumData;

public interface ScoreCardSL {

    void getPremiumScoreCard(Context context, String brokerId, RPSResponse<ScoreCardSLPremiumData> rpsResponse);

}
