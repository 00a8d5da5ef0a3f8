/*
 * Carries one visit, written and read by Gson under the annotated keys, so the same type serves
 * both as a request body and as a listed visit. Most fields have a getter and a setter. The id,
 * requester, producer id and both statuses are only set. The two inner types are non-static, so
 * code outside needs an enclosing request to build one, as in request.new Visitors().
 */
package com.dalroza.enterprise.server.components.cvc.schedulevisit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON body of a new or edited visit (an edit carries its VisitId), in the keys of a listed visit.
 */
public class ScheduleVisitRequest {
    @SerializedName("VisitId")
    String visitId;
    @SerializedName("TripType")
    String tripType;
    /**
     * Start and end are plain strings. Gson does not parse them, so their format is whatever the
     * caller writes.
     */
    @SerializedName("VisitStartDateTime")
    String visitStartDateTime;
    @SerializedName("VisitEndDateTime")
    String visitEndDateTime;
    @SerializedName("Objective")
    String objective;
    /**
     * The requester has the same shape as each visitor but sits in its own key, as a single object
     * rather than a list.
     */
    @SerializedName("Requester")
    Visitors requester;
    @SerializedName("Visitors")
    List<Visitors> visitors;
    @SerializedName("PrimaryContact")
    String primaryContact;
    /**
     * The primary contact is one string and the secondary contacts a list of strings, each sent as
     * given.
     */
    @SerializedName("SecondaryContacts")
    List<String> secondaryContacts;
    @SerializedName("ProducerId")
    String producerId;
    /**
     * Status and VisitStatus are separate keys with separate setters, and setting one leaves the
     * other as it was.
     */
    @SerializedName("Status")
    String status;
    @SerializedName("VisitStatus")
    String visitStatus;
    /**
     * These two keys are lower case, unlike the rest, so they must be matched exactly as written.
     */
    @SerializedName("result")
    Result result;
    @SerializedName("agencyName")
    String agencyName;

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

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public void setRequester(Visitors requester) {
        this.requester = requester;
    }

    public List<Visitors> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<Visitors> visitors) {
        this.visitors = visitors;
    }

    public String getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(String primaryContact) {
        this.primaryContact = primaryContact;
    }

    public List<String> getSecondaryContacts() {
        return secondaryContacts;
    }

    public void setSecondaryContacts(List<String> secondaryContacts) {
        this.secondaryContacts = secondaryContacts;
    }

    public void setProducerId(String producerId) {
        this.producerId = producerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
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

    /**
     * One person by name, email and SID, used for the requester and for each visitor. Its keys
     * differ from the visitor picker's EmailID and Sid, so a picked user is copied field by field.
     */
    public class Visitors {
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
     * The outcome of a visit as a rating and a description, both plain strings under lower-case
     * keys.
     */
    public class Result {
        @SerializedName("resultRating")
        String resultRating;
        @SerializedName("resultDescription")
        String resultDescription;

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
}
