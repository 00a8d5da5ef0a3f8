/*
 * Fetches three production-analysis payloads asynchronously: the underwriter lists and, for one
 * filter set, the table statistics and the map and visit data. Each method builds a Retrofit stub
 * from ApiClient, sends the header from Utils.getHeader and enqueues the call, so the result
 * arrives later on the RPSResponse callback. All three unwrap the reply the same way. A non-empty
 * list yields its first element, and an empty or missing body yields a fresh object holding only
 * the HTTP message.
 */
package com.dalroza.enterprise.server.components.productionanalysis.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.productionanalysis.api.ProductionAnalysis;
import com.dalroza.enterprise.server.components.productionanalysis.model.MapAndChartData;
import com.dalroza.enterprise.server.components.productionanalysis.model.StatisticsData;
import com.dalroza.enterprise.server.components.productionanalysis.model.UnderWriterData;
import com.dalroza.enterprise.server.components.productionanalysis.stub.ProductionAnalysisStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductionAnalysisBO implements ProductionAnalysis {

    /**
     * Log tag for the failure branches, which is the simple class name.
     */
    private final String TAG = ProductionAnalysisBO.class.getSimpleName();

    @Override
    public void getUnderWriter(final Context context, final RPSResponse<UnderWriterData> callBack) {
        // A stub is created from ApiClient on every call instead of being kept in a field, so the
        // three requests share no state here.
        final ProductionAnalysisStub productionAnalysisStub = ApiClient.getClient(context).create(ProductionAnalysisStub.class);
        Call<List<UnderWriterData>> callUnderWriter = productionAnalysisStub.getUnderWriter(Utils.getHeader(context));
        callUnderWriter.enqueue(new Callback<List<UnderWriterData>>() {
            @Override
            public void onResponse(Call<List<UnderWriterData>> call, Response<List<UnderWriterData>> response) {
                // A non-2xx reply has no parsed body, so it lands in the else branch below as a
                // normal response, not in error.
                List<UnderWriterData> underWriterList = response.body();
                if (underWriterList != null && underWriterList.size() > 0) {
                    UnderWriterData underWriterObj = underWriterList.get(0);
                    if (underWriterObj != null) {
                        String status = underWriterObj.getStatus();
                        // Success means the payload's Status equals the statusSuccess string
                        // resource, and a null Status counts as not successful.
                        if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                            callBack.response(underWriterObj);
                        } else {
                            // Either way the element goes to response, so callers must read
                            // getStatus and getMessage themselves to tell success from a failure
                            // the server reports.
                            underWriterObj.setMessage(underWriterObj.getMessage());
                            callBack.response(underWriterObj);
                        }
                    }
                } else {
                    // Placeholder result for an empty or missing list: Status stays null and
                    // Message holds the HTTP reason text from response.message().
                    UnderWriterData underWriterObj = new UnderWriterData();
                    underWriterObj.setMessage(response.message());
                    callBack.response(underWriterObj);
                }
            }

            @Override
            public void onFailure(Call<List<UnderWriterData>> call, Throwable t) {
                // Only failures to reach the server or to convert the body arrive here, and they
                // are logged and then passed on through error.
                Log.e(TAG, t.toString());
                callBack.error(t);
            }
        });
    }

    /**
     * Same flow as getUnderWriter, and name, year, month, sid and type go to the stub untouched,
     * with no checks for null or empty values.
     */
    @Override
    public void getMapAndVisits(final Context context, String name, String year, String month, String sid, String type, final RPSResponse<MapAndChartData> callBack) {
        final ProductionAnalysisStub productionAnalysisStub = ApiClient.getClient(context).create(ProductionAnalysisStub.class);
        Call<List<MapAndChartData>> callMapAndVisits = productionAnalysisStub.getMapAndVisits(Utils.getHeader(context), name, year, month, sid, type);
        callMapAndVisits.enqueue(new Callback<List<MapAndChartData>>() {
            @Override
            public void onResponse(Call<List<MapAndChartData>> call, Response<List<MapAndChartData>> response) {
                List<MapAndChartData> mapAndChartDataList = response.body();
                if (mapAndChartDataList != null && mapAndChartDataList.size() > 0) {
                    // Only the first element is used, and any further elements in the list are
                    // ignored.
                    MapAndChartData mapAndChartData = mapAndChartDataList.get(0);
                    if (mapAndChartData != null) {
                        String status = mapAndChartData.getStatus();
                        if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                            callBack.response(mapAndChartData);
                        } else {
                            mapAndChartData.setMessage(mapAndChartData.getMessage());
                            callBack.response(mapAndChartData);
                        }
                    }
                } else {
                    // As in getUnderWriter, an empty reply becomes an object with a null Status
                    // and the HTTP message, delivered through response and not through error.
                    MapAndChartData mapAndChartData = new MapAndChartData();
                    mapAndChartData.setMessage(response.message());
                    callBack.response(mapAndChartData);
                }
            }

            @Override
            public void onFailure(Call<List<MapAndChartData>> call, Throwable t) {
                Log.e(TAG, t.toString());
                callBack.error(t);
            }
        });
    }

    /**
     * Mirrors getMapAndVisits with the same filter arguments and returns StatisticsData instead.
     */
    @Override
    public void getTableStats(final Context context, String name, String year, String month, String sid, String type, final RPSResponse<StatisticsData> callBack) {
        final ProductionAnalysisStub productionAnalysisStub = ApiClient.getClient(context).create(ProductionAnalysisStub.class);
        Call<List<StatisticsData>> callTableStats = productionAnalysisStub.getTableStats(Utils.getHeader(context), name, year, month, sid, type);
        callTableStats.enqueue(new Callback<List<StatisticsData>>() {
            @Override
            public void onResponse(Call<List<StatisticsData>> call, Response<List<StatisticsData>> response) {
                List<StatisticsData> tableStatsList = response.body();
                if (tableStatsList != null && tableStatsList.size() > 0) {
                    // The first element carries the four agent lists held by
                    // StatisticsData.OutputObj.
                    StatisticsData tableStatsData = tableStatsList.get(0);
                    if (tableStatsData != null) {
                        String status = tableStatsData.getStatus();
                        if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                            callBack.response(tableStatsData);
                        } else {
                            tableStatsData.setMessage(tableStatsData.getMessage());
                            callBack.response(tableStatsData);
                        }
                    }
                } else {
                    StatisticsData tableStatsData = new StatisticsData();
                    tableStatsData.setMessage(response.message());
                    callBack.response(tableStatsData);
                }
            }

            @Override
            public void onFailure(Call<List<StatisticsData>> call, Throwable t) {
                Log.e(TAG, t.toString());
                callBack.error(t);
            }
        });

    }
}
