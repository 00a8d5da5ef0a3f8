/*
 * Gson model for the table-statistics reply: a Status and Message wrapper around an Output object
 * that groups agents into four lists. ProductionAnalysisBO reads Status to decide success and
 * hands the whole object to its caller. Gson fills every field from the key in its SerializedName
 * annotation, so a key absent from the JSON leaves its field null, or zero for the float.
 */
package com.dalroza.enterprise.server.components.productionanalysis.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticsData {

    /**
     * Null when the reply has no Output key, and also on the placeholder object built for an empty
     * reply.
     */
    @SerializedName("Output")
    OutputObj output;

    @SerializedName("Message")
    String message;

    /**
     * Compared against the statusSuccess string resource in ProductionAnalysisBO, and null on the
     * placeholder built for an empty reply.
     */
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

    public StatisticsData.OutputObj getOutput() {
        return output;
    }

    public void setOutput(StatisticsData.OutputObj output) {
        this.output = output;
    }

    public class OutputObj {
        /**
         * The JSON key must match the server's spelling exactly, and the Java field name has no
         * effect on parsing.
         */
        @SerializedName("TopProducingAgentsNotVisisted")
        List<StatisticsData.Agents> topProducingAgentsNotVisitedList;

        @SerializedName("MostVisitedAgents")
        List<StatisticsData.Agents> mostVisitedAgentsList;

        @SerializedName("TopProducingAgents")
        List<StatisticsData.Agents> topProducingAgentsList;

        @SerializedName("NonProducingAgentsMostVisited")
        List<StatisticsData.Agents> nonProducingAgentsMostVisitedList;

        public List<Agents> getNonProducingAgentsMostVisitedList() {
            return nonProducingAgentsMostVisitedList;
        }

        public void setNonProducingAgentsMostVisitedList(List<Agents> nonProducingAgentsMostVisitedList) {
            this.nonProducingAgentsMostVisitedList = nonProducingAgentsMostVisitedList;
        }

        public List<StatisticsData.Agents> getTopProducingAgentsList() {
            return topProducingAgentsList;
        }

        public void setTopProducingAgentsList(List<StatisticsData.Agents> topProducingAgentsList) {
            this.topProducingAgentsList = topProducingAgentsList;
        }

        public List<StatisticsData.Agents> getMostVisitedAgentsList() {
            return mostVisitedAgentsList;
        }

        public void setMostVisitedAgentsList(List<StatisticsData.Agents> mostVisitedAgentsList) {
            this.mostVisitedAgentsList = mostVisitedAgentsList;
        }

        public List<StatisticsData.Agents> getTopProducingAgentsNotVisitedList() {
            return topProducingAgentsNotVisitedList;
        }

        public void setTopProducingAgentsNotVisitedList(List<StatisticsData.Agents> topProducingAgentsNotVisitedList) {
            this.topProducingAgentsNotVisitedList = topProducingAgentsNotVisitedList;
        }


    }

    /**
     * Row type shared by all four lists in OutputObj.
     */
    public class Agents {

        @SerializedName("ProducerId")
        String producerId;

        @SerializedName("Name")
        String name;

        /**
         * Parsed into a float, and a missing key leaves 0, so zero revenue and an absent value
         * look the same.
         */
        @SerializedName("New_Revenue")
        float newRevenue;

        /**
         * Kept as text, unlike revenue, so callers that need a number must parse it themselves.
         */
        @SerializedName("Visits")
        String visits;

        public String getVisits() {
            return visits;
        }

        public void setVisits(String visits) {
            this.visits = visits;
        }

        public String getProducerId() {
            return producerId;
        }

        public void setProducerId(String producerId) {
            this.producerId = producerId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getNewRevenue() {
            return newRevenue;
        }

        public void setNewRevenue(float newRevenue) {
            this.newRevenue = newRevenue;
        }
    }
}
