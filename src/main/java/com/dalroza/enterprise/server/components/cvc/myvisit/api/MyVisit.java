/*
 * Declares visit-log operations: fetching logged visits in a date range, recording a visit's
 * result, and fetching unreported visits. Each one reports through the RPSResponse passed in.
 */
package com.dalroza.enterprise.server.components.cvc.myvisit.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.UpdateVisitResponse;

public interface MyVisit {

    /**
     * get()  method is to call stub class method.
     */
    void getLogVisit(Context mContext, String token, String startDate, String endDate, String sid,
                     final RPSResponse<MyVisitData> rpsResponse);

    /**
     * Takes no token or session id; the implementation finds these itself.
     */
    void updateVisitLog(final Context mContext, final String visitId, final String resultRating,
                        final String resultDescription, final RPSResponse<UpdateVisitResponse> rpsResponse);

    /**
     * Needs only a context; authentication and the session id are resolved inside the
     * implementation.
     */
    void getUnreportedVisits(final Context mContext, final RPSResponse<MyVisitData> rpsResponse);


}
