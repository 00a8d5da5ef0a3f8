/*
 * Declares the asynchronous call-report operations: each method starts a request and returns at
 * once, and the outcome arrives later through the RPSResponse argument rather than a return value.
 * CallReportBO implements it with Retrofit.
 */
package com.dalroza.enterprise.server.components.cvcreport.callreport.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.CallReportResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.GetUnderWriterResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.SearchAgencyResponse;

import java.util.Date;
import java.util.List;

public interface CallReport {

    /**
     * Needs only the token; no filter is supplied.
     */
    void getUnderWriter(Context context, String authToken,
                        RPSResponse<List<GetUnderWriterResponse>> underWriterResponse);

    void searchAgency(Context context, String authToken, String agencyName,
                      RPSResponse<List<SearchAgencyResponse>> searchAgencyResponse);

    /**
     * startDate and endDate are Date objects here; the implementation turns them into text before
     * sending, so callers never format dates themselves.
     */
    void getCallReportByProducer(Context context, String authToken, Date startDate, Date endDate, String sId, String reportType,
                                 RPSResponse<List<CallReportResponse>> producerResponse);

    void getCallReportByAgency(Context context, String authToken, Date startDate, Date endDate, String producerId, String reportedType,
                               RPSResponse<List<CallReportResponse>> agencyResponse);
}
