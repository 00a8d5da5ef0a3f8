/*
 * Reply listing the users who can be picked as visitors, each with a display name, email and SID.
 * Both types are Serializable, so the reply can travel in a Bundle. Visitor is non-static, so
 * serializing one also writes its enclosing VisitorData through the hidden outer reference.
 */
package com.dalroza.enterprise.server.components.cvc.schedulevisit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The users who can be chosen as visitors.
 */
public class VisitorData implements Serializable {
    @SerializedName("Status")
    String status;
    @SerializedName("Message")
    String message;
    @SerializedName("Output")
    List<Visitor> visitorList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Visitor> getVisitorList() {
        return visitorList;
    }

    /**
     * Built outside Gson only through an enclosing reply, as in data.new Visitor(). Its keys
     * EmailID and Sid differ from those a visit request sends.
     */
    public class Visitor implements Serializable {
        @SerializedName("DisplayName")
        String displayName;
        @SerializedName("EmailID")
        String emailID;
        @SerializedName("Sid")
        String sid;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getEmailID() {
            return emailID;
        }

        public void setEmailID(String emailID) {
            this.emailID = emailID;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
