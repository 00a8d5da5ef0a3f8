/*
 * Implements CallReport by turning each request into an asynchronous Retrofit call and translating
 * the outcome into the caller's RPSResponse callback. Each method builds its Retrofit client from
 * the Context, creates a CallReportStub and enqueues one call. It then reports either the parsed
 * body through response or a Throwable through error. HTTP error statuses are folded into the same
 * error path as network failures, so a caller sees one of the two callbacks per request.
 */
package com.dalroza.enterprise.server.components.cvcreport.callreport.bo;

import android.content.Context;

import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.api.CallReport;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.CallReportResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.GetUnderWriterResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.SearchAgencyResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.stub.CallReportStub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CallReportBO implements CallReport {

    @Override
    public void getUnderWriter(Context context, String authToken, final RPSResponse<List<GetUnderWriterResponse>> underWriterResponse) {
        // The client and stub are rebuilt on every call and nothing is kept in fields, so the
        // class holds no state and any instance serves any request.
        Retrofit retrofit = ApiClient.getClient(context);
        CallReportStub reportStub = retrofit.create(CallReportStub.class);

        reportStub.getUnderWriter(authToken).enqueue(new Callback<List<GetUnderWriterResponse>>() {
            @Override
            public void onResponse(Call<List<GetUnderWriterResponse>> call,
                                   Response<List<GetUnderWriterResponse>> response) {
                // isSuccessful covers 2xx codes. A successful response can still carry a null
                // body, for example on 204, and that null is passed straight to the caller.
                if (response.isSuccessful()) {
                    underWriterResponse.response(response.body());
                } else {
                    // Non-2xx statuses call this callback's own onFailure with the HTTP reason
                    // phrase as the message. The status code and error body are not forwarded to
                    // the caller.
                    onFailure(call, new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<List<GetUnderWriterResponse>> call, Throwable t) {
                underWriterResponse.error(t);
            }
        });
    }

    @Override
    public void searchAgency(Context context, String authToken, String agencyName, final RPSResponse<List<SearchAgencyResponse>> searchAgencyResponse) {
        Retrofit retrofit = ApiClient.getClient(context);
        CallReportStub reportStub = retrofit.create(CallReportStub.class);

        reportStub.searchAgencyResponse(authToken, agencyName).enqueue(new Callback<List<SearchAgencyResponse>>() {
            @Override
            public void onResponse(Call<List<SearchAgencyResponse>> call,
                                   Response<List<SearchAgencyResponse>> response) {
                if (response.isSuccessful()) {
                    searchAgencyResponse.response(response.body());
                } else {
                    onFailure(call, new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<List<SearchAgencyResponse>> call, Throwable t) {
                searchAgencyResponse.error(t);
            }
        });
    }

    @Override
    public void getCallReportByProducer(Context context, String authToken, Date startDate, Date endDate, String sId, String reportType, final RPSResponse<List<CallReportResponse>> producerResponse) {
        Retrofit retrofit = ApiClient.getClient(context);
        CallReportStub reportStub = retrofit.create(CallReportStub.class);

        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // The pattern gives a two-digit month, a two-digit day and a four-digit year with no
        // separators, in the default time zone. A null Date fails in format before any request is
        // sent.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyy");
        reportStub.getCallReportByProducer(authToken, simpleDateFormat.format(startDate),simpleDateFormat.format(endDate), sId, reportType).enqueue(new Callback<List<CallReportResponse>>() {
            @Override
            public void onResponse(Call<List<CallReportResponse>> call, Response<List<CallReportResponse>> response) {
                if (response.isSuccessful()) {
                    producerResponse.response(response.body());
                } else {
                    onFailure(call, new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<List<CallReportResponse>> call, Throwable t) {
                producerResponse.error(t);
            }
        });
    }

    @Override
    public void getCallReportByAgency(Context context, String authToken, Date startDate, Date endDate, String producerId, String reportedType, final RPSResponse<List<CallReportResponse>> agencyResponse) {
        Retrofit retrofit = ApiClient.getClient(context);
        CallReportStub reportStub = retrofit.create(CallReportStub.class);

        // Same pattern as getCallReportByProducer, so both reports send dates in one format;
        // changing it in only one method would make the two requests disagree.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyy");
        reportStub.getCallReportByAgency(authToken, simpleDateFormat.format(startDate),simpleDateFormat.format(endDate), producerId, reportedType).enqueue(new Callback<List<CallReportResponse>>() {
            @Override
            public void onResponse(Call<List<CallReportResponse>> call, Response<List<CallReportResponse>> response) {
                if (response.isSuccessful()) {
                    agencyResponse.response(response.body());
                } else {
                    onFailure(call, new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<List<CallReportResponse>> call, Throwable t) {
                agencyResponse.error(t);
            }
        });
    }
}
