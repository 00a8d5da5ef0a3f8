/*
 * Contract for fetching a producer's visits between two dates; results and errors come back
 * through the RPSResponse callback, not as a return value.
 */
package com.dalroza.enterprise.server.components.cvc.producervisit.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;

public interface ProducerVisit {
     void getProducerVisits(Context context, String startDate, String endDate,
                            String producerId, String sid, String emailId, RPSResponse<MyVisitData> callback);
}
