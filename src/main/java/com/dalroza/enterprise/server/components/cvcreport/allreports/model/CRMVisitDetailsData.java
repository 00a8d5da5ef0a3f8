package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

/**
 * The CRM visits of a state, or of a month.
 */
public class CRMVisitDetailsData extends ReportDetailsData<ReportDetailsData.Detail> {
}
