/*
 * Holds the request body for saveOrUpdateMeetingSummary. Each @SerializedName sets the Gson JSON
 * key for its field, so underwriterName is sent as "UnderwriterName" and sID as "SID". Most keys
 * are capitalized, but "toEmail" stays lower camel case as the server expects it. Every field is a
 * String, including EmailSent. There are no getters or setters, so the values are fixed by the
 * constructor.
 */
package com.dalroza.enterprise.server.components.marketinglibrary.model;

import com.google.gson.annotations.SerializedName;

public class SummaryRequest {
    @SerializedName("UnderwriterName")
    String underwriterName;
    @SerializedName("SelectedResources")
    String selectedResources;
    @SerializedName("AgencyType")
    String agencyType;
    @SerializedName("UserName")
    String userName;
    @SerializedName("VisitedAgencyId")
    String visitedAgencyId;
    @SerializedName("SID")
    String sID;
    @SerializedName("UserEmail")
    String userEmail;
    @SerializedName("Notes")
    String notes;
    @SerializedName("toEmail")
    String toEmail;
    @SerializedName("AgencyEmail")
    String agencyEmail;
    @SerializedName("AgencyName")
    String agencyName;
    @SerializedName("UnderwriterDesg")
    String underwriterDesg;
    @SerializedName("EmailSent")
    String emailSent;

    /**
     * All thirteen parameters are Strings in the same order as the field declarations. Because
     * they share a type, the compiler cannot catch two arguments passed in swapped positions.
     */
    public SummaryRequest(String underwriterName, String selectedResources, String agencyType, String userName,
                          String visitedAgencyId, String sID, String userEmail, String notes, String toEmail,
                          String agencyEmail, String agencyName, String underwriterDesg, String emailSent) {
        this.underwriterName = underwriterName;
        this.selectedResources = selectedResources;
        this.agencyType = agencyType;
        this.userName = userName;
        this.visitedAgencyId = visitedAgencyId;
        this.sID = sID;
        this.userEmail = userEmail;
        this.notes = notes;
        this.toEmail = toEmail;
        this.agencyEmail = agencyEmail;
        this.agencyName = agencyName;
        this.underwriterDesg = underwriterDesg;
        this.emailSent = emailSent;
    }
}
