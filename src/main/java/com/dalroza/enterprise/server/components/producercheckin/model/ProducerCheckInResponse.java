/*
 * Gson fills the two fields from a reply's "Status" and "Message" keys; only the message can be
 * replaced after parsing.
 */
package com.dalroza.enterprise.server.components.producercheckin.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a saved check-in.
 */
public class ProducerCheckInResponse {
    /**
     * Stays null when the reply has no "Status" key.
     */
    @SerializedName("Status")
    String status;
    @SerializedName("Message")
    String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
