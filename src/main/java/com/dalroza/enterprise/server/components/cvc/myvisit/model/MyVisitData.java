/*
 * Holds the JSON that the visit endpoints return, with Gson mapping each field from the key named
 * in its @SerializedName annotation. One MyVisitData wraps a status, a message and an "Output"
 * list of Visit records, and each Visit nests its Visitors, an Approver and a Result. All nested
 * types are non-static inner classes, so Java code that builds one needs an outer instance, as in
 * new MyVisitData().new Visit(). Every field is exposed through plain getters and setters that
 * neither copy nor check the values they pass.
 */
package com.dalroza.enterprise.server.components.cvc.myvisit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyVisitData implements Serializable{
    /**
     * ProducerVisitBO compares this to the statusSuccess string resource, and any other value,
     * null included, counts as not successful.
     */
    @SerializedName("Status")
    String status;
    /**
     * Server text for the outcome; ProducerVisitBO also fills it with the HTTP reason phrase when
     * the response body is null or an empty list.
     */
    @SerializedName("Message")
    String message;
    /**
     * Read from the "Output" key and left null when that key is absent, so check it before
     * iterating.
     */
    @SerializedName("Output")
    List<Visit> visitList;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Visit> getVisitList() {
        return visitList;
    }

    public void setVisitList(List<Visit> visitList) {
        this.visitList = visitList;
    }


    /**
     * One visit record: dates, cost, the time-zone offset and the IsAJG value all arrive as
     * strings and must be parsed by whoever reads them.
     */
    public class Visit implements Serializable{

        @SerializedName("VisitId")
        String visitId;
        @SerializedName("TripType")
        String tripType;
        @SerializedName("VisitStartDateTime")
        String visitStartDateTime;
        @SerializedName("VisitEndDateTime")
        String visitEndDateTime;
        @SerializedName("EstimatedCost")
        String estimatedCost;
        @SerializedName("Objective")
        String objective;
        /**
         * Typed as Object, so Gson builds whatever the JSON holds there: a string, a number, a
         * boolean, or a map or list for nested JSON.
         */
        @SerializedName("Requester")
        Object requester;
        /**
         * Structured visitor entries; VisitorNames further down is a separate single string and is
         * not built from this list.
         */
        @SerializedName("Visitors")
        List<Visitors> visitorsList;
        @SerializedName("PrimaryContact")
        String primaryContact;
        /**
         * Unlike PrimaryContact, which is one string, the secondary contacts come as a JSON array
         * of strings.
         */
        @SerializedName("SecondaryContacts")
        List<String> secondaryContactList;
        @SerializedName("ProducerId")
        String producerId;
        @SerializedName("Status")
        String status;
        @SerializedName("VisitStatus")
        String visitStatus;
        @SerializedName("Flag")
        String flag;
        /**
         * Uses the lowercase key "result", unlike the capitalised keys around it; its keys match
         * UpdateVisitRequest.Result, so values read here can be copied into an update request.
         */
        @SerializedName("result")
        Result result;
        @SerializedName("agencyName")
        String agencyName;
        /**
         * A primitive, so a missing or null "IsEditable" leaves it false rather than null.
         */
        @SerializedName("IsEditable")
        boolean isEditable;
        @SerializedName("SendMeetingRequest")
        String sendMeetingRequest;
        /**
         * Kept as text, so it must be converted to a number before any arithmetic on the start or
         * end times.
         */
        @SerializedName("TimeZoneOffsetInMinutes")
        String timeZoneOffsetInMinutes;
        @SerializedName("VisitorNames")
        String visitorNames;
        @SerializedName("ContactPersons")
        String contactPersons;
        @SerializedName("Approver")
        Approver approver;
        @SerializedName("IsAJG")
        String isAJG;

        public String getVisitId() {
            return visitId;
        }

        public void setVisitId(String visitId) {
            this.visitId = visitId;
        }

        public String getTripType() {
            return tripType;
        }

        public void setTripType(String tripType) {
            this.tripType = tripType;
        }

        public String getVisitStartDateTime() {
            return visitStartDateTime;
        }

        public void setVisitStartDateTime(String visitStartDateTime) {
            this.visitStartDateTime = visitStartDateTime;
        }

        public String getVisitEndDateTime() {
            return visitEndDateTime;
        }

        public void setVisitEndDateTime(String visitEndDateTime) {
            this.visitEndDateTime = visitEndDateTime;
        }

        public String getEstimatedCost() {
            return estimatedCost;
        }

        public void setEstimatedCost(String estimatedCost) {
            this.estimatedCost = estimatedCost;
        }

        public String getObjective() {
            return objective;
        }

        public void setObjective(String objective) {
            this.objective = objective;
        }

        public Object getRequester() {
            return requester;
        }

        public void setRequester(Object requester) {
            this.requester = requester;
        }

        public List<Visitors> getVisitorsList() {
            return visitorsList;
        }

        public void setVisitorsList(List<Visitors> visitorsList) {
            this.visitorsList = visitorsList;
        }

        public String getPrimaryContact() {
            return primaryContact;
        }

        public void setPrimaryContact(String primaryContact) {
            this.primaryContact = primaryContact;
        }

        public List<String> getSecondaryContactList() {
            return secondaryContactList;
        }

        public void setSecondaryContactList(List<String> secondaryContactList) {
            this.secondaryContactList = secondaryContactList;
        }

        public String getProducerId() {
            return producerId;
        }

        public void setProducerId(String producerId) {
            this.producerId = producerId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVisitStatus() {
            return visitStatus;
        }

        public void setVisitStatus(String visitStatus) {
            this.visitStatus = visitStatus;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }

        public String getSendMeetingRequest() {
            return sendMeetingRequest;
        }

        public void setSendMeetingRequest(String sendMeetingRequest) {
            this.sendMeetingRequest = sendMeetingRequest;
        }

        public boolean getIsEditable() {
            return isEditable;
        }

        public void setIsEditable(boolean isEditable) {
            this.isEditable = isEditable;
        }

        public String getTimeZoneOffsetInMinutes() {
            return timeZoneOffsetInMinutes;
        }

        public void setTimeZoneOffsetInMinutes(String timeZoneOffsetInMinutes) {
            this.timeZoneOffsetInMinutes = timeZoneOffsetInMinutes;
        }

        public String getVisitorNames() {
            return visitorNames;
        }

        public void setVisitorNames(String visitorNames) {
            this.visitorNames = visitorNames;
        }

        public String getContactPersons() {
            return contactPersons;
        }

        public void setContactPersons(String contactPersons) {
            this.contactPersons = contactPersons;
        }

        public Approver getApprover() {
            return approver;
        }

        public void setApprover(Approver approver) {
            this.approver = approver;
        }

        public String getIsAJG() {
            return isAJG;
        }

        public void setIsAJG(String isAJG) {
            this.isAJG = isAJG;
        }

        /**
         * Two visits are equal when their producerId strings match, and visitId and every other
         * field are ignored, so a HashSet of visits keeps only one Visit per producer.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Visit visit = (Visit) o;
            // Throws NullPointerException when this visit's producerId is null, while a null
            // producerId on the other visit just gives false.
            return producerId.equals(visit.producerId);
        }

        /**
         * Hashes the single field that equals compares, which keeps the two consistent; it also
         * throws when producerId is null.
         */
        @Override
        public int hashCode() {
            return producerId.hashCode();
        }
    }

    /**
     * One person under "Visitors"; it has the same three keys as Approver but is a separate type,
     * so values must be copied field by field between them.
     */
    public class Visitors implements Serializable{
        @SerializedName("Name")
        String name;
        @SerializedName("EmailAddress")
        String emailAddress;
        @SerializedName("SID")
        String sid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

    /**
     * Outcome of a visit as read back; UpdateVisitRequest sends the same three keys through its
     * own Result class, not this one.
     */
    public class Result implements Serializable{
        @SerializedName("actualCost")
        String actualCost;
        @SerializedName("resultRating")
        String resultRating;
        @SerializedName("resultDescription")
        String resultDescription;

        public String getActualCost() {
            return actualCost;
        }

        public void setActualCost(String actualCost) {
            this.actualCost = actualCost;
        }

        public String getResultRating() {
            return resultRating;
        }

        public void setResultRating(String resultRating) {
            this.resultRating = resultRating;
        }

        public String getResultDescription() {
            return resultDescription;
        }

        public void setResultDescription(String resultDescription) {
            this.resultDescription = resultDescription;
        }
    }

    /**
     * The person under "Approver"; the field stays null when the JSON has no approver.
     */
    public class Approver implements Serializable{
        @SerializedName("Name")
        String name;
        @SerializedName("EmailAddress")
        String emailAddress;
        @SerializedName("SID")
        String sid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
