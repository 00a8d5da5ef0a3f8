/*
 * Describes each element of the list that CallReportBO hands to callers: a Status string and an
 * Output holding General, Month and a list of Detail visit records. Every field carries
 * @SerializedName, so Gson binds JSON keys to the annotated names whatever the Java field is
 * called, which lets the camelCase state, city and contact fields read capitalised keys. Detail
 * has the twenty String properties of AllAgentsResponse.Detail plus four location and contact
 * fields. Absent keys leave fields null, and all values, costs and dates included, stay strings.
 */
package com.dalroza.enterprise.server.components.cvcreport.callreport.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CallReportResponse {
    /**
     * The annotation fixes the JSON key, so the Java field can be renamed without affecting
     * parsing, while editing the annotation value changes which key is read.
     */
    @SerializedName("Status")
    private String Status;

    /**
     * A missing or null Output key leaves this null, so callers must check it before reading
     * Detail.
     */
    @SerializedName("Output")
    private Output Output;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public Output getOutput() {
        return Output;
    }

    public void setOutput(Output Output) {
        this.Output = Output;
    }

    @Override
    public String toString() {
        // Output prints through its own toString, which expands every detail row.
        return "ClassPojo [Status = " + Status + ", Output = " + Output + "]";
    }

    /**
     * One visit row. The class is not static, so Java code that constructs one needs an enclosing
     * CallReportResponse, as in response.new Detail().
     */
    public class Detail {
        /**
         * Visitor keys run from 5 down to 1 here, with Visitor6 later; declaration order has no
         * effect on parsing, only on the toString text.
         */
        @SerializedName("Visitor5")
        private String Visitor5;

        @SerializedName("Visitor4")
        private String Visitor4;

        @SerializedName("Visitor3")
        private String Visitor3;

        @SerializedName("Visitor2")
        private String Visitor2;

        @SerializedName("Visitor1")
        private String Visitor1;

        @SerializedName("Producer_ID")
        private String Producer_ID;

        @SerializedName("Membership")
        private String Membership;

        @SerializedName("Estimated_Cost")
        private String Estimated_Cost;

        @SerializedName("End_Date")
        private String End_Date;

        @SerializedName("Actual_Cost")
        private String Actual_Cost;

        @SerializedName("Visitor6")
        private String Visitor6;

        /**
         * id is the only lower-case key in this class.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("Name")
        private String Name;

        /**
         * Record-level status, read from the Status key inside each Detail object and distinct
         * from the top-level Status.
         */
        @SerializedName("Status")
        private String Status;

        @SerializedName("Start_Date")
        private String Start_Date;

        @SerializedName("Rating")
        private String Rating;

        @SerializedName("Contact_Person")
        private String Contact_Person;

        @SerializedName("Trip_Type")
        private String Trip_Type;

        @SerializedName("Results")
        private String Results;

        @SerializedName("Requested_By")
        private String Requested_By;

        /**
         * These four fields are package-private with camelCase names, and the annotations map them
         * to State, City, Primary_Contact and Secondary_Contact. Code in the same package can set
         * them directly without the setters.
         */
        @SerializedName("State")
        String state;

        @SerializedName("City")
         String city;

        @SerializedName("Primary_Contact")
         String primaryContact;

        @SerializedName("Secondary_Contact")
         String secondaryContact;

        public String getVisitor5() {
            return Visitor5;
        }

        public void setVisitor5(String Visitor5) {
            this.Visitor5 = Visitor5;
        }

        public String getVisitor4() {
            return Visitor4;
        }

        public void setVisitor4(String Visitor4) {
            this.Visitor4 = Visitor4;
        }

        public String getVisitor3() {
            return Visitor3;
        }

        public void setVisitor3(String Visitor3) {
            this.Visitor3 = Visitor3;
        }

        public String getVisitor2() {
            return Visitor2;
        }

        public void setVisitor2(String Visitor2) {
            this.Visitor2 = Visitor2;
        }

        public String getVisitor1() {
            return Visitor1;
        }

        public void setVisitor1(String Visitor1) {
            this.Visitor1 = Visitor1;
        }

        public String getProducer_ID() {
            return Producer_ID;
        }

        public void setProducer_ID(String Producer_ID) {
            this.Producer_ID = Producer_ID;
        }

        public String getMembership() {
            return Membership;
        }

        public void setMembership(String Membership) {
            this.Membership = Membership;
        }

        public String getEstimated_Cost() {
            return Estimated_Cost;
        }

        public void setEstimated_Cost(String Estimated_Cost) {
            this.Estimated_Cost = Estimated_Cost;
        }

        public String getEnd_Date() {
            return End_Date;
        }

        public void setEnd_Date(String End_Date) {
            this.End_Date = End_Date;
        }

        public String getActual_Cost() {
            return Actual_Cost;
        }

        public void setActual_Cost(String Actual_Cost) {
            this.Actual_Cost = Actual_Cost;
        }

        public String getVisitor6() {
            return Visitor6;
        }

        public void setVisitor6(String Visitor6) {
            this.Visitor6 = Visitor6;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getStart_Date() {
            return Start_Date;
        }

        public void setStart_Date(String Start_Date) {
            this.Start_Date = Start_Date;
        }

        public String getRating() {
            return Rating;
        }

        public void setRating(String Rating) {
            this.Rating = Rating;
        }

        public String getContact_Person() {
            return Contact_Person;
        }

        public void setContact_Person(String Contact_Person) {
            this.Contact_Person = Contact_Person;
        }

        public String getTrip_Type() {
            return Trip_Type;
        }

        public void setTrip_Type(String Trip_Type) {
            this.Trip_Type = Trip_Type;
        }

        public String getResults() {
            return Results;
        }

        public void setResults(String Results) {
            this.Results = Results;
        }

        public String getRequested_By() {
            return Requested_By;
        }

        public void setRequested_By(String Requested_By) {
            this.Requested_By = Requested_By;
        }

        /**
         * Getters for the four added fields use camelCase names, unlike the underscore names of
         * the other properties.
         */
        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPrimaryContact() {
            return primaryContact;
        }

        public void setPrimaryContact(String primaryContact) {
            this.primaryContact = primaryContact;
        }

        public String getSecondaryContact() {
            return secondaryContact;
        }

        public void setSecondaryContact(String secondaryContact) {
            this.secondaryContact = secondaryContact;
        }

        @Override
        public String toString() {
            // Prints the twenty original fields in declaration order, then City before State and
            // the two contacts, with labels that drop the underscores. That order differs from the
            // field declarations, so read log values by label, not position.
            return "ClassPojo [Visitor5 = " + Visitor5 + ", Visitor4 = " + Visitor4 + ", Visitor3 = " + Visitor3 + ", Visitor2 = " + Visitor2 + ", Visitor1 = " + Visitor1 + ", Producer_ID = " + Producer_ID + ", Membership = " + Membership + ", Estimated_Cost = " + Estimated_Cost + ", End_Date = " + End_Date + ", Actual_Cost = " + Actual_Cost + ", Visitor6 = " + Visitor6 + ", id = " + id + ", Name = " + Name + ", Status = " + Status + ", Start_Date = " + Start_Date + ", Rating = " + Rating + ", Contact_Person = " + Contact_Person + ", Trip_Type = " + Trip_Type + ", Results = " + Results + ", Requested_By = " + Requested_By + ", City = " + city + ", State = " +state+", Primary Contact = "+primaryContact+", Secondary Contact = "+secondaryContact+"]";
        }
    }

    /**
     * Wrapper for the report body; General and Month travel beside the rows as plain strings.
     */
    public class Output {
        /**
         * A List, so Gson fills it from a JSON array and callers can iterate it directly. An empty
         * array gives an empty list, and a missing key gives null.
         */
        @SerializedName("Detail")
        private List<Detail> Detail;

        @SerializedName("General")
        private String General;

        @SerializedName("Month")
        private String Month;

        public List<Detail> getDetail() {
            return Detail;
        }

        public void setDetail(List<Detail> Detail) {
            this.Detail = Detail;
        }

        public String getGeneral() {
            return General;
        }

        public void setGeneral(String General) {
            this.General = General;
        }

        public String getMonth() {
            return Month;
        }

        public void setMonth(String Month) {
            this.Month = Month;
        }

        @Override
        public String toString() {
            // Concatenating the list uses the collection's toString, which prints each Detail
            // through its own toString inside brackets.
            return "ClassPojo [Detail = " + Detail + ", General = " + General + ", Month = " + Month + "]";
        }
    }
}
