/*
 * Gson-mapped entry of the authenticate reply. LoginBO reads the status and message to decide the
 * outcome and, on success, stores the whole object under LOGIN_RESPONSE, so the sid and profile
 * fields are kept with it.
 */
package com.dalroza.enterprise.server.components.login.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("Status")
    private String status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Sid")
    private String sid;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("EmailID")
    private String emailID;
    @SerializedName("JobTitle")
    private String jobTitle;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getSid() {
        return sid;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
