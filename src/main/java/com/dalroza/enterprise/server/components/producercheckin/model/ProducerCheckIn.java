/*
 * Gson-mapped producer check-in, used in both directions: the app fills it through the setters and
 * sends it, and the server's list of check-ins is read back through the getters. VisitingCard has
 * only a setter and VisitingCardPath only a getter, matching the send and list directions.
 * VisitType likewise has only a setter.
 */
package com.dalroza.enterprise.server.components.producercheckin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One producer check-in: sent when saved (with the business card as Base64 in VisitingCard) and
 * listed back with the card's URL in VisitingCardPath. Checkin is a date and time text.
 */
public class ProducerCheckIn implements Serializable {
    /**
     * Kept as text, like every field here, including the id-like fields, phone, zip and flag, so
     * values pass through as the server formats them.
     */
    @SerializedName("Id")
    String id;
    @SerializedName("Producer")
    String producer;
    @SerializedName("Contact")
    String contact;
    @SerializedName("Email")
    String email;
    @SerializedName("Phone")
    String phone;
    /**
     * No parsing is done here; the text is stored and sent as it stands.
     */
    @SerializedName("Checkin")
    String checkin;
    @SerializedName("Address")
    String address;
    @SerializedName("State")
    String state;
    @SerializedName("City")
    String city;
    @SerializedName("Zip")
    String zip;
    @SerializedName("Comments")
    String comments;
    @SerializedName("VisitId")
    String visitId;
    @SerializedName("LoginId")
    String loginId;
    @SerializedName("VisitType")
    String visitType;
    /**
     * Base64 image text can be large. Gson writes it into the JSON body when it is set and omits
     * it when it is null, since Gson skips null fields by default.
     */
    @SerializedName("VisitingCard")
    String visitingCard;
    /**
     * Has no setter, so a record the app builds leaves it null unless it was read from JSON.
     */
    @SerializedName("VisitingCardPath")
    String visitingCardPath;
    /**
     * A text flag rather than a boolean; no values are checked here.
     */
    @SerializedName("ActiveFlag")
    String activeFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public void setVisitingCard(String visitingCard) {
        this.visitingCard = visitingCard;
    }

    public String getVisitingCardPath() {
        return visitingCardPath;
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }
}
