/*
 * Maps the JSON envelope of a report's details reply for Gson, which fills fields by their
 * SerializedName keys, not their Java names. The type parameter D picks the visit row class:
 * Detail itself, or a subclass adding DivisionId or Membership. Gson resolves D from a concrete
 * subclass's extends clause, so replies must be parsed as one of those subclasses; as a raw
 * ReportDetailsData the rows would come back as maps. Nothing here validates input, and a key
 * missing from the JSON leaves its field null.
 */
package com.dalroza.enterprise.server.components.cvcreport.allreports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of a report's details: Status, Message, and an Output holding the visits ("Detail").
 * The visit keys are those of the call report details.
 */
public class ReportDetailsData<D> {

    /**
     * Status and Message are kept as the server's strings; nothing in these classes interprets
     * them.
     */
    @SerializedName("Status")
    String status;

    @SerializedName("Message")
    String message;

    /**
     * Null when the reply has no Output key, so callers check it before calling getDetailList.
     */
    @SerializedName("Output")
    Output<D> output;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Output<D> getOutput() {
        return output;
    }

    public static class Output<D> {

        /**
         * Null when Output has no Detail key, and an empty list when Detail is [].
         */
        @SerializedName("Detail")
        List<D> detailList;

        public List<D> getDetailList() {
            return detailList;
        }
    }

    /**
     * One visit. Start_Date is "yyyy-MM-dd'T'HH:mm:ss".
     */
    public static class Detail {

        @SerializedName("Name")
        String name;

        @SerializedName("Producer_ID")
        String producerId;

        @SerializedName("Status")
        String status;

        /**
         * Kept as text; no date parsing or time zone handling happens in this class.
         */
        @SerializedName("Start_Date")
        String startDate;

        @SerializedName("Requested_By")
        String requestedBy;

        @SerializedName("Trip_Type")
        String tripType;

        @SerializedName("City")
        String city;

        @SerializedName("State")
        String state;

        @SerializedName("Primary_Contact")
        String primaryContact;

        @SerializedName("Secondary_Contact")
        String secondaryContact;

        /**
         * Visitors arrive as six separate keys, Visitor1 to Visitor6, not as an array; a slot
         * absent from the JSON stays null.
         */
        @SerializedName("Visitor1")
        String visitor1;

        @SerializedName("Visitor2")
        String visitor2;

        @SerializedName("Visitor3")
        String visitor3;

        @SerializedName("Visitor4")
        String visitor4;

        @SerializedName("Visitor5")
        String visitor5;

        @SerializedName("Visitor6")
        String visitor6;

        /**
         * A string rather than a number, kept exactly as the server sends it.
         */
        @SerializedName("Rating")
        String rating;

        @SerializedName("Results")
        String results;

        public String getName() {
            return name;
        }

        public String getProducerId() {
            return producerId;
        }

        public String getStatus() {
            return status;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getRequestedBy() {
            return requestedBy;
        }

        public String getTripType() {
            return tripType;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPrimaryContact() {
            return primaryContact;
        }

        public String getSecondaryContact() {
            return secondaryContact;
        }

        public String getVisitor1() {
            return visitor1;
        }

        public String getVisitor2() {
            return visitor2;
        }

        public String getVisitor3() {
            return visitor3;
        }

        public String getVisitor4() {
            return visitor4;
        }

        public String getVisitor5() {
            return visitor5;
        }

        public String getVisitor6() {
            return visitor6;
        }

        public String getRating() {
            return rating;
        }

        public String getResults() {
            return results;
        }
    }

    /**
     * A visit with the division it was made for.
     */
    public static class DivisionDetail extends Detail {

        /**
         * Both the RPS total visit details and the CRM call report details rows extend this class
         * to gain this key.
         */
        @SerializedName("DivisionId")
        String divisionId;

        public String getDivisionId() {
            return divisionId;
        }
    }
}
