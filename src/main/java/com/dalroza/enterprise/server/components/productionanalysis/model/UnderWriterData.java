/*
 * Gson model for the underwriter reply: a Status and Message wrapper whose Output holds four lists
 * of UnderWriter entries under the keys MGA, BG, CR and SL. ProductionAnalysisBO checks Status and
 * hands the whole object to the caller, and any key missing from the JSON leaves its field null.
 */
package com.dalroza.enterprise.server.components.productionanalysis.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UnderWriterData {

    /**
     * Null on the placeholder that ProductionAnalysisBO builds for an empty or missing reply.
     */
    @SerializedName("Output")
    OutputObj output;

    @SerializedName("Message")
    String message;

    @SerializedName("Status")
    String status;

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

    public UnderWriterData.OutputObj getOutput() {
        return output;
    }

    public void setOutput(UnderWriterData.OutputObj output) {
        this.output = output;
    }


    /**
     * Each short JSON key maps to a list field with a different name: for example, MGA fills
     * bindingList and CR fills clientRelationList. The getters follow the field names, not the
     * keys.
     */
    public class OutputObj {
        @SerializedName("MGA")
        List<UnderWriterData.UnderWriter> bindingList;

        @SerializedName("BG")
        List<UnderWriterData.UnderWriter> brokerageList;

        @SerializedName("CR")
        List<UnderWriterData.UnderWriter> clientRelationList;

        @SerializedName("SL")
        List<UnderWriterData.UnderWriter> standardLinesList;

        public List<UnderWriter> getClientRelationList() {
            return clientRelationList;
        }

        public void setClientRelationList(List<UnderWriter> clientRelationList) {
            this.clientRelationList = clientRelationList;
        }

        public List<UnderWriter> getBindingList() {
            return bindingList;
        }

        public void setBindingList(List<UnderWriter> bindingList) {
            this.bindingList = bindingList;
        }

        public List<UnderWriter> getBrokerageList() {
            return brokerageList;
        }

        public void setBrokerageList(List<UnderWriter> brokerageList) {
            this.brokerageList = brokerageList;
        }

        public List<UnderWriter> getStandardLinesList() {
            return standardLinesList;
        }

        public void setStandardLinesList(List<UnderWriter> standardLinesList) {
            this.standardLinesList = standardLinesList;
        }
    }


    /**
     * Entries use lowercase keys (name, uwId, type, sid), unlike the capitalised keys of the
     * wrapper, so a key change on either level must be matched here.
     */
    public class UnderWriter implements Serializable {
        @SerializedName("name")
        String name;

        @SerializedName("uwId")
        String uwId;

        @SerializedName("type")
        String type;

        /**
         * Shares its name with the sid filter parameter of the stats calls in ProductionAnalysis,
         * and like that parameter it is a String.
         */
        @SerializedName("sid")
        String sid;

        public String getUwId() {
            return uwId;
        }

        public void setUwId(String uwId) {
            this.uwId = uwId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

}
