package com.dalroza.enterprise.server.components.cvcreport.allreports.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CRMVisitDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CRMVisitSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CVCCodedVisitDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CVCCodedVisitsSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CallReportsByCRMDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.CallReportsByCRMSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.RPSTotalVisitDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.RPSTotalVisitSummaryData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.VisitsByNationalClientsDetailsData;
import com.dalroza.enterprise.server.components.cvcreport.allreports.model.VisitsByNationalClientsSummaryData;

/**
 * The CVC reports. Dates are MMddyyyy; producerId is "Summary" for the visits per key and per
 * month, "Details" for the visits themselves, filtered by the key ("" all, "--" blank) and by the
 * month and year (0 for none). The result arrives later through serverResponse: the first element
 * of the server's reply, or null when the reply is empty.
 */
public interface Reports {

    void getCRMVisits(Context context, String startDate, String endDate, String producerId, String state,
            int month, int year, RPSResponse<CRMVisitSummaryData> serverResponse);

    void getCRMVisitDetails(Context context, String startDate, String endDate, String producerId, String state,
            int month, int year, RPSResponse<CRMVisitDetailsData> serverResponse);

    void getCVCCodedVisits(Context context, String startDate, String endDate, String producerId, String codedType,
            int month, int year, RPSResponse<CVCCodedVisitsSummaryData> serverResponse);

    void getCVCCodedVisitDetails(Context context, String startDate, String endDate, String producerId, String codedType,
            int month, int year, RPSResponse<CVCCodedVisitDetailsData> serverResponse);

    void getRPSTotalVisits(Context context, String startDate, String endDate, String producerId, String divisionId,
            int month, int year, RPSResponse<RPSTotalVisitSummaryData> serverResponse);

    void getRPSTotalVisitDetails(Context context, String startDate, String endDate, String producerId, String divisionId,
            int month, int year, RPSResponse<RPSTotalVisitDetailsData> serverResponse);

    void getVisitsByNationalClients(Context context, String startDate, String endDate, String producerId, String client,
            int month, int year, RPSResponse<VisitsByNationalClientsSummaryData> serverResponse);

    void getNationalClientVisitDetails(Context context, String startDate, String endDate, String producerId, String client,
            int month, int year, RPSResponse<VisitsByNationalClientsDetailsData> serverResponse);

    void getCallReportByCRM(Context context, String startDate, String endDate, String producerId, String crmName,
            int month, int year, RPSResponse<CallReportsByCRMSummaryData> serverResponse);

    void getCRMCallReportDetails(Context context, String startDate, String endDate, String producerId, String crmName,
            int month, int year, RPSResponse<CallReportsByCRMDetailsData> serverResponse);

    /**
     * The top thirty national clients' visits per CRM; the key, month and year are not sent.
     */
    void getTopThirtyNCByCRM(Context context, String startDate, String endDate, String producerId, String crmName,
            int month, int year, RPSResponse<CallReportsByCRMSummaryData> serverResponse);
}
