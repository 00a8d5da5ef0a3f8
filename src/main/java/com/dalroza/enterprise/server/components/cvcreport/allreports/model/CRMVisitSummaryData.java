package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

/**
 * CRM visits per state ("<state name> - <state>") and per month.
 */
public class CRMVisitSummaryData extends ReportSummaryData<CRMVisitSummaryData.General> {

    public static class General extends Visits {

        @SerializedName("State")
        String state;

        public String getState() {
            return state;
        }
    }
}
