/*
 * Gson-mapped reply of GetDropDownValues. LoginBO.verify compares its status against statusSuccess
 * and reports its message otherwise, and it stores the whole object, including the Output with its
 * trip type descriptions, under DROPDOWN_DATA.
 */
package com.dalroza.enterprise.server.components.login.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DropDownValues {

    @SerializedName("Status")
    private String status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Output")
    private Output output;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Output getOutput() {
        return output;
    }

    public static class Output {
        /**
         * Null when TripTypes is absent.
         */
        @SerializedName("TripTypes")
        private List<TripTypes> tripTypesList;

        public List<TripTypes> getTripTypesList() {
            return tripTypesList;
        }
    }

    public static class TripTypes {
        @SerializedName("Description")
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
