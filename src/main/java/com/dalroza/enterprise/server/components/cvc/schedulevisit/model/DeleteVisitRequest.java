/*
 * Holds the JSON body for deleting a scheduled visit, with Gson writing the fields as VisitId and
 * Flag.
 */
package com.dalroza.enterprise.server.components.cvc.schedulevisit.model;

import com.google.gson.annotations.SerializedName;

public class DeleteVisitRequest {
    @SerializedName("VisitId")
    String visitId;
    @SerializedName("Flag")
    String flag;

    public DeleteVisitRequest(String visitId, String flag) {
        this.visitId = visitId;
        this.flag = flag;
    }
}
