/*
 * Carries one contact change in the shape Gson writes it, each field under the key named in its
 * annotation. Every field has a setter and none has a getter. A caller fills in what the call
 * needs, and the rest stays null.
 */
package com.dalroza.enterprise.server.components.cvc.contact.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a contact add, update or delete (Flag "Delete"), in the keys of an agency's contact.
 */
public class ContactRequest {
    /**
     * The JSON key comes from the annotation, not the field name. A field can be renamed freely,
     * but each key string must match the server's exactly, including case, as in UNIQUEID.
     */
    @SerializedName("MasterBrokerID")
    String masterBrokerID;
    @SerializedName("Company")
    String company;
    @SerializedName("JobFunction")
    String jobFunction;
    @SerializedName("EmailAddress")
    String emailAddress;
    @SerializedName("Phone")
    String phone;
    @SerializedName("MobilePhone")
    String mobilePhone;
    @SerializedName("CreatedBy")
    String createdBy;
    /**
     * Flag picks the kind of change, as a plain string; nothing here limits its values.
     */
    @SerializedName("Flag")
    String flag;
    @SerializedName("UNIQUEID")
    String uniqueId;
    @SerializedName("AgencyType")
    String agencyType;
    @SerializedName("ContactType")
    String contactType;
    @SerializedName("Address")
    String address;
    @SerializedName("City")
    String city;
    /**
     * State, city and zip are separate strings; no format is checked here.
     */
    @SerializedName("State")
    String state;
    @SerializedName("Zip")
    String zip;

    public void setMasterBrokerID(String masterBrokerID) {
        this.masterBrokerID = masterBrokerID;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setJobFunction(String jobFunction) {
        this.jobFunction = jobFunction;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setAgencyType(String agencyType) {
        this.agencyType = agencyType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
