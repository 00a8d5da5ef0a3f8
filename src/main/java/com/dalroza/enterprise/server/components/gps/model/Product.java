/*
 * Gson-mapped product with its numeric id and name, nested in gps Location and Employee. A missing
 * ProductId key leaves productId at 0, since Gson keeps the int default.
 */
package com.dalroza.enterprise.server.components.gps.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.io.Serializable;

/**
 * A speciality offered at a location.
 */
@Parcel
public class Product implements Serializable {

    @SerializedName("ProductId")
    int productId;

    @SerializedName("ProductName")
    String productName;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }
}
