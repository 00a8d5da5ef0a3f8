package com.dalroza.enterprise.server.components.cvc.schedulevisit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a saved or cancelled visit: its numeric id and whether it awaits approval
 * ("Pending").
 */
public class ScheduleVisitResponse {
    @SerializedName("Status")
    String status;
    @SerializedName("Message")
    String message;
    @SerializedName("VisitId")
    String visitId;
    @SerializedName("AppointmentStatus")
    String appointmentStatus;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVisitId() {
        return visitId;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }
}
