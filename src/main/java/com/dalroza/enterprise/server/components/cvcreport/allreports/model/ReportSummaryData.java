package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of a report summary: Status, Message, and an Output holding the visits per key
 * ("General", one row type per report) and per month ("Month").
 */
public class ReportSummaryData<G> {

    @SerializedName("Status")
    String status;

    @SerializedName("Message")
    String message;

    @SerializedName("Output")
    Output<G> output;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Output<G> getOutput() {
        return output;
    }

    public static class Output<G> {

        @SerializedName("General")
        List<G> generalList;

        @SerializedName("Month")
        List<Month> monthList;

        public List<G> getGeneralList() {
            return generalList;
        }

        public List<Month> getMonthList() {
            return monthList;
        }
    }

    /**
     * A visit count; each report's General row adds its key.
     */
    public static class Visits {

        @SerializedName("Visits")
        int visits;

        public int getVisits() {
            return visits;
        }
    }

    /**
     * The visits of one month (1-12) of a year.
     */
    public static class Month extends Visits {

        @SerializedName("Month")
        int month;

        @SerializedName("Year")
        int year;

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }
    }
}
