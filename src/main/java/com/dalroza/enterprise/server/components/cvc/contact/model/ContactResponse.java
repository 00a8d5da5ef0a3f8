/*
 * Holds the status and message Gson reads from a contact change reply. setMessage lets a caller
 * replace the server's message with its own.
 */
package com.dalroza.enterprise.server.components.cvc.contact.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a contact add, update or delete.
 */
public class ContactResponse {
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
