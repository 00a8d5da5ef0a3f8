package com.dalroza.enterprise.server.components.productionanalysis.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.productionanalysis.model.MapAndChartData;
import com.dalroza.enterprise.server.components.productionanalysis.model.StatisticsData;
import com.dalroza.enterprise.server.components.productionanalysis.model.UnderWriterData;

/**
 * Async lookups for the production analysis screens. Every result arrives through the callback.
 */
public interface ProductionAnalysis {

    void getUnderWriter(Context context, RPSResponse<UnderWriterData> callBack);

    /**
     * Both stats calls take the same filter set (name, year, month, sid, type) and forward it
     * unchanged to the stub.
     */
    void getTableStats(Context context, String name, String year, String month, String sid, String type, RPSResponse<StatisticsData> callBack);

    void getMapAndVisits(Context context, String name, String year, String month, String sid, String type, RPSResponse<MapAndChartData> callBack);
}
