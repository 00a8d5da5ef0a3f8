/*
 * Contract for fetching dashboard data asynchronously; the outcome goes to the given callback
 * instead of being returned.
 */
package com.dalroza.enterprise.server.components.dashboard.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.dashboard.model.DashBoardData;

public interface DashBoard {
    void getDashBoardData(Context context, RPSResponse<DashBoardData> response);
}
