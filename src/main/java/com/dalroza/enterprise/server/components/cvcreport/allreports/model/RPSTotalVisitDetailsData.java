package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

/**
 * The visits of a division (branch), or of a month.
 */
public class RPSTotalVisitDetailsData extends ReportDetailsData<RPSTotalVisitDetailsData.Detail> {

    public static class Detail extends DivisionDetail {
    }
}
