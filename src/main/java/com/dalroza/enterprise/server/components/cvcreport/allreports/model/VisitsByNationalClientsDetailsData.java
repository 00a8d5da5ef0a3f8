package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

/**
 * The visits of a national client (membership), or of a month.
 */
public class VisitsByNationalClientsDetailsData extends ReportDetailsData<VisitsByNationalClientsDetailsData.Detail> {

    public static class Detail extends ReportDetailsData.Detail {

        @SerializedName("Membership")
        String nationalClient;

        public String getNationalClient() {
            return nationalClient;
        }
    }
}
