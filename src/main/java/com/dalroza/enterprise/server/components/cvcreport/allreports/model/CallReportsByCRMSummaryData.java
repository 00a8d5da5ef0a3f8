/*
 * Maps the CRM visits summary, whose General rows add the CRM key to the inherited visit count.
 */
package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

/**
 * Visits per CRM and per month.
 */
public class CallReportsByCRMSummaryData extends ReportSummaryData<CallReportsByCRMSummaryData.General> {

    public static class General extends Visits {

        /**
         * Holds the row's CRM key, not a count; the count is the inherited visits.
         */
        @SerializedName("CRM")
        String crmVisits;

        public String getCRMVisits() {
            return crmVisits;
        }
    }
}
