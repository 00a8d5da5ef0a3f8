package com.dalroza.enterprise.server.components.marketinglibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the meeting summary call.
 */
public class SummaryResponse {
    @SerializedName("Status")
    String status;

    public String getStatus() {
        return status;
    }
}
