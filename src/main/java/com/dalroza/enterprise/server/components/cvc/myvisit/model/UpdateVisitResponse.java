/*
 * Holds the status and message Gson reads from a visit log update reply. setMessage lets a caller
 * put its own text in place.
 */
package com.dalroza.enterprise.server.components.cvc.myvisit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a visit log update.
 */
public class UpdateVisitResponse {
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
