/*
 * Implements the CVC report calls by forwarding each one to the ReportsStub Retrofit endpoint.
 * Each call gets an Authorization value from Utils.getHeader, followed by the caller's arguments
 * in the same order. Every method builds its stub through stub(context), enqueues the call so it
 * runs off the caller's thread, and attaches a FirstElement callback. FirstElement turns the list
 * reply into a single object or an error for the caller's RPSResponse. The class keeps no state
 * between calls, so the methods may be called in any order.
 */
package com.dalroza.enterprise.server.components.cvcreport.allreports.bo;

import android.content.Context;

import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.allreports.api.Reports;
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
import com.dalroza.enterprise.server.components.cvcreport.allreports.stub.ReportsStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsBO implements Reports {

    /**
     * Summary and details calls differ only in the stub method and the FirstElement type argument.
     * That argument must match the element type the stub declares, since Retrofit parses by the
     * stub's return type, not by this callback.
     */
    @Override
    public void getCRMVisits(Context context, String startDate, String endDate, String producerId, String state,
            int month, int year, RPSResponse<CRMVisitSummaryData> serverResponse) {
        stub(context).getCRMVisits(Utils.getHeader(context), startDate, endDate, producerId, state, month, year)
                .enqueue(new FirstElement<CRMVisitSummaryData>(serverResponse));
    }

    @Override
    public void getCRMVisitDetails(Context context, String startDate, String endDate, String producerId, String state,
            int month, int year, RPSResponse<CRMVisitDetailsData> serverResponse) {
        // Month and year are forwarded as given, so 0 reaches the stub untouched; no range check
        // happens here.
        stub(context).getCRMVisitDetails(Utils.getHeader(context), startDate, endDate, producerId, state, month, year)
                .enqueue(new FirstElement<CRMVisitDetailsData>(serverResponse));
    }

    @Override
    public void getCVCCodedVisits(Context context, String startDate, String endDate, String producerId, String codedType,
            int month, int year, RPSResponse<CVCCodedVisitsSummaryData> serverResponse) {
        // codedType goes in the slot where getCRMVisits sends state; each report's key travels as
        // the fifth stub argument.
        stub(context).getCVCCodedVisits(Utils.getHeader(context), startDate, endDate, producerId, codedType, month, year)
                .enqueue(new FirstElement<CVCCodedVisitsSummaryData>(serverResponse));
    }

    @Override
    public void getCVCCodedVisitDetails(Context context, String startDate, String endDate, String producerId, String codedType,
            int month, int year, RPSResponse<CVCCodedVisitDetailsData> serverResponse) {
        stub(context).getCVCCodedVisitDetails(Utils.getHeader(context), startDate, endDate, producerId, codedType, month, year)
                .enqueue(new FirstElement<CVCCodedVisitDetailsData>(serverResponse));
    }

    @Override
    public void getRPSTotalVisits(Context context, String startDate, String endDate, String producerId, String divisionId,
            int month, int year, RPSResponse<RPSTotalVisitSummaryData> serverResponse) {
        stub(context).getRPSTotalVisits(Utils.getHeader(context), startDate, endDate, producerId, divisionId, month, year)
                .enqueue(new FirstElement<RPSTotalVisitSummaryData>(serverResponse));
    }

    @Override
    public void getRPSTotalVisitDetails(Context context, String startDate, String endDate, String producerId, String divisionId,
            int month, int year, RPSResponse<RPSTotalVisitDetailsData> serverResponse) {
        stub(context).getRPSTotalVisitDetails(Utils.getHeader(context), startDate, endDate, producerId, divisionId, month, year)
                .enqueue(new FirstElement<RPSTotalVisitDetailsData>(serverResponse));
    }

    @Override
    public void getVisitsByNationalClients(Context context, String startDate, String endDate, String producerId, String client,
            int month, int year, RPSResponse<VisitsByNationalClientsSummaryData> serverResponse) {
        stub(context).getVisitsByNationalClients(Utils.getHeader(context), startDate, endDate, producerId, client, month, year)
                .enqueue(new FirstElement<VisitsByNationalClientsSummaryData>(serverResponse));
    }

    @Override
    public void getNationalClientVisitDetails(Context context, String startDate, String endDate, String producerId, String client,
            int month, int year, RPSResponse<VisitsByNationalClientsDetailsData> serverResponse) {
        stub(context).getNationalClientVisitDetails(Utils.getHeader(context), startDate, endDate, producerId, client, month, year)
                .enqueue(new FirstElement<VisitsByNationalClientsDetailsData>(serverResponse));
    }

    @Override
    public void getCallReportByCRM(Context context, String startDate, String endDate, String producerId, String crmName,
            int month, int year, RPSResponse<CallReportsByCRMSummaryData> serverResponse) {
        stub(context).getCallReportByCRM(Utils.getHeader(context), startDate, endDate, producerId, crmName, month, year)
                .enqueue(new FirstElement<CallReportsByCRMSummaryData>(serverResponse));
    }

    @Override
    public void getCRMCallReportDetails(Context context, String startDate, String endDate, String producerId, String crmName,
            int month, int year, RPSResponse<CallReportsByCRMDetailsData> serverResponse) {
        stub(context).getCRMCallReportDetails(Utils.getHeader(context), startDate, endDate, producerId, crmName, month, year)
                .enqueue(new FirstElement<CallReportsByCRMDetailsData>(serverResponse));
    }

    @Override
    public void getTopThirtyNCByCRM(Context context, String startDate, String endDate, String producerId, String crmName,
            int month, int year, RPSResponse<CallReportsByCRMSummaryData> serverResponse) {
        // The reply shares CallReportsByCRMSummaryData with getCallReportByCRM, so both are read
        // as General rows keyed by CRM plus month rows.
        stub(context).getTopThirtyNCByCRM(Utils.getHeader(context), startDate, endDate, producerId)
                .enqueue(new FirstElement<CallReportsByCRMSummaryData>(serverResponse));
    }

    /**
     * Creates a new stub proxy on every request from the client that ApiClient.getClient returns
     * for this context; this class caches nothing.
     */
    private ReportsStub stub(Context context) {
        return ApiClient.getClient(context).create(ReportsStub.class);
    }

    /**
     * Hands on the first element of a 2xx reply (null for an empty one); other replies, network
     * failures and bodies Gson cannot parse go to error.
     */
    private static class FirstElement<T> implements Callback<List<T>> {

        /**
         * The caller's listener; each call delivers exactly one of response or error to it.
         */
        private final RPSResponse<T> serverResponse;

        FirstElement(RPSResponse<T> serverResponse) {
            this.serverResponse = serverResponse;
        }

        @Override
        public void onResponse(Call<List<T>> call, Response<List<T>> response) {
            // A non-2xx status becomes a Throwable holding the HTTP reason phrase, so a 500 with
            // "Internal Server Error" reaches error with that message. The error body is never
            // read.
            if (!response.isSuccessful()) {
                onFailure(call, new Throwable(response.message()));
                // Without this return the listener would also get response with the null body
                // Retrofit gives failed replies, meaning two results for one call.
                return;
            }
            List<T> body = response.body();
            // A 204 reply or a JSON null gives a null body, and [] gives an empty one; both are
            // handed on as null. For [{A},{B}], A is handed on and B is dropped.
            serverResponse.response(body == null || body.isEmpty() ? null : body.get(0));
        }

        @Override
        public void onFailure(Call<List<T>> call, Throwable t) {
            // Reached from Retrofit for transport and parse failures, and from onResponse for HTTP
            // errors.
            serverResponse.error(t);
        }
    }
}
