/*
 * Gson maps the GetStateCityProdDropdown reply here. GPSBO passes the first list entry on, and its
 * Output list holds the states with their locations and products.
 */
package com.dalroza.enterprise.server.components.gps.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The pick lists: one Output per state.
 */
public class GPSResponse {

    @SerializedName("Status")
    String status;

    @SerializedName("Output")
    List<Output> output;

    public String getStatus() {
        return status;
    }

    public List<Output> getOutput() {
        return output;
    }
}
