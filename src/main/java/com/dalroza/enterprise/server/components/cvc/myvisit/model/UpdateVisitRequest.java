/*
 * Body for the UpdateVisitLog POST: Gson writes it as a JSON object with "visitId" and a nested
 * "result" that holds the actual cost, rating and description, all as strings.
 */
package com.dalroza.enterprise.server.components.cvc.myvisit.model;

import com.google.gson.annotations.SerializedName;

public class UpdateVisitRequest {

    @SerializedName("visitId")
    String visitId;
    @SerializedName("result")
    Result result;

    /**
     * No-argument constructor for callers that fill the fields through setters.
     */
    public UpdateVisitRequest(){

    }

    public UpdateVisitRequest(String visitId, Result result) {
        this.visitId = visitId;
        this.result = result;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so a caller builds one from an existing request, as request.new
     * Result(), then passes it to setResult or to the two-argument constructor.
     */
    public class Result {
        @SerializedName("actualCost")
        String actualCost;
        @SerializedName("resultRating")
        String resultRating;
        @SerializedName("resultDescription")
        String resultDescription;

        public String getActualCost() {
            return actualCost;
        }

        public void setActualCost(String actualCost) {
            this.actualCost = actualCost;
        }

        public String getResultRating() {
            return resultRating;
        }

        public void setResultRating(String resultRating) {
            this.resultRating = resultRating;
        }

        public String getResultDescription() {
            return resultDescription;
        }

        public void setResultDescription(String resultDescription) {
            this.resultDescription = resultDescription;
        }
    }
}
