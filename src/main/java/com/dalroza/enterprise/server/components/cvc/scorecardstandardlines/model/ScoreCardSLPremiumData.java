/*
 * Gson model for the standard-lines premium scorecard reply: a top-level status and message plus
 * an Output object holding seven lists, each bound to a JSON key by @SerializedName. Every leaf
 * value, counts and premiums included, is a String, so consumers must parse numbers themselves.
 * The nested types are plain getter and setter holders with no logic, and any field whose key is
 * absent from the JSON stays null. ScoreCardSLBO also builds an instance by hand, setting only
 * message, when the reply body is missing or empty.
 */
package com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fields are package-private and have no initializers, so a newly constructed instance has
 * status, message and output all null until Gson or a setter fills them.
 */
public class ScoreCardSLPremiumData {

    /**
     * ScoreCardSLBO compares this value with the statusSuccess string resource to choose the
     * success path.
     */
    @SerializedName("Status")
    String status;

    /**
     * Holds the server's message, or the HTTP reason phrase when ScoreCardSLBO builds a
     * placeholder for an empty reply.
     */
    @SerializedName("Message")
    String message;

    /**
     * This is null whenever the JSON lacks an Output key, and also in every placeholder built for
     * an empty body, so readers should check it before calling its getters.
     */
    @SerializedName("Output")
    Output output;

    /**
     * Inner, non-static class in which each list maps one array of the reply; any list is null if
     * its key is missing.
     */
    public class Output {

        @SerializedName("TopBrokersByPremium")
        List<TopBrokers> topBrokers;

        @SerializedName("TopDivisionsByPremium")
        List<TopDivisions> topDivisions;

        @SerializedName("TopTeamsByPremium")
        List<TopTeams> topTeams;

        @SerializedName("TopLobByPremium")
        List<TopLob> topLob;

        @SerializedName("TopCarriersByPremium")
        List<TopCarriers> topCarriers;

        @SerializedName("PolicyCountsByPremium")
        List<PolicyCounts> policyCounts;

        /**
         * The Java name differs from the JSON key SubmissionQuoteBind, so only this annotation
         * ties the two together, and the annotation must be kept if the field is renamed.
         */
        @SerializedName("SubmissionQuoteBind")
        List<SubmissionReport> submissionReportList;

        public List<TopBrokers> getTopBrokers() {
            return topBrokers;
        }

        public void setTopBrokers(List<TopBrokers> topBrokers) {
            this.topBrokers = topBrokers;
        }

        public List<TopDivisions> getTopDivisions() {
            return topDivisions;
        }

        public void setTopDivisions(List<TopDivisions> topDivisions) {
            this.topDivisions = topDivisions;
        }

        public List<TopTeams> getTopTeams() {
            return topTeams;
        }

        public void setTopTeams(List<TopTeams> topTeams) {
            this.topTeams = topTeams;
        }

        public List<TopLob> getTopLob() {
            return topLob;
        }

        public void setTopLob(List<TopLob> topLob) {
            this.topLob = topLob;
        }

        public List<TopCarriers> getTopCarriers() {
            return topCarriers;
        }

        public void setTopCarriers(List<TopCarriers> topCarriers) {
            this.topCarriers = topCarriers;
        }

        public List<PolicyCounts> getPolicyCounts() {
            return policyCounts;
        }

        public void setPolicyCounts(List<PolicyCounts> policyCounts) {
            this.policyCounts = policyCounts;
        }

        /**
         * Returns the stored list reference rather than a copy, so a change made through it is
         * seen by every other holder of this Output.
         */
        public List<SubmissionReport> getSubmissionReportList() {
            return submissionReportList;
        }

        public void setSubmissionReportList(List<SubmissionReport> submissionReportList) {
            this.submissionReportList = submissionReportList;
        }
    }

    /**
     * One row of submission, quoted and bound figures kept as the strings sent, with each row
     * carrying its own Company_type text.
     */
    public class SubmissionReport {

        @SerializedName("Submission")
        String submission;

        @SerializedName("Quoted")
        String quoted;

        @SerializedName("Bound")
        String bound;

        /**
         * This key uses an underscore, unlike the camel-case keys elsewhere, and the annotation
         * value must match it exactly.
         */
        @SerializedName("Company_type")
        String companyType;

        public String getSubmission() {
            return submission;
        }

        public void setSubmission(String submission) {
            this.submission = submission;
        }

        public String getQuoted() {
            return quoted;
        }

        public void setQuoted(String quoted) {
            this.quoted = quoted;
        }

        public String getBound() {
            return bound;
        }

        public void setBound(String bound) {
            this.bound = bound;
        }

        public String getCompanyType() {
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }
    }

    /**
     * Per-producer counts and money figures, all as strings; no arithmetic relation between the
     * fields is computed or checked here.
     */
    public class PolicyCounts {

        @SerializedName("ProducerId")
        String producerId;

        @SerializedName("CancellationCount")
        String cancellationCount;

        @SerializedName("PolicyCount")
        String policyCount;

        @SerializedName("RenewalCount")
        String renewalCount;

        @SerializedName("RenewalRevenue")
        String renewalRevenue;

        @SerializedName("CancelRevenue")
        String cancelRevenue;

        @SerializedName("NewRevenue")
        String newRevenue;

        @SerializedName("NewPremium")
        String newPremium;

        @SerializedName("RenewPremium")
        String renewPremium;

        /**
         * Like the other totals, this is a String, so a caller summing rows must parse each value
         * first, and a null or non-numeric value makes that parsing throw.
         */
        @SerializedName("TotalPremium")
        String totalPremium;

        @SerializedName("TotalRevenue")
        String totalRevenue;

        public String getProducerId() {
            return producerId;
        }

        public void setProducerId(String producerId) {
            this.producerId = producerId;
        }

        public String getCancellationCount() {
            return cancellationCount;
        }

        public void setCancellationCount(String cancellationCount) {
            this.cancellationCount = cancellationCount;
        }

        public String getPolicyCount() {
            return policyCount;
        }

        public void setPolicyCount(String policyCount) {
            this.policyCount = policyCount;
        }

        public String getRenewalCount() {
            return renewalCount;
        }

        public void setRenewalCount(String renewalCount) {
            this.renewalCount = renewalCount;
        }

        public String getRenewalRevenue() {
            return renewalRevenue;
        }

        public void setRenewalRevenue(String renewalRevenue) {
            this.renewalRevenue = renewalRevenue;
        }

        public String getCancelRevenue() {
            return cancelRevenue;
        }

        public void setCancelRevenue(String cancelRevenue) {
            this.cancelRevenue = cancelRevenue;
        }

        public String getNewRevenue() {
            return newRevenue;
        }

        public void setNewRevenue(String newRevenue) {
            this.newRevenue = newRevenue;
        }

        public String getNewPremium() {
            return newPremium;
        }

        public void setNewPremium(String newPremium) {
            this.newPremium = newPremium;
        }

        public String getRenewPremium() {
            return renewPremium;
        }

        public void setRenewPremium(String renewPremium) {
            this.renewPremium = renewPremium;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }

        public String getTotalRevenue() {
            return totalRevenue;
        }

        public void setTotalRevenue(String totalRevenue) {
            this.totalRevenue = totalRevenue;
        }
    }

    /**
     * One carrier entry, whose position in its list follows the order of the JSON array.
     */
    public class TopCarriers {

        @SerializedName("CompanyID")
        String companyID;

        @SerializedName("Name")
        String name;

        @SerializedName("TotalPremium")
        String totalPremium;

        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }

    }

    /**
     * One entry of the TopLobByPremium array, keyed by CoverageID and carrying a Description text
     * instead of a name.
     */
    public class TopLob {

        @SerializedName("CoverageID")
        String coverageID;

        @SerializedName("Description")
        String description;

        @SerializedName("TotalPremium")
        String totalPremium;

        public String getCoverageID() {
            return coverageID;
        }

        public void setCoverageID(String coverageID) {
            this.coverageID = coverageID;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }

    public class TopTeams {

        @SerializedName("TeamID")
        String teamID;

        /**
         * This key is lowercase "name", while TopDivisions, TopCarriers and TopBrokers use "Name";
         * Gson matches keys case-sensitively, so this field is filled only when the reply spells
         * the key in lowercase.
         */
        @SerializedName("name")
        String name;

        @SerializedName("TotalPremium")
        String totalPremium;

        public String getTeamID() {
            return teamID;
        }

        public void setTeamID(String teamID) {
            this.teamID = teamID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }

    /**
     * Same three-field shape as TopCarriers, with an id, a name and a premium string, taken from
     * the TopDivisionsByPremium array.
     */
    public class TopDivisions {

        @SerializedName("DivisionID")
        String divisionID;

        @SerializedName("Name")
        String name;

        @SerializedName("TotalPremium")
        String totalPremium;

        public String getDivisionID() {
            return divisionID;
        }

        public void setDivisionID(String divisionID) {
            this.divisionID = divisionID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }

    /**
     * Brokers carry a Name and the current account executive but no id field, so entries with the
     * same name cannot be told apart by this model alone.
     */
    public class TopBrokers {

        @SerializedName("Name")
        String name;

        @SerializedName("CurrentAccountExec")
        String currentAccountExec;

        @SerializedName("TotalPremium")
        String totalPremium;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCurrentAccountExec() {
            return currentAccountExec;
        }

        public void setCurrentAccountExec(String currentAccountExec) {
            this.currentAccountExec = currentAccountExec;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }

    }

    /**
     * Returns the raw status text, which is null for placeholder instances and for replies without
     * a Status key.
     */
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

    public Output getOutput() {
        return output;
    }

    /**
     * Output is an inner class, so code that builds one by hand must create it through an existing
     * instance, for example data.new Output().
     */
    public void setOutput(Output output) {
        this.output = output;
    }

}
