/*
 * Maps a JSON scorecard response through Gson's @SerializedName bindings into a status, a message
 * and an Output of seven lists. The broker, division, team, line-of-business and carrier rows each
 * carry a TotalNETRevenue figure instead of a premium. The policy-count and submission rows use
 * the same keys as in ScoreCardPremiumData, but the list keys in Output drop the "ByPremium"
 * suffix, as in "TopBrokers". The classes only store and return values: every leaf is a String,
 * nothing is validated, and any key missing from the JSON leaves its field null.
 */
package com.dalroza.enterprise.server.components.cvc.scorecard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the response, with the same top-level keys as ScoreCardPremiumData; the two roots differ
 * only in their Output type, and those are distinct classes, so an Output from one cannot be
 * assigned to the other.
 */
public class ScoreCardRevenueData {

    /**
     * Stored verbatim from "Status"; nothing here checks the value before output is read.
     */
    @SerializedName("Status")
    String status;


    @SerializedName("Message")
    String message;


    /**
     * Left null if the JSON has no "Output" key, so guard it before reaching any list.
     */
    @SerializedName("Output")
    Output output;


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

    /**
     * Returns the held Output itself rather than a copy.
     */
    public Output getOutput() {
        return output;
    }

    public void setOutput(Output output) {
        this.output = output;
    }



    /**
     * Row of "SubmissionQuoteBind", the only list key this Output shares with the premium version.
     */
    public class SubmissionReport
    {
        @SerializedName("Submission")
        String submission;
        @SerializedName("Quoted")
        String quoted;
        @SerializedName("Bound")
        String bound;
        /**
         * Matched only by "Company_type" exactly, with its capital C and underscore.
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
     * Same keys as the premium version's PolicyCounts, premium fields included, so NewPremium and
     * the rest are still filled whenever the sender includes them.
     */
    public class PolicyCounts
    {
        @SerializedName("ProducerId")
        String producerId;
        /**
         * Counts arrive as text, so a JSON 3 is stored as "3" and must be parsed before
         * arithmetic; a missing key gives null, on which Integer.parseInt throws.
         */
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
        @SerializedName("TotalPremium")
        String totalPremium;
        /**
         * TotalRevenue and the new, renewal and cancel revenues are stored side by side with no
         * check that they agree.
         */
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
     * Carrier row of "TopCarriers"; its figure is bound to "TotalNETRevenue" with NET in capitals,
     * and a key spelled any other way leaves it null.
     */
    public class TopCarriers
    {
        /**
         * The blank line after the annotation is harmless; it still binds companyID.
         */
        @SerializedName("CompanyID")

        String companyID;
        @SerializedName("Name")

        String name;
        @SerializedName("TotalNETRevenue")
        String totalNETRevenue;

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

        public String getTotalNETRevenue() {
            return totalNETRevenue;
        }

        public void setTotalNETRevenue(String totalNETRevenue) {
            this.totalNETRevenue = totalNETRevenue;
        }
    }

    /**
     * Line-of-business row of "TopLob", identified by "CoverageID" and labelled by "Description".
     */
    public class TopLob
    {
        @SerializedName("CoverageID")
        String coverageID;
        @SerializedName("Description")
        String description;
        @SerializedName("TotalNETRevenue")
        String totalNETRevenue;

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

        public String getTotalNETRevenue() {
            return totalNETRevenue;
        }

        public void setTotalNETRevenue(String totalNETRevenue) {
            this.totalNETRevenue = totalNETRevenue;
        }
    }
    /**
     * Team row of "TopTeams", identified by "TeamID".
     */
    public class TopTeams
    {
        @SerializedName("TeamID")
        String teamID;
        /**
         * Lowercase "name" here, unlike "Name" in the other row types; Gson will not match across
         * that difference in case.
         */
        @SerializedName("name")
        String name;
        @SerializedName("TotalNETRevenue")
        String totalNETRevenue;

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

        public String getTotalNETRevenue() {
            return totalNETRevenue;
        }

        public void setTotalNETRevenue(String totalNETRevenue) {
            this.totalNETRevenue = totalNETRevenue;
        }
    }

    /**
     * Division row of "TopDivisions", identified by "DivisionID".
     */
    public class TopDivisions
    {
        @SerializedName("DivisionID")
        String divisionID;
        @SerializedName("Name")
        String name;
        @SerializedName("TotalNETRevenue")
        String totalNETRevenue;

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

        public String getTotalNETRevenue() {
            return totalNETRevenue;
        }

        public void setTotalNETRevenue(String totalNETRevenue) {
            this.totalNETRevenue = totalNETRevenue;
        }
    }

    /**
     * Broker row of "TopBrokers"; it has no id key, so name is its only label, alongside the
     * current account executive.
     */
    public class TopBrokers
    {
        @SerializedName("Name")
        String name;
        @SerializedName("TotalNETRevenue")
        String totalNETRevenue;
        @SerializedName("CurrentAccountExec")
        String currentAccountExec;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Getter order does not follow field order and has no bearing on binding.
         */
        public String getCurrentAccountExec() {
            return currentAccountExec;
        }

        public void setCurrentAccountExec(String currentAccountExec) {
            this.currentAccountExec = currentAccountExec;
        }

        public String getTotalNETRevenue() {
            return totalNETRevenue;
        }

        public void setTotalNETRevenue(String totalNETRevenue) {
            this.totalNETRevenue = totalNETRevenue;
        }
    }



    /**
     * Each list is filled from its bare key such as "TopTeams"; a JSON body built for the premium
     * keys leaves all of these null except submissionReportList, and an empty array gives an empty
     * list rather than null.
     */
    public class Output
    {

        @SerializedName("TopBrokers")
        List<TopBrokers> topBrokers;

        @SerializedName("TopDivisions")
        List<TopDivisions> topDivisions;

        @SerializedName("TopTeams")
        List<TopTeams> topTeams;

        @SerializedName("TopLob")
        List<TopLob> topLob;
        @SerializedName("TopCarriers")
        List<TopCarriers> topCarriers;
        @SerializedName("PolicyCounts")
        List<PolicyCounts> policyCounts;
        /**
         * The JSON key and the field name differ; only the key must match the response.
         */
        @SerializedName("SubmissionQuoteBind")
        List<SubmissionReport> submissionReportList;

        /**
         * Returns the stored list reference, so changes to it change this Output.
         */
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
         * Null when "SubmissionQuoteBind" was absent from the response.
         */
        public List<SubmissionReport> getSubmissionReportList() {
            return submissionReportList;
        }

        public void setSubmissionReportList(List<SubmissionReport> submissionReportList) {
            this.submissionReportList = submissionReportList;
        }
    }

}
