/*
 * Maps the per-division visits summary, whose General rows carry a DivisionId string next to the
 * inherited Visits count.
 */
package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

/**
 * Visits per division (branch) and per month.
 */
public class RPSTotalVisitSummaryData extends ReportSummaryData<RPSTotalVisitSummaryData.General> {

    public static class General extends Visits {

        @SerializedName("DivisionId")
        String divisionId;

        public String getDivisionId() {
            return divisionId;
        }
    }
}
