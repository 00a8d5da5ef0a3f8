/*
 * Declares one asynchronous operation that submits a producer check-in with a token. Its outcome
 * arrives through the given RPSResponse callback, not as a return value.
 */
package com.dalroza.enterprise.server.components.producercheckin.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckInResponse;

public interface IProducerCheckIn {

    void producerCheckIn(Context context, String token, ProducerCheckIn producerCheckIn, RPSResponse<ProducerCheckInResponse> callback);
}
