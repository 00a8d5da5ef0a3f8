/*
 * One reply of the check-in lookup: status, message, and, under the Output key, the list of
 * check-ins in the producer check-in model. It has no setters, so only Gson fills it.
 */
package com.dalroza.enterprise.server.components.cvc.mycheckin.models;

import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user's check-ins.
 */
public class MyCheckInData {
    @SerializedName("Status")
    String status;
    @SerializedName("Message")
    String message;
    @SerializedName("Output")
    List<ProducerCheckIn> producerCheckIns;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ProducerCheckIn> getProducerCheckIns() {
        return producerCheckIns;
    }
}
