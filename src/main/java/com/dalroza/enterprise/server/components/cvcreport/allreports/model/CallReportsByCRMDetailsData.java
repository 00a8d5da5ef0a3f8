package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

/**
 * The visits of a CRM, or of a month.
 */
public class CallReportsByCRMDetailsData extends ReportDetailsData<CallReportsByCRMDetailsData.Detail> {

    public static class Detail extends DivisionDetail {
    }
}
