/*
 * Gson maps the library reply here: the status and message describe the outcome, and Output lists
 * the PracticeGroup folders, each with its Product files and selection flags.
 */
package com.dalroza.enterprise.server.components.marketinglibrary.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the library call: its status and the practice groups with their products.
 */
public class MarketingLibs {
    @SerializedName("Status")
    String status;
    @SerializedName("Message")
    String message;
    @SerializedName("Output")
    Output output;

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
         * Null when the PracticeGroups key is absent.
         */
        @SerializedName("PracticeGroups")
        List<PracticeGroup> practiceGroups;

        public List<PracticeGroup> getPracticeGroups() {
            return practiceGroups;
        }
    }
}
