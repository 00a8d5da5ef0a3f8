package com.dalroza.enterprise.server.components.gps.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.io.Serializable;
import java.util.List;

/**
 * An office with its coordinates (decimal degrees as text), employees and products. Serializable
 * for DropDownActivity, @Parcel for the screens that pass it on.
 */
@Parcel
public class Location implements Serializable {

    @SerializedName("LocationID")
    int locationID;

    @SerializedName("LocationName")
    String locationName;

    @SerializedName("Latitude")
    String latitude;

    @SerializedName("Longitude")
    String longitude;

    @SerializedName("Employees")
    List<Employee> employees;

    @SerializedName("Products")
    List<Product> products;

    public int getLocationID() {
        return locationID;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public List<Product> getProducts() {
        return products;
    }
}
