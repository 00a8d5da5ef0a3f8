/*
 * Holds the status and message Gson reads from a profile save reply. setMessage lets a caller put
 * its own text in place of the server's.
 */
package com.dalroza.enterprise.server.components.cvc.companyprofile.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a company profile save.
 */
public class SaveProfileResult {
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
