/*
 * Maps the national client visits summary, whose General rows add a membership key to the
 * inherited visit count.
 */
package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

/**
 * Visits per national client (membership) and per month.
 */
public class VisitsByNationalClientsSummaryData extends ReportSummaryData<VisitsByNationalClientsSummaryData.General> {

    public static class General extends Visits {

        /**
         * The JSON key is Membership; the field and getter call it the national client.
         */
        @SerializedName("Membership")
        String nationalClient;

        public String getNationalClient() {
            return nationalClient;
        }
    }
}
