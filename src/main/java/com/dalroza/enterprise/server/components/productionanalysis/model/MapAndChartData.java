package com.dalroza.enterprise.server.components.productionanalysis.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the map and visits response. Output holds the visits and new revenue per month
 * for the chart, the accompanied visitors of the month, and the agencies visited in the month
 * for the visit map.
 */
public class MapAndChartData {

    @SerializedName("Output")
    OutputObj output;

    @SerializedName("Message")
    String message;

    @SerializedName("Status")
    String status;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MapAndChartData.OutputObj getOutput() {
        return output;
    }

    public class OutputObj {
        @SerializedName("VisitsPerMonth")
        List<MapAndChartData.VisitPerMonth> visitList;

        @SerializedName("AccompaniedVisitors")
        List<MapAndChartData.AccompaniedVisitors> accompaniedVisitorsList;

        @SerializedName("VisitMap")
        List<MapAndChartData.VisitMap> visitMapList;

        public List<VisitPerMonth> getVisitList() {
            return visitList;
        }

        public List<AccompaniedVisitors> getAccompaniedVisitorsList() {
            return accompaniedVisitorsList;
        }

        public List<VisitMap> getVisitMapList() {
            return visitMapList;
        }
    }

    /**
     * One month of the chart. Month is the month's number ("1" to "12"), and an empty NewRevenue
     * means no revenue was recorded that month.
     */
    public class VisitPerMonth {
        @SerializedName("Month")
        String month;

        @SerializedName("Year")
        String year;

        @SerializedName("Visits")
        int visits;

        @SerializedName("NewRevenue")
        String newRevenue;

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }

        public int getVisits() {
            return visits;
        }

        public String getNewRevenue() {
            return newRevenue;
        }
    }

    /**
     * One visit made with a companion. VisitDate is in yyyy-MM-dd'T'HH:mm:ss form.
     */
    public class AccompaniedVisitors {
        @SerializedName("AgencyName")
        String agencyName;

        @SerializedName("VisitDate")
        String visitDate;

        @SerializedName("VisitorName")
        String visitorName;

        public String getAgencyName() {
            return agencyName;
        }

        public String getVisitDate() {
            return visitDate;
        }

        public String getVisitorName() {
            return visitorName;
        }
    }

    /**
     * One agency visited in the month, with its position, its visit count and the new revenue it
     * brought that month.
     */
    public class VisitMap {
        @SerializedName("AgencyName")
        String agencyName;

        @SerializedName("Latitude")
        double latitude;

        @SerializedName("Longitude")
        double longitude;

        @SerializedName("Visits")
        String visits;

        @SerializedName("NewRevenue")
        float newRevenue;

        public String getAgencyName() {
            return agencyName;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getVisits() {
            return visits;
        }

        public float getNewRevenue() {
            return newRevenue;
        }
    }
}
