/*
 * Gson maps an employee JSON object into these fields by their SerializedName keys. The class has
 * getters but no setters, so its values are set by Gson or Parceler. The two lists tie it to gps
 * Location and Product, and Location in turn lists its Employees, so the objects can nest in both
 * directions.
 */
package com.dalroza.enterprise.server.components.gps.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.io.Serializable;
import java.util.List;

/**
 * An employee of a location, with every location they work at and the products they handle.
 */
@Parcel
public class Employee implements Serializable {

    @SerializedName("FirstName")
    String firstName;

    @SerializedName("LastName")
    String lastName;

    @SerializedName("BusinessTitle")
    String businessTitle;

    @SerializedName("EmailAddress")
    String emailAddress;

    @SerializedName("ContactType")
    String contactType;

    /**
     * Null when the key is absent, since Gson leaves the field unset.
     */
    @SerializedName("RelatedLocation")
    List<Location> relatedLocation;

    @SerializedName("RelatedProducts")
    List<Product> relatedProducts;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBusinessTitle() {
        return businessTitle;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getContactType() {
        return contactType;
    }

    public List<Location> getRelatedLocation() {
        return relatedLocation;
    }

    public List<Product> getRelatedProducts() {
        return relatedProducts;
    }
}
