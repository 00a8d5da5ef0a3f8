/*
 * Lists the report kinds the report screens can open, each paired with the display name that
 * getModuleName returns. FilterActivity switches on these values to choose which fragment to show.
 */
package com.dalroza.enterprise.client.cvcreport.common;

public enum CVCReportType {

    CRM_VISITS("CRM Visits"),
    CVC_CODED_VISITS("CVC Coded Visits"),
    RPS_TOTAL_VISITS("Call Reports by Branch"),
    VISITS_BY_NATIONAL_CLIENTS("Call Reports by Membership"),
    CALL_REPORTS_BY_CRM("Call Reports By CRM"),
    CALL_REPORTS("Call Reports"),
    SUBMISSION_TO_BOUND("Submission to Bound"),
    TOP_THIRTY("Top 30"),
    REPORT_DETAIL("Report Detail");

    private final String moduleName;

    private CVCReportType(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
