package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

/**
 * CVC coded visits per coded type and per month.
 */
public class CVCCodedVisitsSummaryData extends ReportSummaryData<CVCCodedVisitsSummaryData.General> {

    public static class General extends Visits {

        @SerializedName("CodedType")
        String codedType;

        public String getCodedType() {
            return codedType;
        }
    }
}
