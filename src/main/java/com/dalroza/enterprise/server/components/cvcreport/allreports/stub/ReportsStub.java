/*
 * Declares the Retrofit endpoint contract for the visit and call-report queries. Each method maps
 * to one HTTP GET on a relative path under RPSDM/api/IIDM. The token goes in the Authorization
 * header and the filters go in as query parameters. Most endpoints are declared twice, once
 * returning summary rows and once returning detail rows, so the model type the caller picks
 * decides how the same JSON body is parsed. An implementation comes from Retrofit.create, and each
 * returned Call must be executed or enqueued before any data is fetched.
 */
package com.dalroza.enterprise.server.components.cvcreport.allreports.stub;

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

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ReportsStub {

    /**
     * Shares its path and parameters with getCVCCodedVisitDetails, and only the element type of
     * the parsed list differs, so the server's rows must fit CVCCodedVisitsSummaryData for this
     * call to give useful objects. month and year are primitive ints, so they are always sent,
     * while Retrofit leaves a null String filter out of the query string.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCCodedVisitData")
    Call<List<CVCCodedVisitsSummaryData>> getCVCCodedVisits(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("codedType") String codedType,
            @Query("month") int month,
            @Query("year") int year);

    /**
     * Detail variant of the coded-visit query, narrowed by codedType; moving between summary and
     * detail never changes the request, only how the response is mapped.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCCodedVisitData")
    Call<List<CVCCodedVisitDetailsData>> getCVCCodedVisitDetails(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("codedType") String codedType,
            @Query("month") int month,
            @Query("year") int year);

    /**
     * Filters by divisionId instead of codedType; like getRPSTotalVisitDetails it reads
     * GetCVCCRMData, but this form binds each element to RPSTotalVisitSummaryData.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCCRMData")
    Call<List<RPSTotalVisitSummaryData>> getRPSTotalVisits(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("divisionId") String divisionId,
            @Query("month") int month,
            @Query("year") int year);

    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCCRMData")
    Call<List<RPSTotalVisitDetailsData>> getRPSTotalVisitDetails(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("divisionId") String divisionId,
            @Query("month") int month,
            @Query("year") int year);

    /**
     * Filters by crmName. The same path and parameters are used by getCRMCallReportDetails and
     * getTopThirtyNCByCRMDetails, which differ from this one only in the declared result type.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCVisitByCRM")
    Call<List<CallReportsByCRMSummaryData>> getCallReportByCRM(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("crmName") String crmName,
            @Query("month") int month,
            @Query("year") int year);

    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCVisitByCRM")
    Call<List<CallReportsByCRMDetailsData>> getCRMCallReportDetails(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("crmName") String crmName,
            @Query("month") int month,
            @Query("year") int year);

    /**
     * The state parameter narrows GetCVCCRMVisitData. The String is sent as given, with no checks
     * beyond Retrofit's URL encoding.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCCRMVisitData")
    Call<List<CRMVisitSummaryData>> getCRMVisits(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("state") String state,
            @Query("month") int month,
            @Query("year") int year);

    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCCRMVisitData")
    Call<List<CRMVisitDetailsData>> getCRMVisitDetails(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("state") String state,
            @Query("month") int month,
            @Query("year") int year);

    /**
     * client selects a national client; a null value drops the parameter from the URL rather than
     * sending an empty one.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCNationalClientVisitData")
    Call<List<VisitsByNationalClientsSummaryData>>getVisitsByNationalClients(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("client") String client,
            @Query("month") int month,
            @Query("year") int year);

    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCNationalClientVisitData")
    Call<List<VisitsByNationalClientsDetailsData>>getNationalClientVisitDetails(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("client") String client,
            @Query("month") int month,
            @Query("year") int year);

    /**
     * The only query here without month, year or a name filter: it sends just the date range and
     * producerId, and its rows reuse CallReportsByCRMSummaryData, the type returned by
     * getCallReportByCRM.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetTopThirtyNCByCRM")
    Call<List<CallReportsByCRMSummaryData>> getTopThirtyNCByCRM(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId);

    /**
     * Targets GetCVCVisitByCRM with exactly the parameters and result type of
     * getCRMCallReportDetails, so both methods build the same request for the same arguments.
     */
    @Headers({ "Content-Type: application/json" })
    @GET("RPSDM/api/IIDM/GetCVCVisitByCRM")
    Call<List<CallReportsByCRMDetailsData>> getTopThirtyNCByCRMDetails(
            @Header("Authorization") String authToken,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("producerId") String producerId,
            @Query("crmName") String crmName,
            @Query("month") int month,
            @Query("year") int year);
}
