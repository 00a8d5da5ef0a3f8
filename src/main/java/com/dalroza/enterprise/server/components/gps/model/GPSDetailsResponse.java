package com.dalroza.enterprise.server.components.gps.model;

import com.google.gson.annotations.SerializedName;

/**
 * A search result: Output holds the locations found, or is absent when none was found.
 */
public class GPSDetailsResponse {

    @SerializedName("Output")
    Output output;

    public Output getOutput() {
        return output;
    }
}
