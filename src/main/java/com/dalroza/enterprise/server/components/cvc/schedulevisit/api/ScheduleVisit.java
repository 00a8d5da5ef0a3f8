/*
 * Defines the contract for listing visitors and for saving or deleting a scheduled visit, with
 * each result delivered through an RPSResponse callback rather than returned.
 */
package com.dalroza.enterprise.server.components.cvc.schedulevisit.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitRequest;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitResponse;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.VisitorData;

public interface ScheduleVisit {
    void getVisitors(Context context, String authorization, RPSResponse<VisitorData> response);

    void saveScheduleVisit(Context context, ScheduleVisitRequest request, RPSResponse<ScheduleVisitResponse> response);

    /**
     * visitId and flag travel together as the JSON body of the delete request.
     */
    void deleteScheduleVisit(Context context, String visitId, String flag, RPSResponse<ScheduleVisitResponse> response);
}
