/*
 * Top-level dashboard reply parsed by Gson: a status, a message and an output that splits the
 * figures into three branches. DashBoardBO checks the status against the success string, and when
 * the body was empty it builds an instance with only the message set.
 */
package com.dalroza.enterprise.server.components.dashboard.model;

import com.google.gson.annotations.SerializedName;

public class DashBoardData {
    /**
     * Null both when the key is missing and on placeholder objects built for empty replies.
     */
    @SerializedName("Status")
    String status;
    @SerializedName("Message")
    String message;
    @SerializedName("Output")
    OutputObj output;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OutputObj getOutput() {
        return output;
    }

    public void setOutput(OutputObj output) {
        this.output = output;
    }

    /**
     * Non-static inner class that holds the "All", "MGA" and "Broker" branches; any branch missing
     * from the JSON stays null.
     */
    public class OutputObj {
        @SerializedName("All")
        OverviewData overviewData;
        @SerializedName("MGA")
        BindingData bindingData;
        @SerializedName("Broker")
        BrokerData brokerData;

        public OverviewData getOverviewData() {
            return overviewData;
        }

        public void setOverviewData(OverviewData overviewData) {
            this.overviewData = overviewData;
        }

        public BindingData getBindingData() {
            return bindingData;
        }

        public void setBindingData(BindingData bindingData) {
            this.bindingData = bindingData;
        }

        public BrokerData getBrokerData() {
            return brokerData;
        }

        public void setBrokerData(BrokerData brokerData) {
            this.brokerData = brokerData;
        }
    }
}
