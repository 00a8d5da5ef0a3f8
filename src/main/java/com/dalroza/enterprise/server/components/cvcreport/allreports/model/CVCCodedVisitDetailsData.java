package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

/**
 * The CVC coded visits of a coded type, or of a month.
 */
public class CVCCodedVisitDetailsData extends ReportDetailsData<ReportDetailsData.Detail> {
}
