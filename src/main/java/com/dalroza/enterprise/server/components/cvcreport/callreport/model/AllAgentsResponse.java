/*
 * Holds a status string and an Output block whose Detail array lists visit records. Each record is
 * a flat set of String fields for visitors, costs, dates, contact and outcome. Values are kept
 * exactly as received, and no field is parsed into a number or date. With no annotations, a
 * field-name-based JSON mapper binds keys equal to the field names, such as Producer_ID and
 * Estimated_Cost. Detail and Output are non-static inner classes, so creating one in Java code
 * needs an enclosing AllAgentsResponse.
 */
package com.dalroza.enterprise.server.components.cvcreport.callreport.model;

public class AllAgentsResponse {
    /**
     * Top-level status, separate from the Status field of each Detail entry.
     */
    private String Status;

    /**
     * The field shares its name with the inner type Output. Java keeps type and field names apart,
     * so this compiles, but the name Output in an expression inside this class refers to the
     * field.
     */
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
        // All three toString methods label their text ClassPojo rather than the class name, so log
        // lines do not show which type produced them.
        return "ClassPojo [Status = " + Status + ", Output = " + Output + "]";
    }
    /**
     * One visit record; every property is a String with a getter and setter, and unset fields are
     * null.
     */
    public class Detail {
        /**
         * The six visitor slots are separate fields, not a list, so at most six visitors fit and
         * unused slots stay null.
         */
        private String Visitor5;

        private String Visitor4;

        private String Visitor3;

        private String Visitor2;

        private String Visitor1;

        private String Producer_ID;

        private String Membership;

        /**
         * Estimated_Cost and Actual_Cost are text, so parse them before comparing or summing.
         */
        private String Estimated_Cost;

        /**
         * End_Date and Start_Date are text as well, and no format is enforced here.
         */
        private String End_Date;

        private String Actual_Cost;

        private String Visitor6;

        /**
         * id is the one lower-case field name, so the key it matches is id, not Id.
         */
        private String id;

        private String Name;

        private String Status;

        private String Start_Date;

        private String Rating;

        private String Contact_Person;

        private String Trip_Type;

        private String Results;

        private String Requested_By;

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

        @Override
        public String toString() {
            // Lists all twenty fields in declaration order; null values print as null.
            return "ClassPojo [Visitor5 = " + Visitor5 + ", Visitor4 = " + Visitor4 + ", Visitor3 = " + Visitor3 + ", Visitor2 = " + Visitor2 + ", Visitor1 = " + Visitor1 + ", Producer_ID = " + Producer_ID + ", Membership = " + Membership + ", Estimated_Cost = " + Estimated_Cost + ", End_Date = " + End_Date + ", Actual_Cost = " + Actual_Cost + ", Visitor6 = " + Visitor6 + ", id = " + id + ", Name = " + Name + ", Status = " + Status + ", Start_Date = " + Start_Date + ", Rating = " + Rating + ", Contact_Person = " + Contact_Person + ", Trip_Type = " + Trip_Type + ", Results = " + Results + ", Requested_By = " + Requested_By + "]";
        }
    }

    public class Output {
        /**
         * An array here, unlike the List in CallReportResponse.Output, so code moving rows between
         * the two models must convert.
         */
        private Detail[] Detail;

        /**
         * General and Month are plain strings carried beside the rows; nothing here derives them
         * from Detail.
         */
        private String General;

        private String Month;

        public Detail[] getDetail() {
            return Detail;
        }

        public void setDetail(Detail[] Detail) {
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
            // The array is concatenated through its default toString, which prints the array type
            // and a hash code rather than the Detail entries.
            return "ClassPojo [Detail = " + Detail + ", General = " + General + ", Month = " + Month + "]";
        }
    }
}
